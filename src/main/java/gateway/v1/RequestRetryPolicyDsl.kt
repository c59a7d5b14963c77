/*
 * Wraps a RequestRetryPolicy protobuf builder so its four retry settings can be assigned as Kotlin
 * properties and built into the message. Every accessor forwards to the builder and stores values
 * exactly as given, with no unit conversion, scaling or range check.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class RequestRetryPolicyDsl private constructor(
    private val builder: gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy.Builder
        ): RequestRetryPolicyDsl = RequestRetryPolicyDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun build(): gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy = builder.build()

    /**
     * The Float is forwarded unchanged, so no clamping happens here; any float value, including
     * negative ones, reaches the builder.
     */
    var retryJitterPct: kotlin.Float
        @JvmName("getRetryJitterPct")
        get() = builder.getRetryJitterPct()
        @JvmName("setRetryJitterPct")
        set(value) {
            builder.setRetryJitterPct(value)
        }

    /**
     * retryWaitBase and maxDuration are plain Ints, so zero or negative values pass to the builder
     * untouched.
     */
    var retryWaitBase: kotlin.Int
        @JvmName("getRetryWaitBase")
        get() = builder.getRetryWaitBase()
        @JvmName("setRetryWaitBase")
        set(value) {
            builder.setRetryWaitBase(value)
        }

    var maxDuration: kotlin.Int
        @JvmName("getMaxDuration")
        get() = builder.getMaxDuration()
        @JvmName("setMaxDuration")
        set(value) {
            builder.setMaxDuration(value)
        }

    var shouldStoreLocally: kotlin.Boolean
        @JvmName("getShouldStoreLocally")
        get() = builder.getShouldStoreLocally()
        @JvmName("setShouldStoreLocally")
        set(value) {
            builder.setShouldStoreLocally(value)
        }
}
