/*
 * Pushes a max/progress pair into the static ProgressDialog bar when that dialog is showing, and
 * dismisses it once progress equals max, e.g. (100, 100). Otherwise the update is dropped.
 */
package app.device;

public final class ProgressUpdateTask implements Runnable {
    public final int max, progress;

    public ProgressUpdateTask(int max, int progress) {
        this.max = max;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (ProgressDialog.dialog != null && ProgressDialog.dialog.isShowing() && ProgressDialog.progressBar != null) {
            ProgressDialog.progressBar.setMax(this.max);
            ProgressDialog.progressBar.setProgress(this.progress);
            if (this.progress == this.max) {
                ProgressDialog.dismiss();
            }
        }
    }
}
