package unnamed

import android.content.Context
import android.content.Intent

object RecordingController {
    lateinit var sessionManager: SessionManager
    lateinit var context: Context

    val startIntent get() = Intent(context, RecordingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val resumeIntent get() = serviceIntent(RecordingService.ACTION_RESUME)
    val pauseIntent get() = serviceIntent(RecordingService.ACTION_PAUSE)
    val stopIntent get() = serviceIntent(RecordingService.ACTION_STOP)

    fun setUp(context: Context, sessionManager: SessionManager) {
        this.context = context.applicationContext
        this.sessionManager = sessionManager
    }

    private fun serviceIntent(action: String) = Intent(context, RecordingService::class.java).setAction(action)
}
