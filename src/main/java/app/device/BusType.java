/*
 * Lists the bus kinds, with BL_BUS_NUM last, whose ordinal equals the number of entries before it.
 */
package app.device;

public enum BusType {
    BL_BUS_PA1,
    BL_BUS_PTU,
    BL_BUS_DEBUG,
    BL_BUS_UNKNOW,
    BL_BUS_NUM
}
