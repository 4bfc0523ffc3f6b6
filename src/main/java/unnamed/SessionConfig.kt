package unnamed

class SessionConfig(
    val insightsViaTouchEvent: Boolean,
    val flag1: Boolean,
    val flag2: Boolean,
    val flag3: Boolean,
    val notificationIconRes: Int,
    val buildIdentifier: String?,
)
