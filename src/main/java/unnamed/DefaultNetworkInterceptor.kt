package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/** Passes each request on unchanged and, while a session exists, stores a "network" insight of it. */
class DefaultNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        (ComponentRegistry.components[SessionManager::class.java] as SessionManager?)?.storeInsight(
            "network",
            JSONObject().put("method", request.method).put("url", request.url.toString()).put("code", response.code),
        )
        return response
    }
}
