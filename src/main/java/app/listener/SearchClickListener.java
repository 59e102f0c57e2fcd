/*
 * On a tap on a language button, sends the button's current text to a ResultRunnable on a new
 * thread, then runs the adapter's listener.
 */
package app.listener;

import android.view.View;

import app.work.result.ResultRunnable;

public final class SearchClickListener implements View.OnClickListener {
    public final LanguageAdapter adapter;
    public final ButtonViewHolder holder;
    public final int position;
    public SearchClickListener(LanguageAdapter languageAdapter, ButtonViewHolder buttonViewHolder, int i) {
        this.adapter = languageAdapter;
        this.holder = buttonViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.holder.button.getText().toString();
        new Thread(new ResultRunnable(4, this,obj, false)).start();
        // Runs right after the thread starts, without waiting for it to finish.
        this.adapter.listener.run();
    }
}
