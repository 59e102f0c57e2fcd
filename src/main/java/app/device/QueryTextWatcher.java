/*
 * TextWatcher that acts only after the text changes. Every choice value calls refreshVisibility on
 * the ProgrammingLogger held in holder.target. The before and during callbacks and the private
 * helpers do nothing.
 */
package app.device;

import android.text.Editable;
import android.text.TextWatcher;

public final class QueryTextWatcher implements TextWatcher {

  public final ActionRunnable3 holder;

  public final int choice;

  public QueryTextWatcher(final ActionRunnable3 m, final int b) {
    this.choice = b;
    this.holder = m;
  }

  private void onChangeThree(
      final int n, final int b, final int c,
      final CharSequence seq) {
  }

  private void onChangeTwo(
      final int n, final int b, final int c,
      final CharSequence seq) {
  }

  private void onChangeOne(
      final int n, final int b, final int c,
      final CharSequence seq) {
  }

  private void onChangeFour(
      final int n, final int b, final int c,
      final CharSequence seq) {
  }

  @Override
  public final void onTextChanged(
      final CharSequence seq, final int n, final int b, final int c) {
  }

  @Override
  public final void beforeTextChanged(
      final CharSequence seq, final int n, final int b, final int c) {
  }

  @Override
  public final void afterTextChanged(final Editable xe) {
    // Choice 0 and all other values run the same call; case 0 comes last, so nothing falls
    // through.
    switch (this.choice) {
      default:
      case 1: {
        ((ProgrammingLogger) holder.target)
            .refreshVisibility();
        break;
      }
      case 0: {
        ((ProgrammingLogger) holder.target)
            .refreshVisibility();
      }
    }
  }
}
