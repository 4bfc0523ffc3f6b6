/*
 * Carries an analytics event's name and properties as an insight tagged "analytics", and
 * serializes itself to JSON with the Moshi adapter generated from the JsonClass annotation.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.InsightInfo
import unnamed.InsightMeta

@JsonClass(generateAdapter = true)
class AnalyticsInsightInfo(
    @Json(name = "name") val name: String,
    @Json(name = "properties") val properties: Map<String, Any>
) : InsightInfo {
    override val meta = InsightMeta("analytics")

    /**
     * Serialization runs on the IO dispatcher.
     */
    override suspend fun toJson(moshi: Moshi): String? = withContext(Dispatchers.IO) {
        AnalyticsInsightInfoJsonAdapter(moshi).toJson(this@AnalyticsInsightInfo)
    }
}
