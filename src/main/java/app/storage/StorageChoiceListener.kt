/*
 * Handles a dialog click by building a StorageRequest, executing it, and passing it to
 * StorageActions.startRequest, with the constructor used fixing kind. The String constructor gives
 * kind 0, which requests that path on a volume chosen by storageType and starts it with code 1 and
 * the path. The Uri constructor gives kind 1, which names the volume from the Uri's display name,
 * uses an empty path, and starts it with code 9 and no path.
 */
package app.storage

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.storage.StorageManager

import app.dialog.StorageDialogFragment
import app.request.StorageRequest
import app.storage2.StorageType

import cognito.support.CursorUtil
import cognito.support.LazyFactory

class StorageChoiceListener : DialogInterface.OnClickListener {
  val kind: Int
  val host: StorageDialogFragment
  /**
   * Holds a String for kind 0 and a Uri for kind 1, and onClick casts it back according to kind.
   */
  val target: Comparable<*>
  val storageType: StorageType

  constructor(
    host: StorageDialogFragment,
    target: Uri,
    storageType: StorageType,
  ) {
    this.kind = 1
    this.host = host
    this.target = target
    this.storageType = storageType
  }

  constructor(
    host: StorageDialogFragment,
    storageType: StorageType,
    target: String,
  ) {
    this.kind = 0
    this.host = host
    this.storageType = storageType
    this.target = target
  }

  override fun onClick(dialog: DialogInterface, which: Int) {
    // Only the two constructors set kind, so it is always 0 or 1, and the else branch handles the
    // Uri case.
    when (kind) {
      0 ->
        with(host) {
          val storageType = storageType
          val path = target as String
          val actions = actions as StorageActions
          val activity = actions.activity()
          val request =
            StorageRequest()
              .apply {
                this.path = LazyFactory.toPath(path)
              }
          val storageManager = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
          // Volume name of the storage the user is expected to pick.
          val mediaStoreVolumeName =
            when (storageType) {
              // Takes the first removable volume, so with no removable volume, or with a null
              // volume name, the elvis operator below leaves an empty string.
              StorageType.SD_CARD -> {
                storageManager.storageVolumes
                  .firstOrNull { it.isRemovable }
                  ?.mediaStoreVolumeName
              }

              StorageType.DATA -> "data"
              StorageType.EXTERNAL -> "primary"

              else -> null
            } ?: ""
          // The volume name is assigned before execute runs, and startRequest then receives the
          // request that has already been executed.
          request
            .apply { volumeName = mediaStoreVolumeName }
            .execute(activity)
          StorageActions.startRequest(
            actions,
            request,
            storageType,
            path,
            1,
          )
        }

      else ->
        with(host) {
          val uri = target as Uri
          val expectedStorageType = storageType
          val actions = actions as StorageActions
          val activity = actions.activity()
          // The volume name comes from the Uri's display name, which is read through the activity.
          val volume = CursorUtil.displayName(uri, actions.activity())
          val request = StorageRequest()
            .apply {
              volumeName = volume
              path = LazyFactory.toPath("")
            }
          request.execute(activity)
          StorageActions.startRequest(
            actions,
            request,
            expectedStorageType,
            null,
            9,
          )
        }
    }
  }
}
