/*
 * Handles the save-printout dialog's buttons. Choice 0 cancels: if the log was not saved, it marks
 * it cancelled and closes the log writer, then sends Escape and dismisses the dialog. Every other
 * choice builds an XML metadata header from the logger's fields, radio state, time and, where
 * available, GPS. It stores the header on the logger, then writes the header followed by the print
 * buffer to a new .txt file in the Printouts directory. It starts ActionRunnable 15 on success or
 * 16 on failure. The header uses the tags and "As Found" text that PrintoutWorker reads back.
 */
package app.device;

import android.content.DialogInterface;

import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import metadata.PrintoutMetadata;

public final class SavePrintoutListener implements DialogInterface.OnClickListener {

  public final ActionRunnable3 holder;

  public final int choice;

  public SavePrintoutListener(final ActionRunnable3 a, final int b) {
    this.choice = b;
    this.holder = a;
  }

  @Override
  public final void onClick(final DialogInterface x, final int m) {
    switch (this.choice) {
      default:
      case 1: {
        final ProgrammingLogger self
            = ((ProgrammingLogger) holder.target);
        // addressInput supplies the site name, valueInput the equipment tag and sizeInput the
        // comment.
        String add
                = self.addressInput.getText().toString(),
            eq = self.valueInput.getText().toString(),
            size = self.sizeInput.getText().toString();
        // Only firstRadio decides; if it is unchecked, the printout is saved as As Left.
        boolean asFound = self.firstRadio.isChecked();
        self.secondRadio.isChecked();
        final PrintoutMetadata meta = new PrintoutMetadata();
        // The static site name is reused below to name the output file.
        PrintoutMetadata.siteName = add;
        // The version element is written before the opening tag, so it lies outside
        // printout_metadata; the parser does not read it.
        String xml = PrintoutMetadata.element("printout_metadata_version", "00.01")
                + "<printout_metadata>" + "\r\n"
                + PrintoutMetadata.element("sitename", add)
                + PrintoutMetadata.element("equipment_tag", eq)
            + PrintoutMetadata.element("comment", size);
        final String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            .format(Calendar.getInstance().getTime());
        xml = xml + PrintoutMetadata.element("date", stamp);
        if (asFound) {
          xml = xml + PrintoutMetadata.element("type", "As Found");
        } else {
          xml = xml + PrintoutMetadata.element("type", "As Left");
        }
        // If location is on but lastLocation is null, the exception is caught and the gps element
        // is left out.
        if (MainActivity.getInstance().isLocationEnabled()) {
          try {
            xml = xml + PrintoutMetadata.element("gps",
                "Latitude:" + MainActivity.lastLocation.getLatitude()
                + ",Longitude:" + MainActivity.lastLocation.getLongitude());
          } catch (NullPointerException npe) {
            npe.printStackTrace();
          }
        }
        // PrintoutWorker stops reading at this closing tag, so the log text after it need not be
        // XML.
        meta.xml = xml
            + PrintoutMetadata.closingTag("printout_metadata");
        self.listener = meta;
        File loc = ProgrammingLogger.logFile;
        String log = ProgrammingLogger.getPrintBuffer().toString();
        final String ps = self.listener.xml;
        boolean done = false;
        // With no temporary log file, nothing is written and the failure runnable starts.
        if (loc != null) {
          try {
            final SimpleDateFormat sdf
                = new SimpleDateFormat(
                "[yyyy-MM-dd][HH-mm-ss]");
            final Date date
                = Calendar.getInstance().
                getTime();
            final String pn
                = sdf.format(date);
            final String dir = MainActivity.getInstance()
                .externalFilesDir
                .getPath();
            // Builds <externalFilesDir>/PA Utility/Printouts/<site>_[yyyy-MM-dd][HH-mm-ss].txt,
            // with the site name used as typed.
            final String file = (dir
                + File.separator + "PA Utility"
                + "/" + "Printouts" + File.separator
                + PrintoutMetadata.siteName
                + "_"
                + pn
                + "." + "txt");
            final File out = new File(file);
            // If the file already exists, createNewFile returns false, and the append-mode writer
            // adds to the end of it.
            out.createNewFile();
            try {
              final FileWriter writer
                  = new FileWriter(out, true);
              writer.write(ps);
              writer.write("\r\n");
              writer.write(log);
              writer.close();
              // The temporary log is deleted only after the whole printout was written.
              loc.delete();
              done = true;
            } catch (Exception nx) {
              nx.printStackTrace();
            }
          } catch (IOException io) {
            io.printStackTrace();
          }
        }
        // The dialog is dismissed only on success, so a failed save leaves it open.
        if (done) {
          x.dismiss();
          new Thread(
              new ActionRunnable(15)).start();
        } else {
          new Thread(
              new ActionRunnable(16)).start();
        }
        break;
      }
      case 0: {
        final ProgrammingLogger self
            = ((ProgrammingLogger) holder.target);
        // Cancelling an unsaved log closes its writer and clears the static reference.
        if (!self.saved) {
          self.cancelled = true;
          try {
            final Writer w = ProgrammingLogger.logWriter;
            if (w != null) {
              w.close();
            }
            ProgrammingLogger.logWriter = null;
          } catch (IOException io) {
            io.printStackTrace();
          }
        }
        // Escape, sent twice
        CustomImageButton.sendKey(
            '\u001b',
            false);
        CustomImageButton.sendKey(
            '\u001b',
            false);
        x.dismiss();
      }
    }
  }
}
