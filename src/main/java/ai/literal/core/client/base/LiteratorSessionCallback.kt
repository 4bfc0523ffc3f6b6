package ai.literal.core.client.base

/** Told on the main thread once the session is ready. */
interface LiteratorSessionCallback {
    fun onSessionReady()
}
