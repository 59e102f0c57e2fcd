/*
 * Handles a dialog button click according to kind: kinds 0 and 1 cast target to
 * StorageDialogFragment and dismiss it, while any other kind treats target as a Context and opens
 * this app's page in the system settings.
 */
package app.storage

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import app.dialog.StorageDialogFragment

class SettingsDialogListener(
  val kind: Int,
  val target: Any,
) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    when (kind) {
      0 -> (target as StorageDialogFragment).dismiss()
      1 -> (target as StorageDialogFragment).dismiss()
      else -> {
        // Opens this app's details page in the system settings.
        with(target as Context) {
          Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName"),
          ).addCategory(Intent.CATEGORY_DEFAULT)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .also(this::startActivity)
        }
      }
    }
  }
}
