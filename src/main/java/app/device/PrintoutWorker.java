/*
 * Runs off the UI thread either to load the printout list or to share a file. Mode 1 lists the
 * directory and reads the XML header of each .txt file into a PrintoutRecord, using the statics
 * PrintoutMetadata.current and text as parse state. It keeps records that have a site name and an
 * equipment tag in owner.printouts, then groups them by site name into a two-level tree appended
 * to owner.resultList. After that it posts DeviceTask 17 with this worker to the UI thread. Mode 0
 * attaches directory through a FileProvider URI to a send intent and opens a chooser; it returns
 * without posting.
 */
package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import metadata.PrintoutMetadata;
import me.texy.treeview.TreeNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PrintoutWorker implements Runnable {

  public final int mode;

  public final PrintoutsFragment owner;

  public final File directory;

  public PrintoutWorker(final PrintoutsFragment x, final File y, final int z) {
    this.mode = z;
    this.owner = x;
    this.directory = y;
  }

  @Override
  public final void run() {
    // The default label sits with case 1, so every mode except 0 loads the list.
    switch (this.mode) {
      default:
      case 1: {
        final File dir = this.directory;
        // files is null when the path is not a readable directory. The loop is then skipped, but
        // DeviceTask 17 is still posted.
        owner.files = dir.listFiles();
        if (dir.listFiles() == null) {
          break;
        }
        if ((owner.entries != null)
            && (!owner.entries.isEmpty())) {
          owner.entries.clear();
        }
        if (owner.printouts != null) {
          owner.printouts.clear();
        }
        // Counts the records kept; since printouts was just cleared, it equals printouts' size.
        int j = 0;
        for (final File f : owner.files) {
          long t = f.lastModified();
          final Date date = new Date(t);
          DateFormat.getDateTimeInstance().format(date);
          if (f.isDirectory()) {
            continue;
          }
          final String n = f.getName();
          // Matches ".txt" anywhere in the name, so "a.txt.bak" is also parsed.
          if (n.contains(".txt")) {
            final Context context = MainActivity.appContext;
            Objects.requireNonNull(context);
            // Reset so a file without a printout_metadata start tag leaves null and is skipped
            // below.
            PrintoutMetadata.current = null;
            ParcelFileDescriptor pfd = null;
            try {
              final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
              factory.setNamespaceAware(true);
              final XmlPullParser parser = factory.newPullParser();
              pfd = context.getContentResolver()
                  .openFileDescriptor(Uri.fromFile(f), "r", null);
              Objects.requireNonNull(pfd);
              final FileDescriptor fd = pfd.getFileDescriptor();
              final FileInputStream in = new FileInputStream(fd);
              // A null encoding lets the parser detect it from the stream.
              parser.setInput(in, null);
              // PrintoutMetadata.text keeps the last TEXT event, so each end tag takes the text
              // read just before it; a start tag clears it, so an empty element reads as "".
              for (int event = parser.getEventType();
                  event != XmlPullParser.END_DOCUMENT;
                  event = parser.next()) {
                final String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                  PrintoutMetadata.text = "";
                  if (tag.equalsIgnoreCase("printout_metadata")) {
                    PrintoutMetadata.current = new PrintoutRecord(f);
                  }
                } else if (event == XmlPullParser.END_TAG) {
                  if (tag.equalsIgnoreCase("sitename")) {
                    PrintoutMetadata.current.siteName = PrintoutMetadata.text;
                  } else if (tag.equalsIgnoreCase("equipment_tag")) {
                    PrintoutMetadata.current.equipmentTag = PrintoutMetadata.text;
                  } else if (tag.equalsIgnoreCase("comment")) {
                    PrintoutMetadata.current.comment = PrintoutMetadata.text;
                  } else if (tag.equalsIgnoreCase("date")) {
                    PrintoutMetadata.current.date = PrintoutMetadata.text;
                  } else if (tag.equalsIgnoreCase("type")) {
                    final PrintoutRecord r = PrintoutMetadata.current;
                    // The match is exact and case-sensitive. Any other text, including an empty
                    // element, marks the record As Left.
                    if (PrintoutMetadata.text.equals("As Found")) {
                      r.asFound = true;
                      r.asLeft = false;
                    } else {
                      r.asFound = false;
                      r.asLeft = true;
                    }
                  } else if (tag.equalsIgnoreCase("printout_metadata")) {
                    // the metadata header is complete, the log text follows it
                    in.close();
                    // Leaves only the event loop; the descriptor is still closed in finally.
                    break;
                  }
                } else if (event == XmlPullParser.TEXT) {
                  PrintoutMetadata.text = parser.getText();
                }
              }
            } catch (XmlPullParserException err) {
              err.printStackTrace();
            } catch (IOException err) {
              err.printStackTrace();
            } finally {
              // Runs whether the header parsed or threw, so the descriptor is released either way.
              if (pfd != null) {
                try {
                  pfd.close();
                } catch (IOException err) {
                  err.printStackTrace();
                }
              }
            }
            final PrintoutRecord j1 = PrintoutMetadata.current;
            // A record keeps whatever fields were set before a parse error, and is still listed if
            // site name and equipment tag are present.
            if ((j1 != null)
                && (j1.siteName != null)
                && (j1.equipmentTag != null)) {
              owner.printouts.add(j1);
              j++;
            }
          }
        }
        if (owner.printouts != null) {
          // Collects the lowercased site names of the kept records.
          for (int id = 0; id < j; id++) {
            owner.names.add(
                ((PrintoutRecord) owner.printouts.get(id)).siteName.toLowerCase());
          }
          // The set removes duplicates, so names then follows the set's iteration order, not file
          // order.
          HashSet hs = new HashSet(owner.names);
          owner.names.clear();
          owner.names.addAll(hs);
          // m gathers the records of one site; tmp2 gathers one group node per site.
          TreeNode m = new TreeNode("");
          TreeNode tmp;
          TreeNode tmp2 = new TreeNode("");
          for (int i = 0; i < owner.names.size(); i++) {
            final String name = (String) owner.names.get(i);
            // Records whose site name is empty are left out of the tree.
            if (name.equals("")) {
              continue;
            }
            for (int k = 0; k < j; k++) {
              // The comparison ignores case, so "Plant A" and "plant a" fall into one group.
              if (((PrintoutRecord) owner.printouts.get(k)).
                  siteName.equalsIgnoreCase(name)) {
                if (name.equalsIgnoreCase(
                    ((PrintoutRecord) owner.printouts.get(k)).siteName)) {
                  tmp = new TreeNode(
                      owner.printouts.get(k));
                  tmp.setLevel(1);
                  m.addChild(tmp);
                }
              }
            }
            List k = m.getChildren();
            if (k.size() > 1) {
              Collections.sort(k, new ResultComparator(1));
            }
            if (k.size() > 0) {
              // The group node takes the first sorted child node as its value and holds all the
              // site's nodes as children.
              tmp = new TreeNode(k.get(0));
              tmp.addChildren(k);
              tmp2.addChild(tmp);
            }
            // A fresh m per site keeps one group's records out of the next.
            m = new TreeNode("");
          }
          List a = tmp2.getChildren();
          if (a.size() > 1) {
            Collections.sort(a, new ResultComparator(2));
          }
          owner.resultList.addChildren(a);
        }
        break;
      }
      case 0: {
        final String[] mailTo = {"reports@mail.example"};
        final String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        intent.putExtra(Intent.EXTRA_SUBJECT,
            stamp + " Printouts from Process Automation Utility - Technician");
        intent.putExtra(Intent.EXTRA_TEXT, "Please see attached zipped printout file.");
        // The grant flags let the chosen app open the attached URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final File check = this.directory;
        if (check.exists() && check.canRead()) {
          // FileProvider throws IllegalArgumentException if the file lies outside the paths
          // configured for this authority.
          final Uri uri = FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", check);
          intent.setDataAndType(uri,
              MainActivity.getInstance().getContentResolver().getType(uri));
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          try {
            MainActivity.getInstance().startActivity(
                Intent.createChooser(intent, "Choose Email Provider..."));
          } catch (ActivityNotFoundException err) {
            FirmwareSync.showStatusOnUi("There is no email client installed.");
          }
        } else {
          FirmwareSync.showStatusOnUi("Attachment Error");
        }
        // Returning here skips the DeviceTask post that the listing mode ends with.
        return;
      }
    }
    // Hands the finished listing back on the UI thread. This also runs when the directory could
    // not be listed.
    MainActivity.getInstance()
        .runOnUiThread(new DeviceTask(17, this));
  }
}
