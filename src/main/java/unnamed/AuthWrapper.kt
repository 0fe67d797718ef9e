package unnamed

import android.content.Context

/** The sign-in service as the subscription view models are given it; they read the user from AuthManager. */
class AuthWrapper(val context: Context)
