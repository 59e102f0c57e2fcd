package files;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BaseItemAdapter;
import app.calibration.CalibrationFileHolder;
import app.calibration.CalibrationItemHolder;
import app.ui2.ItemViewHolder;

/**
 * Kind picks the row family. Kind 0 is file folders and files, kind 1 is calibration items, and
 * any other kind is a single calibration file layout.
 */
public final class FileListAdapter extends BaseItemAdapter {
    public final int kind;

    public FileListAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getItemLayout(int position) {
        switch (kind) {
            case 0:
                // Position 0 gets its own layout; every later position shares another.
                return position != 0 ? 2131558605 : 2131558608;
            case 1:
                int[] levelMap = CalibrationItemHolder.LEVEL_MAP;
                // Even and odd positions alternate between two layouts.
                return position % 2 == 0 ? 2131558462 : 2131558463;
            default:
                return 2131558456;
        }
    }

    @Override
    public final ItemViewHolder createViewHolder(View itemView, int viewType) {
        switch (kind) {
            case 0:
                ItemViewHolder viewHolder = null;
                // viewType 0 builds a folder header and 1 a file row. Any other type returns null.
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
                        // Starts null, so bindSelected does nothing until bind assigns a file.
                        fileHolder.file = null;
                        viewHolder = fileHolder;
                    }
                } else {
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
                switch (viewType) {
                    // Even view types up to 10 get false and odd ones up to 11 get true. Types
                    // above 11 fall back to false.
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
            // This kind builds every holder the same way whatever viewType is. All child views are
            // looked up once here.
            default:
                CalibrationFileHolder fileHolder = new CalibrationFileHolder(itemView);
                fileHolder.loaded = true;
                fileHolder.endDateTxt_businessText = itemView.findViewById(2131362464);
                fileHolder.businessUnitText = itemView.findViewById(2131362047);
                fileHolder.fieldPlanText = itemView.findViewById(2131362544);
                fileHolder.deviceTagOrSiteName = itemView.findViewById(2131361922);
                fileHolder.qr = itemView.findViewById(2131362802);
                fileHolder.folderImage = itemView.findViewById(2131362019);
                fileHolder.fileContainer = itemView.findViewById(2131362067);
                fileHolder.menu = itemView.findViewById(2131361941);
                fileHolder.keyInitiate = itemView.findViewById(2131362038);
                fileHolder.lock = itemView.findViewById(2131362036);
                fileHolder.clip = itemView.findViewById(2131362039);
                fileHolder.lockLoad = itemView.findViewById(2131362037);
                fileHolder.logo = itemView.findViewById(2131362040);
                return fileHolder;
        }
    }
}
