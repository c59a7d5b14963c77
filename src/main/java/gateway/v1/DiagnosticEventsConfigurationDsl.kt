/*
 * Lets Kotlin code set the four fields of a DiagnosticEventsConfiguration protobuf through
 * properties and then build the message. Each getter and setter forwards to the wrapped builder,
 * so a read shows whatever the builder holds at that moment, including the protobuf default for a
 * field never set.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class DiagnosticEventsConfigurationDsl private constructor(
    private val builder: gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration.Builder
        ): DiagnosticEventsConfigurationDsl = DiagnosticEventsConfigurationDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun build(): gateway.v1.NativeConfigurationOuterClass.DiagnosticEventsConfiguration = builder.build()

    var ttmEnabled: kotlin.Boolean
        @JvmName("getTtmEnabled")
        get() = builder.getTtmEnabled()
        @JvmName("setTtmEnabled")
        set(value) {
            builder.setTtmEnabled(value)
        }

    /**
     * The Int properties take any value, including zero or negative; nothing here bounds the value
     * before it is stored in the builder.
     */
    var maxBatchIntervalMs: kotlin.Int
        @JvmName("getMaxBatchIntervalMs")
        get() = builder.getMaxBatchIntervalMs()
        @JvmName("setMaxBatchIntervalMs")
        set(value) {
            builder.setMaxBatchIntervalMs(value)
        }

    var enabled: kotlin.Boolean
        @JvmName("getEnabled")
        get() = builder.getEnabled()
        @JvmName("setEnabled")
        set(value) {
            builder.setEnabled(value)
        }

    var maxBatchSize: kotlin.Int
        @JvmName("getMaxBatchSize")
        get() = builder.getMaxBatchSize()
        @JvmName("setMaxBatchSize")
        set(value) {
            builder.setMaxBatchSize(value)
        }
}
