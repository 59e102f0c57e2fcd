package app.link;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.device.DisplayProtocolHandler;

/**
 * Collects the CALCON chunks of a configuration download (payload [total, index, data...]) for the
 * display protocol handler that receives them.
 */
public final class DeviceLink {
    public final DisplayProtocolHandler displayProtocol;
    public int totalPackets = 0;
    public int packetNumber = 0;
    public ArrayList<ByteBuffer> chunks = new ArrayList<>();

    public DeviceLink(DisplayProtocolHandler displayProtocol) {
        this.displayProtocol = displayProtocol;
    }
}
