/*
 * Stand-in for the EditSpinner library (com.reginald.editspinner, not served by the registry): an EditText with a
 * drop-down arrow at its right; a tap on the arrow (or anywhere when the field is not editable) lists the adapter's
 * items in a popup, and the item picked becomes the text (through the item converter when one is set).
 */
package com.reginald.editspinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

public class EditSpinner extends EditText {
    public interface OnShowListener {
        void onShow(EditSpinner editSpinner);
    }

    public interface ItemConverter {
        CharSequence convertItem(Object item);
    }

    // When the popup last closed, so the tap that closed it by touching outside does not open it again.
    public long lastDismissTime;
    public PopupWindow.OnDismissListener onDismissListener;

    private final ListPopupWindow popup;
    private final ShapeDrawable dropDownDrawable;
    private ListAdapter adapter;
    private ItemConverter itemConverter;
    private OnShowListener onShowListener;
    private boolean editable = true;

    public EditSpinner(Context context) {
        this(context, null);
    }

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> handleItemClick(view, position, id));
        popup.setOnDismissListener(() -> {
            lastDismissTime = SystemClock.elapsedRealtime();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        Path arrow = new Path();
        arrow.moveTo(6, 9);
        arrow.lineTo(18, 9);
        arrow.lineTo(12, 16);
        arrow.close();
        dropDownDrawable = new ShapeDrawable(new PathShape(arrow, 24, 24));
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        dropDownDrawable.setIntrinsicWidth(size);
        dropDownDrawable.setIntrinsicHeight(size);
        dropDownDrawable.getPaint().setColor(Color.GRAY);
        setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownDrawable, null);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setItemConverter(ItemConverter itemConverter) {
        this.itemConverter = itemConverter;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    public void setDropDownWidth(int width) {
        popup.setWidth(width);
    }

    public void setDropDownDrawableSpacing(int spacing) {
        setCompoundDrawablePadding(spacing);
    }

    public void showDropDown() {
        if (adapter == null || !isEnabled()) {
            return;
        }
        popup.show();
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    public void dismissDropDown() {
        popup.dismiss();
    }

    /** Puts the picked item into the field and closes the popup. */
    public void handleItemClick(View view, int position, long id) {
        Object item = adapter.getItem(position);
        CharSequence text = itemConverter != null ? itemConverter.convertItem(item) : String.valueOf(item);
        setText(text);
        setSelection(getText().length());
        popup.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onArrow = event.getX() >= getWidth() - getCompoundPaddingRight();
        if (isEnabled() && (onArrow || !editable)) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && SystemClock.elapsedRealtime() - lastDismissTime > 200) {
                showDropDown();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
