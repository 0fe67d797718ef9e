package unnamed

/** The app's remote feature flags. */
interface RemoteConfig

/**
 * The flags as fetched; no remote configuration service is reachable here, so there are none and
 * every feature keeps its default.
 */
class RemoteConfigImpl(val flags: Map<String, Any?> = emptyMap()) : RemoteConfig
