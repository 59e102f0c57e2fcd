package app.data;

/**
 * What the calibration password dialog works on: the calibration file row (a
 * CalibrationFileHolder) and its configuration and map files.
 */
public final class DataHolder {
    public Object holder;
    public Object configFile;
    public Object mapFile;
}
