/*
 * Records the answer from a two-button dialog. Choice 0 sets DialogHolder.confirmed to true and
 * any other value sets it false; either way the owner's payload, which must be a CountDownLatch,
 * is then counted down.
 */
package app.ui;

import app.data.DialogHolder;

import android.view.View;

import java.util.concurrent.CountDownLatch;

public final class DialogChoiceListener implements View.OnClickListener {
    public final int choice;
    public final MultiTaskRunnable owner;

    public DialogChoiceListener(MultiTaskRunnable owner, int index) {
        this.choice = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.choice) {
            case 0:
                DialogHolder.confirmed = true;
                ((CountDownLatch) this.owner.payload).countDown();
                break;
            default:
                DialogHolder.confirmed = false;
                ((CountDownLatch) this.owner.payload).countDown();
                break;
        }
    }
}
