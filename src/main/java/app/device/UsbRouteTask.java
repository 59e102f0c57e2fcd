/*
 * Runnable that opens or resumes one of four MainActivity serial routes chosen by action: 0 is
 * portHandler, 1 is linkHandler, 2 is channelHandler and any other value is streamHandler. When
 * usbService exists and is initialized, the route's existing thread is resumed; otherwise the
 * route is opened with the stored port and address.
 */
package app.device;

import com.lanrovan.pa.utility.MainActivity;

public final class UsbRouteTask implements Runnable {
    public final int action;
    public final String address;
    public final int port;

    /**
     * Arguments are ordered address, port, action; the middle int becomes port.
     */
    public UsbRouteTask(final String device, final int type, final int action) {
        this.action = action;
        this.address = device;
        this.port = type;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default:
                // Resuming requires both a non-null usbService and its initialized flag; if either
                // is missing, the route is opened instead.
                if (MainActivity.getInstance().usbService != null) {
                    if (MainActivity.getInstance().usbService.initialized) {
                        MainActivity.getInstance().streamHandler.streamThread.resume();
                    } else {
                        MainActivity.getInstance().streamHandler.openStream(this.port, this.address);
                    }
                } else {
                    MainActivity.getInstance().streamHandler.openStream(this.port, this.address);
                }

                break;
            case 2:

                if (MainActivity.getInstance().usbService != null) {
                    if (MainActivity.getInstance().usbService.initialized) {
                        MainActivity.getInstance().channelHandler.channelThread.resume();
                    } else {
                        MainActivity.getInstance().channelHandler.openChannel(this.port, this.address);
                    }
                } else {
                    MainActivity.getInstance().channelHandler.openChannel(this.port, this.address);
                }

                break;
            case 1:

                if (MainActivity.getInstance().usbService != null) {
                    if (MainActivity.getInstance().usbService.initialized) {
                        MainActivity.getInstance().linkHandler.linkThread.resume();
                        // break skips the open once the thread has resumed, which has the same
                        // effect as the if/else in the other cases.
                        break;
                    }
                    MainActivity.getInstance().linkHandler.openLink(this.port, this.address);
                } else {
                    MainActivity.getInstance().linkHandler.openLink(this.port, this.address);
                }
                break;
            case 0:

                if (MainActivity.getInstance().usbService != null) {
                    if (MainActivity.getInstance().usbService.initialized) {
                        MainActivity.getInstance().portHandler.backgroundThread.resume();
                        break;
                    }
                    MainActivity.getInstance().portHandler.openPort(this.port, this.address);
                } else {
                    MainActivity.getInstance().portHandler.openPort(this.port, this.address);
                }
                break;
        }
    }
}
