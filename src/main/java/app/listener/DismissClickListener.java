/*
 * Dismisses the given AlertDialog on click; every mode value leads to the same dismiss() call.
 */
package app.listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener
{
	public final AlertDialog dialog;
	public final int mode;
	public DismissClickListener(AlertDialog dialog, int mode)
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
