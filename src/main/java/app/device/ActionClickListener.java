/*
 * Handles a click for NavigationFragment in one of two ways chosen by mode. Mode 0 asks the host
 * fragment to open a fixed web page through a VIEW intent. Any other mode runs DeviceTask on a new
 * background thread.
 */
package app.device;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final NavigationFragment host;

    public ActionClickListener(NavigationFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.company.example"));
                this.host.startActivity(webIntent);
                break;
            default:
                new Thread(new DeviceTask(14,this)).start();
                break;
        }
    }
}
