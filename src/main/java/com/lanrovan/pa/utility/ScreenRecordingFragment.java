/*
 * Builds the screen-recording panel. onCreateView inflates the layout, finds the record image
 * button, the status text and the action button, and gives the two buttons ButtonClickHandler
 * instances built with codes 6 and 7. The status text and icon start from the shared
 * MainActivity.isScreenRecording flag, so opening the panel while a recording runs shows the stop
 * state.
 */
package com.lanrovan.pa.utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.device.ButtonClickHandler;

public class ScreenRecordingFragment extends Fragment {

    public ImageButton recordImageButton = null;
    public Button actionButton = null;
    public TextView statusText = null;

    /**
     * Both setters check their view for null, so a call made before onCreateView has run does
     * nothing instead of throwing.
     */
    public final void setRecordIcon(int iconResId) {
        if (recordImageButton != null) {
            recordImageButton.setVisibility(View.VISIBLE);
            recordImageButton.setImageResource(iconResId);
        }
    }

    public final void setStatus(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558618, container, false);
        recordImageButton = (ImageButton) rootView.findViewById(2131362652);
        statusText = (TextView) rootView.findViewById(2131362654);
        actionButton = (Button) rootView.findViewById(2131362653);
        recordImageButton.setOnClickListener(new ButtonClickHandler(6));

        if (MainActivity.isScreenRecording) {
            setStatus("Stop Recording");
            setRecordIcon(2131231085);
        } else {
            setStatus("Start Screen Recording");
            setRecordIcon(2131231084);
        }

        ButtonClickHandler clickHandler = new ButtonClickHandler(7);
        actionButton.setOnClickListener(clickHandler);

        return rootView;
    }
}
