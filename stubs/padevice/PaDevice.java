// Stand-in for the PA device (the field unit behind the BGX13 module or the USB serial cable), used
// instead of hardware when the system property pa.device is ble (behind the BGXpress replacement,
// through BgxModule) or usb (behind the USB serial replacement, com.felhr.usbserial). They hand it
// the bytes the app writes; it answers from them: RTUII display frames and key frames, terminal
// text with ESC codes and printouts, metadata, serial numbers and calibration data, its feature list
// (shortcuts and languages, sent with the connection's first menu, on Esc), the set-language
// and shortcut requests (0xF5 + language id + "NE", 0xF5 + shortcut code), and the bootloader
// protocol (ping, bootloader/application info, program lines, end), keeping what was programmed
// in its flash. Frames are 00 + COBS(body) + 00, body = [type, lenLo, lenHi, payload...,
// crcLo, crcHi] with CRC-16/ARC (reflected 0xA001, init 0) over all but the last two bytes.
package padevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PaDevice {

    /** Where the device's UART output goes: the BGX module or the USB serial port. */
    public interface Sink {
        void deliver(byte[] data);
    }

    /** System property that chooses the stand-in and its link: pa.device=ble or pa.device=usb. */
    public static final String PROPERTY = "pa.device";

    /** The stand-in is reached through the BGXpress replacement (Bluetooth LE). */
    public static boolean overBle() {
        return "ble".equalsIgnoreCase(System.getProperty(PROPERTY, "").trim());
    }

    /** The stand-in is reached through the USB serial replacement. */
    public static boolean overUsb() {
        return "usb".equalsIgnoreCase(System.getProperty(PROPERTY, "").trim());
    }

    private static PaDevice instance;

    public static synchronized PaDevice get() {
        if (instance == null) {
            instance = new PaDevice();
        }
        return instance;
    }

    // Message types (byte 0 of a frame body) and bootloader reply codes (byte 3).
    public static final int RTUII = 5, CALCON = 6, METADATA = 7, BOOTLOADED = 8, ENHANCED_DISPLAY = 8;
    // The bootloader answers in frames of no application message type (0): the app's display parser hands those, not
    // its calibration, metadata and enhanced display frames (6 to 8), to the bootloader parser (processPacket)
    public static final int BOOT_REPLY = 0;
    public static final int ACK = 1, NAK = 2, BOOT_INFO = 6, APP_INFO = 8;
    // The bootloader it holds at start is 00.05. A bootloader's info block (as the bootloader info reply lays it out:
    // version major and minor, int32, at 8 and 12) heads the bootloader's flash, so a bootloader programmed there
    // brings its own version, which the device reports once that programming has ended
    public static final int BOOT_MAJOR = 0, BOOT_MINOR = 5, BOOT_START = 0x8000;
    // The CalCon block: in the flash sector the app writes calibration data back to (upper address 0x0801), and as
    // long as real ones, so that the app's programming file of it has the 51 lines its reader needs
    public static final int CAL_START = 0x08010000, CAL_LENGTH = 1024;
    private static final byte ESC = 0x1B;
    private static final byte[] RESET_KEYS = {(byte) 0xF5, (byte) 0xAA, 0x5F, 0x55, (byte) 0xF0};

    public enum Mode { APPLICATION, BOOTLOADER }

    private final ScheduledExecutorService cpu = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pa-device");
        t.setDaemon(true);
        return t;
    });
    private Sink sink;
    private final ByteArrayOutputStream group = new ByteArrayOutputStream();
    private final ByteArrayOutputStream pa1 = new ByteArrayOutputStream();
    private boolean pa1Reply;

    public volatile int linkBaud = 57600;
    public volatile Mode mode = Mode.APPLICATION;
    public final int model = Integer.getInteger("pa.device.model", 7);        // index into deviceNames
    public final int deviceType = Integer.getInteger("pa.device.type", 11);   // index into deviceTypes
    public int appMajor = 1, appMinor = 0;

    // Application state
    public int screen = 0, lastKey = -1, keyCount = 0, printCount = 0;

    // Shortcuts (section, name, password, code) and languages (name, id) the device offers. Ids 01 and
    // 02 are no languages: 0xF5 01 'N' 'E' asks for the serial numbers (the app's first step to a
    // CalCon read), 0xF5 02 'N' 'E' for the bootloader.
    public static final String[][] SHORTCUTS = {
            {"Setup", "Zero Flow", "", "ZF"}, {"Setup", "Span Check", "", "SC"}, {"Maintenance", "Reset Totals", "4321", "RT"}};
    public static final String[][] LANGUAGES = {{"English", "10"}, {"Deutsch", "11"}, {"Espanol", "12"}};
    public volatile int language = 0x10;
    public volatile String lastShortcut;
    public volatile int shortcutCount = 0;
    private boolean featuresSent;

    // Flash, in 256-byte pages, and what the bootloader took
    private final Map<Integer, byte[]> pages = new TreeMap<>();
    private int baseAddress = 0;
    public int programmedLines = 0, programmedBytes = 0, programRuns = 0;
    public boolean programComplete = false;
    // the version of the bootloader it runs
    private int bootMajor = BOOT_MAJOR, bootMinor = BOOT_MINOR;

    private PaDevice() {
        // the info block of the bootloader it holds at start
        byte[] boot = info(BOOT_INFO, BOOT_MAJOR, BOOT_MINOR, model, 1);
        for (int i = 1; i < boot.length; i++) {
            write(BOOT_START + i - 1, boot[i]);
        }
        for (int i = 0; i < CAL_LENGTH; i++) {
            write(CAL_START + i, (byte) (i * 7 + 1));
        }
    }

    public synchronized void attach(Sink sink) {
        this.sink = sink;
        featuresSent = false;
    }

    public synchronized void detach(Sink sink) {
        if (this.sink == sink) {
            this.sink = null;
        }
    }

    public void setLinkBaud(int baud) {
        linkBaud = baud;
    }

    /** Bytes from the app. addressMark: the first byte was sent with mark parity (PA1 bus address). */
    public void receive(byte[] data, boolean addressMark) {
        final byte[] copy = data.clone();
        cpu.execute(() -> {
            for (int i = 0; i < copy.length; i++) {
                if (addressMark && i == 0) {
                    pa1.reset();
                    pa1.write(copy[i]);
                } else if (pa1.size() > 0) {
                    pa1Byte(copy[i]);
                } else {
                    streamByte(copy[i]);
                }
            }
        });
    }

    // ---- framing ----

    public static int crc16(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    public static byte[] cobsEncode(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[254];
        int n = 0;
        for (byte b : in) {
            if (b == 0) {
                out.write(n + 1);
                out.write(block, 0, n);
                n = 0;
            } else {
                block[n++] = b;
                if (n == 254) {
                    out.write(255);
                    out.write(block, 0, n);
                    n = 0;
                }
            }
        }
        out.write(n + 1);
        out.write(block, 0, n);
        return out.toByteArray();
    }

    public static byte[] cobsDecode(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int code = in[i++] & 0xFF;
            if (code == 0 || i + code - 1 > in.length) {
                return null;
            }
            out.write(in, i, code - 1);
            i += code - 1;
            if (code < 255 && i < in.length) {
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    /** 00 + COBS([type, lenLo, lenHi, payload..., crcLo, crcHi]) + 00. */
    public static byte[] frame(int type, byte[] payload) {
        int len = payload.length + 5;
        byte[] body = new byte[len];
        body[0] = (byte) type;
        body[1] = (byte) len;
        body[2] = (byte) (len >> 8);
        System.arraycopy(payload, 0, body, 3, payload.length);
        int crc = crc16(body, len - 2);
        body[len - 2] = (byte) crc;
        body[len - 1] = (byte) (crc >> 8);
        byte[] cobs = cobsEncode(body);
        byte[] out = new byte[cobs.length + 2];
        System.arraycopy(cobs, 0, out, 1, cobs.length);
        return out;
    }

    /** The body of a checked frame, or null. */
    public static byte[] unframe(byte[] cobs) {
        byte[] body = cobsDecode(cobs);
        if (body == null || body.length <= 5) {
            return null;
        }
        int len = (body[1] & 0xFF) | (body[2] & 0xFF) << 8;
        int crc = (body[body.length - 2] & 0xFF) | (body[body.length - 1] & 0xFF) << 8;
        return len == body.length && crc16(body, len - 2) == crc ? body : null;
    }

    private void send(byte[] data) {
        Sink s;
        synchronized (this) {
            s = sink;
        }
        if (s != null) {
            s.deliver(data);
        }
    }

    private void sendFrame(int type, byte[] payload) {
        byte[] f = frame(type, payload);
        if (pa1Reply) {
            // PA1 bus: [0xFE][len][0x7F][00 COBS 00][xor of all before]
            byte[] p = new byte[f.length + 4];
            p[0] = (byte) 0xFE;
            p[1] = (byte) p.length;
            p[2] = 0x7F;
            System.arraycopy(f, 0, p, 3, f.length);
            p[p.length - 1] = xor(p, p.length - 1);
            f = p;
        }
        send(f);
    }

    private static byte xor(byte[] b, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) {
            x ^= b[i];
        }
        return x;
    }

    private void pa1Byte(byte b) {
        pa1.write(b);
        byte[] p = pa1.toByteArray();
        int len = p.length > 1 ? p[1] & 0xFF : 0;
        if (p.length < 2 || p.length < len) {
            return;
        }
        pa1.reset();
        if (len < 4 || xor(p, len - 1) != p[len - 1]) {
            return;
        }
        pa1Reply = true;
        if ((p[2] & 0xFF) == 0x0B) {
            // reset command: enter the bootloader and acknowledge with [FE 05 00 01 xor]
            mode = Mode.BOOTLOADER;
            byte[] ack = {(byte) 0xFE, 5, 0, 1, 0};
            ack[4] = xor(ack, 4);
            cpu.schedule(() -> send(ack), 20, TimeUnit.MILLISECONDS);
            return;
        }
        for (int i = 3; i < len - 1; i++) {
            streamByte(p[i]);
        }
        pa1Reply = false;
    }

    private void streamByte(byte b) {
        if (b != 0) {
            if (group.size() < 4096) {
                group.write(b);
            }
            return;
        }
        if (group.size() == 0) {
            return;
        }
        byte[] g = group.toByteArray();
        group.reset();
        byte[] body = unframe(g);
        if (body != null) {
            onFrame(body[0] & 0xFF, Arrays.copyOfRange(body, 3, body.length - 2));
        } else {
            onCommand(g);
        }
    }

    // ---- requests ----

    private void onFrame(int type, byte[] payload) {
        if (payload.length == 0) {
            return;
        }
        if (type == BOOTLOADED) {
            bootloader(payload);
        } else if (payload[0] == 8 || payload[0] == 9) {
            resetToBootloader(true);   // APPLICATION_RESET (terminal unit) or the PTU reset message
        }
    }

    private void onCommand(byte[] g) {
        String s = new String(g, StandardCharsets.ISO_8859_1);
        if (g.length == 1) {
            key(g[0] & 0xFF);
        } else if (s.equals("Pp")) {
            key('p');
        } else if (s.startsWith("ATZ") || indexOf(g, RESET_KEYS) >= 0) {
            resetToBootloader(true);   // debug and keystroke resets
        } else if ((g[0] & 0xFF) == 0xF5) {
            String request = s.substring(1);
            if (request.equals("CAL")) {
                sendCalibration();
            } else if (request.equals("MET")) {
                sendFrame(METADATA, metadata());
            } else if (request.equals("\u0001NE")) {
                sendSerialNumbers();
            } else if (request.length() == 3 && request.endsWith("NE") && g[1] != 1 && g[1] != 2) {
                language = g[1] & 0xFF;    // set-language request: the id of a listed language
                displayKey(0xF1);
            } else if (request.endsWith("NE")) {
                resetToBootloader(false);  // bootloader entry request; the programmer pings next
            } else {
                for (String[] shortcut : SHORTCUTS) {
                    if (shortcut[3].equals(request)) {
                        lastShortcut = request;
                        shortcutCount++;
                        displayKey(0xF1);
                    }
                }
            }
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void resetToBootloader(boolean acknowledge) {
        mode = Mode.BOOTLOADER;
        baseAddress = 0;
        if (acknowledge) {
            cpu.schedule(() -> sendFrame(BOOT_REPLY, new byte[]{ACK}), 50, TimeUnit.MILLISECONDS);
        }
    }

    // ---- bootloader ----

    private void bootloader(byte[] p) {
        mode = Mode.BOOTLOADER;
        switch (p[0]) {
            case 0:                                   // ping
                reply(ACK);
                break;
            case 5:                                   // bootloader info
                sendFrame(BOOT_REPLY, info(BOOT_INFO, bootMajor, bootMinor, model, 1));
                break;
            case 7:                                   // application info
                sendFrame(BOOT_REPLY, info(APP_INFO, appMajor, appMinor, model, deviceType));
                break;
            case 3:                                   // ASCII hex line ":LLAAAATT...CC"
                reply(p.length > 2 && p[1] == ':' && program(hex(p, 2), false) ? ACK : NAK);
                break;
            case 10:                                  // binary line 0A ':' len addrLo addrHi type data... cs
                reply(p.length > 2 && p[1] == ':' && program(Arrays.copyOfRange(p, 2, p.length), true) ? ACK : NAK);
                break;
            case 4:                                   // end of programming: the application starts
                programComplete = programmedLines > 0;
                if (programComplete) {
                    programRuns++;
                    bootMajor = bootVersion(8);
                    bootMinor = bootVersion(12);
                }
                reply(ACK);
                mode = Mode.APPLICATION;
                break;
            default:
                reply(NAK);
                break;
        }
    }

    private void reply(int code) {
        sendFrame(BOOT_REPLY, new byte[]{(byte) code});
    }

    private static byte[] info(int code, int major, int minor, int model, int type) {
        byte[] p = new byte[1 + 132];
        p[0] = (byte) code;
        putInt(p, 1 + 8, major);
        putInt(p, 1 + 12, minor);
        p[1 + 28] = (byte) model;
        p[1 + 29] = (byte) type;
        return p;
    }

    /** A number of the version of the bootloader it holds: the int32 at BOOT_START + at (8 major, 12 minor). */
    private int bootVersion(int at) {
        byte[] b = read(BOOT_START + at, 4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static byte[] hex(byte[] p, int from) {
        int n = 0;
        while (from + n < p.length && Character.digit(p[from + n], 16) >= 0) {
            n++;
        }
        byte[] out = new byte[n / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (Character.digit(p[from + 2 * i], 16) << 4 | Character.digit(p[from + 2 * i + 1], 16));
        }
        return out;
    }

    /** r = [count, addr (hi,lo or lo,hi when binary), type, data..., checksum]. */
    private synchronized boolean program(byte[] r, boolean lowFirst) {
        if (r.length < 5) {
            return false;
        }
        int count = r[0] & 0xFF;
        if (r.length < count + 5) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < count + 5; i++) {
            sum += r[i] & 0xFF;
        }
        if ((sum & 0xFF) != 0) {
            return false;
        }
        int addr = lowFirst ? (r[1] & 0xFF) | (r[2] & 0xFF) << 8 : (r[1] & 0xFF) << 8 | (r[2] & 0xFF);
        int type = r[3] & 0xFF;
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                int at = baseAddress + addr + i;
                // the app sends each 16-byte line of the CalCon block last byte first (DeviceTask): the device
                // keeps it first byte first, so that reading the block back gives what the app wrote
                write(at >= CAL_START && at < CAL_START + CAL_LENGTH ? at ^ 15 : at, r[4 + i]);
            }
            programmedBytes += count;
        } else if (type == 2 && count == 2) {
            baseAddress = ((r[4] & 0xFF) << 8 | (r[5] & 0xFF)) << 4;
        } else if (type == 4 && count == 2) {
            baseAddress = ((r[4] & 0xFF) << 8 | (r[5] & 0xFF)) << 16;
        }
        programmedLines++;
        return true;
    }

    private synchronized void write(int address, byte value) {
        pages.computeIfAbsent(address >>> 8, k -> new byte[256])[address & 0xFF] = value;
    }

    /** What the flash holds (unwritten bytes read 0). */
    public synchronized byte[] read(int address, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte[] page = pages.get((address + i) >>> 8);
            out[i] = page == null ? 0 : page[(address + i) & 0xFF];
        }
        return out;
    }

    // ---- metadata, serial numbers, calibration data ----

    /** Metadata packet, version 2 layout. */
    private byte[] metadata() {
        byte[] cal = read(CAL_START, CAL_LENGTH);
        int crc = crc16(cal, cal.length);
        byte[] p = new byte[70];
        p[0] = 2;
        p[1] = (byte) model;
        p[2] = (byte) deviceType;
        p[3] = 1;
        putInt(p, 4, appMajor);
        putInt(p, 8, appMinor);
        putInt(p, 12, bootMajor);
        putInt(p, 16, bootMinor);
        p[20] = 1;                       // calcon flash valid
        p[21] = (byte) crc;              // calcon CRC (uint16)
        p[22] = (byte) (crc >> 8);
        putInt(p, 23, CAL_LENGTH);
        putInt(p, 27, 1);                // cal id
        putInt(p, 31, crc);              // the CRC the app checks the downloaded data against
        putInt(p, 35, CAL_START);
        byte[] tag = "PA STAND-IN".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(tag, 0, p, 39, tag.length);
        return p;
    }

    private void sendCalibration() {
        byte[] cal = read(CAL_START, CAL_LENGTH);
        int chunk = 100;
        int total = (cal.length + chunk - 1) / chunk;
        for (int i = 0; i < total; i++) {
            byte[] part = Arrays.copyOfRange(cal, i * chunk, Math.min(cal.length, (i + 1) * chunk));
            byte[] p = new byte[part.length + 2];
            p[0] = (byte) total;
            p[1] = (byte) (i + 1);
            System.arraycopy(part, 0, p, 2, part.length);
            // one chunk after the other, as the UART takes them (about 20 ms each at 57600 baud)
            cpu.schedule(() -> sendFrame(CALCON, p), i * 20L, TimeUnit.MILLISECONDS);
        }
    }

    private void sendSerialNumbers() {
        String list = "MAIN,t,1,1,0,PA-000001;IO,t,2,1,0,PA-000002;";
        byte[] text = list.getBytes(StandardCharsets.ISO_8859_1);
        byte[] p = new byte[text.length + 2];
        p[0] = 1;                        // sub type: serial numbers
        p[1] = 1;
        System.arraycopy(text, 0, p, 2, text.length);
        sendFrame(ENHANCED_DISPLAY, p);
    }

    /** ENHANCED_DISPLAY sub type 2: "section,name,password,code;...;Language,name,id;...;LanguageInUse,name;". */
    private void sendFeatureList() {
        StringBuilder list = new StringBuilder();
        String inUse = "";
        for (String[] shortcut : SHORTCUTS) {
            list.append(String.join(",", shortcut)).append(';');
        }
        for (String[] lang : LANGUAGES) {
            list.append("Language,").append(lang[0]).append(',').append(lang[1]).append(';');
            if (Integer.parseInt(lang[1], 16) == language) {
                inUse = lang[0];
            }
        }
        list.append("LanguageInUse,").append(inUse).append(';');
        byte[] text = list.toString().getBytes(StandardCharsets.ISO_8859_1);
        byte[] p = new byte[text.length + 2];
        p[0] = 2;                        // sub type: feature list
        p[1] = 1;
        System.arraycopy(text, 0, p, 2, text.length);
        sendFrame(ENHANCED_DISPLAY, p);
    }

    // ---- application: keys, RTUII screen, terminal ----

    private void key(int k) {
        mode = Mode.APPLICATION;
        pa1Reply = false;
        lastKey = k;
        keyCount++;
        if (linkBaud == 9600) {
            terminalKey(k);
        } else {
            displayKey(k);
        }
    }

    private void displayKey(int k) {
        if (!featuresSent && k == ESC) {
            featuresSent = true;                             // the first menu after connecting: announce the features
            sendFeatureList();
        }
        if (k == ESC) {
            screen = 0;
        } else if (screen == 0 && k == '1') {
            screen = 1;
        } else if (screen == 0 && k == '2') {
            screen = 2;
            sendSerialNumbers();
        } else if (screen == 3 || screen == 0 && k == '3') {
            screen = 3;
            sendFrame(RTUII, fontsScreen());
            return;
        }
        String[] lines;
        if (screen == 1) {
            lines = new String[]{"STATUS", String.format("APP %02d.%02d BOOT %02d.%02d", appMajor, appMinor, bootMajor, bootMinor),
                    "FLASH " + programmedBytes + " B", "ESC: MENU"};
        } else if (screen == 2) {
            lines = new String[]{"SERIAL NUMBERS", "MAIN PA-000001", "IO   PA-000002", "ESC: MENU"};
        } else {
            lines = new String[]{"PA STAND-IN", "1 STATUS", "2 SERIALS  3 FONTS", String.format("KEY %02X  COUNT %d", k, keyCount)};
        }
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.write(0);                                          // CLRLCD
        for (int i = 0; i < lines.length; i++) {
            int pos = (6 + i * 14) * 128 + 6;                // y * 128 + x
            c.write(4);                                      // FIELD font pos text 00
            c.write(i == 0 ? 0x81 : 1);                      // 6x8 font, title inverse
            c.write(pos);
            c.write(pos >> 8);
            byte[] t = lines[i].getBytes(StandardCharsets.ISO_8859_1);
            c.write(t, 0, t.length);
            c.write(0);
        }
        int end = 63 * 128 + 127;
        c.write(7);                                          // BOX outline from (0,0) to (127,63)
        c.write(0);
        c.write(0);
        c.write(0);
        c.write(end);
        c.write(end >> 8);
        sendFrame(RTUII, c.toByteArray());
    }

    /**
     * Screen 3: one inverse letter in each font (A 6x8, B 11x15, C 11x22, D 16x29) from x = 2, 12,
     * 28, 44 at y = 2, an 8x8 bitmap of the diagonal from its top left at (70,2), and the 6x8
     * cursor on at (100,2).
     */
    private static byte[] fontsScreen() {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.write(0);                                          // CLRLCD
        int[] x = {2, 12, 28, 44};
        for (int f = 1; f <= 4; f++) {
            int pos = 2 * 128 + x[f - 1];
            c.write(4);                                      // FIELD font|inverse pos text 00
            c.write(0x80 | f);
            c.write(pos);
            c.write(pos >> 8);
            c.write('A' + f - 1);
            c.write(0);
        }
        int pos = 2 * 128 + 70;
        c.write(5);                                          // BITMAP pos w h, rows of bits, low bit first
        c.write(pos);
        c.write(pos >> 8);
        c.write(8);
        c.write(8);
        for (int row = 0; row < 8; row++) {
            c.write(1 << row);
        }
        pos = 2 * 128 + 100;
        c.write(new byte[]{3, 1, 0, (byte) pos, (byte) (pos >> 8), 1, 1}, 0, 7);  // CRSRMOVE font 1, column 0; CRSRON
        return c.toByteArray();
    }

    private void terminalKey(int k) {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        String status = String.format("KEY %02X  COUNT %d", k, keyCount);
        if (k == 'p') {
            printCount++;
            String printout = "PA STAND-IN\nPRINTOUT " + printCount + "\nKEYS " + keyCount
                    + "\nFLASH " + programmedBytes + "\n";
            for (byte b : printout.getBytes(StandardCharsets.ISO_8859_1)) {
                t.write(ESC);
                t.write(4);                                  // ESC 04 c: printer char
                t.write(b);
            }
            status = "PRINTED " + printCount;
        }
        if (k == ESC || k == 0xF1 || k == 'p') {
            t.write(ESC);
            t.write(6);                                      // ESC 06: home, cursor on
            line(t, 1, "PA STAND-IN TERMINAL");
            line(t, 2, "P: PRINT  ESC: HOME");
            line(t, 4, "FLASH " + programmedBytes);
        }
        line(t, 3, status);
        send(t.toByteArray());
    }

    private static void line(ByteArrayOutputStream t, int row, String text) {
        t.write(ESC);
        t.write(1);                                          // ESC 01 x y: go to column x, row y (from 1)
        t.write(1);
        t.write(row);
        byte[] b = String.format("%-20.20s", text).getBytes(StandardCharsets.ISO_8859_1);
        t.write(b, 0, b.length);
    }
}
