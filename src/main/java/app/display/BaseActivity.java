/*
 * Lets a subclass make a given Toolbar its support action bar with a single setToolbar call.
 */
package app.display;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The superclass of MainActivity.
 */
public class BaseActivity extends AppCompatActivity {
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
