/*
 * Holds the metadata read from one printout file's header, tied to that file, and orders records
 * by site name, ignoring case.
 */
package app.device;

import java.io.File;

public final class PrintoutRecord implements Comparable {

  public String equipmentTag;

  public String comment;

  public String date;

  public boolean asFound;

  public boolean asLeft;

  public String label;

  public final File file;

  public PrintoutRecord(final File file) {
    this.file = file;
  }

  @Override
  public final int compareTo(final Object x) {
    PrintoutRecord y = ((PrintoutRecord) x);
    if (siteName != null) {
      return (siteName.toLowerCase().compareTo(y.siteName.toLowerCase()));
    }
    throw (new IllegalArgumentException());
  }

  public String siteName;
}
