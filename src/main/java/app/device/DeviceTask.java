/*
 * Runs one action picked by an integer task type, with a payload whose class depends on that type:
 * Bluetooth and USB commands, screen updates, calibration upload and download, and login steps.
 * run() switches on taskType, casts taskPayload to the class that case expects, and either acts
 * inline or calls a private helper. The two largest helpers turn calibration data into an Intel
 * HEX programming file and upload it, or decode a calibration image read from a device into item
 * values for a setup fragment. State is shared through the MainActivity singleton and static
 * fields, often read under the owning object's lock. The default case starts a type-28 task with
 * itself as payload, and type 12 re-posts itself.
 */
package app.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.BlockingImageView;
import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.UsbService;
import com.lanrovan.pa.utility.authentication.CreateUserAccount;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.OneTimePin;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;
import com.silabs.bgxpress.BGXpressService;

import java.io.File;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import java.io.ByteArrayOutputStream;
import registry.ClientRegistry;
import app.filerecords.FileCacheEntry;
import app.support.RepeatingRunnable;
import app.sync.SyncTaskRunner;
import me.texy.treeview.TreeView;
import app.link.DeviceLink;
import app.pager.PagerItem;
import app.pager.PagerItemList;
import app.discovery.DiscoveryThread;
import app.ota.OtaTaskRunnable;
import app.work.result.ResultRunnable;
import app.ui.MultiTaskRunnable;
import app.listener.LanguageAdapter;
import app.listener.LanguageItem;
import files.FileListAdapter;
import app.receivers.DispatchingReceiver;
import app.messaging.MessageHandler;
import app.device.update.BootloaderFragment;
import app.device.update.ProgrammingController;
import app.device.update.FragmentPagerItemAdapter;
import app.device.update.RecyclerPageFragment;
import app.calibration.CalibrationData;
import app.calibration.CalibrationItem;
import app.calibration.ConfigFile;
import app.calibration.ConfigScanFragment;
import app.calibration.DeviceRecord;
import app.calibration.ProjectSetupFragment;
import app.auth.callbacks.LoginClickListener;
import app.auth.callbacks.AutoLoginTask;

/**
 * Both fields are final, so a task keeps its type and payload for life; instances are handed to
 * new threads and Handlers within this class, and each run() performs the action once, except type
 * 12, which schedules the same instance again.
 */
public final class DeviceTask implements Runnable {

    /**
     * Selects the switch case in run(); any value without its own case falls into the default
     * login-to-OTP flow, which casts the payload to AutoLoginTask.
     */
    public final int taskType;
    /**
     * Cast in run() to a different class per type, so a payload of the wrong class fails with
     * ClassCastException when the task runs, not when it is built.
     */
    public final Object taskPayload;

    /**
     * No checks are made here; type and payload are only tested implicitly by the casts in run().
     */
    public DeviceTask(int type, Object payload) {
        this.taskType = type;
        this.taskPayload = payload;
    }

    /**
     * Handles a bus-mode timeout for the connection carried by the CommandThread payload: it
     * replaces that connection's command thread with a fresh one, then asks the BGXpress service
     * to write the connection's targetMode again to the same device name.
     */
    private void handleBusModeTimeout() {
        CommandThread task = (CommandThread) taskPayload;

        // Interrupting the old thread first keeps two command threads from running for one
        // connection; the null check covers a connection that never had one.
        if (task.connection.getCommandThread() != null) {
            task.connection.getCommandThread().interrupt();
        }
        // The new thread is registered on the connection before start(), so getCommandThread() on
        // the next line returns it.
        task.connection.setCommandThread(new CommandThread(task.connection, task.deviceName, 2));
        task.connection.getCommandThread().start();


        // The application context, not the activity, is given to the service call.
        Context context = MainActivity.getInstance().getApplicationContext();
        String name = task.deviceName;
        BgxBluetoothReceiver conn = task.connection;
        int mode;
        // targetMode is read under the connection's lock and only the local copy is passed on, so
        // the service call itself runs outside the lock.
        synchronized (conn) { mode = conn.targetMode; }
        BGXpressService.startActionBGXWriteBusMode(context, name, mode, null);
        Log.w("BluetoothBusModeTimeoutThread", "BluetoothBusModeTimeoutThread Just timedout");
    }

    /**
     * Puts the frame bitmap held by the DisplayProtocolHandler payload into the main screen's
     * blocking image view.
     */
    private void showConfigImage() {
        MainFragment mf = MainActivity.getInstance().mainScreen;
        BlockingImageView biv;
        // Only the field read is done under mainScreen's lock; the bitmap is set afterwards,
        // outside it.
        synchronized (mf) { biv = mf.blockingImage; }
        biv.setImageBitmap(((DisplayProtocolHandler) taskPayload).frame);
    }

    /**
     * Replaces the decoder's static statistics with a fresh DecodeStats and, when the statistics
     * views exist, writes the new counters into them.
     */
    private void resetStatistics() {
        PollThread pt = (PollThread) taskPayload;
        BluetoothConnection bc = pt.owner.connection;
        // The shared stats object is replaced under the connection's lock. The views are updated
        // only when line1 exists, which assumes the other six views were set together with
        // it.
        synchronized (bc) {
            StreamDecoder.stats = new DecodeStats();
            if (bc.line1 != null) {
                // The first view gets a literal zero instead of a field of the new stats object;
                // the other six show the freshly created counters.
                bc.line1.setText(String.format("%d", 0));
                bc.line2.setText(String.format("%d", StreamDecoder.stats.framesStarted));
                bc.line3.setText(String.format("%d", StreamDecoder.stats.framesCompleted));
                bc.line4.setText(String.format("%d", StreamDecoder.stats.emptyFrames));
                bc.line5.setText(String.format("%d", StreamDecoder.stats.crcErrors));
                bc.line6.setText(String.format("%d", StreamDecoder.stats.overflows));
                bc.line7.setText(String.format("%d", StreamDecoder.stats.validFrames));
            }
        }
    }

