package accessibility;

import android.view.View;

/**
 * An action run on a view (TextBuffer kind 0 applies a bottom sheet state with it).
 */
public interface ViewCommand {
    boolean perform(View view);
}
