package unnamed

import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Holds a session's readiness, its callbacks and its database. */
class SessionManager(context: Context, val config: SessionConfig) {
    val callbacks = mutableListOf<LiteratorSessionCallback>()
    val database = LiteralDatabase.getInstance(context)

    @Volatile
    private var ready = false

    fun isReady() = ready

    /** Marks the session ready on the main thread, then tells each callback added so far. */
    fun setReady() {
        Handler(Looper.getMainLooper()).post {
            ready = true
            synchronized(this) { callbacks.toList() }.forEach { it.onSessionReady() }
        }
    }

    /** Stores an insight of [kind] off the main thread. */
    fun storeInsight(kind: String, json: JSONObject) {
        AnalyticsScope.scope.launch { database.eventDao().insert(InsightEntity(kind, json.toString())) }
    }
}
