/*
 * Shows calibration data in a full-screen dialog with a searchable tree, and builds the text lines
 * and tree nodes it displays. parseCalibrationData turns the JSON array under calibration.data
 * into TreeNode roots keyed by dotted Fullname. It expands multi-element values into indexed
 * children, regroups indexed roots, and narrows the result through filterByName and matchesName
 * when a query is given. buildPlatformInfo and buildDeviceMetadataLines turn a firmware record or
 * a device record into label lines. onCreateView wires the search field and export button to
 * handlers and starts a background thread, and onStart stretches the dialog window over the
 * screen.
 */
package app.calibration;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.arlib.floatingsearchview.FloatingSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.BootloaderProgrammer;
import app.device.FirmwareMetadataRecord;
import app.device.FirmwareSync;
import app.dispatch.MultiTaskHandler;
import app.listener.ClickHandler;
import app.auth.callbacks.ActionRunnable;
import me.texy.treeview.TreeNode;

public final class CalibrationFragment extends DialogFragment {

    /**
     * Static, so one value is shared by every instance of the fragment and by any class that sets
     * it; nothing in this class clears it.
     */
    public static CalibrationData sharedConfig;
    public static String configText = null;
    public static TreeNode sharedTree = null;
    // Per-dialog data, cleared before show() (app.listener.ActionRunnable); the viewer itself reads the static fields
    public CalibrationData configData;
    public ConfigFile mapData;
    public TreeNode treeData;
    public FloatingSearchView searchView;
    public Button exportButton;
    public ViewGroup searchBar;
    public ConstraintLayout contentLayout;
    public ListView listView;
    public CardView cardView;
    public TextView statusText;

    /**
     * Builds label lines for a firmware metadata record. Each field is read in its own block
     * synchronized on the record, so the lines are not one atomic snapshot if another thread
     * changes the record between reads.
     */
    public static ArrayList buildPlatformInfo(FirmwareMetadataRecord record) {
        ArrayList arrayList = new ArrayList();
        arrayList.add("Platform:     " + BootloaderProgrammer.getModelName(record.getFileName(), 0.02d));
        StringBuilder sb = new StringBuilder("Application:     ");
        byte applicationType;
        synchronized (record) {
            applicationType = (byte) record.application;
        }
        sb.append(BootloaderProgrammer.getDeviceName(applicationType));
        arrayList.add(sb.toString());
        Locale locale = Locale.ENGLISH;
        // Two numbers joined by a dot, each padded to two digits with English digits:
        // applicationVersion 3 and minBootloaderVersion 12 give 03.12, and a value over 99 prints
        // all its digits.
        arrayList.add("Application Version:      " + String.format(locale, "%02d", new Object[]{Integer.valueOf(record.applicationVersion)}) + "." + String.format(locale, "%02d", new Object[]{Integer.valueOf(record.minBootloaderVersion)}));
        // The bootloader line takes its major part from record.size and its minor part from
        // bootloaderMinor, padded the same way.
        StringBuilder bootloaderLine = new StringBuilder("Bootloader Version:    ")
                .append(String.format(locale, "%02d", new Object[]{Integer.valueOf(record.size)})).append(".");
        int bootloaderMinorVersion;
        synchronized (record) {
            bootloaderMinorVersion = record.bootloaderMinor;
        }
        arrayList.add(bootloaderLine.append(String.format(locale, "%02d", new Object[]{Integer.valueOf(bootloaderMinorVersion)})).toString());
        byte calconValid;
        synchronized (record) {
            calconValid = record.awakeCommand;
        }
        // Only the byte value 1 reads as valid; 0 and every other value print False.
        if (calconValid == 1) {
            arrayList.add("CalCon Valid: True");
        } else {
            arrayList.add("CalCon Valid: False");
        }
        int calconCrc;
        synchronized (record) {
            calconCrc = record.busType;
        }
        // Printed as uppercase hex padded to four digits, so 4660 gives 1234 and 10 gives 000A.
        arrayList.add("CalCon CRC:    " + String.format("%04X", new Object[]{Integer.valueOf(calconCrc)}));
        int calconDataLength;
        synchronized (record) {
            calconDataLength = record.resetCommandType;
        }
        arrayList.add("CalCon Data Length:  " + calconDataLength);
        arrayList.add("CalCon ID:   " + record.getResetTime());
        return arrayList;
    }

