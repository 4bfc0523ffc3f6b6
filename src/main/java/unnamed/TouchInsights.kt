package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.MotionEvent
import android.view.Window
import org.json.JSONObject

/** Wraps each created activity's window callback to store every finished touch as a "touch" insight. */
class TouchInsights(private val sessionManager: SessionManager) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val callback = activity.window.callback
        activity.window.callback = object : Window.Callback by callback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    sessionManager.storeInsight(
                        "touch",
                        JSONObject().put("x", event.x.toDouble()).put("y", event.y.toDouble())
                            .put("activity", activity.javaClass.name),
                    )
                }
                return callback.dispatchTouchEvent(event)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
