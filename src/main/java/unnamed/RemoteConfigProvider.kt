package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The remote configuration's values (messages and lists the server side can change). */
class RemoteConfigProvider {

    fun getString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)
}

/** The same provider under the name the newer subscription view model uses. */
typealias RemoteConfigManager = RemoteConfigProvider
