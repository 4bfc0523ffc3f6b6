package ai.literal.core.client.base

import androidx.annotation.DrawableRes
import okhttp3.Interceptor
import unnamed.DefaultNetworkInterceptor

/**
 * A configuration class for Literator.
 */
class LiteratorConfig private constructor(
    val insightsViaTouchEvent: Boolean,
    @DrawableRes val notificationIconRes: Int,
    val buildIdentifier: String?,
) {
    /**
     * Builder for the [LiteratorConfig]
     *
     * @property insightsViaTouchEvent Whether to enable insights using the Android system TouchEvent.
     */
    class Builder(
        private var insightsViaTouchEvent: Boolean = false,
        @DrawableRes private var notificationIconRes: Int = -1,
        private var buildIdentifier: String? = null,
    ) {

        /**
         * Set whether to enable insights using the Android system TouchEvent
         *
         * @param enable Whether to enable insights using the Android system TouchEvent
         */
        fun insightsViaTouchEvent(enable: Boolean): Builder {
            // Setters change this builder and return it. A later build sees the changes, but
            // configs built earlier do not.
            insightsViaTouchEvent = enable
            return this
        }

        /**
         * Set the notification icon to be used when recording the screen.
         *
         * @param drawableRes The notification icon to be used when recording the screen.
         */
        fun notificationIcon(@DrawableRes drawableRes: Int): Builder {
            // When this is never called, build passes the -1 default through unchanged.
            notificationIconRes = drawableRes
            return this
        }

        /**
         * Set a custom build identifier.
         *
         * @param buildIdentifier An identifier for your build.
         */
        fun customBuildIdentifier(buildIdentifier: String): Builder {
            this.buildIdentifier = buildIdentifier
            return this
        }

        /**
         * Build the [LiteratorConfig]
         *
         * @return The [LiteratorConfig]
         */
        fun build(): LiteratorConfig {
            // Copies the builder's current values, so the builder can be changed and built again.
            return LiteratorConfig(
                insightsViaTouchEvent = insightsViaTouchEvent,
                notificationIconRes = notificationIconRes,
                buildIdentifier = buildIdentifier,
            )
        }
    }

    /**
     * defaultConfig gives touch insights off, icon -1 and no build identifier. The interceptor is
     * created on the first provideNetworkInterceptor call, and every later caller gets that same
     * instance.
     */
    companion object {
        // Lazily created network interceptor.
        internal val networkInterceptorLazy: Lazy<DefaultNetworkInterceptor> =
            lazy { DefaultNetworkInterceptor() }

        /**
         * A static [LiteratorConfig] builder
         *
         * @return The [LiteratorConfig] builder
         */
        @JvmStatic
        fun builder() = Builder()

        /**
         * The default [LiteratorConfig]
         *
         * @return The [LiteratorConfig]
         */
        @JvmStatic
        fun defaultConfig() = Builder().build()

        /**
         * The default network interceptor.
         */
        @JvmStatic
        fun provideNetworkInterceptor(): Interceptor = networkInterceptorLazy.value
    }
}
