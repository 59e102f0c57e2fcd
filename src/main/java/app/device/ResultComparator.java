/*
 * Orders list rows in one of three modes picked at construction. Mode 0 compares maps by their
 * "rssi" string. Mode 1 compares tree nodes by the date of the PrintoutRecord each holds, and any
 * other mode compares parent nodes by the record in their first child. Both date modes share
 * parseDate and compareNewestFirst.
 */
package app.device;

import me.texy.treeview.TreeNode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public final class ResultComparator implements Comparator {
    public final int sortMode;

    public ResultComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    // Mode 0 orders by the RSSI text; the other modes put newer records first.
    @Override
    public final int compare(Object first, Object second) {
        String firstRssi;
        String secondRssi;
        Date firstDate;
        Date secondDate;
        switch (this.sortMode) {
            case 0:
                Map map1 = (Map) first;
                Map map2 = (Map) second;
                firstRssi = (String) map1.get("rssi");
                secondRssi = (String) map2.get("rssi");
                // This is string order, not numeric order: "-45" sorts before "-60" because '4' <
                // '6', and "-10" sorts before "-9" because '1' < '9'. A missing first value
                // compares as equal.
                return firstRssi != null ? firstRssi.compareTo(secondRssi) : 0;
            case 1:
                TreeNode config1 = (TreeNode) first;
                TreeNode config2 = (TreeNode) second;
                PrintoutRecord record1 = (PrintoutRecord) config1.getValue();
                PrintoutRecord record2 = (PrintoutRecord) config2.getValue();
                // Dates must follow the pattern yyyy/MM/dd HH:mm:ss, or parsing yields null.
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                firstDate = null;
                secondDate = null;
                firstDate = parseDate(format, record1.date);
                secondDate = parseDate(format, record2.date);
                // Later dates come first, equal times compare as 0, and unparsable dates go last.
                return compareNewestFirst(firstDate, secondDate);
            default:
                TreeNode config3 = (TreeNode) first;
                TreeNode config4 = (TreeNode) second;
                // Each node must have at least one child, and only the first child's date counts.
                PrintoutRecord record3 = (PrintoutRecord) ((TreeNode) config3.getChildren().get(0)).getValue();
                PrintoutRecord record4 = (PrintoutRecord) ((TreeNode) config4.getChildren().get(0)).getValue();
                DateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                firstDate = null;
                secondDate = null;
                firstDate = parseDate(format2, record3.date);
                secondDate = parseDate(format2, record4.date);
                return compareNewestFirst(firstDate, secondDate);
        }
    }

    /**
     * Unparsable text prints the stack trace and returns null, which compareNewestFirst places
     * after any real date.
     */
    private static Date parseDate(DateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Traced: (null, d) returns 1, (d, null) returns -1 and (null, null) returns 0. For two dates,
     * the arguments are swapped in compareTo, so a later first date against an earlier second one
     * returns a negative value.
     */
    private static int compareNewestFirst(Date firstDate, Date secondDate) {
        if (firstDate == null || secondDate == null) {
            return firstDate == null ? (secondDate == null ? 0 : 1) : -1;
        }
        return secondDate.compareTo(firstDate);
    }
}
