package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Runs the SDK's database work off the main thread, where Room allows it. */
object AnalyticsScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
