/*
 * Lets the keyboard's Done action submit a dialog's text field, matching the click handling in
 * ActionClickListener. On IME_ACTION_DONE it hides the keyboard and reads the text. It then passes
 * that text, with data from tag, to a calibration run (default mode) or a password check (mode 0).
 * It returns true only in that case, so other editor actions keep their normal handling.
 */
package app.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;

import app.calibration.CalibrationFileHolder;
import app.data.DataHolder;
import androidx.appcompat.app.AlertDialog;

public final class EditorActionListener implements TextView.OnEditorActionListener
{
	public final Object tag;
	public final EditText input;
	public final AlertDialog dialog;
	public final int mode;
	public EditorActionListener(Object tag, EditText input, AlertDialog dialog, int mode)
	{
		this.mode = mode;
		this.tag = tag;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean returnVal = false;
		switch(mode)
		{
	        default:
	            if (actionId == EditorInfo.IME_ACTION_DONE)
	            {
	            	InputMethodManager imm = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					// The default mode needs tag to be a DataHolder holding a
					// CalibrationFileHolder and two Files.
					DataHolder holder = (DataHolder)tag;
					CalibrationFileHolder fileHolder = (CalibrationFileHolder)holder.holder;
					String pwdString = input.getText().toString();
					fileHolder.getClass();
					CalibrationFileHolder.runCalibration(dialog, pwdString, (File)holder.configFile, (File)holder.mapFile);
					returnVal = true;
	            }
	            break;

			case 0:
	            if (actionId == EditorInfo.IME_ACTION_DONE)
	            {
	            	InputMethodManager imm = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					// Mode 0 needs tag to be an ActionRunnable2 whose owner is a
					// SectionedListAdapter.
					ActionRunnable2 actionAlertHolder = (ActionRunnable2)tag;
					SectionedListAdapter adapter = (SectionedListAdapter)actionAlertHolder.owner;
					String pwdString = input.getText().toString();

					adapter.getClass();
					SectionedListAdapter.verifyPassword(pwdString, (String)actionAlertHolder.extra, (byte[])actionAlertHolder.payload, (String)actionAlertHolder.text, dialog);
					returnVal = true;
	            }
	            break;
		}
		return returnVal;
	}
}
