package app.device;

import java.util.ArrayList;

/**
 * MainActivity.deviceRegistry: the uuid of every device the BLE scan added to the list
 * (ResultRunnable's scan-result kind).
 */
public final class DeviceRegistry {
    public final ArrayList<String> uuids = new ArrayList<>();

    public final synchronized void registerDevice(String uuid) {
        uuids.add(uuid);
    }
}
