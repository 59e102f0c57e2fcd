/*
 * Receives an update type and a data list, then processes the list with ActionRunnable3 action 6
 * on a new thread so the caller is not blocked. The type is cast but not used, and the return
 * value is always null.
 */
package app.device;

import app.functions.BinaryFunction;

import com.lanrovan.pa.utility.MainActivity;

import java.util.List;

public final class DeviceUpdateCallback implements BinaryFunction {
    public final MainActivity activity;

    public DeviceUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        Integer updateType = (Integer) arg1;
        List receivedData = (List) arg2;

        Runnable processingTask = new ActionRunnable3(this, 6, receivedData);
        Thread processingThread = new Thread(processingTask);
        processingThread.start();

        return null;
    }
}
