/*
 * Handles a button click in one of three modes that decide how the untyped holder, view and dialog
 * fields are cast. Mode 0 and the default mode hide the soft keyboard and read the EditText's
 * text. They then pass that text, with values pulled from the holder, to a static password check
 * or calibration run that also receives the dialog. Mode 1 toggles a tree row open or closed. It
 * keeps the backing item list and the RecyclerView in step by inserting or removing the row's
 * children just below it, then tells the view holder the new state.
 */
package app.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.util.ArrayList;

import app.calibration.CalibrationFileHolder;
import app.data.DataHolder;
import androidx.appcompat.app.AlertDialog;
import app.tree.ItemTree;
import app.ui2.ItemViewHolder;
import app.util.TreeUtils;
import me.texy.treeview.TreeNode;

/**
 * What view and dialog are depends on mode. In mode 0 and default they are an EditText and an
 * AlertDialog. In mode 1 they are a TreeNode and an ItemViewHolder.
 */
public final class ActionClickListener implements View.OnClickListener
{
	/**
	 * Selects the branch in onClick; any value other than 0 and 1 takes the default branch.
	 */
	public final int mode;
	public final Object holder;
	public final Object view, dialog;

	public ActionClickListener(Object holder, Object view, Object dialog, int mode)
	{
		this.mode	= mode;
		this.holder	= holder;
		this.view	= view;
		this.dialog	= dialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch(mode)
		{
	        // The default mode expects holder to be a DataHolder whose holder field is a
	        // CalibrationFileHolder and whose configFile and mapFile are Files; any other type
	        // throws ClassCastException.
	        default:
				InputMethodManager imm = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((EditText)view).getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

				DataHolder dataHolder = (DataHolder)holder;
				CalibrationFileHolder fileHolder = (CalibrationFileHolder)dataHolder.holder;
				String pwdString = ((EditText)view).getText().toString();
				fileHolder.getClass();
				CalibrationFileHolder.runCalibration((AlertDialog)dialog, pwdString, (File)dataHolder.configFile, (File)dataHolder.mapFile);
	            break;

			case 1:
				ItemTree itemTree = (ItemTree)holder;

				itemTree.getClass();
				TreeNode configRowModel = (TreeNode)view;

                // The expanded flag is flipped first, so the test below reads the new state: a
                // collapsed row becomes expanded and takes the insert branch.
                configRowModel.setExpanded(!configRowModel.isExpanded());
				ArrayList items = itemTree.items;

                if (configRowModel.isExpanded())
                {
					ArrayList<TreeNode> children = TreeUtils.buildChildren(configRowModel, false);
					// indexOf gives -1 when the row is not in the list; then nothing is inserted,
					// but the view holder is still told of the toggle.
					int index = items.indexOf(configRowModel);
					if (index >= 0 && index <= items.size() - 1)
					{
						// children are inserted right below the expanded row
						index++;
						// For example, a row at index 3 with 2 children puts them at 4 and 5 and
						// reports a range of 2 starting at 4.
						items.addAll(index, children);
						itemTree.adapter.notifyItemRangeInserted(index, children.size());
					}

					boolean expanded = configRowModel.isExpanded();
					((ItemViewHolder)dialog).onNodeToggled(configRowModel, expanded);
                }
                else
                {
					ArrayList<TreeNode> children = TreeUtils.collectVisible(configRowModel);
					configRowModel.setExpanded(false);
					int index = items.indexOf(configRowModel);
					if (index >= 0 && index <= items.size() - 1)
					{
						// removeAll drops every element equal to one of the collected visible
						// descendants, and the removal is reported as one block starting just
						// below the row, sized by the collected count.
						items.removeAll(children);
						index++;
						itemTree.notifyItemRangeRemoved(index, children.size());
					}

					boolean expanded = configRowModel.isExpanded();
					((ItemViewHolder)dialog).onNodeToggled(configRowModel, expanded);
                }
				break;


			// Mode 0 expects holder to be an ActionRunnable2 whose owner is a SectionedListAdapter
			// and whose extra, payload and text are a String, a byte array and a String.
			case 0:
				InputMethodManager imm2 = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(((EditText)view).getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

				ActionRunnable2 actionAlertHolder = (ActionRunnable2)holder;
				SectionedListAdapter adapter = (SectionedListAdapter)actionAlertHolder.owner;
				String pwdString1 = ((EditText)view).getText().toString();
				String actionString = (String)actionAlertHolder.extra;
				byte[] actionData = (byte[])actionAlertHolder.payload;
				String infoText = (String)actionAlertHolder.text;

				adapter.getClass();
				SectionedListAdapter.verifyPassword(pwdString1, actionString, actionData, infoText, (AlertDialog)dialog);
				break;
		}
	}
}
