/*
 * Wraps an AdPlayerConfigRequest protobuf builder so Kotlin code can fill its three fields by
 * property assignment and then produce the immutable message. The private constructor means an
 * instance only exists around a builder handed to create. Every property reads and writes that
 * builder directly, so the wrapper keeps no state of its own. Values assigned after build reach
 * the builder but not the message already returned.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class AdPlayerConfigRequestDsl private constructor(
    private val builder: gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.Builder
        ): AdPlayerConfigRequestDsl = AdPlayerConfigRequestDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun build(): gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest = builder.build()

    var configurationToken: com.google.protobuf.ByteString
        @JvmName("getConfigurationToken")
        get() = builder.getConfigurationToken()
        @JvmName("setConfigurationToken")
        set(value) {
            builder.setConfigurationToken(value)
        }

    var placementId: kotlin.String
        @JvmName("getPlacementId")
        get() = builder.getPlacementId()
        @JvmName("setPlacementId")
        set(value) {
            builder.setPlacementId(value)
        }

    var impressionOpportunityId: com.google.protobuf.ByteString
        @JvmName("getImpressionOpportunityId")
        get() = builder.getImpressionOpportunityId()
        @JvmName("setImpressionOpportunityId")
        set(value) {
            builder.setImpressionOpportunityId(value)
        }
}
