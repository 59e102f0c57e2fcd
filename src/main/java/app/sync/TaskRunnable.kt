package app.sync

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.amplifyframework.auth.AuthException
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.lanrovan.pa.utility.authentication.CreateUserAccount
import com.lanrovan.pa.utility.authentication.OneTimePin
import app.logging.AppLogger
import app.device.BluetoothHelper
import app.device.ProgressDialog

/* One Runnable for several deferred actions; kind selects which one runs. */
class TaskRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {

    constructor(createUserAccount: CreateUserAccount, email: String) : this(email, 16, createUserAccount)

    override fun run() {
        when (kind) {
            0 -> {
                if (ConfigDataSync.syncEnabled) {
                    ConfigDataSync.page++
                    val nextPage = target as String
                    AppLogger.log("Sync Config Data ", "Next page request " + nextPage)
                    ConfigDataSync.syncConfigData(nextPage, argument as ProgressDialog)
                    ConfigDataSync.loading = false
                }
                return
            }
            4 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
                return
            }
            1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 -> {
                // Kinds 1 to 14 were callbacks of libraries (Firebase, Amplify, S3, AndroidX)
                // merged into this class; no app code passes them, and the internals the others
                // called are not served here
                return
            }
            15 -> {
                Toast.makeText((target as CreateUserAccount).applicationContext, (argument as AuthException).message, 0).show()
                return
            }
            else -> {
                val createUserAccount = argument as CreateUserAccount
                BluetoothHelper.getInstance(createUserAccount)
                val email = target as String
                BluetoothHelper.setPref("login_email", email)
                Toast.makeText(createUserAccount.applicationContext, "Signup successful", 0).show()
                val bundle = Bundle()
                bundle.putString("CompanyEmail", email)
                val intent = Intent(createUserAccount.applicationContext, OneTimePin::class.java)
                intent.addFlags(32768)
                intent.addFlags(268435456)
                intent.putExtras(bundle)
                createUserAccount.startActivity(intent)
                createUserAccount.finish()
                return
            }
        }
    }
}
