/*
 * Builds an OperativeEventRequest protobuf through Kotlin property assignments on a wrapped
 * builder. It covers identifiers and tokens held as ByteString, an event type enum, and nested
 * messages for session counters, device info and campaign state. All accessors delegate to the
 * builder, which is the only state, and build turns the builder's current contents into the
 * immutable message. Nested message properties take whole messages, so changing one inner field
 * means building a new sub-message and assigning it.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class OperativeEventRequestDsl private constructor(
    private val builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest.Builder
) {
    /**
     * The constructor is private, so this companion factory is the only way to get an instance,
     * and it always wraps a builder supplied from outside.
     */
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest.Builder
        ): OperativeEventRequestDsl = OperativeEventRequestDsl(builder)
    }

    /**
     * Calling build does not reset the builder, so later assignments change the builder but never
     * a message that was already returned.
     */
    @kotlin.PublishedApi
    internal fun build(): gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest = builder.build()

    var impressionOpportunityId: com.google.protobuf.ByteString
        @JvmName("getImpressionOpportunityId")
        get() = builder.getImpressionOpportunityId()
        @JvmName("setImpressionOpportunityId")
        set(value) {
            builder.setImpressionOpportunityId(value)
        }

    var sid: kotlin.String
        @JvmName("getSid")
        get() = builder.getSid()
        @JvmName("setSid")
        set(value) {
            builder.setSid(value)
        }

    var trackingToken: com.google.protobuf.ByteString
        @JvmName("getTrackingToken")
        get() = builder.getTrackingToken()
        @JvmName("setTrackingToken")
        set(value) {
            builder.setTrackingToken(value)
        }

    var eventType: gateway.v1.OperativeEventRequestOuterClass.OperativeEventType
        @JvmName("getEventType")
        get() = builder.getEventType()
        @JvmName("setEventType")
        set(value) {
            builder.setEventType(value)
        }

    /**
     * Getters for message-typed fields return the builder's current message, which protobuf gives
     * as the default instance, not null, when the field was never set.
     */
    var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
        @JvmName("getSessionCounters")
        get() = builder.getSessionCounters()
        @JvmName("setSessionCounters")
        set(value) {
            builder.setSessionCounters(value)
        }

    var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
        @JvmName("getStaticDeviceInfo")
        get() = builder.getStaticDeviceInfo()
        @JvmName("setStaticDeviceInfo")
        set(value) {
            builder.setStaticDeviceInfo(value)
        }

    var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
        @JvmName("getDynamicDeviceInfo")
        get() = builder.getDynamicDeviceInfo()
        @JvmName("setDynamicDeviceInfo")
        set(value) {
            builder.setDynamicDeviceInfo(value)
        }

    var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
        @JvmName("getCampaignState")
        get() = builder.getCampaignState()
        @JvmName("setCampaignState")
        set(value) {
            builder.setCampaignState(value)
        }

    /**
     * These bytes are opaque here: the DSL neither parses nor checks them before storing them in
     * the builder.
     */
    var additionalData: com.google.protobuf.ByteString
        @JvmName("getAdditionalData")
        get() = builder.getAdditionalData()
        @JvmName("setAdditionalData")
        set(value) {
            builder.setAdditionalData(value)
        }

    var eventId: com.google.protobuf.ByteString
        @JvmName("getEventId")
        get() = builder.getEventId()
        @JvmName("setEventId")
        set(value) {
            builder.setEventId(value)
        }
}
