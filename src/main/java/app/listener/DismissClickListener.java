package app.listener;

import android.view.View;

import app.display.AlertDialogHost;

/**
 * Every mode dismisses the dialog, so mode has no effect on behavior.
 */
public final class DismissClickListener implements View.OnClickListener
{
	public final AlertDialogHost dialog;
	public final int mode;
	public DismissClickListener(AlertDialogHost dialog, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch(mode)
		{
			case 0:
				dialog.dismiss();
				break;
			default:
				dialog.dismiss();
				break;
		}
	}
}
