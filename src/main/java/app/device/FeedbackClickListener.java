/*
 * Handles a click in one of two ways chosen by mode: mode 0 opens an email chooser for sending
 * feedback, and any other mode dismisses the dialog held by the owner's ClientRegistry payload.
 * Both paths cast owner.payload to ClientRegistry, so the ResultRunnable must carry one.
 */
package app.device;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import java.util.LinkedHashSet;

import app.text.ShortcutParser;
import registry.ClientRegistry;
import app.work.result.ResultRunnable;

public final class FeedbackClickListener implements View.OnClickListener {
    public final ResultRunnable owner;
    /**
     * 0 selects the feedback email path; every other value selects dialog dismissal.
     */
    public final int mode;

    public FeedbackClickListener(ResultRunnable owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ClientRegistry registry;
        AlertDialog dialog;
        switch (mode) {
            case 0:
                ClientRegistry feedbackMaker = (ClientRegistry) this.owner.payload;
                // A null context throws IllegalArgumentException before any intent is built.
                Context context = (Context) feedbackMaker.context;
                LinkedHashSet toAddresses = new LinkedHashSet();
                LinkedHashSet ccAddresses = new LinkedHashSet();
                LinkedHashSet bccAddresses = new LinkedHashSet();

                if (context == null) {
                    throw new IllegalArgumentException("Argument must not be null");
                } else {
                    // The fixed recipient is checked against Patterns.EMAIL_ADDRESS and is used
                    // only if it matches.
                    if (!Patterns.EMAIL_ADDRESS.matcher("support@mailbox.example").matches()) {
                        throw new IllegalArgumentException("Argument is not a valid email address (according to Patterns.EMAIL_ADDRESS)");
                    }
                    toAddresses.add("support@mailbox.example");
                    // Normalizes line breaks to CRLF: CRLF and lone CR first become LF, then every
                    // LF becomes CRLF, so no break is doubled.
                    String body = "Enter Feedback here".replaceAll("\r\n", "\n").replace('\r', '\n').replaceAll("\n", "\r\n");
                    StringBuilder uriBuilder = new StringBuilder(1024);
                    uriBuilder.append("mailto:");
                    ShortcutParser.appendRecipients(uriBuilder, toAddresses);
                    // The cc and bcc sets are empty; the flag returned by each parameter call is
                    // passed into the next one, so the parameters chain in order.
                    boolean hasParams = ShortcutParser.appendRecipientParam(uriBuilder, "cc", ccAddresses, false);
                    hasParams = ShortcutParser.appendRecipientParam(uriBuilder, "bcc", bccAddresses, hasParams);
                    hasParams = ShortcutParser.appendParam(uriBuilder, "subject", "Process Automation Utility Feedback Process Automation Utility v3.7", hasParams);
                    ShortcutParser.appendParam(uriBuilder, "body", body, hasParams);
                    Uri uri = Uri.parse(uriBuilder.toString());
                    // SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
                    Intent intent = new Intent("android.intent.action.SENDTO", uri);

                    try {
                        context.startActivity(Intent.createChooser(intent, "Select how you would like to send the Feedback ..."));
                    } catch (ActivityNotFoundException e) {
                        // When no app can take the intent, a status message is shown instead of
                        // the exception escaping.
                        FirmwareSync.showStatusOnUi("There are no email clients installed.");
                    }
                }
                break;
            default:
                registry = (ClientRegistry) this.owner.payload;
                dialog = (AlertDialog) registry.dialog;
                boolean isShowing;
                // A null dialog counts as not showing, so nothing is dismissed.
                if (dialog != null) {
                    isShowing = dialog.isShowing();
                } else {
                    isShowing = false;
                }

                if (isShowing) {
                    dialog = (AlertDialog) registry.dialog;
                    dialog.dismiss();
                }
                break;
        }
    }
}
