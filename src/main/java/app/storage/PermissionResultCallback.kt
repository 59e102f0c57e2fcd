/*
 * Runs after a permission prompt: a denial dismisses the host dialog, while a grant calls
 * StorageActions.onGranted for kind 0 or StorageActions.requestPermissions with an empty array for
 * any other kind.
 */
package app.storage

import app.dialog.StorageDialogFragment

class PermissionResultCallback(
  val host: StorageDialogFragment,
  val kind: Int,
) : (Boolean) -> Unit {
  override fun invoke(granted: Boolean) {
    // Both branches dismiss when denied and differ only in the granted action.
    when (kind) {
      0 ->
        with(host) {
          if (granted) {
            StorageActions.onGranted(actions as StorageActions)
          } else {
            dismiss()
          }
        }

      else ->
        with(host) {
          if (granted) {
            StorageActions.requestPermissions(actions as StorageActions, arrayOf<String>())
          } else {
            dismiss()
          }
        }
    }
  }
}
