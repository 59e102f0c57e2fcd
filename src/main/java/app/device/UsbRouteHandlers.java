package app.device;

/**
 * MainActivity's four USB handlers (streamHandler, channelHandler, linkHandler, portHandler), used
 * only by UsbRouteTask, which nothing constructs: the threads are never set and the open calls do
 * nothing.
 */
public final class UsbRouteHandlers {

    public static final class StreamHandler {
        public Thread streamThread = null;

        public final void openStream(int port, String address) {
        }
    }

    public static final class ChannelHandler {
        public Thread channelThread = null;

        public final void openChannel(int port, String address) {
        }
    }

    public static final class LinkHandler {
        public Thread linkThread = null;

        public final void openLink(int port, String address) {
        }
    }

    public static final class PortHandler {
        public Thread backgroundThread = null;

        public final void openPort(int port, String address) {
        }
    }
}
