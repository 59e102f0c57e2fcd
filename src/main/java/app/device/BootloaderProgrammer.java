package app.device;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseIntArray;

import app.device.update.BootloaderFragment;
import app.calibration.ConfigScanFragment;

import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.UsbService;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.silabs.bgxpress.BGXpressService;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class BootloaderProgrammer {
    public boolean endOfFileSeen;
    public ProgressDialogManager bootInfo = null;
    public final byte[] buffer = new byte[512];
    public ArrayList speedSamples = new ArrayList();

    public static StreamDecoder frameParser = new StreamDecoder();
    public static BluetoothHelper packetCodec = new BluetoothHelper();
    public static int retryCount = 0;
    public static boolean sendPending = false;
    public static int lineIndex = 0;
    public static ArrayList programLines;
    public static long startTime = 0;
    public static long endTime = 0;
    public static double timeoutSeconds = 6.0;
    public static DisplayState deviceInfo = null;
    public static DisplayState appInfo = null;
    public static BluetoothHelper rxPacket = null;
    public static boolean commandQueued = false;
    public static byte[] pendingCommand = null;
    public static boolean programmingActive = false;
    public static long estimateStartTime = 0;
    public int sendOffset = 0, sendLength = 0;
    public static long lastActionTime = 0;
    public static int baudRate = 0;
    public static volatile boolean threadRunning = true;

    public BootloaderProgrammer() {
        deviceInfo = new DisplayState();
        appInfo = new DisplayState();
        rxPacket = new BluetoothHelper();
        frameParser = new StreamDecoder();
        packetCodec = new BluetoothHelper();
        sendPending = false;
        speedSamples = new ArrayList();
        timeoutSeconds = 6.0;
        programLines = new ArrayList();
        lineIndex = 0;
        endOfFileSeen = false;
        estimateStartTime = 0;
        startTime = 0;
        endTime = 0;
        timeoutSeconds = 6.0;
        retryCount = 0;
        lastActionTime = 0;
        rxPacket = new BluetoothHelper();
    }

    public static synchronized int getBaudRate() {
        return baudRate;
    }

    public static synchronized void setCurrentBaud(int baudRate) {
        BootloaderProgrammer.baudRate = baudRate;
    }

    public static synchronized void setBaudRate(int baudRate) {
        if (getBaudRate() == baudRate && getBaudRate() != 0) return;

        if (MainActivity.bleDeviceAddress != null) {
            BleConfig.bleMode = 0;

            synchronized (MainActivity.getInstance().bluetoothReceiver) {
                MainActivity.getInstance().bluetoothReceiver.busyFlag = true;
            }

            synchronized (MainActivity.getInstance().bluetoothReceiver) {
                MainActivity.getInstance().bluetoothReceiver.baudRate = baudRate;
            }

            MainActivity.getInstance().bluetoothReceiver.setBusMode(0);
            MainActivity.getInstance().bluetoothReceiver.startCommandThread(3, MainActivity.bleDeviceAddress);

        } else if (MainActivity.getInstance().usbService.serialDevice != null) {
            MainActivity.getInstance().usbService.serialDevice.setBaudRate(baudRate);
            setCurrentBaud(baudRate);
        }
    }

    public final synchronized void resetState() {
        StreamDecoder.reset();
        for (int i = 0; i < buffer.length; i++) buffer[i] = 0;
        lineIndex = 0;
        endOfFileSeen = false;
        estimateStartTime = 0L;
        startTime = 0L;
        endTime = 0L;
        speedSamples = new ArrayList();
        lastActionTime = 0L;
        rxPacket.retryCount = 0;
        rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;
        rxPacket.connected = false;
        for (int i = 0; i < 1024; i++) rxPacket.frameBuffer[i] = 0;
    }

    public static Handler getUiHandler() {
        Class<?> screen = MainActivity.currentScreenClass;
        if (screen == BootloaderFragment.class) {
            return MainActivity.getInstance().bootloaderFragment.getHandler();
        }
        if (screen == ConfigScanFragment.class) {
            return MainActivity.getInstance().configScanFragment.getHandler();
        }
        return null;
    }

    public static synchronized int readInt32(byte[] b) {
        return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }

    public static synchronized DisplayState parseDeviceInfo(byte[] payload) {
        ByteBuffer buf = ByteBuffer.allocate(payload.length + 4);
        buf.put(payload, 0, payload.length);
        DisplayState info = new DisplayState();
        BluetoothHelper pen = info.pen;

        byte[] penPos = Arrays.copyOfRange(payload, 0, 4);
        readInt32(penPos);
        pen.getClass();

        byte[] penOff = Arrays.copyOfRange(payload, 4, 8);
        readInt32(penOff);
        pen.getClass();

        byte[] cursorPos1 = Arrays.copyOfRange(payload, 8, 12);
        info.cursorX = readInt32(cursorPos1);

        byte[] cursorPos2 = Arrays.copyOfRange(payload, 12, 16);
        info.cursorY = readInt32(cursorPos2);

        byte[] saveCur1 = Arrays.copyOfRange(payload, 16, 20);
        readInt32(saveCur1);
        byte[] saveCur2 = Arrays.copyOfRange(payload, 20, 24);
        readInt32(saveCur2);
        byte[] saveCur3 = Arrays.copyOfRange(payload, 24, 28);
        readInt32(saveCur3);
        byte[] size1 = Arrays.copyOfRange(payload, 28, 29);
        info.glyphWidth = size1[0];
        byte[] size2 = Arrays.copyOfRange(payload, 29, 30);
        info.glyphHeight = size2[0];
        byte[] font = Arrays.copyOfRange(payload, 30, 31);
        byte glyphH = font[0];
        byte[] flags = Arrays.copyOfRange(payload, 31, 32);
        byte flagBits = flags[0];
        Arrays.copyOfRange(payload, 32, 128);
        byte[] finalCur = Arrays.copyOfRange(payload, 128, 132);
        readInt32(finalCur);

        return info;
    }

    public static void processIncomingBytes(byte[] payload) {
        if (payload.length <= 0) return;

        BusType bus = MainActivity.getInstance().bootloaderFragment.progressHelper.busType;
        BusType pa1Bus = BusType.BL_BUS_PA1;
        if (bus == pa1Bus) {
            byte b;
            for (int j = 0; j < payload.length; j++) {
                b = payload[j];
                synchronized (BootloaderProgrammer.class) {
                    if (rxPacket.frameState == Pa1ParseState.PA1_STATE_GET_ADD) {
                        if (b == (byte) 0xfe) {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_LEN;
                            rxPacket.connected = false;
                            rxPacket.retryCount = 0;
                            rxPacket.frameBuffer[rxPacket.retryCount] = b;
                            rxPacket.retryCount++;

                        } else {
                            rxPacket.retryCount = 0;
                        }

                    } else if (rxPacket.frameState == Pa1ParseState.PA1_STATE_GET_LEN) {
                        if (b >= 5) {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_CMD;
                            rxPacket.frameBuffer[rxPacket.retryCount] = b;
                            rxPacket.retryCount++;

                        } else {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;
                        }

                    } else if (rxPacket.frameState == Pa1ParseState.PA1_STATE_GET_CMD) {
                        if (b != (byte) 127 && b != (byte) 0) {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;

                        } else {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_U5PACKET;
                            rxPacket.frameBuffer[rxPacket.retryCount] = b;
                            rxPacket.retryCount++;
                        }

                    } else if (rxPacket.frameState == Pa1ParseState.PA1_STATE_GET_U5PACKET) {
                        rxPacket.frameBuffer[rxPacket.retryCount] = b;
                        rxPacket.retryCount++;

                        if (rxPacket.retryCount >= 256) {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;
                            rxPacket.connected = false;
                            rxPacket.retryCount = 0;
                        }

                        if (rxPacket.retryCount >= rxPacket.frameBuffer[1] - 1) {
                            rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_CS;
                        }

                    } else if (rxPacket.frameState == Pa1ParseState.PA1_STATE_GET_CS) {
                        byte sum = 0;
                        for (int k = 0; k < rxPacket.frameBuffer[1] - 1; k++) {
                            sum ^= rxPacket.frameBuffer[k];
                        }

                        if (sum == b) {
                            rxPacket.frameBuffer[rxPacket.retryCount] = b;
                            rxPacket.retryCount++;
                            rxPacket.connected = true;
                        }

                        rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;
                    } else {
                        rxPacket.frameState = Pa1ParseState.PA1_STATE_GET_ADD;
                    }
                }

                if (rxPacket.connected) {
                    if (rxPacket.frameBuffer[1] >= 7 && rxPacket.frameBuffer[2] == (byte) 127) {
                        int count = rxPacket.frameBuffer[1] - 4;
                        for (int i = 0; i < count; i++) {
                            if (StreamDecoder.processByte(rxPacket.frameBuffer[i + 3])) {
                                handleParsedFrame();
                            }
                        }
                    }
                    rxPacket.connected = false;
                }
            }
        } else {
            for (byte b2 : payload) {
                if (StreamDecoder.processByte(b2)) {
                    handleParsedFrame();
                }
            }
        }
    }

    public static synchronized void handleParsedFrame() {
        switch (StreamDecoder.window.flags) {
            case 1:
                MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(true);
                synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                    BootloaderConfig.resetPending = false;
                }
                break;

            case 2:
                MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);
                synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                    BootloaderConfig.resetPending = true;
                }
                break;

            case 6: {
                BootloaderConfig.awakeSent = true;
                DisplayState previousApp = appInfo;
                previousApp.cursorX = 0;
                previousApp.cursorY = 0;
                previousApp.glyphWidth = 0;
                previousApp.glyphHeight = 0;
                DataBuffer window = StreamDecoder.window;
                byte[] payload = Arrays.copyOfRange(window.buffer, 4, window.index);
                appInfo = parseDeviceInfo(payload);
                int version = appInfo.cursorX;
                break;
            }

            case 8: {
                DisplayState previousDevice = deviceInfo;
                previousDevice.cursorX = 0;
                previousDevice.cursorY = 0;
                previousDevice.glyphWidth = 0;
                previousDevice.glyphHeight = 0;
                DataBuffer window = StreamDecoder.window;
                byte[] payload = Arrays.copyOfRange(window.buffer, 4, window.index);
                deviceInfo = parseDeviceInfo(payload);
                FirmwareFileParser.appMetadata.application = getDeviceName(deviceInfo.glyphHeight);
                FirmwareFileParser.appMetadata.applicationVersion = String.format("%02d.%02d", Integer.valueOf(deviceInfo.cursorX), Integer.valueOf(deviceInfo.cursorY));
                FirmwareFileParser.appMetadata.minBootloaderVersion = String.format("%02d.%02d", Integer.valueOf(appInfo.cursorX), Integer.valueOf(appInfo.cursorY));
                FirmwareFileParser.appMetadata.buildInfo = FirmwareFileParser.candidateMetadata.buildInfo;
                PgeFile activePgeFile = FirmwareFileParser.appMetadata;
                int modelCode = deviceInfo.glyphWidth;
                activePgeFile.deviceName = getModelName(modelCode, FirmwareFileParser.candidateMetadata.headerVersion);
                String deviceModel = FirmwareFileParser.appMetadata.deviceName;
                BootloaderConfig bootloaderConfig = MainActivity.getInstance().bootloaderFragment.progressHelper;
                synchronized (bootloaderConfig) {
                    bootloaderConfig.aborted = true;
                }
                break;
            }
        }
    }

    public static String getDeviceName(int index) {
        String str = "Unknown";
        if (index < 0) {
            return str;
        }
        try {
            if (index > 29) {
                return "App " + index;
            }
            return ProgrammingConstants.deviceTypes[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getModelName(int modelType, double firmwareVersion) {
        String modelName;
        if (modelType > 15) {
            modelName = "";
        } else {
            modelName = "Unknown";  // Default if modelType < 0
            if (modelType >= 0) {
                modelName = firmwareVersion == 0.01
                        ? ProgrammingConstants.deviceNamesAlt[modelType]
                        : ProgrammingConstants.deviceNames[modelType];
            }
        }
        return modelName;
    }

    public static synchronized void setProgrammingActive(boolean active) {
        programmingActive = active;
    }

    public static synchronized void setSendPending(boolean pending) {
        sendPending = pending;
    }

    public final synchronized void deleteProgramFile() {
        if (!FirmwareFileParser.candidateMetadata.filePath.contains(".pge")) {
            String filePath = FirmwareFileParser.candidateMetadata.filePath;
            File programFile = new File(filePath);
            if (programFile.exists()) {
                programFile.delete();
            }
        }
    }

    public static synchronized void stopProgrammingThread() {
        setSendPending(false);
        if (!threadRunning) {
            threadRunning = true;
            if (MainActivity.bleDeviceAddress == null) {
                UsbSerialDevice sp = MainActivity.getInstance().usbService.serialDevice;
                BluetoothHelper usbCallback = UsbService.usbCallback;

                // Hands the port's reads back to the app's callback
                if (sp != null) {
                    sp.read(usbCallback);
                }
            }
        }
        Log.d("Application Programmer", "programmingThread STOP");
    }

    public final synchronized BootloaderState showStatusAndMaybeQuit(String message, boolean quit) {
        if (quit) {
            BluetoothCommunicationService.showProgressNotification(message, "", 100, 100, true);
            MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PRG_QUIT);
            stopProgrammingThread();

            if (MainActivity.currentScreenClass != ConfigScanFragment.class) {
                deleteProgramFile();
            }

            return BootloaderState.BL_STATE_PRG_QUIT;
        } else if (MainActivity.bleDeviceAddress != null) {
            if (getUiHandler() != null) {
                getUiHandler().obtainMessage(7, 0, 0, message).sendToTarget();
            }
        } else if (MainActivity.getInstance().usbService != null) {
            if (getUiHandler() != null) {
                getUiHandler().obtainMessage(7, 0, 0, message).sendToTarget();
            }
        }

        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            return BootloaderConfig.state;
        }
    }

    public final synchronized BootloaderState notifyAndExit() {
        MainActivity.bootloaderProgrammer.bootInfo.dialog.dismiss();
        new Thread(new ActionRunnable(18)).start();
        SparseIntArray activePointers = CustomImageButton.activePointers;
        ((Vibrator) MainActivity.getInstance().getSystemService("vibrator")).vibrate(1500L);
        MediaPlayer player = MediaPlayer.create(MainActivity.getInstance(), R.raw.nudgema);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        Intent intent = new Intent(MainActivity.getInstance(), MainActivity.class);
        intent.addFlags(268435456);
        intent.addFlags(4194304);
        MainActivity.getInstance().startActivity(intent);
        return BootloaderState.BL_STATE_WAIT_POPUP_COMPLETION;
    }

    public final synchronized BootloaderState startProgramming() {
        resetState();
        MainActivity.getInstance().userCancel.cancelRequested = false;
        MainActivity.getInstance().bootloaderFragment.progressHelper = new BootloaderConfig();
        MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);
        setCurrentBaud(0);
        FirmwareFileParser.applyMetadataToSettings(FirmwareFileParser.activeMetadata);
        switch (MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand) {
            case BL_RESET_CMD_DEBUG:
            case BL_RESET_CMD_MESSAGE:
                showStatusAndMaybeQuit("Resetting Device", false);
                sendResetByType();
                break;
            case BL_RESET_CMD_KEYS:
                showStatusAndMaybeQuit("Resetting Device", false);
                sendResetSequence();
                break;
            case BL_RESET_CMD_TERMINAL_UNIT:
                showStatusAndMaybeQuit("Resetting Device", false);
                sendUnlockSequence();
                break;
            default:
                break;
        }
        lastActionTime = System.currentTimeMillis();
        if (MainActivity.getInstance().bootloaderFragment.progressHelper.programming) {
            return BootloaderState.BL_STATE_WAIT_FOR_RESET_ACK;
        } else if (MainActivity.getInstance().bootloaderFragment.progressHelper.autoConnect) {
            return BootloaderState.BL_STATE_SETUP_FOR_AWAKE;
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
            return BootloaderState.BL_STATE_PING_ALIVE;
        }
    }

    public final synchronized BootloaderState waitForDeviceReset() {
        showStatusAndMaybeQuit("Waiting For Device Reset", false);

        if (MainActivity.getInstance().bootloaderFragment.progressHelper.busType == BusType.BL_BUS_PA1) {
            checkBootloaderReply();
        }

        BootloaderConfig config = MainActivity.getInstance().bootloaderFragment.progressHelper;
        boolean connected;
        synchronized (config) {
            connected = config.connected;
        }

        if (connected) {
            if (MainActivity.getInstance().bootloaderFragment.progressHelper.autoConnect) {
                return BootloaderState.BL_STATE_SETUP_FOR_AWAKE;
            } else {
                MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
                MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);
                lastActionTime = System.currentTimeMillis();
                return BootloaderState.BL_STATE_PING_ALIVE;
            }
        } else if (System.currentTimeMillis() - lastActionTime >= 200) {
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(
                    MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount + 1);

            if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount < 5) {
                return BootloaderState.BL_STATE_RESETTING_DEVICE;
            } else if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount > 5) {
                return showStatusAndMaybeQuit("Wait Reset Timed Out", true);
            }
        }

        return BootloaderState.BL_STATE_WAIT_FOR_RESET_ACK;
    }

    public final synchronized void updateTimeRemaining() {
        if (estimateStartTime > 0) {
            double linesPerSecond = (double) estimateStartTime / (((double) endTime - startTime) / 1000.0);
            speedSamples.add(linesPerSecond);
            double sum = 0.0;
            for (int i = 0; i < speedSamples.size(); i++) {
                sum += (Double) speedSamples.get(i);
            }
            double avgLinesPerSecond = sum / speedSamples.size();
            double remaining = ((double) (programLines.size() - 15) - lineIndex) / avgLinesPerSecond;
            String timeStr = String.format("Time Remaining %02d min %02d sec",
                    (int) (remaining / 60.0), (int) (remaining % 60.0));
            getUiHandler().obtainMessage(8, lineIndex, programLines.size(), timeStr).sendToTarget();
            estimateStartTime = 0L;
        }
    }

    public final synchronized void resetTimeRemaining() {
        String zeroTime = String.format("Time Remaining %02d min %02d sec", 0, 0);
        getUiHandler().obtainMessage(8, programLines.size(), programLines.size(), zeroTime).sendToTarget();
        estimateStartTime = 0L;
    }

    public final synchronized BootloaderState requestAppInfo() {
        showStatusAndMaybeQuit("Request For Applictaion Info", false);
        BootloaderConfig config = MainActivity.getInstance().bootloaderFragment.progressHelper;
        synchronized (config) {
            config.aborted = false;
        }
        System.currentTimeMillis();
        lastActionTime = System.currentTimeMillis();
        sendProgrammingCommand((byte) 0x07);
        return BootloaderState.BL_STATE_WAIT_APP_INFO2;
    }

    public final synchronized void checkBootloaderReply() {
        if (rxPacket.connected) {
            byte[] frame = rxPacket.frameBuffer;
            if (frame[1] == (byte) 5 &&
                    frame[2] == (byte) 0 &&
                    frame[3] == (byte) 1) {
                MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(true);
            }
        }
    }

    public static synchronized void requestBootloaderEntry() {
        BluetoothTaskQueue.clearQueue();
        byte baudDivisor = 0x00;
        byte flowMode = (byte) 0xF5;
        byte msgType = 2;
        byte opCode = 'N';         // 0x4E
        byte payload = 0x00;
        byte[] cmdSerial = {baudDivisor, flowMode, msgType, opCode, 0x45, payload};
        byte baudDivisor2 = 0x00;
        byte flowMode2 = (byte) 0xF5;
        byte msgType2 = 2;
        byte opCode2 = 'N';
        byte rts = 0x45;
        byte rtsPayload = 0;
        byte[] cmdBle = {baudDivisor2, flowMode2, msgType2, opCode2, rts, rtsPayload};

        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.scanning));
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);

            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
            MainActivity.getInstance().usbService.serialDevice.write(cmdSerial);
            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
        }
        else if (MainActivity.bleDeviceAddress != null) {
            if (getBaudRate() == 57600) {
                BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), cmdBle, MainActivity.bleDeviceAddress);
            } else {
                commandQueued = true;
                pendingCommand = cmdBle;
                MainActivity.getInstance().getApplicationContext();
                setBaudRate(57600);
            }

            MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.scanning));
        }
    }

    public static synchronized boolean sendModeCheck() {
        BluetoothTaskQueue.clearQueue();
        MainActivity.getInstance().displayHandler.deviceMetadata = null;

        byte baudDivisor = 0x00;
        byte flowMode = (byte) 0xF5;
        byte msgType = 'M';   // 0x4D
        byte cmdByte1 = 'E';  // 0x45
        byte cmdByte2 = 'T';  // 0x54
        byte cmdByte3 = 0x00;

        byte[] cmdSerial = {baudDivisor, flowMode, msgType, cmdByte1, cmdByte2, cmdByte3};
        byte[] cmdBle = {baudDivisor, flowMode, msgType, cmdByte1, cmdByte2, cmdByte3};

        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.scanning));
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);

            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
            MainActivity.getInstance().usbService.serialDevice.write(cmdSerial);
            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
            return true;
        }

        if (MainActivity.bleDeviceAddress != null) {
            if (getBaudRate() == 57600) {
                BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), cmdBle, MainActivity.bleDeviceAddress);
            } else {
                commandQueued = true;
                pendingCommand = cmdBle;
                MainActivity.getInstance().getApplicationContext();
                setBaudRate(57600);
            }

            MainActivity.getInstance().configScanFragment.startScan(2000L, MainActivity.getInstance().getString(R.string.scanning));
            return true;
        }

        return false;
    }


    public static synchronized void sendProgrammingCommand(byte commandCode) {
        byte[] payload = new byte[1];
        payload[0] = commandCode;

        if (commandQueued) return;

        if (commandCode == 4) {
            MainActivity.getInstance().userCancel.cancelRequested = true;
        }

        BusType bus = MainActivity.getInstance().bootloaderFragment.progressHelper.busType;
        switch (bus) {
            case BL_BUS_PTU:
            case BL_BUS_DEBUG:
                if (!ensureBaudRate()) return;
                sendFrame(false, (byte) 0, (byte) 0,
                        (byte) MessageType2.DEVICE_BOOTLOADED_MESSAGE_TYPE.ordinal(),
                        1, payload);
                break;
            case BL_BUS_PA1:
                if (!ensureBaudRate()) return;
                sendFrame(true, (byte) 1, (byte) 0x7f,
                        (byte) MessageType2.DEVICE_BOOTLOADED_MESSAGE_TYPE.ordinal(),
                        1, payload);
                break;
            default:
                break;
        }
    }

    public static boolean ensureBaudRate() {
        synchronized (BootloaderProgrammer.class) {
            BusType bus = MainActivity.getInstance().bootloaderFragment.progressHelper.busType;
            switch (bus) {
                case BL_BUS_PA1:
                    // PA1 bus requires 57600
                    if (getBaudRate() == 57600) return true;

                    if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
                        MainActivity.getInstance().getApplicationContext();
                        setBaudRate(57600);
                        return true;
                    }
                    break;

                case BL_BUS_PTU:
                case BL_BUS_DEBUG:
                    // BLE mode path
                    if (MainActivity.bleDeviceAddress != null) {
                        if (getBaudRate() == 115200) return true;

                        MainActivity.getInstance().getApplicationContext();
                        setBaudRate(115200);
                    }
                    // USB/serial path
                    else if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
                        if (getBaudRate() != 115200) {
                            MainActivity.getInstance().getApplicationContext();
                            setBaudRate(115200);
                        }
                        return true;
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public final synchronized BootloaderState waitForAppInfoReply() {
        showStatusAndMaybeQuit("Waiting For Application Info", false);

        boolean aborted;
        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            aborted = MainActivity.getInstance().bootloaderFragment.progressHelper.aborted;
        }

        if (aborted) {
            return BootloaderState.BL_STATE_INIT_COMPLETION_VARIABLES;
        }

        if (System.currentTimeMillis() - lastActionTime >= 1000) {
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(
                    MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount + 1);

            if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount < 2) {
                return BootloaderState.BL_STATE_GET_APP_INFO2;
            }

            return showStatusAndMaybeQuit("Waiting For Application Info Timed Out", true);
        }

        return BootloaderState.BL_STATE_WAIT_APP_INFO2;
    }

    public final synchronized BootloaderState requestAppInfoRetry() {
        showStatusAndMaybeQuit("Request For Application Info", false);

        if (System.currentTimeMillis() - lastActionTime >= 100) {
            lastActionTime = System.currentTimeMillis();
            sendProgrammingCommand((byte) 7);
            return BootloaderState.BL_STATE_WAIT_APP_INFO;
        }

        return BootloaderState.BL_STATE_GET_APP_INFO;
    }

    public final synchronized BootloaderState sendAliveCheck() {
        if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount <= 0) {
            String timeText = String.format("Time Remaining %02d sec", (int) timeoutSeconds);
            getUiHandler().obtainMessage(24, (int) timeoutSeconds, 6, timeText).sendToTarget();
        }

        sendProgrammingCommand((byte) 0);
        return BootloaderState.BL_STATE_WAIT_ALIVE_ACK;
    }

    public final synchronized BootloaderState waitForAliveAck() {
        if (MainActivity.getInstance().userCancel.isCancelled()) {
            retryCount = 0;
            getUiHandler().obtainMessage(24, 0, 6, " ").sendToTarget();
            showStatusAndMaybeQuit("User Cancelled", true);
            return BootloaderState.BL_STATE_PRG_QUIT;
        }

        showStatusAndMaybeQuit("Resetting Device", false);
        boolean connected;
        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            connected = MainActivity.getInstance().bootloaderFragment.progressHelper.connected;
        }

        if (connected) {
            MainActivity.getInstance().userCancel.cancelRequested = false;
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
            MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);

            if (retryCount > 0) {
                retryCount = 0;
            }

            return BootloaderState.BL_STATE_GET_BOOT_INFO;
        }

        if (System.currentTimeMillis() - lastActionTime >= 200) {
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(
                    MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount + 1);

            if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount > 5) {
                MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
                timeoutSeconds -= 1.0;

                if (timeoutSeconds <= 0.0) {
                    if (retryCount < 2) {
                        timeoutSeconds = 6.0;
                        retryCount++;
                        System.currentTimeMillis();
                        return BootloaderState.BL_STATE_RESETTING_DEVICE;
                    } else {
                        retryCount = 0;
                        getUiHandler().obtainMessage(24, 0, 6, " ").sendToTarget();
                        showStatusAndMaybeQuit("Waiting Device Acknowledgement Timed Out", true);
                        return BootloaderState.BL_STATE_PRG_QUIT;
                    }
                }

                String waitMsg = String.format("%02d sec", (int) timeoutSeconds);
                getUiHandler().obtainMessage(24, (int) timeoutSeconds, 6, waitMsg).sendToTarget();
                sendAliveCheck();
            } else {
                sendAliveCheck();
            }
        }

        return BootloaderState.BL_STATE_WAIT_ALIVE_ACK;
    }

    public final synchronized BootloaderState waitForBootInfo() {
        showStatusAndMaybeQuit("Waiting For Bootloader Info", false);

        if (!BootloaderConfig.awakeSent) {
            if (System.currentTimeMillis() - lastActionTime >= 500) {
                lastActionTime = System.currentTimeMillis();
                MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(
                        MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount + 1);

                if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount < 5) {
                    showStatusAndMaybeQuit("Request For Bootloader Info", false);
                    sendProgrammingCommand((byte) 5);
                } else if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount > 5) {
                    return showStatusAndMaybeQuit("Waiting For Bootloader Info Timed Out", true);
                }
            }

            return BootloaderState.BL_STATE_WAIT_BOOT_INFO;
        } else {
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
            return BootloaderState.BL_STATE_GET_APP_INFO;
        }
    }

    public final synchronized BootloaderState waitForProductInfo() {
        showStatusAndMaybeQuit("Waiting For Application Info", false);

        boolean aborted;
        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            aborted = MainActivity.getInstance().bootloaderFragment.progressHelper.aborted;
        }

        if (aborted) {
            String name = FirmwareFileParser.candidateMetadata.deviceName;

            if (name.equals("Unipro V")) {
                FirmwareFileParser.candidateMetadata.deviceName =
                        ProgrammingConstants.deviceNamesAlt[4];
            } else if (name.equals("Unipro M")) {
                FirmwareFileParser.candidateMetadata.deviceName =
                        ProgrammingConstants.deviceNamesAlt[8];
            }

            return BootloaderState.BL_STATE_ALL_INFORMATION_RECEIEVED;
        }

        if (System.currentTimeMillis() - lastActionTime >= 500) {
            lastActionTime = System.currentTimeMillis();
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(
                    MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount + 1);

            if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount < 5) {
                return BootloaderState.BL_STATE_GET_APP_INFO;
            }

            if (MainActivity.getInstance().bootloaderFragment.progressHelper.retryCount > 15) {
                return showStatusAndMaybeQuit("Waiting For Application Info Time Out", true);
            }
        }

        return BootloaderState.BL_STATE_WAIT_APP_INFO;
    }

    public final synchronized BootloaderState prepareFileUpload() {
        resetState();
        PgeFile meta;

        if (MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
            meta = FirmwareFileParser.bootloaderMetadata;
            FirmwareFileParser.candidateMetadata = meta;

            String oldVer = FirmwareFileParser.appMetadata.minBootloaderVersion;
            PgeFile ref = FirmwareFileParser.bootloaderMetadata;
            showStatusAndMaybeQuit(
                    "Upgrading Bootloader from v" + oldVer + " to v" + ref.applicationVersion,
                    false
            );

        } else {
            meta = FirmwareFileParser.activeMetadata;
            FirmwareFileParser.candidateMetadata = meta;

            String title = FirmwareFileParser.candidateMetadata.application;
            showStatusAndMaybeQuit(
                    "Programming Application\n" + title + " v" +
                            FirmwareFileParser.candidateMetadata.applicationVersion,
                    false
            );
        }

        try {
            String path = FirmwareFileParser.candidateMetadata.filePath;
            File f = new File(path);

            if (!f.exists()) {
                FirmwareSync.showStatusOnUi(
                        "Unable to find programing file.\nFile Name:" +
                                FirmwareFileParser.candidateMetadata.fileName
                );
                return BootloaderState.BL_STATE_PRG_QUIT;
            }

            if (programLines != null && programLines.size() > 0) {
                programLines.clear();
            }

            path = FirmwareFileParser.candidateMetadata.filePath;
            programLines = FirmwareFileParser.readFileLines(path);

            if (programLines == null) {
                return BootloaderState.BL_STATE_PRG_QUIT;
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return BootloaderState.BL_STATE_PRG_QUIT;
        }

        lineIndex = 0;
        endOfFileSeen = false;
        ensureBaudRate();

        for (; lineIndex < programLines.size(); lineIndex++) {
            String line = (String) programLines.get(lineIndex);
            if (line.contains("</pgm_info>")) {
                lineIndex++;
                break;
            }
        }

        getUiHandler().obtainMessage(
                8, 0, programLines.size(),
                "00 min 00 sec"
        ).sendToTarget();

        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        return BootloaderState.BL_PGM_SEND_LINE;
    }

    public final synchronized void sendNextLine() {
        try {
            String lineStr = (String) programLines.get(lineIndex);
            byte[] lineBytes = lineStr.getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(lineBytes.length + 1);
            buffer.put((byte) '0');
            buffer.put(lineBytes);

            if (lineIndex >= programLines.size() - 4) {
                String lastLine = (String) programLines.get(lineIndex);
                endOfFileSeen = lastLine.equalsIgnoreCase(":00000001FF");
            }

            buffer.put(0, (byte) 3);
            double fwVersion = Double.parseDouble(FirmwareFileParser.appMetadata.minBootloaderVersion);

            if (fwVersion > 0.03) {
                ByteBuffer encoded = BluetoothHelper.parseHexRecord(buffer.array());
                byte[] data = encoded.array();
                sendDataFrame(encoded.array().length, data);

            } else {
                byte[] data = buffer.array();
                sendDataFrame(buffer.array().length, data);
            }

            ((Buffer) buffer).clear();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        lastActionTime = System.currentTimeMillis();
    }

    public final synchronized BootloaderState endSendSession() {
        MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);
        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            BootloaderConfig.resetPending = false;
        }
        sendOffset = 0;
        sendLength = 0;

        try {
            Thread.sleep(100L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        return BootloaderState.BL_STATE_PRG_SEND_END;
    }

    public final synchronized BootloaderState finalizeProgramming() {
        showStatusAndMaybeQuit("Finalising Programming", false);
        lastActionTime = System.currentTimeMillis();
        MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);

        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
            BootloaderConfig.resetPending = false;
        }

        sendProgrammingCommand((byte) 4);

        if (MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
            return BootloaderState.BL_STATE_WAIT_POPUP_COMPLETION;
        } else {
            return BootloaderState.BL_STATE_PRG_CHECK_COMPLETION;
        }
    }

    public static synchronized void sendRawBytes(byte[] payload) {
        BluetoothTaskQueue.clearQueue();
        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);
            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
            MainActivity.getInstance().usbService.serialDevice.write(payload);
            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
            return;
        }

        if (MainActivity.bleDeviceAddress != null) {
            if (getBaudRate() == 57600) {
                BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), payload, MainActivity.bleDeviceAddress);
            } else {
                commandQueued = true;
                pendingCommand = payload;
                MainActivity.getInstance().getApplicationContext();
                setBaudRate(57600);
            }
        }
    }

    public static synchronized void sendResetSequence() {
        setCurrentBaud(0);
        BluetoothTaskQueue.clearQueue();
        byte baudDivisor = 0x00;
        byte flowDefault = (byte) 0xF5;

        byte opCode1 = (byte) 0xAA;
        byte opCode2 = 0x5F;
        byte opCode3 = 0x55;
        byte opCode4 = (byte) 0xF0;
        byte opCode5 = 0x00;
        byte[] cmdSerial = {baudDivisor, flowDefault, opCode1, opCode2, opCode3, opCode4, opCode5};
        byte opCode1_ble = (byte) 0xAA;
        byte opCode2_ble = 0x5F;
        byte opCode3_ble = 0x55;
        byte opCode4_ble = (byte) 0xF0;
        byte opCode5_ble = 0x00;
        byte[] cmdBle = {baudDivisor, flowDefault, opCode1_ble, opCode2_ble, opCode3_ble, opCode4_ble, opCode5_ble};

        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);

            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
            MainActivity.getInstance().usbService.serialDevice.write(cmdSerial);
            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
        }

        if (MainActivity.bleDeviceAddress != null) {
            commandQueued = true;
            pendingCommand = cmdBle;
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);
        }

        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
        }
    }

    public static synchronized void sendUnlockSequence() {
        setCurrentBaud(0);
        BluetoothTaskQueue.clearQueue();

        byte startMarker = 0x00;
        byte cmd1 = 0x03;
        byte cmd2 = 0x05;
        byte cmd3 = 0x0C;
        byte tailMarker = 0x02;
        byte pad1 = 0x08;
        byte pad2 = 0x08;
        byte cmd4 = (byte) 0xF5;

        byte ctrl1 = (byte) 0xAA;
        byte ctrl2 = 0x5F;
        byte ctrl3 = (byte) 0x55;
        byte ctrl4 = (byte) 0xF0;
        byte ctrl5 = 0x6E; // 'n' ASCII
        byte ctrl6 = 0x1B;
        byte terminator = 0x00;
        byte[] cmdSerial = {
                startMarker, cmd1, cmd2, cmd3, tailMarker, pad1, pad2, cmd4,
                ctrl1, ctrl2, ctrl3, ctrl4, ctrl5, ctrl6, terminator
        };
        byte bleCtrl1 = (byte) 0xAA;
        byte bleCtrl2 = 0x5F;
        byte bleCtrl3 = (byte) 0x55;
        byte bleCtrl4 = (byte) 0xF0;
        byte bleCtrl5 = 0x6E;
        byte bleCtrl6 = 0x1B;
        byte bleTail = 0x00;
        byte[] cmdBle = {
                startMarker, cmd1, cmd2, cmd3, tailMarker, pad1, pad2, cmd4,
                bleCtrl1, bleCtrl2, bleCtrl3, bleCtrl4, bleCtrl5, bleCtrl6, bleTail
        };

        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);
            MainActivity.getInstance().usbService.serialDevice.setDTR(true);
            MainActivity.getInstance().usbService.serialDevice.setRTS(true);
            MainActivity.getInstance().usbService.serialDevice.write(cmdSerial);
            MainActivity.getInstance().usbService.serialDevice.setDTR(false);
            MainActivity.getInstance().usbService.serialDevice.setRTS(false);
        }
        if (MainActivity.bleDeviceAddress != null) {
            commandQueued = true;
            pendingCommand = cmdBle;
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);
        }

        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
        }
    }

    public static synchronized void sendResetByType() {
        setCurrentBaud(0);
        BluetoothTaskQueue.clearQueue();
        byte[] command = {1, 4, 11, 0, 38};

        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().getApplicationContext();
            setBaudRate(57600);
        }

        switch (MainActivity.getInstance().bootloaderFragment.progressHelper.busType) {
            case BL_BUS_PTU: {
                commandQueued = true;
                pendingCommand = null;

                int messageType;
                if (FirmwareFileParser.candidateMetadata.deviceName.equalsIgnoreCase("LTU RTU2")) {
                    messageType = MessageType2.RTUII_MESSAGE_TYPE.ordinal();
                } else {
                    messageType = FirmwareFileParser.candidateMetadata.deviceName.equalsIgnoreCase("4 Ch I/O")
                            ? MessageType2.CH4IO_MESSAGE_TYPE.ordinal()
                            : MessageType2.NO_MESSAGE_TYPE.ordinal();
                }

                command[0] = 9;
                sendFrame(false, (byte) 0, (byte) 0, (byte) messageType, 1, command);
                MainActivity.getInstance().getApplicationContext();
                setBaudRate(57600);
                break;
            }

            case BL_BUS_PA1: {
                byte check = (byte) (command[0] ^ command[1]);
                byte partial = (byte) (command[2] ^ check);
                command[3] = partial;
                MainActivity.getInstance().usbService.serialDevice.setParity(UsbSerialInterface.PARITY_MARK);
                byte[] newArray = Arrays.copyOfRange(command, 0, 1);
                MainActivity.getInstance().usbService.serialDevice.write(newArray);

                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MainActivity.getInstance().usbService.serialDevice.setParity(UsbSerialInterface.PARITY_SPACE);
                byte[] newArray2 = Arrays.copyOfRange(command, 1, command[1] + 1);
                MainActivity.getInstance().usbService.serialDevice.write(newArray2);

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }

            case BL_BUS_DEBUG: {
                String resetCmd = "ATZ\r\n\u0000";
                byte[] resetCmdBytes = resetCmd.getBytes();
                commandQueued = true;
                pendingCommand = resetCmdBytes;
                MainActivity.getInstance().getApplicationContext();
                setBaudRate(115200);
                if (MainActivity.bleDeviceAddress != null) {
                    break;
                } else {
                    MainActivity.getInstance().usbService.serialDevice.write(resetCmd.getBytes());
                    break;
                }
            }

            default:
                break;
        }

        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
        }
    }

    public final synchronized void sendDataFrame(int len, byte[] payload) {
        BusType bus = MainActivity.getInstance().bootloaderFragment.progressHelper.busType;
        switch (bus) {
            case BL_BUS_PA1:
                sendFrame(true, (byte) 1, (byte) 0x7f,
                        (byte) MessageType2.DEVICE_BOOTLOADED_MESSAGE_TYPE.ordinal(),
                        len, payload);
                break;

            case BL_BUS_PTU:
            case BL_BUS_DEBUG:
                sendFrame(false, (byte) 0, (byte) 0,
                        (byte) MessageType2.DEVICE_BOOTLOADED_MESSAGE_TYPE.ordinal(),
                        len, payload);
                break;

            default:
                break;
        }
    }

    public static synchronized void sendFrame(boolean sendDirect, byte address, byte command, byte messageType,
                                              int payloadLength, byte[] payload) {
        ByteBuffer frameBuffer = ByteBuffer.allocate(512);
        ByteBuffer encodedBuffer = ByteBuffer.allocate(512);
        int totalSize = payloadLength + 3;
        char frameLength = (char) (payloadLength + 5);
        frameBuffer.put(0, address);
        frameBuffer.put(1, (byte) 0);
        frameBuffer.put(2, command);
        frameBuffer.put(3, messageType);
        frameBuffer.put(4, (byte) frameLength);
        frameBuffer.put(5, (byte) (frameLength >> 8));
        int i = 0;
        int pos = 6;
        while (i < payloadLength) {
            frameBuffer.put(pos, payload[i]);
            pos++;
            i++;
        }
        char checksum = (char) StreamDecoder.crc16(totalSize, Arrays.copyOfRange(frameBuffer.array(), 3, payloadLength + 6));
        frameBuffer.put(pos, (byte) checksum);
        frameBuffer.put(pos + 1, (byte) (checksum >> 8));
        packetCodec.getClass();
        int encodedLength = BluetoothHelper.cobsEncode(frameBuffer, frameLength + 3, encodedBuffer);
        byte[] copy = Arrays.copyOfRange(encodedBuffer.array(), 0, encodedLength);
        int totalLength = encodedLength + 4;
        frameBuffer.put(1, (byte) totalLength);
        char xor = (char) ((address ^ totalLength ^ command) & 0xFF);
        int idx = 0;
        while (idx < encodedLength) {
            xor ^= copy[idx];
            frameBuffer.put(idx + 3, copy[idx]);
            idx++;
        }
        frameBuffer.put(idx + 3, (byte) xor);
        if (sendDirect) {
            MainActivity.getInstance().usbService.serialDevice.setParity(UsbSerialInterface.PARITY_MARK);
            byte[] subarray = Arrays.copyOfRange(frameBuffer.array(), 0, 1);
            MainActivity.getInstance().usbService.serialDevice.write(subarray);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MainActivity.getInstance().usbService.serialDevice.setParity(UsbSerialInterface.PARITY_SPACE);
            byte[] remainingBytes = Arrays.copyOfRange(frameBuffer.array(), 1, totalLength);
            MainActivity.getInstance().usbService.serialDevice.write(remainingBytes);
        } else if (MainActivity.bleDeviceAddress != null) {
            if (commandQueued) {
                commandQueued = true;
                pendingCommand = copy;
            } else {
                BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), copy, MainActivity.bleDeviceAddress);
            }
        } else {
            boolean running;
            synchronized (MainActivity.getInstance().usbService) {
                running = UsbService.running;
            }
            if (running) {
                MainActivity.getInstance().usbService.serialDevice.write(copy);
            }
        }
    }

}
