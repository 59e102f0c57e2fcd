package app.device;

import android.view.View;
import android.widget.TextView;

import viewholder.BaseViewHolder;

public final class TextViewHolder extends BaseViewHolder{
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
    }
}