    /**
     * Lines for one DeviceRecord, with HTML bold and break tags in the headers, so the consumer
     * must render HTML. A null String field prints as null through concatenation, but a null
     * device throws at trim().
     */
    public static ArrayList buildDeviceMetadataLines(DeviceRecord deviceRecord) {
        ArrayList arrayList = new ArrayList();
        arrayList.add("<b>Device Metadata</b>");
        arrayList.add("TimeStamp: " + deviceRecord.timeStamp);
        arrayList.add("Device:    " + deviceRecord.device.trim());
        arrayList.add("Application: " + deviceRecord.application);
        arrayList.add("Application Version: " + deviceRecord.applicationVersion);
        arrayList.add("Company:     " + deviceRecord.company);
        arrayList.add("Plant:     " + deviceRecord.plant);
        arrayList.add("Area:      " + deviceRecord.area);
        arrayList.add("Technician: " + deviceRecord.technician);
        arrayList.add("Comment:    " + deviceRecord.comment);
        arrayList.add("State:     " + deviceRecord.state);
        arrayList.add("Filename:  " + deviceRecord.fileName);
        arrayList.add("Device Type:    " + deviceRecord.deviceType);
        arrayList.add("Bootloader Version: " + deviceRecord.bootloaderVersion);
        arrayList.add("Calcon ID: " + deviceRecord.calconId);
        arrayList.add("Calcon CRC: " + deviceRecord.calconCrc);
        arrayList.add("Calcon Length: " + deviceRecord.calconLength);
        arrayList.add("Calcon Address: " + deviceRecord.calconAddress);
        arrayList.add("ID Tag Serial Number: " + deviceRecord.idTagSerial);
        arrayList.add("GPS:   " + deviceRecord.gps);
        // The serial section, header included, appears whenever the list is non-null, even when it
        // is empty; each entry becomes positionId : serialNumber, with both fields read under the
        // entry's lock.
        if (deviceRecord.serialNumbers != null) {
            arrayList.add("<br><br><b>Serial Numbers</b>");
            Iterator it = deviceRecord.serialNumbers.iterator();
            while (it.hasNext()) {
                BoardSerialEntry connectThread = (BoardSerialEntry) it.next();
                StringBuilder sb = new StringBuilder();
                String tag;
                synchronized (connectThread) {
                    tag = connectThread.positionId;
                }
                sb.append(tag);
                sb.append(" : ");
                String serialNumber;
                synchronized (connectThread) {
                    serialNumber = connectThread.serialNumber;
                }
                sb.append(serialNumber);
                arrayList.add(sb.toString());
            }
        }
        return arrayList;
    }

