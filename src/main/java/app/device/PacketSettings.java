package app.device;

/**
 * MainActivity.settings: with enabled false, PacketDispatchTask sends a packet received on the
 * bootloader or config screen straight out over USB instead of parsing it. Nothing in the app
 * clears it.
 */
public final class PacketSettings {
    public boolean enabled = true;
}
