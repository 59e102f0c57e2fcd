/*
 * Closes the dialog held in the static ShortcutListFragment.shortcutDialog on any click, and does
 * nothing when none is set.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;

import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

public final class DialogDismissListener implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
		Dialog dialog = ShortcutListFragment.shortcutDialog;
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
}
