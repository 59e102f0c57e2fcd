/*
 * Shows a folder row in the printout tree: its title comes from the first child's site name, and
 * its icon switches between an open and a closed image as the node expands or collapses.
 */
package files;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.PrintoutRecord;
import app.ui2.ItemViewHolder;
import me.texy.treeview.TreeNode;

public final class FolderHeaderHolder extends ItemViewHolder {
    public ImageView folderImage;
    public TextView folderName;

    public FolderHeaderHolder(View view) {
        super(view);
    }

    @Override
    public final void bindView(TreeNode model) {
        // A folder with no children is left as it was, keeping whatever text and icon the view
        // already held.
        if (model.getChildren().size() > 0) {
            // Only the first child is read, so the folder shows that child's site name even if
            // later children differ.
            PrintoutRecord pr = (PrintoutRecord) ((TreeNode) model.getChildren().get(0)).getValue();
            String siteName = pr.siteName;
            TextView nameTxt = this.folderName;
            nameTxt.setText(siteName);
            nameTxt.setSelected(true);
            boolean isOpen = model.isExpanded();
            ImageView iconImg = this.folderImage;
            // Same icon rule as onNodeToggled: one image when open, another when closed.
            if (isOpen) {
                iconImg.setImageResource(2131230878);
            } else {
                iconImg.setImageResource(2131230880);
            }
        }
    }

    @Override
    public final void onNodeToggled(TreeNode model, boolean expanded2) {
        ImageView iconImg = this.folderImage;
        // Uses the passed flag rather than model.isExpanded(), so the icon follows the state being
        // applied.
        if (expanded2) {
            iconImg.setImageResource(2131230878);
        } else {
            iconImg.setImageResource(2131230880);
        }
    }
}