    /**
     * Builds a programming file from calibration data and uploads it: get the JSON text, parse it,
     * compare the file's serial with the device label, compare its calcon ID with getResetTime(),
     * find bin_data, convert it to Intel HEX with a trailing header record, wrap it in a pgm_info
     * block plus CRC16 line, upload, then queue the local data file for programming. Every path
     * except the declined-mismatch return ends by resetting the scan fragment and clearing
     * cacheFile, message and dataFile.
     */
    private void uploadConfigData() {
        CalibrationData calData;
        String calDataString;
        // Text already held by the handler takes precedence; the stored lookup below runs only
        // when getMessage() returns null.
        if (((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).getMessage() != null) {
            calDataString = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).getMessage();
        } else if (((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).getMessage() != null) {
            calDataString = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).getMessage();
        } else {
            // configDao() supplies the lookup that returns raw JSON by key.
            app.storage.ClientRegistry webServiceManager = MainActivity.getInstance().database.configDao();
            String protocolFilePrefix;
            synchronized (((OtaTaskRunnable) this.taskPayload).target) { protocolFilePrefix = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).cacheFile.getName(); }
            String fileName;
            synchronized (((OtaTaskRunnable) this.taskPayload).target) { fileName = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).cacheFile.getName(); }
            // The key is the cache file's name with its last five characters removed; for a
            // 12-character name the first 7 are kept. A name shorter than five characters makes
            // substring throw StringIndexOutOfBoundsException. Both locals hold the same getName()
            // value.
            calDataString = webServiceManager.findRawJson(protocolFilePrefix.substring(0, fileName.length() - 5));
        }

        // now we need the actual calibrationData
        calData = MainActivity.getInstance().configScanFragment.parser.parseCalibration(calDataString);
        // A null parse result skips all checks and only shows the parse-failure dialog before the
        // common cleanup.
        if (calData != null) {
            String deviceCalconID = calData.getMetadata().idTagSerial;
            String actualCalConID;
            // the device's main board serial number (metadata version 3), as the file saved it
            actualCalConID = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).deviceMetadata.extendedLabel;
            // Whitespace around the stored label is ignored in the comparison below.
            actualCalConID = actualCalConID.trim();

            // The serial check runs only when the file carries a non-empty serial; files without
            // one go straight to the ID check.
            if (deviceCalconID != null && !deviceCalconID.equals("")) {
                boolean matchError = false;
                if (actualCalConID != null) {
                    actualCalConID = actualCalConID.trim();
                    // Case-insensitive comparison: a file serial "ab12" matches a device label "
                    // AB12 " after trimming.
                    if (!actualCalConID.equalsIgnoreCase(deviceCalconID)) {
                        matchError = true;
                    }
                }
                if (matchError) {
                    DialogManager dialog = new DialogManager(MainActivity.getInstance());
                    // When the dialog call returns false, the scan fragment is reset and the
                    // method returns at once, leaving cacheFile, message and dataFile as they
                    // were. Any other result continues the upload despite the mismatch.
                    if (!dialog.showWithAdapters(MainActivity.getInstance(), "Serial Number Mismatch", "The Configuration Data you are trying to upload is for a different device.\n\nWould you like to continue anyway?", null, null, false,
                                                 false, "ARE YOU SURE?")) {
                        // return the scan frame back to default view
                        MainActivity.getInstance().configScanFragment.resetConnection();

                        return;
                    }
                }
            }
            // calconId must be a decimal integer string; anything else makes Integer.parseInt
            // throw NumberFormatException, which this method does not catch.
            int checkCalconId = Integer.parseInt(calData.getMetadata().calconId);

            // Only a file whose ID equals the device's getResetTime() value is converted;
            // otherwise the ID-mismatch dialog shows both numbers.
            if (checkCalconId == ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).deviceMetadata.getResetTime()) {
                String binData = null;
                boolean foundCalData = false;
                // Each rawData element is a map of field names to strings; the maps are scanned in
                // list order for a bin_data key.
                for (int i = 0; i < calData.rawData.size(); i++) {
                    HashMap<String, String> entry;
                    // The unchecked cast assumes every element is a HashMap of strings to strings.
                    synchronized (calData) { entry = (HashMap<String, String>) calData.rawData.get(i); }
                    Set<Map.Entry<String, String>> set = entry.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry mentry = iterator.next();

                        // The key match ignores case, so "BIN_DATA" is also accepted.
                        if (((String) mentry.getKey()).equalsIgnoreCase("bin_data")) {
                            binData = (String) mentry.getValue();
                            foundCalData = true;

                            // The hex string from the file becomes the raw image bytes that the
                            // following records encode.
                            byte[] binDataBytes = CalibrationItem.hexToBytes(binData);

                            StringBuilder binToHex = new StringBuilder();
                            int currAddress = 0;

                            // A fixed record is written before the data records; the same line is
                            // written again before the header record further down.
                            binToHex.append(":020000040801F1\r\n");

                            // One data record per 16 bytes of image: 20 bytes give two records,
                            // the first with 16 bytes at address 0000, the second with 4 bytes at
                            // address 0010.
                            for (int x = 0; x * 16 < binDataBytes.length; x++) {
                                int bytesToInsert;
                                int lineChecksum = 0;
                                // The last record takes whatever is left, so an image whose length
                                // is not a multiple of 16 ends with a shorter record.
                                bytesToInsert = Math.min(16, binDataBytes.length - x * 16);
                                // The record checksum sums byte count, both address bytes, record
                                // type and data; record type 00 adds nothing, so it is left out of
                                // the sum.
                                lineChecksum = lineChecksum + bytesToInsert;
                                lineChecksum = lineChecksum + (currAddress & 0xFF);
                                // Only bits 0 to 15 of the address enter the record and its
                                // checksum.
                                lineChecksum = lineChecksum + ((currAddress >> 8) & 0xFF);

                                // The count is at most 16, so two hex digits always suffice.
                                binToHex.append(":").append(String.format("%02X", bytesToInsert).substring(0, 2)); //byte count
                                binToHex.append(String.format("%04X", currAddress).substring(0, 4)); //start address
                                binToHex.append(String.format("%02X", 0).substring(0, 2)); //record type

                                // Within each record the data bytes are written from the last byte
                                // of the slice to the first, so a slice 01 02 03 appears as
                                // 030201; the checksum sums the same bytes, so the order does not
                                // change it.
                                for (int len = bytesToInsert - 1; len >= 0; len--) {
                                    // For a Java byte, %02X treats negative values as unsigned, so
                                    // -1 prints as FF and substring(0, 2) never cuts a digit.
                                    binToHex.append(String.format("%02X", binDataBytes[(x * 16) + len]).substring(0,
                                                                                                                 2));
                                    // & 0xFF makes each signed byte add as a value from 0 to 255.
                                    lineChecksum += binDataBytes[(x * 16) + len] & 0xFF;
                                }
                                // Two's complement of the low byte of the sum: two bytes 01 and 02
                                // at address 0000 sum to 2+0+0+1+2 = 5, giving checksum FB, so all
                                // record bytes add to a multiple of 256.
                                binToHex.append(String.format("%02X", ((~lineChecksum) + 1) & 0xFF).substring(0,
                                                                                                              2)); //checksum

                                binToHex.append("\r\n");
                                // The address advances by the bytes actually written, so it stays
                                // a byte offset into the image.
                                currAddress += bytesToInsert;
                            }

                            // The length is cast to char before the CRC call, so it is passed
                            // modulo 65536.
                            int binCRC = StreamDecoder.crc32((char) binDataBytes.length, binDataBytes);
                            // Three big-endian buffers are filled: a 4-byte constant, a 2-byte
                            // zero and the low 16 bits of the image CRC.
                            ByteBuffer buffer = ByteBuffer.allocate(4).putInt(804958194);
                            ByteBuffer fileID = ByteBuffer.allocate(2).putChar((char) 0);
                            ByteBuffer fileSize = ByteBuffer.allocate(2).putChar((char) binCRC);

                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            fileID.order(ByteOrder.LITTLE_ENDIAN);
                            fileSize.order(ByteOrder.LITTLE_ENDIAN);

                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // Each buffer's backing array goes through
                            // CalibrationItem.reverseBytes before being appended, in the order
                            // constant, zero, CRC.
                            byte[] tempWrite = CalibrationItem.reverseBytes(buffer.array());
                            outputStream.write(tempWrite, 0, tempWrite.length);

                            tempWrite = CalibrationItem.reverseBytes(fileID.array());
                            outputStream.write(tempWrite, 0, tempWrite.length);

                            tempWrite = CalibrationItem.reverseBytes(fileSize.array());
                            outputStream.write(tempWrite, 0, tempWrite.length);

                            // These header bytes are what the final data record carries; the loop
                            // below reads indexes 7 down to 0, so it needs at least eight.
                            byte[] header = outputStream.toByteArray();

                            // The second copy of the opening record precedes the header record,
                            // whose leading colon is written here.
                            binToHex.append(":020000040801F1\r\n:");

                            // starts with the byte count and both address bytes already summed
                            int lineChecksum = 510;
                            // A fixed 8-byte record at a fixed address carries the header.
                            binToHex.append(String.format("%02X", 8).substring(0, 2)); //byte count
                            binToHex.append(String.format("%04X", 65272).substring(0, 4)); //start address
                            binToHex.append(String.format("%02X", 0).substring(0, 2)); //record type

                            // The header is written last byte first, like the image records, and
                            // each byte joins the seeded checksum.
                            for (int len = 7; len >= 0; len--) {
                                binToHex.append(String.format("%02X", header[len]).substring(0, 2));
                                lineChecksum += header[len] & 0xFF;
                            }
                            // Same two's-complement checksum as the data records, over the seeded
                            // sum plus the eight header bytes.
                            binToHex.append(String.format("%02X", ((~lineChecksum) + 1) & 0xFF).substring(0,
                                                                                                          2)); //checksum
                            // ":00000001FF" is the Intel HEX end-of-file record; no line break
                            // follows it here.
                            binToHex.append("\r\n:00000001FF");

                            // The metadata fields fill the pgm_info block below.
                            DeviceRecord pList = calData.getMetadata();
                            // device_tag
                            String deviceTag = pList.deviceType;
                            // The device type is replaced by an alternative name when it matches
                            // one of the first 15 entries of deviceNames, ignoring case; the last
                            // match wins, and an unmatched type is used unchanged.
                            for (int dev = 0; dev < 15; dev++) {
                                if (ProgrammingConstants.deviceNames[dev].equalsIgnoreCase(pList.deviceType)) {
                                    deviceTag = ProgrammingConstants.deviceNamesAlt[dev];
                                }
                            }

                            // The size element holds the character count of the hex text,
                            // including every CRLF and the end record, measured before the CRC
                            // line is added.
                            String configFile = "<?pgm version=\"00.01\"?>" + "\r\n" + "<pgm_info>" + "\r\n" + "   <file_name>" + pList.fileName + ".pgm" + "</file_name>" + "\r\n" + "   <device>" + deviceTag + "</device>" + "\r\n" + "   <application>" + pList.application + "</application>" + "\r\n" + "   <version>" + pList.applicationVersion + "</version>" + "\r\n" + "   <bootloader>00.02</bootloader>" + "\r\n" + "   <size>" + binToHex.length() + "</size>" + "\r\n" + "   <reset_ack>False</reset_ack>" + "\r\n" + "   <awake_command>False</awake_command>" + "\r\n" + "   <device_bus>U5</device_bus>" + "\r\n" + "   <reset_command>Keystrokes</reset_command>" + "\r\n" + "   <reset_time>500</reset_time>" + "\r\n" + "</pgm_info>" + "\r\n" + binToHex + "\r\n";
                            // The CRC16 covers the whole text built so far, header block and hex
                            // data; it is appended as four uppercase hex digits on a final
                            // "CRC16:" line.
                            int configFileChecksum = (int) StreamDecoder.crc16(configFile.length(),
                                                                               configFile.getBytes());
                            configFile = configFile + "CRC16:" + String.format("%04x", configFileChecksum).toUpperCase() + "\r\n";

                            String api = pList.fileName + ".pgm";
                            // Uploaded under fileName plus ".pgm" to the CalibrationData/IntelHex
                            // location; an empty returned string is treated as failure.
                            String uploadSuccess = FileUploader.upload(configFile,
                                                                       api,
                                                                       "CalibrationData/IntelHex");

                            // On success the parsed calibration becomes the programming session
                            // data and the local data file is queued for programming.
                            if (!uploadSuccess.equals("")) {
                                MainActivity.getInstance().configScanFragment.resetConnection();
                                ProgrammingController.sessionInfo = calData;
                                ConfigScanFragment cFrag = MainActivity.getInstance().configScanFragment;
                                File dataPassedFile;
                                synchronized (((OtaTaskRunnable) this.taskPayload).target) { dataPassedFile = ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).dataFile; }
                                synchronized (cFrag) {
                                    // Clearing initialized and cancelled prepares the controller
                                    // for a new run; cancelled is written under the controller's
                                    // own lock, inside the scan fragment's lock.
                                    MainActivity.getInstance().programmingController.initialized = false;
                                    ProgrammingController pgc = MainActivity.getInstance().programmingController;
                                    synchronized (pgc) {
                                        pgc.cancelled = false;
                                    }
                                    // Only the file name and absolute path are filled in; the
                                    // three middle fields are empty strings.
                                    NamedEntry fileEntry = new NamedEntry(dataPassedFile.getName(),
                                                                          "",
                                                                          "",
                                                                          "",
                                                                          dataPassedFile.getAbsolutePath());
                                    // Without a UI handler nothing is queued, yet the upload has
                                    // already been counted as done.
                                    if (MainActivity.getInstance().uiHandler != null) {

                                        // Pending callbacks and messages on the UI handler are
                                        // dropped first, so this message is not preceded by older
                                        // queued work.
                                        MainActivity.getInstance().uiHandler.removeCallbacksAndMessages(null);
                                        // The baud rate is set before the message that starts
                                        // programming is sent.
                                        BootloaderProgrammer.setBaudRate(57600);
                                        // The NamedEntry travels as the message object.
                                        MainActivity.getInstance().uiHandler.obtainMessage(27, fileEntry).sendToTarget();
                                    }
                                }
                            } else {
                                // Upload failure: the scan fragment is reset and an error dialog
                                // is shown.
                                MainActivity.getInstance().configScanFragment.resetConnection();

                                DialogManager d = new DialogManager(MainActivity.getInstance());
                                d.showWithLists(MainActivity.getInstance(),
                                                "",
                                                "Unable save configuration data programming file. Please try again.",
                                                null,
                                                null,
                                                true,
                                                true);
                            }

                            // This break leaves only the loop over the current map's entries; the
                            // outer loop still goes on to any later rawData maps.
                            break;
                        }
                    }
                }
                // Reached when no rawData map had a bin_data key.
                if (!foundCalData) {
                    MainActivity.getInstance().configScanFragment.resetConnection();

                    DialogManager d = new DialogManager(MainActivity.getInstance());
                    d.showWithLists(MainActivity.getInstance(), "", "Unable to find binary data in Configuration Data file.", null, null, true, true);
                }
            } else {
                // ID mismatch: the dialog takes the file ID from the parser's calibration object,
                // not from calData.
                MainActivity.getInstance().configScanFragment.resetConnection();

                DialogManager d = new DialogManager(MainActivity.getInstance());
                d.showWithLists(MainActivity.getInstance(),
                                "Download Aborted",
                                "Configuration Data ID mismatch.\n\nDevice ID: " + ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).deviceMetadata.getResetTime() + "\nConfiguration Data File ID:" + MainActivity.getInstance().configScanFragment.parser.calibration.getMetadata().calconId,
                                null,
                                null,
                                true,
                                true);
            }
        } else {
            // Parse failure: reset the scan fragment and report it.
            MainActivity.getInstance().configScanFragment.resetConnection();

            DialogManager d = new DialogManager(MainActivity.getInstance());
            d.showWithLists(MainActivity.getInstance(), "", "Failed to parse Configuration Data file.", null, null, true, true);
        }
        // Runs for every path that did not return early, so paths that already reset the fragment
        // reset it a second time.
        MainActivity.getInstance().configScanFragment.resetConnection();

        // The three handler fields are cleared one by one, each under the handler's lock, so the
        // next upload reads its inputs afresh.
        synchronized (((OtaTaskRunnable) this.taskPayload).target) {
            ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).cacheFile = null;
        }
        synchronized (((OtaTaskRunnable) this.taskPayload).target) {
            ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).message = null;
        }
        synchronized (((OtaTaskRunnable) this.taskPayload).target) {
            ((DisplayProtocolHandler) ((OtaTaskRunnable) this.taskPayload).target).dataFile = null;
        }
    }

    /**
     * Checks and decodes a calibration image read from the device. It joins the received chunks,
     * checks or records the CRC by headerVersion, finds the stored configuration whose title,
     * extra and source match the device metadata, decodes every item from the image by offset,
     * size and type, and opens ProjectSetupFragment with the result. When no entry matches or an
     * item lies outside the image, the fragment is opened in its loading state instead.
     */
    private void downloadCalData() {
        DialogManager d1 = new DialogManager(MainActivity.getInstance());
        // Message 41 goes to the setup fragment's handler when no stored configurations exist and
        // its dialog is showing; the method still continues afterwards.
        if (MainActivity.getInstance().configScanFragment.entries == null || MainActivity.getInstance().configScanFragment.entries.size() <= 0) {
            if (ProjectSetupFragment.dialogShown) {
                if (ProjectSetupFragment.getHandler() != null) {
                    ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                }
            }
        }

        // Chunks are joined in list order into one image.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (int j = 0; j < ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).chunks.size(); j++) {
            // The first two bytes of every chunk's backing array are skipped; array() returns the
            // whole backing array regardless of position or limit, so a 66-byte chunk contributes
            // bytes 2 to 65, 64 in all.
            outputStream.write(((DeviceLink) ((ActionRunnable3) this.taskPayload).target).chunks.get(j).array(),
                               2,
                               (((DeviceLink) ((ActionRunnable3) this.taskPayload).target).chunks.get(j).array().length - 2));
        }

        // fileData is the continuous image that the item offsets below index into.
        byte[] fileData = outputStream.toByteArray();
        // Resets the stream once fileData has been taken.
        outputStream.reset();

        // The length is cast to char, so the CRC routine receives it modulo 65536.
        int calculatedCrc16 = (int) StreamDecoder.crc32((char) fileData.length, fileData);

        // Header version 2 or higher carries a CRC to check; for version 1 the computed value is
        // stored into the metadata instead; lower versions skip both.
        if (((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.headerVersion >= 2) {
            int giveCRC16;
            synchronized (((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata) {
                giveCRC16 = ((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.crc16;
            }
            // On mismatch the setup dialog gets message 41, an error dialog with code 0 is shown
            // from a new thread, and nothing is decoded.
            if (calculatedCrc16 != giveCRC16) {
                if (ProjectSetupFragment.dialogShown) {
                    if (ProjectSetupFragment.getHandler() != null) {
                        ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                    }
                }
                Thread thread = new Thread(new ErrorDialogRunnable(d1, 0));
                thread.start();
                return;
            }
        } else if (((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.headerVersion == 1) {
            synchronized (((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata) {
                ((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.crc16 = calculatedCrc16;
            }
        }

        // breakAll marks an item outside the image; configDataIndex is kept after the loop to tell
        // whether any entry matched.
        boolean breakAll = false;
        int configDataIndex = 0;
        // cf starts as an empty ConfigFile so the fallback below has an object even when the entry
        // list is empty.
        ConfigFile cf = new ConfigFile();
        // Entries are checked in order, and the first whose three identifiers all match is used.
        for (configDataIndex = 0; configDataIndex < MainActivity.getInstance().configScanFragment.entries.size(); configDataIndex++) {
            cf = (ConfigFile) MainActivity.getInstance().configScanFragment.entries.get(configDataIndex);
            // title, extra and source are decimal strings; a non-numeric one makes
            // Integer.parseInt throw NumberFormatException, which is not caught.
            int cfTitle = Integer.parseInt(cf.title);
            int deviceTitle = ((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.getResetTime();
            // First identifier: the entry's title against getResetTime().
            if (deviceTitle == cfTitle) {
                int cfFilename = Integer.parseInt(cf.extra);
                int cfSource = Integer.parseInt(cf.source);
                int deviceFilename = ((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.getFileName();

                // Second identifier: extra against getFileName().
                if (deviceFilename == cfFilename) {
                    byte deviceSource;
                    synchronized (((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata) {
                        // Third identifier: resetCommandType, read under the metadata lock and
                        // narrowed to a byte.
                        deviceSource = (byte) ((DisplayProtocolHandler) ((DeviceLink) ((ActionRunnable3) this.taskPayload).target).displayProtocol).deviceMetadata.resetCommandType;
                    }

                    if (deviceSource == cfSource) {
                        // Each item's value string is filled in from the image, in item order.
                        for (int entry = 0; entry < cf.calibration.getItems().size(); entry++) {
                            int offset = cf.calibration.getItems().get(entry).offset;
                            int dataSize = cf.calibration.getItems().get(entry).dataSize;
                            int arraySize = cf.calibration.getItems().get(entry).arraySize;
                            // A positive arraySize marks an array; zero or less means a single
                            // value.
                            boolean isContained = arraySize > 0;
                            String dataType = cf.calibration.getItems().get(entry).dataType;

                            String itemString = null;
                            // Struct and Union items hold no value of their own; their type name
                            // is stored as the value.
                            if (dataType.equalsIgnoreCase("Struct") || dataType.equalsIgnoreCase("Union")) {
                                itemString = dataType;
                            } else {
                                try {
                                    // The buffer is sized exactly to the item, so put() copies
                                    // dataSize bytes starting at offset; if offset plus dataSize
                                    // exceeds fileData, or either is negative, put() throws
                                    // IndexOutOfBoundsException.
                                    ByteBuffer dataBuffer = ByteBuffer.allocate(dataSize);
                                    dataBuffer.put(fileData, offset, dataSize);
                                    // Little-endian order applies to the multi-byte reads below;
                                    // rewind() returns to position 0 after the copy.
                                    dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    dataBuffer.rewind();
                                    if (isContained) {
                                        // Element size is the item size divided by the element
                                        // count: a 16-byte item with arraySize 4 gives 4-byte
                                        // elements; integer division drops any remainder.
                                        byte[] currentValueBytes = new byte[dataSize / arraySize];
                                        String stringValue = "";
                                        StringBuilder rawStringValue = new StringBuilder();

                                        // Signed reads are used for the unsigned types, so a
                                        // stored FFFFFFFF shows as -1.
                                        if (dataType.equalsIgnoreCase("long unsigned int")) {
                                            int chunkSize = currentValueBytes.length;
                                            for (int counter = 0; counter < arraySize; counter++) {
                                                // Each element is copied from its own slot, counter
                                                // times element size, then read from a small
                                                // little-endian buffer; an element size below 4
                                                // makes getInt throw BufferUnderflowException.
                                                dataBuffer.position(counter * chunkSize);
                                                dataBuffer.get(currentValueBytes, 0, currentValueBytes.length);
                                                ByteBuffer wrapped = ByteBuffer.allocate(chunkSize);
                                                wrapped.put(currentValueBytes);
                                                wrapped.order(ByteOrder.LITTLE_ENDIAN);
                                                wrapped.rewind();
                                                // Array values are written as bracketed elements,
                                                // for example "[1][2][3]".
                                                rawStringValue.append("[").append(wrapped.getInt()).append("]");
                                            }
                                            stringValue = rawStringValue.toString();
                                        } else if (dataType.equalsIgnoreCase("short unsigned int")) {
                                            // Same per-element pattern as above, with 2-byte
                                            // reads.
                                            int chunkSize2 = currentValueBytes.length;
                                            for (int counter = 0; counter < arraySize; counter++) {
                                                dataBuffer.position(counter * chunkSize2);
                                                dataBuffer.get(currentValueBytes, 0, currentValueBytes.length);
                                                ByteBuffer wrapped = ByteBuffer.allocate(chunkSize2);
                                                wrapped.put(currentValueBytes);
                                                wrapped.order(ByteOrder.LITTLE_ENDIAN);
                                                wrapped.rewind();
                                                rawStringValue.append("[").append(wrapped.getShort()).append("]");
                                            }
                                            stringValue = rawStringValue.toString();
                                        } else if (dataType.equalsIgnoreCase("unsigned char")) {
                                            // One byte per element at index counter, regardless of
                                            // the computed element size; absolute get(int) does
                                            // not move the position.
                                            for (int counter = 0; counter < arraySize; counter++) {
                                                rawStringValue.append("[").append(dataBuffer.get(counter)).append("]");
                                            }
                                            stringValue = rawStringValue.toString();
                                        } else if (dataType.equalsIgnoreCase("char")) {
                                            // The whole item is decoded as UTF-8 in one piece, not
                                            // per element; a decoder from newDecoder() reports
                                            // malformed input by throwing
                                            // CharacterCodingException.
                                            CharsetDecoder asciiDecoder = StandardCharsets.UTF_8.newDecoder();
                                            CharBuffer charBuffer = null;
                                            try {
                                                // the decode may fail if the charset mixes in other charsets
                                                charBuffer = asciiDecoder.decode(dataBuffer);
                                            } catch (CharacterCodingException ex) {
                                            }

                                            // charBuffer is null if there is a decoding failure, so assign null
                                            // instead of crashing the app
                                            if (charBuffer == null) {
                                                // A null here becomes an empty value further down.
                                                stringValue = null;
                                            } else {
                                                stringValue = charBuffer.toString();
                                                // Trailing NUL padding is removed: "AB" followed by
                                                // two zero bytes gives "AB"; NULs inside the text
                                                // stay.
                                                stringValue = stringValue.replaceAll("\\x00+$", "");
                                            }
                                        } else if (dataType.equalsIgnoreCase("double") || dataType.equalsIgnoreCase(
                                                "long double")) {
                                            // double and long double elements are read as 8-byte
                                            // doubles.
                                            int chunkSize3 = currentValueBytes.length;
                                            for (int counter = 0; counter < arraySize; counter++) {
                                                dataBuffer.position(counter * chunkSize3);
                                                dataBuffer.get(currentValueBytes, 0, currentValueBytes.length);
                                                ByteBuffer wrapped = ByteBuffer.allocate(chunkSize3);
                                                wrapped.put(currentValueBytes);
                                                wrapped.order(ByteOrder.LITTLE_ENDIAN);
                                                wrapped.rewind();
                                                rawStringValue.append("[").append(wrapped.getDouble()).append("]");
                                            }
                                            stringValue = rawStringValue.toString();
                                        } else if (dataType.equalsIgnoreCase("float") || dataType.equalsIgnoreCase(
                                                "double *")) {
                                            // float and "double *" elements are read as 4-byte
                                            // floats.
                                            int chunkSize4 = currentValueBytes.length;
                                            for (int counter = 0; counter < arraySize; counter++) {
                                                dataBuffer.position(counter * chunkSize4);
                                                dataBuffer.get(currentValueBytes, 0, currentValueBytes.length);
                                                ByteBuffer wrapped = ByteBuffer.allocate(chunkSize4);
                                                wrapped.put(currentValueBytes);
                                                wrapped.order(ByteOrder.LITTLE_ENDIAN);
                                                wrapped.rewind();
                                                rawStringValue.append("[").append(wrapped.getFloat()).append("]");
                                            }
                                            stringValue = rawStringValue.toString();
                                        }
                                        // A type with no branch above leaves the initial empty
                                        // string.
                                        itemString = stringValue;
                                    } else {
                                        // Single values are read from position 0 of the item
                                        // buffer; a type not listed below stays an empty string.
                                        String singleValueString = "";
                                        if (dataType.equalsIgnoreCase("long unsigned int")) {
                                            singleValueString = String.valueOf(dataBuffer.getInt());
                                        } else if (dataType.equalsIgnoreCase("Enum") || dataType.equalsIgnoreCase(
                                                "short unsigned int")) {
                                            // Enum and short unsigned int are both read as a
                                            // signed 2-byte short.
                                            singleValueString = String.valueOf(dataBuffer.getShort());
                                        } else if (dataType.equalsIgnoreCase("unsigned char")) {
                                            // Both char types below give the numeric value of the
                                            // first byte, for example 65 rather than "A".
                                            singleValueString = String.valueOf(dataBuffer.get(0));
                                        } else if (dataType.equalsIgnoreCase("char")) {
                                            singleValueString = String.valueOf(dataBuffer.get(0));
                                        } else if (dataType.equalsIgnoreCase("double *")) {
                                            // "double *" is read as a 4-byte float, while double
                                            // and long double read 8 bytes.
                                            singleValueString = String.valueOf(dataBuffer.getFloat());
                                        } else if (dataType.equalsIgnoreCase("double")) {
                                            singleValueString = String.valueOf(dataBuffer.getDouble());
                                        } else if (dataType.equalsIgnoreCase("float")) {
                                            singleValueString = String.valueOf(dataBuffer.getFloat());
                                        } else if (dataType.equalsIgnoreCase("long double")) {
                                            singleValueString = String.valueOf(dataBuffer.getDouble());
                                        }
                                        itemString = singleValueString;
                                    }
                                } catch (IndexOutOfBoundsException iooe) {
                                    // The sentinel string below carries the out-of-range case past
                                    // this block.
                                    iooe.printStackTrace();
                                    itemString = "IndexOutOfBoundsException";
                                } catch (BufferUnderflowException bue) {
                                    // An underflow leaves itemString null, which becomes an empty
                                    // value below.
                                    bue.printStackTrace();
                                }
                            }

                            // A null value from a failed decode is stored as an empty string.
                            if (itemString == null) {
                                itemString = "";
                            } else if (itemString.equalsIgnoreCase("IndexOutOfBoundsException")) {
                                // An item outside the image stops decoding: the setup dialog gets
                                // message 41, syncing stops, an error dialog with code 1 is shown
                                // from a new thread, and both loops are left; items before it keep
                                // their new values.
                                if (ProjectSetupFragment.dialogShown) {
                                    if (ProjectSetupFragment.getHandler() != null) {
                                        ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                                    }
                                }
                                ProjectSetupFragment.stopSync();
                                Thread thread = new Thread(new ErrorDialogRunnable(d1, 1));
                                thread.start();
                                breakAll = true;
                                break;
                            }
                            // The decoded string is stored on the item; the fragment later
                            // receives cf.calibration with these values.
                            cf.calibration.getItems().get(entry).value = itemString;
                        }
                        // Leaves the entry loop as well, so the fallback below runs with breakAll
                        // set.
                        if (breakAll) {
                            break;
                        }
                        ProjectSetupFragment pFrag = new ProjectSetupFragment();
                        synchronized (ProjectSetupFragment.class) {
                            // Success path: loading is cleared and the image bytes and decoded
                            // calibration are placed in static fields before show(), so they are
                            // already set when the fragment is shown.
                            ProjectSetupFragment.loading = false;
                        }
                        synchronized (ProjectSetupFragment.class) {
                            ProjectSetupFragment.digest = fileData;
                        }

                        final CalibrationData passedCalData = cf.calibration;
                        synchronized (ProjectSetupFragment.class) {
                            if (passedCalData == null) {
                                // A null calibration is replaced by an empty CalibrationData, so
                                // this path never leaves loadCallback null.
                                ProjectSetupFragment.loadCallback = new CalibrationData();
                            } else {
                                ProjectSetupFragment.loadCallback = passedCalData;
                            }
                        }
                        pFrag.show(MainActivity.getInstance().getSupportFragmentManager(), "calDataDownload");
                        // Leaving with configDataIndex below the list size is what keeps the
                        // fallback from running.
                        break;
                    }
                }
            }
        }
        // also shown when no stored configuration matched the device
        if (breakAll || configDataIndex >= MainActivity.getInstance().configScanFragment.entries.size()) {
            // Fallback for no matching entry or an out-of-range item: syncing stops, message 41 is
            // sent if the dialog is showing, and the same fragment opens with loading set to true;
            // with breakAll set, stopSync runs twice and the error dialog is shown as well.
            ProjectSetupFragment.stopSync();
            if (ProjectSetupFragment.dialogShown) {
                if (ProjectSetupFragment.getHandler() != null) {
                    ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                }
            }
            ProjectSetupFragment pFrag = new ProjectSetupFragment();
            synchronized (ProjectSetupFragment.class) {
                ProjectSetupFragment.loading = true;
            }
            synchronized (ProjectSetupFragment.class) {
                ProjectSetupFragment.digest = fileData;
            }
            // cf is the matched entry when breakAll is set, the last entry examined when nothing
            // matched, or the initial empty ConfigFile when the list was empty.
            final CalibrationData passedCalData = cf.calibration;
            synchronized (ProjectSetupFragment.class) {
                if (passedCalData == null) {
                    ProjectSetupFragment.loadCallback = new CalibrationData();
                } else {
                    ProjectSetupFragment.loadCallback = passedCalData;
                }
            }
            pFrag.show(MainActivity.getInstance().getSupportFragmentManager(), "calDataDownload");
        }
    }

    /**
     * Dispatches on taskType; cases 3, 8, 9, 11 and 22 delegate to the private helpers above, and
     * the rest act inline. Work runs on whatever thread runs the task, except where a Handler is
     * used explicitly to post it.
     */
    @Override
    public void run() {
        switch (taskType) {
            // Types 4 and 5 share the log line and differ only in stopping (4) or starting (5) the
            // scan, using the activity held by the DiscoverClickListener payload.
            case 4:
            case 5:
                Log.d("bgx_dbg", "starting scan");
                if (taskType == 4) {
                    BGXpressService.startActionStopScan(((DiscoverClickListener) this.taskPayload).activity);
                } else if (taskType == 5) {
                    BGXpressService.startActionStartScan(((DiscoverClickListener) this.taskPayload).activity);
                }
                break;
            // A new ClientRegistry gets a Handler on the main looper and the host's context, and a
            // ResultRunnable is posted to that handler, so it runs on the main thread whichever
            // thread ran this task.
            case 14:
                ActionClickListener listener = (ActionClickListener) this.taskPayload;
                Context context1 = listener.host.getContext();
                Handler handler = new Handler(Looper.getMainLooper());
                ClientRegistry clientRegistry = new ClientRegistry();
                clientRegistry.handler = handler;
                clientRegistry.context = context1;
                Context context2 = listener.host.getContext();
                clientRegistry.handler.post(new ResultRunnable(28, clientRegistry, context2, false));
                break;
            case 3:
                handleBusModeTimeout();
                break;
            case 8:
                uploadConfigData();
                break;
            case 22:
                resetStatistics();
                break;
            case 9:
                showConfigImage();
                break;
            // Sends a name command when a pending name is set; otherwise treats the save as
            // failed.
            case 0:
                BgxBluetoothReceiver br = MainActivity.getInstance().bluetoothReceiver;
                String bleName;
                synchronized (br) { bleName = br.pendingName; }
                // The name is read again under the lock before use; the second read supplies the
                // command.
                if (bleName != null) {
                    BgxBluetoothReceiver br1 = MainActivity.getInstance().bluetoothReceiver;
                    synchronized (br1) { bleName = br1.pendingName; }
                    // The name is quoted inside the command: a pending name Tag1 gives set sy d n
                    // "Tag1" followed by CRLF.
                    String nameCmd = "set sy d n \"" + bleName + "\"\r\n";
                    // lastCommand holds only the command prefix, without the name, and is set
                    // before the write is started.
                    MainActivity.getInstance().bluetoothReceiver.lastCommand = "set sy d n";
                    BgxBluetoothReceiver br2 = MainActivity.getInstance().bluetoothReceiver;
                    String bleAddress;
                    synchronized (br2) { bleAddress = br2.pendingAddress; }
                    // The payload serves as the Context for the service call, and the command goes
                    // to the pending address.
                    BGXpressService.startActionBGXWriteCommand((Context) this.taskPayload, nameCmd, bleAddress);
                } else {
                    BgxBluetoothReceiver br3 = MainActivity.getInstance().bluetoothReceiver;
                    BgxBluetoothReceiver br4 = MainActivity.getInstance().bluetoothReceiver;
                    String bleAddress;
                    synchronized (br4) { bleAddress = br4.pendingAddress; }
                    // Failure path: the pending address is disconnected, and after a 100 ms pause
                    // the failure text is shown and messages 124 and 126 go to the discovery
                    // activity's handler when it exists.
                    br3.disconnect((Context) this.taskPayload, bleAddress);
                    // SystemClock.sleep blocks the running thread for 100 ms and ignores
                    // interrupts.
                    SystemClock.sleep(100L);
                    FirmwareSync.showStatusOnUi("Save Tag failed. Please try again.");
                    if (BluetoothDiscoverActivity.getHandler() != null) {
                        BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0,
                                                                             false).sendToTarget();
                    }
                    if (BluetoothDiscoverActivity.getHandler() != null) {
                        BluetoothDiscoverActivity.getHandler().obtainMessage(126).sendToTarget();
                    }
                }
                break;
            case 2:
                // UART init timeout: lastCommand is recorded before the uartu write is started for
                // the payload's device name.
                CommandThread task = (CommandThread) this.taskPayload;
                task.connection.lastCommand = "uartu\r\n";
                Context context = MainActivity.getInstance().getApplicationContext();
                BGXpressService.startActionBGXWriteCommand(context, "uartu\r\n", task.deviceName);
                Log.w("BluetoothBaudRateUARTINITTimeoutThread", "BluetoothBaudRateUARTINITTimeoutThread Just timedout");
                break;
            case 6:
                // When a BLE address is set, ActionRunnable(8) is queued on the UI handler with no
                // delay, before the indicator views are updated here.
                if (MainActivity.bleDeviceAddress != null) {
                    MainActivity.getInstance().uiHandler.postDelayed(new ActionRunnable(8), 0);
                }
                BluetoothIndicatorFragment fragment = (BluetoothIndicatorFragment) this.taskPayload;
                // Each missing view is taken from a newly inflated copy of the same layout; with a
                // null root that copy has no parent, and the field is non-null for the updates
                // that follow. A separate copy is inflated for each missing view.
                if (fragment.titleText == null) {
                    LayoutInflater tpInflater =
                            (LayoutInflater) MainActivity.getInstance().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                    View globalView = tpInflater.inflate(2131558442, null, false);
                    fragment.titleText = globalView.findViewById(2131362654);
                }
                fragment.titleText.setText("Connected Via PA USB To RS422 DONGLE");

                if (fragment.iconButton == null) {
                    LayoutInflater ibInflater =
                            (LayoutInflater) MainActivity.getInstance().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                    View globalView = ibInflater.inflate(2131558442, null, false);
                    fragment.iconButton = globalView.findViewById(2131361950);
                }

                // The icon is made visible and given its image before the action button is
                // disabled.
                fragment.iconButton.setVisibility(View.VISIBLE);
                fragment.iconButton.setImageResource(2131231232);

                if (fragment.actionButton == null) {
                    LayoutInflater abInflater =
                            (LayoutInflater) MainActivity.getInstance().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                    View globalView = abInflater.inflate(2131558442, null, false);
                    fragment.actionButton = globalView.findViewById(2131361949);
                    // The click handler is attached only when the button is created here.
                    fragment.actionButton.setOnClickListener(fragment.clickHandler);
                }
                fragment.actionButton.setEnabled(false);
                break;
            case 7:
                // Posts an ActionRunnable3 for the payload's connection onto the static
                // mainHandler of BluetoothConnection, with argument 2 and the activity.
                BluetoothConnection mConnection = ((MainFragment) this.taskPayload).connection;
                MainActivity appActivity = MainActivity.getInstance();
                BluetoothConnection.mainHandler.post(new ActionRunnable3(mConnection, 2, appActivity));
                break;
            case 26:
                // The CreateUserAccount payload is the Context for the toast.
                Toast.makeText((CreateUserAccount) this.taskPayload,
                               "Unable to create account. Please use your work email and not a social email.",
                               Toast.LENGTH_SHORT).show();
                break;
            // Second step of the default case: the payload is the DeviceTask that started this
            // one, and its AutoLoginTask payload leads to the Login screen whose context and
            // current activity host the OTP notice.
            case 28: {
                DeviceTask parent = (DeviceTask) this.taskPayload;
                Context aContext = ((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) parent.taskPayload).holder.target).target).getApplicationContext();
                DialogManager d1 = new DialogManager(aContext);
                d1.showWithAdapter(((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) parent.taskPayload).holder.target).target).currentActivity,
                                   "",
                                   "A One Time Pin (OTP) was sent to the email address provided." + "\nPlease enter this OTP to verify your account.",
                                   null,
                                   true,
                                   true,
                                   null);
                break;
            }
            // The target and payload fields are the two strings given to signIn; the Login screen
            // is reached through the LoginClickListener held in extra.
            case 27:
                MultiTaskRunnable credentials = (MultiTaskRunnable) this.taskPayload;
                ((Login) ((app.auth.callbacks.ActionRunnable) ((LoginClickListener) credentials.extra).holder.target).target).signIn((String) credentials.target,
                                                                                                                 (String) credentials.payload);
                break;
            // A FirmwareSync on the application context is handed to a StorageListRefreshTask on
            // the shared executor, so the refresh runs off this thread.
            case 13:
                Context aContext2 = ((MainActionRunnable) this.taskPayload).activity.getApplicationContext();
                FirmwareSync firmwareSync = new FirmwareSync(aContext2);
                SyncTaskRunner.getInstance().executor.execute(new StorageListRefreshTask(firmwareSync, true));
                break;
            // Loads the payload fragment first, then refreshes the main screen's helper.
            case 15:
                NavigationFragment.loadFragment((Fragment) this.taskPayload);

                MainActivity.getInstance().mainScreen.helper.refresh();
                break;
            // The file is deleted first and its cache row second; the row is removed even when
            // File.delete() returns false, for example when the file is already gone.
            case 16:
                AppDatabase db = AppDatabase.getDatabase(MainActivity.getInstance());
                FileCacheEntry record = (FileCacheEntry) this.taskPayload;
                String filePath = record.filePath;
                File entryToDelete = new File(filePath);
                entryToDelete.delete();
                db.fileCacheDao().delete(record);
                break;
            // Shows the loading indicator, then, only when the printouts screen is current, adds a
            // tree view over the owner's resultList to that fragment's container; a
            // NullPointerException anywhere in the block is logged and the task ends.
            case 17:
                PrintoutWorker frag = (PrintoutWorker) this.taskPayload;
                try {
                    frag.owner.loadingIndicator.show();
                    if (MainActivity.currentScreenClass == PrintoutsFragment.class) {
                        if (MainActivity.getInstance() != null) {
                            TreeView pff = new TreeView(frag.owner.resultList,
                                                                    MainActivity.getInstance(),
                                                                    new FileListAdapter(0));
                            PrintoutsFragment populate =
                                    (PrintoutsFragment) MainActivity.getInstance().getSupportFragmentManager().findFragmentById(2131362065);
                            // findFragmentById returns null when no fragment with that id is in
                            // the manager; the view is added only to one that is visible.
                            if (populate != null && populate.isVisible()) {
                                ViewGroup container = populate.container;
                                container.addView(pff.getView());
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                // The whole print buffer replaces the text each time.
                String s = ProgrammingLogger.getPrintBuffer().toString();
                ProgrammingLogger frag2 = (ProgrammingLogger) this.taskPayload;
                TextView textview = frag2.countInput;
                if (textview != null) {
                    textview.setText(s);
                    // Places the cursor at the end of the log.
                    frag2.countInput.setSelection(s.length());
                }
                break;
            case 10: {
                // Success notice after the configuration file is created; on the bootloader screen
                // the text says programming continues and the connect latch is released with true,
                // and in both cases the transport connection is reset afterwards.
                DialogManager d1 = new DialogManager(MainActivity.getInstance());
                if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                    d1.showWithButtons(MainActivity.getInstance(),
                                       "Success!",
                                       "Configuration Data file was successfully created.\n\n Will continue to application programming",
                                       true,
                                       "DONE",
                                       "",
                                       false);
                    DeviceListAdapter.releaseConnectLatch(true);
                } else {
                    d1.showWithButtons(MainActivity.getInstance(),
                                       "Success!",
                                       "Configuration Data file was successfully created.",
                                       true,
                                       "DONE",
                                       "",
                                       false);
                }
                ((DisplayProtocolHandler) ((DeviceLink) this.taskPayload).displayProtocol).transport.resetConnection();
                break;
            }
            case 11:
                downloadCalData();
                break;
            case 25:
                // Toggles the bootloader progress dialog: an existing one is dismissed, otherwise
                // a new manager is created with the bootloader fragment's context; bootInfo keeps
                // its reference after dismiss, so a later type-25 task dismisses it again instead
                // of creating one.
                BootloaderProgrammer startDialog = MainActivity.bootloaderProgrammer;
                ProgressDialogManager pDialog = startDialog.bootInfo;
                if (pDialog != null) {
                    pDialog.dismiss();
                } else {
                    Context targetContext = ((BootloaderFragment) ((DiscoveryThread) ((MessageHandler) this.taskPayload).target).host).getContext();
                    startDialog.bootInfo = new ProgressDialogManager(targetContext);
                }
                break;
            case 23:
                // Sends the disconnect message, then starts a DiscoveryThread with argument 3 on
                // the same service.
                DispatchingReceiver manager = (DispatchingReceiver) this.taskPayload;
                ((UsbService) manager.target).sendDisconnectMessage();
                new DiscoveryThread(3, (UsbService) manager.target).start();
                break;
            case 1:
                // Runs only while a BLE address is recorded and clears it at the end, so a
                // repeated type-1 task does nothing.
                if (MainActivity.bleDeviceAddress != null) {
                    ((BgxBluetoothReceiver) this.taskPayload).disconnect(MainActivity.getInstance(), MainActivity.bleDeviceAddress);
                    MainActivity.getInstance().bluetoothReceiver.showMessageOnUi(2131230856,
                                                                                 MainActivity.getInstance().getString(2132017201));
                    MainActivity.bleDeviceAddress = null;
                }
                break;
            case 19:
                // The quit state is set first; the programming thread is stopped only when a USB
                // service exists.
                MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PRG_QUIT);
                if (MainActivity.getInstance().usbService != null) {
                    BootloaderProgrammer.stopProgrammingThread();
                }

                // The progress dialog is dismissed only if it was created.
                Dialog d = ((ProgressDialogManager) this.taskPayload).dialog;
                if (d != null) {
                    d.dismiss();
                }

                // Connected devices are notified last, after the dialog is gone.
                BluetoothCommunicationService.notifyConnectedDevice();
                break;
            case 12:
                // Runs the repeater's task and schedules this same DeviceTask again on the
                // repeater's handler after 10,000 ms, so it repeats every 10 seconds; once
                // repeater.task is null when it comes due, nothing is rescheduled.
                RepeatingRunnable repeater = (RepeatingRunnable) this.taskPayload;
                Runnable r = repeater.task;
                if (r != null) {
                    r.run();
                    repeater.handler.postDelayed(this, 10000);
                }
                break;
            case 24:
                // Rebuilds the bootloader's pager: one page per entry in names, each with a
                // version list built from that name.
                BootloaderFragment bootloader = (BootloaderFragment) ((ActionRunnable3) this.taskPayload).target;
                MainActivity activity = MainActivity.getInstance();

                FragmentManager fm = null;
                // getChildFragmentManager throws IllegalStateException when the fragment is not
                // attached; that case, or one thrown by the later calls, is logged and the rest of
                // the rebuild is skipped.
                try {
                    fm = bootloader.getChildFragmentManager();
                    bootloader.bootloaderStore = new PagerItemList(activity);
                    // The old list is emptied and dropped before a new one is made, so fileList
                    // index x lines up with names index x below.
                    if (bootloader.fileList != null) {
                        bootloader.fileList.clear();
                        bootloader.fileList = null;
                    }
                    bootloader.fileList = new ArrayList<>(4);

                    for (int x = 0; x < bootloader.names.size(); x++) {
                        bootloader.fileList.add(bootloader.buildVersionList((String) bootloader.names.get(x)));
                        Bundle pageArgs = new Bundle();
                        // Each page gets its name under key_param and its version list, which must
                        // be Serializable, under key_param_childItems.
                        pageArgs.putString("key_param", (String) bootloader.names.get(x));
                        pageArgs.putSerializable("key_param_childItems", (Serializable) bootloader.fileList.get(x));
                        bootloader.bootloaderStore.add(new PagerItem((CharSequence) bootloader.names.get(x),
                                                                     RecyclerPageFragment.class.getName(),
                                                                     pageArgs));
                    }

                    // The loading indicator is hidden only after every page has been prepared.
                    bootloader.loadingIndicator.hide();
                    PagerItemList mPages = bootloader.bootloaderStore;
                    // The adapter uses the child fragment manager, and the tab layout is bound
                    // only after the adapter is set.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, mPages);
                    bootloader.viewPager.setAdapter(adapter);
                    bootloader.tabLayout.setViewPager(bootloader.viewPager);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                // Renders the terminal bitmap and sends it as a BitmapDrawable in message 15 to
                // the fragment's handler.
                TerminalFragment frag3 = (TerminalFragment) this.taskPayload;

                try {
                    // Nothing is rendered while appContext is null.
                    if (frag3.appContext != null) {

                        // Height is passed before width; the result stays in pendingBitmap even
                        // when it is not sent.
                        frag3.pendingBitmap =
                                PixelRenderer.renderBitmap(frag3.terminalImageView.getHeight(), frag3.terminalImageView.getWidth(),
                                                           frag3.bitmapScale, frag3.cursorState);

                        if (frag3.pendingBitmap != null && frag3.handler != null) {
                            if (frag3.handler != null) {
                                // getResources() throws IllegalStateException when the fragment is
                                // not attached to a context.
                                BitmapDrawable b = new BitmapDrawable(frag3.getResources(), frag3.pendingBitmap);
                                frag3.handler.obtainMessage(15, b).sendToTarget();
                            }
                        }
                    }
                } catch (
                        IllegalStateException e) {
                    // On either exception the cursor state is replaced by a new ParseBuffers
                    // before the next render.
                    e.printStackTrace();
                    frag3.cursorState = null;
                    frag3.cursorState = new ParseBuffers();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    frag3.cursorState = null;
                    frag3.cursorState = new ParseBuffers();
                }
                break;
            case 21:
                // The selected position indexes the static language list for both the id and the
                // display name.
                String item = ((LanguageItem) LanguageAdapter.languages.get(((LanguageSelectRunnable) this.taskPayload).position)).id;
                String item1 = ((LanguageItem) LanguageAdapter.languages.get(((LanguageSelectRunnable) this.taskPayload).position)).name;

                // The name and id are saved through LanguageAdapter and also stored as two
                // preferences; the web service task starts on its own thread afterwards.
                LanguageAdapter.saveLanguage(item1, item);
                BluetoothHelper preferencesHelper = BluetoothHelper.getInstance(MainActivity.getInstance());
                preferencesHelper.setPref("selected_unipro_language", item1);
                preferencesHelper = BluetoothHelper.getInstance(MainActivity.getInstance());
                preferencesHelper.setPref("selected_unipro_language_ID", item);

                ActionRunnable webServiceTask = new ActionRunnable(17);
                new Thread(webServiceTask).start();
                break;
            default:
                // Any type without its own case is the login step that opens the OTP screen: the
                // queue is cleared, the stored login email is passed as CompanyEmail, null when
                // none is stored, and the OneTimePin activity is started from the Login screen.
                SingleOperationTaskQueue.clearQueue();
                Bundle openHauler = new Bundle();
                BluetoothHelper preferencesHelper1 =
                        BluetoothHelper.getInstance(((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) this.taskPayload).holder.target).target).currentActivity);
                openHauler.putString("CompanyEmail", preferencesHelper1.prefs.getString("login_email", null));
                Context aContext3 = ((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) this.taskPayload).holder.target).target).getApplicationContext();
                Intent intent = new Intent(aContext3, OneTimePin.class);
                intent.putExtras(openHauler);
                ((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) this.taskPayload).holder.target).target).startActivity(intent);

                // This task becomes the payload of a type-28 task on a new thread, which reaches
                // the Login screen through it to show the OTP notice.
                DeviceTask sendEmail = new DeviceTask(28, this);
                new Thread(sendEmail).start();
                break;
        }
    }
}
