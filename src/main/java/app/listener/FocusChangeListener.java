/*
 * Posts a DialogRunnable to the edit text's message queue on each focus change, passing hasFocus
 * as the flag, so the keyboard is shown on gaining focus and hidden on losing it.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;

public final class FocusChangeListener implements View.OnFocusChangeListener
{
	public final EditText editText;
	public final int mode;
	public FocusChangeListener(EditText editText, int mode)
	{
		this.mode = mode;
		this.editText = editText;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		switch(mode)
		{
			case 0:
				DialogRunnable dialogRunnable2 = new DialogRunnable(this, hasFocus, 0);
				editText.post(dialogRunnable2);
				break;

			default:
				// Mode 4 has no case in DialogRunnable, so it takes the same default keyboard
				// branch as mode 0.
				DialogRunnable dialogRunnable = new DialogRunnable(this, hasFocus, 4);
				editText.post(dialogRunnable);
				break;
		}
	}
}
