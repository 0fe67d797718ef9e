/*
 * The events form a closed set under the sealed RegisterEvent, so a when over them can list every
 * case. RegisterForm is not an event itself; it travels inside RegisterRequested.
 */
package unnamed

import java.util.Date

/** What the register screen tells RegisterViewModel. */
sealed class RegisterEvent

/** The filled-in register form. */
data class RegisterForm(val email: String, val login: String, val password: String, val dob: String)

data class RegisterRequested(val form: RegisterForm) : RegisterEvent()

data class DobSelected(val dob: Date) : RegisterEvent()

object RegisterCompleted : RegisterEvent()

object BackPressed : RegisterEvent()

object ContinueClicked : RegisterEvent()
