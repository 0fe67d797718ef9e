/*
 * Registers an account by passing the form to RegisterIntentService through
 * AccountUseCase.startService and reading the reply Bundle; it also holds the last picked birth
 * date.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.services.RegisterIntentService
import java.util.Date

/** Creates accounts through RegisterIntentService; a created account starts a session. */
class RegisterUseCase(val context: Context) {

    /** The birth date picked last. */
    var dob: Date? = null
        private set

    fun updateDob(dob: Date) {
        this.dob = dob
    }

    /** Sends the form; null when the account was created, else the text to show. */
    suspend fun register(form: RegisterForm): String? {
        val reply = AccountUseCase.startService(context, RegisterIntentService::class.java, Bundle().apply {
            putString("login", form.login)
            putString("pass", form.password)
            // pass2 repeats pass, so the form sends the password once and the service gets both
            // fields.
            putString("pass2", form.password)
            putString("email", form.email)
            putString("created_date", form.dob)
        })
        // Only arg1 equal to 1 counts as success. A reply without arg1 reads 0 and fails, showing
        // errMsg or else the registration_failed text.
        return if (reply.getInt("arg1") == 1) null
        else reply.getString("errMsg") ?: context.getString(R.string.registration_failed)
    }

    /** A registration through a social sign-in waits for this; there is no such provider here. */
    suspend fun continueRegistration() {
        // Both social sign-in steps only log a warning and return at once.
        Log.w("RegisterUseCase", "No social sign-in provider in this build")
    }

    suspend fun cancelRegistration() {
        Log.w("RegisterUseCase", "No social sign-in provider in this build")
    }
}
