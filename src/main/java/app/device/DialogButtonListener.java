/*
 * Handles clicks on a dialog's buttons; action picks the button role, and holder.variant picks the
 * dialog kind. Closing paths set the static DialogManager.success, count down holder.latch and
 * dismiss, in that order, so anything waiting on the latch finds the result already stored. Other
 * paths only switch the dialog between its message view and its card view.
 */
package app.device;

import android.view.View;

import com.lanrovan.pa.utility.MainActivity;

public final class DialogButtonListener implements View.OnClickListener {

    public final int action;

    public final DialogShowTask holder;

    public DialogButtonListener(final DialogShowTask holder, final int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 3:
                // Action 3 returns from the card to the message view: the text is restored, the
                // buttons are shown and the card and icon are animated to GONE. No result is set
                // and the latch is untouched.
                if (holder.variant == 0 || holder.variant == 1 || holder.variant == 2) {
                    holder.dialogManager.messageView
                            .setText(holder.message);

                    holder.dialogManager.getClass();
                    holder.dialogManager.buttonPanel.setVisibility(View.VISIBLE);
                    holder.dialogManager.messageView
                            .setVisibility(View.VISIBLE);

                    DialogManager.animateView((View) holder.dialogManager.cardView, View.GONE, 2130772022);
                    DialogManager.animateView((View) holder.dialogManager.icon, View.GONE, 2130771998);
                    return;
                }
                return;

            case 2:
                if (holder.variant == 0) {
                    // Action 2 on variant 0 closes as success when keepAlive is set or there is no
                    // message.
                    if (holder.dialogManager.keepAlive) {
                        DialogManager.success = true;
                        holder.latch.countDown();
                        holder.dialogManager.dismiss();
                        return;
                    }
                    if (holder.message == null) {
                        DialogManager.success = true;
                        holder.latch.countDown();
                        holder.dialogManager.dismiss();
                        return;
                    }
                    // Otherwise it shows the message, hides the buttons and animates the card and
                    // icon in, leaving the dialog open and the latch held.
                    holder.dialogManager.messageView
                            .setText(holder.message);

                    holder.dialogManager.getClass();
                    holder.dialogManager.buttonPanel.setVisibility(View.GONE);

                    DialogManager.animateView(((View) holder.dialogManager.cardView), View.VISIBLE, 2130772023);
                    DialogManager.animateView(((View) holder.dialogManager.icon), View.VISIBLE, 2130771997);
                    return;

                }
                // Variants 1 and 2 close as success at once; other variants ignore the click.
                if (holder.variant == 1 || holder.variant == 2) {

                    DialogManager.success = true;
                    holder.latch.countDown();
                    holder.dialogManager.dismiss();
                    return;
                }

                return;

            case 1:
                // Action 1 is the negative result; variants 0 and 1 may also send programming
                // command 4 before releasing the latch.
                if (holder.variant == 0 || holder.variant == 1) {

                    holder.dialogManager.getClass();
                    DialogManager.success = false;

                    // Code 4 is sent only when the callback is not suppressed and bootloaderProgrammer
                    // exists.
                    if (!holder.callback.suppressed) {
                        if (MainActivity.bootloaderProgrammer != null) {

                            BootloaderProgrammer.sendProgrammingCommand((byte) 4);
                        }
                    }

                    holder.latch.countDown();
                    holder.dialogManager.dismiss();

                    return;

                }
                // Variant 2 fails without sending any command.
                if (this.holder.variant == 2) {

                    this.holder.dialogManager.getClass();
                    DialogManager.success = false;
                    this.holder.latch.countDown();

                    this.holder.dialogManager.dismiss();

                    return;
                }
                return;

            case 0:
                // Action 0 closes as success for variants 0 to 2 only.
                if (holder.variant == 0 || holder.variant == 1 || holder.variant == 2) {

                    DialogManager.success = true;
                    holder.latch.countDown();
                    holder.dialogManager.dismiss();
                    return;

                }
                return;

            default:
                // Any other action closes as success, whatever the variant.
                holder.dialogManager.getClass();
                DialogManager.success = true;
                holder.latch.countDown();

                holder.dialogManager.dismiss();
        }
    }
}
