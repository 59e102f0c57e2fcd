/*
 * Tests the USB serial path: UsbService finds the dongle, asks for permission, opens the port,
 * sends keys out and passes the device's answers back to the screen. Setup registers a root hub
 * and the dongle with the shadow UsbManager without permission, selects the USB transport for
 * PaDevice and starts MainActivity with real service binding. It then feeds each recorded
 * UsbService start intent to the bound instance. Each test then answers the app's permission
 * request through its pending intent, granting or refusing it. It checks the port state, the
 * indicator text and the keys PaDevice counts.
 */
package app.device;

import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.UsbService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import padevice.PaDevice;

/**
 * The USB serial jobs: UsbService finds the dongle (the PA device stand-in behind the USB serial
 * replacement, pa.device=usb), asks for permission, opens the port; keys go out over it and the
 * device's answers come back to the current screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UsbLinkTest {

    private Application app;
    private UsbManager usbManager;
    private MainActivity main;
    private UsbService usb;
    /**
     * The root hub and the dongle differ only in path and ids; UsbService must settle on the
     * dongle.
     */
    private final UsbDevice rootHub = usbDevice("/dev/bus/usb/001/001", 0x1D6B, 2);
    private final UsbDevice dongle = usbDevice("/dev/bus/usb/001/003", 0x0403, 0x6001);

    @Before
    public void startAppWithTheDongleAttached() throws Exception {
        // Set before the activity is built, so PaDevice answers over the USB serial link.
        System.setProperty(PaDevice.PROPERTY, "usb");
        HostKeyStore.install();
        app = RuntimeEnvironment.getApplication();
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Registered with permission false, so the app has to raise its own permission request.
        shadowOf(usbManager).addOrUpdateUsbDevice(rootHub, false);
        shadowOf(usbManager).addOrUpdateUsbDevice(dongle, false);
        // Without this, Robolectric would not bind the real UsbService that MainActivity asks for.
        System.setProperty("robolectric.bindRealServices", "true"); // MainActivity binds UsbService
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("UsbService to be bound", () -> main.usbService != null);
        usb = main.usbService;
        Intent started;
        // Robolectric only records startService calls, so each recorded UsbService start is run by
        // hand through onStartCommand, draining the queue until it is empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(UsbService.class.getName())) {
                usb.onStartCommand(started, 0, 1); // the started and the bound service are one instance
            }
        }
    }

    /** The dongle (not the root hub) is asked for, opened at 57600 once allowed, and shown; detaching closes it. */
    @Test
    public void attachOpensThePortAndDetachClosesIt() throws Exception {
        // The root hub comes first in the list, so currentDevice being the dongle shows the hub
        // was passed over.
        assertSame("the root hub is looked at first", rootHub, usbManager.getDeviceList().values().iterator().next());
        assertSame(dongle, usb.currentDevice);
        int keys = PaDevice.get().keyCount;
        grantPermission();
        await("the port to open", () -> usb.initialized && usb.getSerialPort() != null);
        await("the indicator to show USB", () -> indicatorTitle().equals("Connected Via PA USB To RS422 DONGLE"));
        // Opening the port sends a wake key; its value and the 57600 rate are checked on both
        // sides of the link.
        await("the wake key", () -> PaDevice.get().keyCount > keys);
        assertEquals(0xF1, PaDevice.get().lastKey);
        assertEquals(57600, BootloaderProgrammer.getBaudRate());
        assertEquals(57600, PaDevice.get().linkBaud);

        // Removing the device does not broadcast anything by itself, so the detach intent is sent
        // explicitly.
        shadowOf(usbManager).removeUsbDevice(dongle);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle));
        await("the screen to be told", () -> indicatorTitle().equals("Device not connected or not responding"));
        int keysBefore = PaDevice.get().keyCount;
        // A key pressed after detaching must not reach the device; the 300 ms pause gives a stray
        // write time to arrive before the count is compared.
        press(R.id.toolstart1);
        Thread.sleep(300);
        assertEquals("a key sent after the detach", keysBefore, PaDevice.get().keyCount);
    }

    /** A keypad button writes its key frame to the port; the device's new screen reaches the main screen. */
    @Test
    public void keyGoesOutAndTheAnswerIsDrawn() throws Exception {
        int keys = PaDevice.get().keyCount;
        // This frame count lets the wait tell the answer to the wake key apart from frames decoded
        // earlier.
        int answers = StreamDecoder.stats.validFrames;
        grantPermission();
        await("the wake key's answer", () -> PaDevice.get().keyCount > keys && StreamDecoder.stats.validFrames > answers);
        // The pause and the looper idle let pending redraws finish, so the snapshot is taken after
        // the wake answer and any change seen later comes from Esc.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Copied because the screen bitmap is redrawn as frames arrive; the comparison needs the
        // image as it was before the press.
        Bitmap before = main.displayHandler.frame.copy(Bitmap.Config.ARGB_8888, false);
        int frames = StreamDecoder.stats.validFrames;
        press(R.id.order2); // Esc
        await("the device to get Esc", () -> PaDevice.get().lastKey == 0x1B);
        await("its answer to be drawn", () -> StreamDecoder.stats.validFrames > frames && !main.displayHandler.frame.sameAs(before));
    }

    /** A bootloader frame on the PA1 bus (mark-parity address, COBS body, xor of the whole frame) reaches the device. */
    @Test
    public void pa1FrameReachesTheDevice() throws Exception {
        grantPermission();
        await("the port to open", () -> usb.initialized && usb.getSerialPort() != null);
        assertEquals(PaDevice.Mode.APPLICATION, PaDevice.get().mode);
        // A DEVICE_BOOTLOADED message frame is sent straight through BootloaderProgrammer; the
        // device leaving APPLICATION mode for BOOTLOADER shows the frame arrived intact.
        BootloaderProgrammer.sendFrame(true, (byte) 1, (byte) 0x7F, (byte) MessageType2.DEVICE_BOOTLOADED_MESSAGE_TYPE.ordinal(), 1, new byte[] {0});
        await("the device to take the ping", () -> PaDevice.get().mode == PaDevice.Mode.BOOTLOADER);
    }

    /** A refused permission leaves the port closed and the indicator not connected. */
    @Test
    public void refusedPermissionLeavesThePortClosed() throws Exception {
        int keys = PaDevice.get().keyCount;
        // A refusal only answers the request; the 500 ms pause and the looper idle give any
        // wrongly opened port or sent key time to show up.
        answerPermission(false);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!usb.initialized && usb.getSerialPort() == null && PaDevice.get().keyCount == keys);
        assertEquals("Device not connected or not responding", indicatorTitle());
    }

    // ---- helpers ----

    private void grantPermission() throws Exception {
        // The shadow has to report permission before the answer arrives, or the app's permission
        // check would still fail.
        shadowOf(usbManager).addOrUpdateUsbDevice(dongle, true);
        answerPermission(true);
    }

    /** The user answers the app's request: the system fires the app's pending intent with the answer. */
    private void answerPermission(boolean granted) throws Exception {
        // FLAG_NO_CREATE only looks up a pending intent the app already made with the same action
        // and package, so null means UsbService never asked.
        PendingIntent request = PendingIntent.getBroadcast(app, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull("no permission request", request);
        // The fill-in intent carries the answer and the device, the extras the app's permission
        // receiver reads.
        request.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted).putExtra(UsbManager.EXTRA_DEVICE, dongle));
    }

    private String indicatorTitle() {
        return main.mainScreen.bluetoothIndicator.titleText.getText().toString();
    }

    /**
     * The button is driven by a touch-down and a touch-up 50 ms apart at point (5,5), rather than
     * by a click.
     */
    private void press(int id) {
        View key = main.findViewById(id);
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A USB device as the system lists it (the constructor needs a serial-number reader). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static UsbDevice usbDevice(String name, int vendorId, int productId) {
        try {
            // The UsbDevice constructor takes a serial-number reader; a proxy that returns null
            // for every call stands in for it.
            Class reader = Class.forName("android.hardware.usb.IUsbSerialReader");
            Object noSerial = java.lang.reflect.Proxy.newProxyInstance(reader.getClassLoader(), new Class[]{reader}, (p, m, a) -> null);
            return ReflectionHelpers.callConstructor(UsbDevice.class,
                    ClassParameter.from(String.class, name), ClassParameter.from(int.class, vendorId),
                    ClassParameter.from(int.class, productId), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "PA"), ClassParameter.from(String.class, "RS422"),
                    ClassParameter.from(String.class, "1.0"),
                    ClassParameter.from(android.hardware.usb.UsbConfiguration[].class, new android.hardware.usb.UsbConfiguration[0]),
                    new ClassParameter(reader, noSerial), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        } catch (ClassNotFoundException e) {
            // If the reader interface cannot be loaded, the device cannot be built and the test
            // fails at once.
            throw new AssertionError(e);
        }
    }
}
