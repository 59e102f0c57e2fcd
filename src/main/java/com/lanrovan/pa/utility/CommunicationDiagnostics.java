/*
 * A list screen that shows seven diagnostic counter lines, each starting at 0, with a clear button
 * wired to ButtonClickHandler(2). The static adapter is replaced on each onCreate and wraps the
 * static diagnosticLabels array directly. Because ArrayAdapter keeps an array as a fixed-size list
 * view of that same array, writes to its elements show once notifyDataSetChanged is called.
 */
package com.lanrovan.pa.utility;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;

import app.device.StreamDecoder;
import app.device.ButtonClickHandler;

public class CommunicationDiagnostics extends ListActivity
{
    public static ArrayAdapter adapter;
    public static final String[] diagnosticLabels = {
            "starts: 0",
            "length_wrong: 0",
            "ends: 0",
            "crc_good: 0",
            "crc_wrong: 0",
            "length_int: 0",
            "length_error: 0",
    };

    public final ButtonClickHandler clickHandler = new ButtonClickHandler(2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_diag);
        setTitle("LTU RTU MKII Diagnostics");
        // Constructed only for whatever its constructor does; the instance is not kept.
        new StreamDecoder();

        adapter = new ArrayAdapter<>(this, R.layout.list_item_layout,
                R.id.list_item_text_view, diagnosticLabels);
        setListAdapter(adapter);

        Button clearButton = findViewById(R.id.btn_clear_diag);
        clearButton.setOnClickListener(clickHandler);
    }
}
