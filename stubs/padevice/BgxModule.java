// Stand-in for the Silicon Labs BGX13 module on the PA device (its Bluetooth LE side), chosen with
// pa.device=ble. It advertises one device (name, address, RSSI), switches bus modes, answers
// remote command mode in machine form ("R" + result digit + 5 length digits + CRLF + payload) for
// get/set/save/uartu, gse/gge, the device name and the UART baud rate, and in stream mode passes
// bytes between the app and the PA device (PaDevice). A renamed device ("set sy d n" + "save")
// advertises the new name at the next scan. dropLink() loses the link from the module's side.
package padevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class BgxModule {

    /** The BLE side: what the module tells the central (the BGXpress replacement). */
    public interface Link {
        void busModeChanged(int busMode);

        void commandReply(String command, byte[] reply);

        void streamData(byte[] data);

        /** The link dropped on the module's side (power off, out of range). */
        void linkLost();
    }

    public static final int STREAM = 1, LOCAL_COMMAND = 2, REMOTE_COMMAND = 3;

    private static BgxModule instance;

    public static synchronized BgxModule get() {
        if (instance == null) {
            instance = new BgxModule();
        }
        return instance;
    }

    public final String address = System.getProperty("pa.device.address", "00:0B:57:A0:00:01").toUpperCase();
    private String savedName = System.getProperty("pa.device.name", "PA-STANDIN");
    private String name = savedName;
    private int busMode = STREAM;
    private int baud = 57600;       // "ua b" setting
    private int uartBaud = 57600;   // in use since the last "uartu"
    private String blConnectionTimeout = "0";
    private Link link;
    private final PaDevice.Sink fromDevice = data -> {
        Link l;
        synchronized (this) {
            l = busMode == STREAM ? link : null;
        }
        if (l != null) {
            l.streamData(data);
        }
    };

    /** The name the module advertises (the saved one). */
    public synchronized String advertisedName() {
        return savedName;
    }

    public int rssi() {
        return Integer.getInteger("pa.device.rssi", -59);
    }

    public synchronized int busMode() {
        return busMode;
    }

    public synchronized void connect(Link link) {
        this.link = link;
        busMode = STREAM;
        name = savedName;
        PaDevice.get().setLinkBaud(uartBaud);
        PaDevice.get().attach(fromDevice);
    }

    public synchronized void disconnect() {
        link = null;
        busMode = STREAM;
        PaDevice.get().detach(fromDevice);
    }

    /** The module drops the link, as on power off or out of range; the central is told. */
    public void dropLink() {
        Link l;
        synchronized (this) {
            l = link;
        }
        disconnect();
        if (l != null) {
            l.linkLost();
        }
    }

    public void requestBusMode(int mode) {
        Link l;
        synchronized (this) {
            if (mode >= STREAM && mode <= REMOTE_COMMAND) {
                busMode = mode;
            }
            l = link;
        }
        if (l != null) {
            l.busModeChanged(busMode());
        }
    }

    /** Data written by the central: goes to the PA device's UART in stream mode, else is dropped. */
    public void write(byte[] data) {
        if (busMode() == STREAM) {
            PaDevice.get().receive(data, false);
        }
    }

    /** A command written by the central: answered in command mode, dropped in stream mode. */
    public void command(String text) {
        Link l;
        synchronized (this) {
            if (busMode == STREAM || link == null) {
                return;
            }
            l = link;
        }
        for (String line : text.split("[\r\n]+")) {
            if (!line.trim().isEmpty()) {
                l.commandReply(text, execute(line.trim()));
            }
        }
    }

    private synchronized byte[] execute(String line) {
        List<String> a = words(line);
        String cmd = a.get(0).toLowerCase();
        String variable = "";
        int words = 0;
        for (String known : new String[]{"ua b", "sy d n", "bl c t"}) {
            String[] k = known.split(" ");
            if (a.size() > k.length && String.join(" ", a.subList(1, 1 + k.length)).equalsIgnoreCase(known)) {
                variable = known;
                words = k.length;
            }
        }
        int valueAt = 1 + words;
        String value = variable.isEmpty() || a.size() <= valueAt ? null : a.get(valueAt);
        switch (cmd) {
            case "get":
                switch (variable) {
                    case "ua b":
                        return reply(0, baud + "\r\n");
                    case "sy d n":
                        return reply(0, name + "\r\n");
                    case "bl c t":
                        return reply(0, blConnectionTimeout + "\r\n");
                    default:
                        return reply(a.size() < 2 ? 4 : 6, "");
                }
            case "set":
                if (variable.isEmpty()) {
                    return reply(a.size() < 3 ? 4 : 6, "");
                }
                if (value == null) {
                    return reply(4, "");
                }
                if (a.size() > valueAt + 1) {
                    return reply(5, "");
                }
                if (variable.equals("ua b")) {
                    int b;
                    try {
                        b = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return reply(7, "");
                    }
                    if (b < 1200 || b > 2000000) {
                        return reply(7, "");
                    }
                    baud = b;
                } else if (variable.equals("sy d n")) {
                    if (value.isEmpty() || value.length() > 30) {
                        return reply(7, "");
                    }
                    name = value;
                } else {
                    blConnectionTimeout = value;
                }
                return reply(0, "");
            case "save":
                savedName = name;
                return reply(0, "");
            case "uartu":
                uartBaud = baud;
                PaDevice.get().setLinkBaud(uartBaud);
                return reply(0, "");
            case "gse":
                return reply(a.size() < 3 ? 4 : 0, "");
            case "gge":
                return reply(a.size() < 2 ? 4 : 0, a.size() < 2 ? "" : "0\r\n");
            default:
                return reply(3, "");
        }
    }

    /** Words of a command line; a double-quoted word may hold spaces. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder w = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (w == null) {
                    w = new StringBuilder();
                }
            } else if (c == ' ' && !quoted) {
                if (w != null) {
                    out.add(w.toString());
                    w = null;
                }
            } else {
                if (w == null) {
                    w = new StringBuilder();
                }
                w.append(c);
            }
        }
        if (w != null) {
            out.add(w.toString());
        }
        return out;
    }

    private static byte[] reply(int code, String payload) {
        return String.format("R%d%05d\r\n%s", code, payload.length(), payload).getBytes(StandardCharsets.ISO_8859_1);
    }
}
