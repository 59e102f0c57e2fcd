/*
 * Feeds a sticky-header OmegaRecyclerView. items holds LanguageItem entries shown as buttons, and
 * headerStarts holds the positions where sections begin. getHeaderId maps any position to its
 * section start, and onBindHeaderViewHolder uses that start to title the header and picks an icon
 * from the section name. Each button click goes to a NavigationClickListener that is given the
 * adapter and the position. A static helper checks a shortcut password and hands the result to a
 * worker thread.
 */
package app.listener;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.records.Action2;
import app.work.result.ResultRunnable;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegarecyclerview.sticky_header.StickyHeaderAdapter;
import com.google.android.material.button.MaterialButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.List;

public final class SectionedListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
    /**
     * Each element is cast to LanguageItem wherever it is used.
     */
    public List items;
    public List headerStarts;
    public LayoutInflater inflater;
    public Action2 clickListener;

    /**
     * The link is checked first: with no BLE address and no initialized USB service, even a
     * correct password fails. Only a match dismisses the dialog and starts the ResultRunnable with
     * the decoded bytes and filename; every other path dismisses the dialog and reports msg on a
     * new thread.
     */
    public static void verifyPassword(String enteredText, String CorrectPassword, byte[] decodedBytes, String filename, AlertDialog alertDialogHost) {
        int i = 1;
        String msg = "";
        if (!(MainActivity.bleDeviceAddress != null) && !MainActivity.getInstance().usbService.initialized) {
            msg = MainActivity.getInstance().getString(R.string.no_wifi_connection);
        } else if (enteredText.toString().equals(CorrectPassword)) {
            alertDialogHost.dismiss();
            new Thread(new ResultRunnable(decodedBytes, 5, filename)).start();
            i = 0;
        } else {
            msg = "invalid Password.\nPlease try again.";
        }
        // i stays 1 on both failure paths and drops to 0 only after a successful match.
        if (i != 0) {
            alertDialogHost.dismiss();
            new Thread(new ActionRunnable(msg, 1)).start();
        }
    }

    @Override
    public final void onBindHeaderViewHolder(OmegaRecyclerView.ViewHolder holder, int position) {
        TitleIconViewHolder titleIconViewHolder = (TitleIconViewHolder) holder;
        // The title comes from the first item of the section, found through getHeaderId.
        int correctPosition = (int) getHeaderId(position);
        String title = ((LanguageItem) items.get(correctPosition)).section;
        titleIconViewHolder.title.setText(title);
        // The icon is chosen by substring of this position's section, checking "Setup" first, then
        // "Maintenance", and otherwise using the about icon.
        Drawable drawable = ((LanguageItem) this.items.get(position)).section.contains("Setup") ? ContextCompat.getDrawable(titleIconViewHolder.itemView.getContext(), R.drawable.baseline_settings_24) : ((LanguageItem) this.items.get(position)).section.contains("Maintenance") ? ContextCompat.getDrawable(titleIconViewHolder.itemView.getContext(), R.drawable.baseline_book_24) : ContextCompat.getDrawable(titleIconViewHolder.itemView.getContext(), R.drawable.ic_about);
        // When the lookup returns null, a recycled holder keeps its previous icon.
        if (drawable != null) {
            titleIconViewHolder.icon.setImageDrawable(drawable);
        }
    }

    @Override
    public final OmegaRecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = this.inflater.inflate(R.layout.sh_header, viewGroup, false);
        TitleIconViewHolder titleIconViewHolder = new TitleIconViewHolder(view);
        titleIconViewHolder.title = (TextView) view.findViewById(R.id.section_title);
        titleIconViewHolder.icon = (ImageView) view.findViewById(R.id.section_icon);
        return titleIconViewHolder;
    }

    // The header id is the last section start at or before the position.
    @Override
    public final long getHeaderId(int position) {
        int headerId = 0;
        // With headerStarts [0, 4, 9], position 6 gives 4 and position 9 gives 9, and a position
        // below every start yields 0. The loop keeps the last match in list order, so the result
        // is the nearest start only when headerStarts is ascending.
        for (Integer h : (List<Integer>) this.headerStarts) {
            if (position >= h) {
                headerId = h;
            }
        }
        return (long) headerId;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ButtonViewHolder2 buttonViewHolder2 = (ButtonViewHolder2) holder;
        buttonViewHolder2.button.setText(((LanguageItem) items.get(position)).name);
        // The listener is given this adapter and the position bound at this moment.
        buttonViewHolder2.button.setOnClickListener(new NavigationClickListener(this, position, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(R.layout.section_list_button, viewGroup, false);
        ButtonViewHolder2 buttonViewHolder2 = new ButtonViewHolder2(view);
        // The holder's constructor leaves button null, so it is looked up and assigned here.
        buttonViewHolder2.button = (MaterialButton) view.findViewById(R.id.section_link);
        return buttonViewHolder2;
    }
}
