package unnamed

import ai.literal.core.EngineState
import ai.literal.core.insight.info.AnalyticsInsightInfo
import android.app.Application
import android.os.Bundle
import com.squareup.moshi.Moshi
import kotlinx.coroutines.launch
import org.json.JSONObject

/** A started SDK session: sets up its parts, then opens the database and becomes ready. */
class LiteratorSession(application: Application, val accessToken: String, config: SessionConfig) {
    private val sessionManager = SessionManager(application, config)
    private val moshi = Moshi.Builder().build()

    init {
        engineState = EngineState.INITIALIZED
        ComponentRegistry.components[SessionManager::class.java] = sessionManager
        RecordingController.setUp(application, sessionManager)
        if (config.insightsViaTouchEvent) {
            application.registerActivityLifecycleCallbacks(TouchInsights(sessionManager))
        }
        AnalyticsScope.scope.launch {
            sessionManager.database.openHelper.writableDatabase
            sessionManager.setReady()
        }
    }

    @Suppress("DEPRECATION")
    suspend fun sendAnalytics(key: String, bundle: Bundle) =
        sendAnalytics(key, bundle.keySet().associateWith { bundle.get(it) })

    suspend fun sendAnalytics(key: String, json: JSONObject) =
        sendAnalytics(key, json.keys().asSequence().associateWith { json.opt(it).takeIf { it != JSONObject.NULL } })

    suspend fun sendAnalytics(key: String, map: Map<String, Any?>) {
        val info = AnalyticsInsightInfo(key, map.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
        sessionManager.database.analyticsDao()
            .insert(RecordEntity(info.meta.tag, info.toJson(moshi), sessionManager.config.buildIdentifier))
    }

    companion object {
        @Volatile
        var engineState = EngineState.PENDING_INIT
    }
}
