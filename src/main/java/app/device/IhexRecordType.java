/*
 * Six constants, IHEX_TYPE_00 through IHEX_TYPE_05, with no fields or methods.
 */
package app.device;

public enum IhexRecordType {
  IHEX_TYPE_00,

  IHEX_TYPE_01,

  IHEX_TYPE_02,

  IHEX_TYPE_03,

  IHEX_TYPE_04,

  IHEX_TYPE_05
}
