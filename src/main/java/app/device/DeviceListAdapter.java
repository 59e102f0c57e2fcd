/*
 * Feeds a RecyclerView with NamedEntry rows, each showing a name, a label and an action button,
 * plus a header row bound to a single device name through HeaderAdapter. Static helpers tie the
 * adapter to MainActivity. releaseConnectLatch hands a connect outcome to any thread waiting on
 * connectLatch and clears the display handler's flags. notifyDeviceChanged records the chosen
 * entry, then either posts it to the UI handler or starts a background action when no link is up.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.headers.HeaderAdapter;
import app.listener.ClickHandler;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class DeviceListAdapter extends RecyclerView.Adapter implements HeaderAdapter {

    public LayoutInflater inflater;
    public List devices;
    public String deviceName;
    /**
     * One-shot latch: after its single countDown it stays open, so later awaits return at once
     * unless a new latch is assigned.
     */
    public static CountDownLatch connectLatch = new CountDownLatch(1);
    /**
     * Written before countDown, so a thread returning from await reads the value set for that
     * release.
     */
    public static int connectResult = 0; // 0 = fail; 1 = success;

    public DeviceListAdapter(Context context, String deviceName, List devices) {
        this.inflater = LayoutInflater.from(context);
        this.deviceName = deviceName;
        this.devices = devices;
    }

    public static void releaseConnectLatch(boolean connectSuccess) {

        if (connectSuccess) {
            connectResult = 1;
            connectLatch.countDown();
        } else {
            connectResult = 0;
            connectLatch.countDown();
        }
        // All four display flags are reset to false on both success and failure.
        MainActivity.getInstance().displayHandler.setConnected(false);

        MainActivity.getInstance().displayHandler.setDirty(false);

        MainActivity.getInstance().displayHandler.setEnabled(false);


        MainActivity.getInstance().displayHandler.setPaused(false);
    }

    public static void notifyDeviceChanged(NamedEntry deviceEntry, String deviceLabel) {
        MainActivity thatactivity = MainActivity.getInstance();

        thatactivity.bootloaderFragment.selectedItem = deviceEntry;
        MainActivity.getInstance().bootloaderFragment.selectedFileName = deviceLabel;
        // A BLE address or an initialized USB service counts as a live link, and either one posts
        // message 27 with the entry. Otherwise ActionRunnable 1 runs on a new thread.
        if (MainActivity.bleDeviceAddress != null) {
            MainActivity thisActivity = MainActivity.getInstance();
            Handler mainHandler = thisActivity.uiHandler;

            thisActivity = MainActivity.getInstance();
            mainHandler.obtainMessage(27, thisActivity.bootloaderFragment.selectedItem).sendToTarget();
        } else if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity thisActivity = MainActivity.getInstance();
            Handler mainHandler = thisActivity.uiHandler;

            thisActivity = MainActivity.getInstance();
            mainHandler.obtainMessage(27, thisActivity.bootloaderFragment.selectedItem).sendToTarget();
        } else {
            Runnable processingTask = new ActionRunnable(1);
            Thread processingThread = new Thread(processingTask);
            processingThread.start();
        }
    }

    @Override
    public RecyclerView.ViewHolder createTextViewHolder(ViewGroup parent) {
        int layoutResourceId =com.lanrovan.pa.utility.R.layout.deviceitem;
        View view = inflater.inflate(layoutResourceId, parent, false);
        TextViewHolder viewHolder = new TextViewHolder(view);
        viewHolder.textView = (TextView) view.findViewById(com.lanrovan.pa.utility.R.id.devicename);

        return viewHolder;
    }

    @Override
    public void bindTextViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.textView.setText(deviceName);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the device list.
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutResourceId = com.lanrovan.pa.utility.R.layout.languageslistitem;
        View view = inflater.inflate(layoutResourceId, parent, false);
        ListItemHolder viewHolder = new ListItemHolder(view);
        viewHolder.titleView = (TextView) view.findViewById(com.lanrovan.pa.utility.R.id.text);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.text_device_id);
        viewHolder.actionButton = (Button) view.findViewById(com.lanrovan.pa.utility.R.id.layout_button);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemHolder listItemHolder = (ListItemHolder) holder;

        // Title and subtitle are skipped when the layout lacks them, but the action button must be
        // present because it is used without a check.
        if (listItemHolder.titleView != null) {
            listItemHolder.titleView.setText(((NamedEntry) devices.get(position)).name);
        }
        if (listItemHolder.subtitleView != null) {
            listItemHolder.subtitleView.setText(((NamedEntry) devices.get(position)).label);
        }
        // The tag carries the row position for the ClickHandler. A new handler is attached on
        // every bind, tied to this adapter.
        listItemHolder.actionButton.setTag(position);
        listItemHolder.actionButton.setOnClickListener(new ClickHandler(7,this));

    }
}
