package unnamed

import com.squareup.moshi.Moshi

interface InsightInfo {
    val meta: InsightMeta

    suspend fun toJson(moshi: Moshi): String?
}
