/*
 * Builds and binds rows of a calibration tree, where each row's colour, gradient and left margin
 * depend on its adapter position. The constructor fixes the background and indent once. bindView
 * parses the node value as a JSON entry and fills the name text, and both bindView and
 * onNodeToggled switch the radio icon for rows that have one.
 */
package app.calibration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.texy.treeview.TreeNode;
import app.ui2.ItemViewHolder;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalibrationItemHolder extends ItemViewHolder {
    /**
     * Maps a position to its level, which is position / 2 for every index from 0 to 37; a position
     * of 38 or more throws ArrayIndexOutOfBoundsException in the constructor.
     */
    public static final int[] LEVEL_MAP = {0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18};
    public final ImageView iconImage;
    public final TextView nameText;

    public CalibrationItemHolder(int position, View itemView, boolean custom_color) {
        super(itemView);

        boolean even = position % 2 == 0;

        int rcolor;

        // Alpha grows with the nesting level of the row
        if(even){
            // Level L gives alpha 11L+20 in hex ahead of RGB 004DFF: position 0 gives #14004DFF,
            // and position 36 (level 18, alpha 218) gives #da004DFF. Every level yields two hex
            // digits, so parseColor always gets eight.
            rcolor = Color.parseColor("#" + Integer.toHexString(11 * LEVEL_MAP[position] + 20) + "004DFF");
        }else{
            // Odd rows use the same alpha with green: position 5 is level 2, alpha 42 = 0x2a, so
            // the colour is #2a00FF00.
            rcolor = Color.parseColor("#" + Integer.toHexString( 11 * LEVEL_MAP[position] + 20 ) + "00FF00");
        }

        ShapeDrawable rect = new ShapeDrawable(new RectShape());
        rect.getPaint().setColor(rcolor);
        rect.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable borderRect = new ShapeDrawable(new RectShape());
        borderRect.getPaint().setColor(Color.LTGRAY);
        borderRect.getPaint().setStyle(Paint.Style.STROKE);
        borderRect.getPaint().setStrokeWidth(2);

        Drawable[] layers;

        // LayerDrawable draws the first layer at the bottom, so even rows put the
        // transparent-to-light-gray gradient under the translucent fill, and both sit under the
        // 2-pixel gray border.
        if(even){
            GradientDrawable gradRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.LTGRAY});
            gradRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            layers = new Drawable[3];
            layers[0] = gradRect;
            layers[1] = rect;
            layers[2] = borderRect;
        }else{
            layers = new Drawable[2];
            layers[0] = rect;
            layers[1] = borderRect;
        }

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        itemView.setBackground(layerDrawable);

        float scale = MainActivity.getInstance().getResources().getDisplayMetrics().density;

        // The indent is 16 dp per level converted to pixels: at density 2.0, position 5 (level 2)
        // gives 64 px.
        int margin = (int)(16 * scale * LEVEL_MAP[position]);

        // Without margin layout params, including when none are set yet, the indent is skipped and
        // only the background applies.
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            p.setMargins(margin, 0, 0, 0);
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(p);
            itemView.requestLayout();
        }

        // Custom-colour rows have no icon, so bindView and onNodeToggled skip the radio image for them.
        if(custom_color) {
            nameText = itemView.findViewById(R.id.nameText);
            iconImage = null;
        }else{
            nameText = itemView.findViewById(R.id.nameText);
            iconImage = itemView.findViewById(R.id.calibIcon);
        }

    }

    @Override
    public void bindView(TreeNode item) {

        ImageView icon = iconImage;

        // The node value must not be null.
        String data = item.getValue().toString();

        try {

            // All eight keys must be present. A group node holds plain text, not an entry: the
            // parse throws and the row shows that text; the icon is still updated.
            JSONObject categoryJSON = new JSONObject(data);

            String offset = categoryJSON.getString("Offset");
            String data_size = categoryJSON.getString("Data Size");
            String array_size = categoryJSON.getString("Array Size");
            String name = categoryJSON.getString("Name");
            String fullname = categoryJSON.getString("Fullname");
            String precision = categoryJSON.getString("Precision");
            String unit = categoryJSON.getString("Unit");
            String value = categoryJSON.getString("Value");

            // Rows without an icon show the value next to the name
            if (icon != null) {
                nameText.setText(name);
                nameText.setSelected(true);
            } else {
                // For example, Name Gain and Value 1.5 show "Gain : 1.5"; setSelected(true) lets
                // the text scroll if the layout uses marquee ellipsizing.
                nameText.setText(name + " : " + value);
                nameText.setSelected(true);
            }

        } catch (JSONException e) {
            nameText.setText(data);
        }
        // On bind the icon follows the node's expansion state; afterwards onNodeToggled sets it
        // from the select flag.
        if(icon!=null){
            if(item.isExpanded()){
                icon.setImageResource(R.drawable.baseline_radio_button_checked_24);
            }else{
                icon.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            }
        }
    }

    @Override
    public void onNodeToggled(TreeNode item, boolean select) {
        ImageView icon = iconImage;
        if(icon!=null) {
            // A selected node gets the checked image and any other gets the unchecked one;
            // custom-colour rows are left alone.
            if(select){
                icon.setImageResource(R.drawable.baseline_radio_button_checked_24);
            }else{
                icon.setImageResource(R.drawable.baseline_radio_button_unchecked_24);
            }
        }
    }
}
