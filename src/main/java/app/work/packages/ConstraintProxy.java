package app.work.packages;

/**
 * The receivers that proxy the battery, storage and network constraints.
 */
public abstract class ConstraintProxy {
    public static class BatteryNotLowProxy {
    }

    public static class BatteryChargingProxy {
    }

    public static class StorageNotLowProxy {
    }

    public static class NetworkStateProxy {
    }
}
