package ai.literal.core.client

import ai.literal.core.EngineState
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import example.*
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LiteratorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val insights = "SELECT kind, json FROM insights"

    /** Each test is a new app process: the SDK's process-wide state is as before any start. */
    @Before
    fun newProcess() {
        Literator::class.java.getDeclaredField("session").apply { isAccessible = true }.set(null, null)
        LiteralDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ComponentRegistry.components.clear()
        LiteratorSession.engineState = EngineState.PENDING_INIT
    }

    private fun start(config: LiteratorConfig.Builder = LiteratorConfig.builder()) = Literator.start(app, "t", config.build())

    private fun awaitReady() = await { Literator.isSessionReady().takeIf { it } }

    @Test
    fun startChecksItsCallerThenCarriesTheConfigOnce() {
        assertThrows(IllegalStateException::class.java) { Literator.start(app, " ", LiteratorConfig.defaultConfig()) }
        var error: Throwable? = null
        thread { error = runCatching { start() }.exceptionOrNull() }.join()
        assertTrue(error is IllegalStateException)
        assertEquals(EngineState.PENDING_INIT, LiteratorSession.engineState)
        start(LiteratorConfig.builder().insightsViaTouchEvent(true).notificationIcon(7).customBuildIdentifier("b1"))
        Literator.start(app, "other", LiteratorConfig.defaultConfig())
        val manager = ComponentRegistry.components[SessionManager::class.java] as SessionManager
        assertNotEquals(EngineState.PENDING_INIT, LiteratorSession.engineState)
        assertSame(manager, RecordingController.sessionManager)
        assertEquals(listOf(true, 7, "b1"), manager.config.run { listOf(insightsViaTouchEvent, notificationIconRes, buildIdentifier) })
    }

    @Test
    fun readinessIsToldOnceOnTheMainThreadToCallbacksStillAdded() {
        assertFalse(Literator.isSessionReady())
        start()
        val told = mutableListOf<Boolean>()
        val removed = object : LiteratorSessionCallback { override fun onSessionReady() { told += false } }
        Literator.setSessionCallback(object : LiteratorSessionCallback {
            override fun onSessionReady() { told += Looper.myLooper() == Looper.getMainLooper() }
        })
        Literator.setSessionCallback(removed)
        Literator.removeSessionCallback(removed)
        assertFalse(Literator.isSessionReady())
        awaitReady()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), told)
    }

    @Test
    fun eachAnalyticsFormStoresARecordWithoutNullValues() {
        Literator.sendAnalytics("before start", mapOf("a" to 1))
        start(LiteratorConfig.builder().customBuildIdentifier("b1"))
        Literator.sendAnalytics("purchase", mapOf("sku" to "a1", "count" to 2, "coupon" to null))
        Literator.sendAnalytics("screen", Bundle().apply { putString("name", "home") })
        Literator.sendAnalytics("search", JSONObject().put("query", "shoes").put("page", JSONObject.NULL))
        assertEquals(setOf(
            """{"name":"purchase","properties":{"sku":"a1","count":2}}""",
            """{"name":"screen","properties":{"name":"home"}}""",
            """{"name":"search","properties":{"query":"shoes"}}""",
        ).map { listOf("analytics", it, "b1") }.toSet(),
            await { rows("SELECT metaTag, json, buildIdentifier FROM records").toSet().takeIf { it.size >= 3 } })
    }

    @Test
    fun recordingRunsFromConsentThroughTheServiceOnceReady() {
        start(LiteratorConfig.builder().notificationIcon(android.R.drawable.ic_menu_camera))
        val calls = listOf(Literator::pauseRecording, Literator::resumeRecording, Literator::stopRecording)
        (calls + Literator::startRecordingRequest).forEach { it() }
        assertNull(shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedService)
        awaitReady()
        Literator.startRecordingRequest()
        assertNull(answerConsent(Activity.RESULT_CANCELED))
        Literator.startRecordingRequest()
        val service = Robolectric.buildService(RecordingService::class.java, answerConsent(Activity.RESULT_OK)).create().startCommand(0, 1)
        val recorder = shadowOf(service.get().recorder)
        // SURFACE, MPEG_4, H264, recording
        assertEquals(listOf(2, 2, 2, 5), recorder.run { listOf(videoSource, outputFormat, videoEncoder, state) })
        assertTrue(recorder.outputPath.matches(Regex("${app.filesDir}/[^/]+\\.mp4")))
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(service.get()).lastForegroundNotification.smallIcon.resId)
        assertEquals(listOf(5, 5, 6), calls.map {
            it()
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
            recorder.state
        })
        assertTrue(shadowOf(service.get()).isForegroundStopped && shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun networkInsightsAreStoredWhileASessionExists() = MockWebServer().use { server ->
        val client = OkHttpClient.Builder().addInterceptor(LiteratorConfig.provideNetworkInterceptor()).build()
        fun call(method: String, code: Int): String {
            server.enqueue(MockResponse().setResponseCode(code).setBody("body"))
            val request = Request.Builder().url(server.url("/$code")).method(method, "x".toRequestBody().takeIf { method == "POST" })
            return client.newCall(request.build()).execute().use { "${it.code} ${it.body!!.string()}" }
        }
        assertEquals("201 body", call("GET", 201))
        start()
        assertEquals("200 body404 body", call("GET", 200) + call("POST", 404))
        assertEquals(listOf("GET" to 200, "POST" to 404).map { (method, code) ->
            listOf("network", JSONObject().put("method", method).put("url", server.url("/$code")).put("code", code).toString())
        }.toSet(), await { rows(insights).toSet().takeIf { it.size >= 2 } })
    }

    class TouchedActivity : Activity() {
        val received = mutableListOf<Int>()
        override fun dispatchTouchEvent(event: MotionEvent) = received.add(event.actionMasked)
    }

    private fun tapped() = Robolectric.buildActivity(TouchedActivity::class.java).setup().get().also {
        tap(it, 12f, 34.5f)
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), it.received)
    }

    @Test
    fun touchInsightsStoreEachFinishedTouchOnlyWhenEnabled() {
        Literator.start(app, "t", LiteratorConfig.defaultConfig())
        tapped().let { assertSame(it, it.window.callback) }
        assertEquals(listOf<Any>(), rows(insights))
        newProcess()
        start(LiteratorConfig.builder().insightsViaTouchEvent(true))
        tapped()
        assertEquals(listOf(listOf("touch", """{"x":12,"y":34.5,"activity":"${TouchedActivity::class.java.name}"}""")),
            await { rows(insights).takeIf { it.isNotEmpty() } })
    }
}
