package ai.literal.core.client

import ai.literal.core.EngineState
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AnalyticsScope
import unnamed.ComponentRegistry
import unnamed.LiteratorSession
import unnamed.RecordingController
import unnamed.SessionConfig
import unnamed.SessionManager

/**
 * Main class of the Literator SDK
 *
 * Use [start] to initialize the SDK.
 */
object Literator {
    /**
     * Volatile so the unsynchronized readers in the other methods see the session that the
     * synchronized start assigns.
     */
    @Volatile
    private var session: LiteratorSession? = null

    /**
     * Start initializing the SDK
     *
     * @param application your app class
     * @param accessToken your project's access token.
     * @return the instance of the initialized SDK
     * @throws IllegalStateException if the token is blank or this method is not called from main thread.
     */
    @Synchronized
    @JvmStatic
    fun start(application: Application, accessToken: String, literatorConfig: LiteratorConfig): Literator {
        // A repeated start returns before any validation, so the first token and config are kept,
        // and a blank token or background thread is not reported once a session exists.
        if (session != null) {
            Log.w("Literator", "Literator already initialized, ignoring start request.")
            return this
        }

        if (accessToken.isBlank()) {
            throw IllegalStateException("Access token is required.")
        }

        // Checked after the token, so a blank token is reported first even off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("SDK must be initialized from main thread.")
        }

        // This reads engine state from LiteratorSession itself, not from this object's session
        // field, and only warns; start still goes on to create a session.
        if (LiteratorSession.engineState != EngineState.PENDING_INIT)
            Log.w("Literator", "Literator SDK already initialized")

        val sessionConfig = SessionConfig(
            insightsViaTouchEvent = literatorConfig.insightsViaTouchEvent,
            false,
            false,
            false,
            notificationIconRes = literatorConfig.notificationIconRes,
            buildIdentifier = literatorConfig.buildIdentifier,
        )
        // Assigned last, so a throw above leaves session null and start can be called again.
        session = LiteratorSession(application, accessToken, sessionConfig)
        return this
    }

    /**
     * Set the session callback.
     * @param callback the callback to set
     */
    fun setSessionCallback(callback: LiteratorSessionCallback) {
        // Before start this silently does nothing. runCatching swallows every failure, including a
        // missing SessionManager, so the callback may not be registered without any sign.
        if (session != null) {
            runCatching<Unit> {
                val sessionManager = ComponentRegistry.components[SessionManager::class.java] as SessionManager?
                    ?: throw IllegalStateException("Component ${SessionManager::class.java} could not be found")
                // Locks on the manager so that adds and removes from different threads don't
                // interleave on callbacks.
                synchronized(sessionManager) {
                    sessionManager.callbacks.add(callback)
                }
            }
        }
    }

    /**
     * Remove session callback.
     * @param callback the callback to remove
     */
    fun removeSessionCallback(callback: LiteratorSessionCallback) {
        if (session != null) {
            runCatching<Unit> {
                val sessionManager = ComponentRegistry.components[SessionManager::class.java] as SessionManager?
                    ?: throw IllegalStateException("Component ${SessionManager::class.java} could not be found")
                synchronized(sessionManager) {
                    sessionManager.callbacks.remove(callback)
                }
            }
        }
    }

    /**
     * Check if the Literator session is ready
     */
    fun isSessionReady(): Boolean {
        if (session == null) return false
        // Unlike the callback methods, a missing SessionManager throws here instead of being
        // swallowed.
        val sessionManager = ComponentRegistry.components[SessionManager::class.java] as SessionManager?
            ?: throw IllegalStateException("Component ${SessionManager::class.java} could not be found")
        return sessionManager.isReady()
    }

    /**
     * Request to start recording the user session.
     */
    fun startRecordingRequest() {
        if (session != null) {
            // Readiness is checked on each call; when not ready the request only logs and is not
            // queued for later.
            if (!RecordingController.sessionManager.isReady()) {
                Log.w("Literator", "Recording start requested, but session was not initialized.")
            } else {
                // Starting recording launches an activity, while resume, pause and stop send
                // intents to a service.
                ContextCompat.startActivity(RecordingController.context, RecordingController.startIntent, null)
            }
        }
    }

    /**
     * Resume the user session recording.
     */
    fun resumeRecording() {
        if (session != null) {
            if (!RecordingController.sessionManager.isReady()) {
                Log.w("Literator", "Recording resume requested, but session was not initialized.")
            } else {
                RecordingController.context.startService(RecordingController.resumeIntent)
            }
        }
    }

    /**
     * Pause the user session recording.
     */
    fun pauseRecording() {
        if (session != null) {
            if (!RecordingController.sessionManager.isReady()) {
                Log.w("Literator", "Recording pause requested, but session was not initialized.")
            } else {
                RecordingController.context.startService(RecordingController.pauseIntent)
            }
        }
    }

    /**
     * Stop the user session recording.
     */
    fun stopRecording() {
        if (session != null) {
            if (!RecordingController.sessionManager.isReady()) {
                Log.w("Literator", "Recording stop requested, but session was not initialized.")
            } else {
                RecordingController.context.startService(RecordingController.stopIntent)
            }
        }
    }

    /** Send an analytics event
     * @param key Name of the event
     * @param bundle bundle of key-value pairs "String-to-any"
     */
    fun sendAnalytics(key: String, bundle: Bundle) {
        // Runs asynchronously in AnalyticsScope. Before start the event is dropped without a log.
        // The launched block uses the session captured at call time.
        session?.let { AnalyticsScope.scope.launch { it.sendAnalytics(key, bundle) } }
    }

    /** Send an analytics event
     * @param key Name of the event
     * @param map Map of key-value pairs "String-to-any"
     */
    fun sendAnalytics(key: String, map: Map<String, Any?>) {
        session?.let { AnalyticsScope.scope.launch { it.sendAnalytics(key, map) } }
    }

    /** Send an analytics event
     * @param key Name of the event
     * @param jsonProperties common json object with analytics event properties
     */
    fun sendAnalytics(key: String, jsonProperties: JSONObject) {
        session?.let { AnalyticsScope.scope.launch { it.sendAnalytics(key, jsonProperties) } }
    }
}
