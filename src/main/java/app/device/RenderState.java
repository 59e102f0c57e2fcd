/*
 * Byte-sized mode, count and index, plus two tables from CharTables.
 */
package app.device;

public final class RenderState {

  public byte mode;

  public byte count;

  public byte index;

  public char[] upperTable = CharTables.upperTable;

  public char[] lowerTable = CharTables.lowerTable;
}
