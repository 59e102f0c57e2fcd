/*
 * Supplies row layouts and view holders for three kinds of tree lists, chosen by the kind given at
 * construction: 0 for printout folders and files, 1 for calibration items, and any other value for
 * calibration files. getNodeLayoutId picks a layout id from the tree level. getNodeViewBinder
 * builds the matching holder and looks its child views up by id in the given row view. Both
 * methods switch on the same kind, so a new kind needs a case in each.
 */
package files;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.calibration.CalibrationFileHolder;
import app.calibration.CalibrationItemHolder;
import app.ui2.ItemViewHolder;
import me.texy.treeview.base.BaseNodeViewFactory;

public final class FileListAdapter extends BaseNodeViewFactory {
    /**
     * Fixed for the adapter's life; values other than 0 and 1 all fall to the default branches.
     */
    public final int kind;

    public FileListAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getNodeLayoutId(int level) {
        switch (kind) {
            case 0:
                // Level 0 (a folder) gets its own layout; every deeper level shares another.
                return level != 0 ? 2131558605 : 2131558608;
            case 1:
                int[] levelMap = CalibrationItemHolder.LEVEL_MAP;
                // Even and odd levels alternate between two layouts.
                return level % 2 == 0 ? 2131558462 : 2131558463;
            default:
                // The default kind uses one layout at every level.
                return 2131558456;
        }
    }

    @Override
    public final ItemViewHolder getNodeViewBinder(View itemView, int viewType) {
        switch (kind) {
            case 0:
                ItemViewHolder viewHolder = null;
                // For kind 0, viewType 0 builds a folder header and 1 a file row; any other
                // viewType returns null.
                if (viewType != 0) {
                    if (viewType == 1) {
                        FileItemHolder fileHolder = new FileItemHolder(itemView);
                        TextView fileName = itemView.findViewById(2131362488);
                        fileHolder.name = fileName;
                        TextView dateTime = itemView.findViewById(2131362486);
                        fileHolder.dateTime = dateTime;
                        TextView comment = itemView.findViewById(2131362485);
                        fileHolder.comment = comment;
                        ImageButton shareBtn = itemView.findViewById(2131362562);
                        fileHolder.shareBtn = shareBtn;
                        ImageButton fileRemoveBtn = itemView.findViewById(2131362563);
                        fileHolder.trash = fileRemoveBtn;
                        // Starts null, so onNodeToggled does nothing until bindView assigns a file.
                        fileHolder.file = null;
                        viewHolder = fileHolder;
                    }
                } else {
                    // Only the name and icon views are found here; the folder holder fills them in
                    // its bindView.
                    FolderHeaderHolder folderHolder = new FolderHeaderHolder(itemView);
                    TextView folderTitle = itemView.findViewById(2131362487);
                    folderHolder.folderName = folderTitle;
                    ImageView folderIcon = itemView.findViewById(2131361923);
                    folderHolder.folderImage = folderIcon;
                    viewHolder = folderHolder;
                }
                return viewHolder;
            case 1:
                CalibrationItemHolder calibrationHolder = null;
                // Even viewTypes 0 to 10 pass false and odd ones 1 to 11 pass true as the third
                // argument; anything outside 0..11 falls back to false, so 7 gives true but 13
                // gives false.
                switch (viewType) {
                    case 0: case 2: case 4: case 6: case 8: case 10:
                        calibrationHolder = new CalibrationItemHolder(viewType, itemView, false);
                        break;
                    case 1: case 3: case 5: case 7: case 9: case 11:
                        calibrationHolder = new CalibrationItemHolder(viewType, itemView, true);
                        break;
                    default:
                        calibrationHolder = new CalibrationItemHolder(viewType, itemView, false);
                        break;
                }
                return calibrationHolder;
            default:
                CalibrationFileHolder fileHolder = new CalibrationFileHolder(itemView);
                // loaded starts as true for every calibration file holder built here.
                fileHolder.loaded = true;
                // Each findViewById returns null if the row has no view with that id, and the
                // field then stays null.
                fileHolder.timestampText = itemView.findViewById(2131362464);
                fileHolder.companyText = itemView.findViewById(2131362047);
                fileHolder.plantText = itemView.findViewById(2131362544);
                fileHolder.devicetagText = itemView.findViewById(2131361922);
                fileHolder.thumbnail = itemView.findViewById(2131362802);
                fileHolder.binIcon = itemView.findViewById(2131362019);
                fileHolder.container = itemView.findViewById(2131362067);
                fileHolder.deleteButton = itemView.findViewById(2131361941);
                fileHolder.actionButton = itemView.findViewById(2131362038);
                fileHolder.selectCheck = itemView.findViewById(2131362036);
                fileHolder.areaText = itemView.findViewById(2131362039);
                fileHolder.progressBar = itemView.findViewById(2131362037);
                fileHolder.hintText = itemView.findViewById(2131362040);
                return fileHolder;
        }
    }
}
