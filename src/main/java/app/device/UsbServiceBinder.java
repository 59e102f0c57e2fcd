/*
 * Binder that holds a UsbService, so a bound client can read the service through the public field.
 */
package app.device;

import android.os.Binder;

import com.lanrovan.pa.utility.UsbService;

public final class UsbServiceBinder extends Binder {
    public final UsbService service;
    public UsbServiceBinder(UsbService service) {
        super();
        this.service = service;
    }
}
