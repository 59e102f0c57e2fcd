/*
 * Keeps two radio buttons of a ProgrammingLogger mutually exclusive. Choice 0 checks firstRadio,
 * and any other value checks secondRadio.
 */
package app.device;

import android.view.View;

public final class RadioPairClickListener implements View.OnClickListener {

  public final ActionRunnable3 holder;

  public final int choice;

  public RadioPairClickListener(final ActionRunnable3 a, final int b) {
    this.choice = b;
    this.holder = a;
  }

  @Override
  public final void onClick(final View x) {
    final ProgrammingLogger self;
    final ActionRunnable3 a = holder;
    switch (this.choice) {
      default:
      case 1: {
        self = ((ProgrammingLogger) a.target);
        // Sets both buttons on each click, so exactly one stays checked.
        self.secondRadio.setChecked(true);
        self.firstRadio.setChecked(false);
        break;
      }
      case 0: {
        self = ((ProgrammingLogger) a.target);
        self.firstRadio.setChecked(true);
        self.secondRadio.setChecked(false);
        break;
      }
    }
  }
}
