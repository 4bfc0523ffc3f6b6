package unnamed

import java.util.concurrent.ConcurrentHashMap

object ComponentRegistry {
    val components: MutableMap<Class<*>, Any> = ConcurrentHashMap()
}