    /**
     * Walks the forest depth first and shifts levels: a node without children gains one level,
     * while a node with children keeps its own level once its subtree is done. Trees from
     * parseCalibrationData start with roots at 0 and children at parent plus 2, so a leaf root
     * ends at 1 and a leaf child at level 2 ends at 3.
     */
    public static void updateNodeIndices(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TreeNode node = (TreeNode) it.next();
            List children = node.getChildren();
            // The cast assumes getChildren returns an ArrayList; any other List type throws
            // ClassCastException here.
            ArrayList arrayList = (ArrayList) children;
            if (arrayList.isEmpty()) {
                node.setLevel(node.getLevel() + 1);
            } else {
                updateNodeIndices(children);
                TreeNode last = (TreeNode) arrayList.get(arrayList.size() - 1);
                // After the recursion, the last child gets one more level only when it sits
                // exactly one level below this node.
                if (last.getLevel() == node.getLevel() + 1) {
                    last.setLevel(last.getLevel() + 1);
                }
            }
        }
    }

    /**
     * Returns root nodes for the calibration entries, or only those matching query by Name. A
     * missing key or malformed entry stops the loop at that entry; nodes built before it are kept
     * and still go through the regrouping below.
     */
    public static ArrayList parseCalibrationData(String json, String query) {
        ArrayList arrayList = new ArrayList();
        // A null json only posts a message; execution still goes on to the parse below rather than
        // returning.
        if (json == null) {
            FirmwareSync.showStatusOnUi("There was a problem opening the configuration data. Try Again");
        }
        try {
            JSONArray jSONArray = new JSONObject(json).getJSONObject("calibration").getJSONArray("data");
            HashMap hashMap = new HashMap();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String fullName = jSONObject.getString("Fullname");
                String name = jSONObject.getString("Name");
                String offset = jSONObject.getString("Offset");
                String dataSize = jSONObject.getString("Data Size");
                String arraySize = jSONObject.getString("Array Size");
                String dataType = jSONObject.getString("Data Type");
                String precision = jSONObject.getString("Precision");
                String unit = jSONObject.getString("Unit");
                ArrayList splitArrayValue = splitArrayValue(jSONObject.getString("Value"));
                // Each dotted part maps to the Fullname prefix that ends at it, so Motor.Gain.Kp
                // yields keys Motor, Motor.Gain and Motor.Gain.Kp. Entries that share a prefix
                // reuse the node stored in hashMap and merge into one branch.
                String[] split = fullName.split("\\.");
                TreeNode parent = null;
                for (String part : split) {
                    int indexOf = fullName.indexOf(part);
                    String path = fullName.substring(0, part.length() + indexOf);
                    TreeNode node = (TreeNode) hashMap.get(path);
                    if (node == null) {
                        node = new TreeNode(part);
                        hashMap.put(path, node);
                        // A node with no parent becomes a root at level 0; every other new node
                        // sits two levels below its parent.
                        if (parent == null) {
                            arrayList.add(node);
                            node.setLevel(0);
                        } else {
                            node.setLevel(parent.getLevel() + 2);
                            parent.addChild(node);
                        }
                    }
                    parent = node;
                }
                // The node for the last part receives the whole entry object as its value;
                // intermediate nodes keep the part text they were created with.
                if (parent != null) {
                    parent.setValue(jSONObject);
                    // Each element of a multi-element value becomes a child whose JSON string
                    // copies the entry, with Name and Fullname suffixed by its index: Value
                    // [1][2][3] on Gain gives Gain[0], Gain[1] and Gain[2] with values 1, 2 and 3.
                    if (splitArrayValue != null) {
                        int index = 0;
                        while (index < splitArrayValue.size()) {
                            TreeNode child = new TreeNode("{\"IsUsed\":\"TRUE\",\"Offset\":\"" + offset + "\",\"Data Size\":\"" + dataSize + "\",\"Array Size\":\"" + arraySize + "\",\"Name\":\"" + name + "[" + index + "]\",\"Fullname\":\"" + fullName + "[" + index + "]\",\"Data Type\":\"" + dataType + "\",\"Precision\":\"" + precision + "\",\"Unit\":\"" + unit + "\",\"Value\":\"" + ((String) splitArrayValue.get(index)) + "\"}");
                            child.setLevel(parent.getLevel() + 2);
                            parent.addChild(child);
                            index++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            FirmwareSync.showStatusOnUi("There was a problem parsing the configuration data. Please Try Again.");
        }
        updateNodeIndices(arrayList);
        ArrayList arrayList2 = new ArrayList();
        HashMap hashMap2 = new HashMap();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            TreeNode node = (TreeNode) it.next();
            // A root built from part text is not JSON, so the parse fails, fullName becomes empty
            // and the root is kept unchanged.
            String data = node.getValue().toString();
            String fullName;
            try {
                fullName = new JSONObject(data).getString("Fullname");
            } catch (JSONException e) {
                e.printStackTrace();
                fullName = "";
            }
            // Roots whose Fullname ends in an index, such as Table[0] and Table[1], are gathered
            // under one new Table node placed where the first of them appeared. The group's value
            // is that first root's data with every [0] removed.
            if (fullName.matches(".*\\[\\d+\\]$")) {
                String replaceAll = fullName.replaceAll("\\[\\d+\\]$", "");
                TreeNode group = (TreeNode) hashMap2.get(replaceAll);
                if (group == null) {
                    group = new TreeNode(replaceAll);
                    group.setValue(data.replace("[0]", ""));
                    hashMap2.put(replaceAll, group);
                    arrayList2.add(group);
                }
                addIndentRecursive(node);
                group.addChild(node);
            } else {
                arrayList2.add(node);
            }
        }
        // A null or empty query returns every root; otherwise only roots that match somewhere in
        // their subtree are returned.
        if (query == null || query.length() <= 0) {
            return arrayList2;
        }
        return filterByName(query, arrayList2);
    }

    /**
     * Keeps each top-level node whose own Name or any descendant's Name contains the query, with
     * its whole subtree and in the original order.
     */
    public static ArrayList filterByName(String query, List list) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TreeNode node = (TreeNode) it.next();
            if (matchesName(node, query)) {
                arrayList.add(node);
            }
        }
        return arrayList;
    }

    /**
     * Raises the node by 2 and every descendant by 4, because each child is raised once in this
     * loop and again at the start of its own recursive call.
     */
    public static void addIndentRecursive(TreeNode node) {
        node.setLevel(node.getLevel() + 2);
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            TreeNode child = (TreeNode) it.next();
            child.setLevel(child.getLevel() + 2);
            addIndentRecursive(child);
        }
    }

    /**
     * Case-insensitive substring test on the node's Name under Locale.ROOT, then depth first over
     * the children. A node whose value has no Name, such as a path node, only logs the exception
     * and defers to its children.
     */
    public static boolean matchesName(TreeNode node, String query) {
        try {
            String string = new JSONObject(node.getValue().toString()).getString("Name");
            Locale locale = Locale.ROOT;
            if (string.toLowerCase(locale).contains(query.toLowerCase(locale))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            if (matchesName((TreeNode) it.next(), query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null unless the value contains ][, so a scalar or a single bracketed element like
     * [5] counts as not an array. Otherwise one leading [ and one trailing ] are dropped and the
     * rest is split on ][, so [1.5][2][3] gives 1.5, 2 and 3.
     */
    public static ArrayList splitArrayValue(String str) {
        if (!str.contains("][")) {
            return null;
        }
        if (str.startsWith("[")) {
            str = str.substring(1);
        }
        if (str.endsWith("]")) {
            str = str.substring(0, str.length() - 1);
        }
        ArrayList arrayList = new ArrayList();
        for (String add : str.split("\\]\\[")) {
            arrayList.add(add);
        }
        return arrayList;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(2131558459, viewGroup, false);
        this.searchView = (FloatingSearchView) inflate.findViewById(2131361997);
        this.searchBar = (ViewGroup) inflate.findViewById(2131362051);
        this.searchBar.getWidth();
        this.exportButton = (Button) inflate.findViewById(2131362030);
        this.contentLayout = (ConstraintLayout) inflate.findViewById(2131362530);
        this.cardView = (CardView) inflate.findViewById(2131362303);
        this.statusText = (TextView) inflate.findViewById(2131362498);
        this.listView = (ListView) inflate.findViewById(2131362423);
        // Query changes go to MultiTaskHandler with selector 28 and export clicks go to the
        // app.listener ClickHandler with selector 12; each handler holds this fragment.
        this.searchView.setOnQueryChangeListener(new MultiTaskHandler(28, this));
        this.exportButton.setOnClickListener(new ClickHandler(12, this));
        // The work for ActionRunnable selector 4 runs on a new thread, so onCreateView returns the
        // view without waiting for it.
        new Thread(new ActionRunnable(4, this)).start();
        return inflate;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height, and ColorDrawable(0) is fully
            // transparent, so the dialog fills the screen with no frame colour.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
