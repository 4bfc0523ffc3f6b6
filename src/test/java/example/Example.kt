package example

import ai.literal.core.client.Literator
import ai.literal.core.client.base.LiteratorConfig
import ai.literal.core.client.base.LiteratorSessionCallback
import ai.literal.core.database.LiteralDatabase
import android.app.Activity
import android.app.ActivityOptions.LaunchCookie
import android.content.Intent
import android.media.projection.*
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.*

/**
 * An app that records its sessions with the SDK, under Robolectric. This file also plays Android's part,
 * for the tests too: it hands on what the SDK starts and gives the user's screen-capture consent.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun app() {
        val app = RuntimeEnvironment.getApplication()
        val config = LiteratorConfig.builder().insightsViaTouchEvent(true)
            .notificationIcon(android.R.drawable.ic_menu_camera).customBuildIdentifier("example-1").build()
        Literator.start(app, "example-token", config)
        Literator.setSessionCallback(object : LiteratorSessionCallback {
            override fun onSessionReady() = println("session ready")
        })
        await { Literator.isSessionReady().takeIf { it } }
        Literator.sendAnalytics("purchase", mapOf("sku" to "a1", "count" to 2))
        Literator.sendAnalytics("screen", Bundle().apply { putString("name", "home") })

        Literator.startRecordingRequest()
        val service = Robolectric.buildService(RecordingService::class.java, answerConsent(Activity.RESULT_OK))
        val recorder = shadowOf(service.create().startCommand(0, 1).get().recorder)
        println("recording: ${recorder.outputPath}, icon ${shadowOf(service.get()).lastForegroundNotification.smallIcon.resId}")
        listOf(Literator::pauseRecording, Literator::resumeRecording, Literator::stopRecording).forEach {
            it()
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
            println("${it.name}: recorder state ${recorder.state}")
        }

        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("hello"))
            val client = OkHttpClient.Builder().addInterceptor(LiteratorConfig.provideNetworkInterceptor()).build()
            client.newCall(Request.Builder().url(server.url("/hello")).build()).execute()
                .use { println("HTTP ${it.code}: ${it.body!!.string()}") }
        }
        tap(Robolectric.buildActivity(Activity::class.java).setup().get(), 120f, 340f)
        await { rows("SELECT metaTag, json, buildIdentifier FROM records").takeIf { it.size == 2 } }.forEach(::println)
        await { rows("SELECT kind, json FROM insights").takeIf { it.size == 2 } }.forEach(::println)
    }
}

/** The system's media projection token, which comes with the user's consent. */
class ConsentToken : IMediaProjection.Stub() {
    override fun start(callback: IMediaProjectionCallback?) {}
    override fun stop() {}
    override fun canProjectAudio() = false
    override fun canProjectVideo() = true
    override fun canProjectSecureVideo() = false
    override fun applyVirtualDisplayFlags(flags: Int) = flags
    override fun registerCallback(callback: IMediaProjectionCallback?) {}
    override fun unregisterCallback(callback: IMediaProjectionCallback?) {}
    override fun getLaunchCookie(): LaunchCookie? = null
    override fun setLaunchCookie(cookie: LaunchCookie?) {}
    override fun getTaskId() = -1
    override fun setTaskId(taskId: Int) {}
    override fun isValid() = true
    override fun notifyVirtualDisplayCreated(displayId: Int) {}
}

/** Opens the activity that the SDK started and answers its consent request; gives the service intent it started. */
fun answerConsent(resultCode: Int): Intent? {
    val app = RuntimeEnvironment.getApplication()
    val activity = shadowOf(Robolectric.buildActivity(RecordingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get())
    val token = Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, ConsentToken()) }
    activity.receiveResult(activity.nextStartedActivityForResult.intent, resultCode, Intent().putExtras(token))
    return shadowOf(app).nextStartedService
}

/** Runs the main looper until [get] gives a value. */
fun <T : Any> await(get: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

fun rows(sql: String) = LiteralDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.readableDatabase.query(sql)
    .use { c -> generateSequence { if (c.moveToNext()) List(c.columnCount) { c.getString(it) } else null }.toList() }

fun tap(activity: Activity, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
    activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
}
