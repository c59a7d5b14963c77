/*
 * Builds the Payload of a UniversalRequest, a message whose fields carry the individual gateway
 * requests: diagnostic events, initialization, initialization completed, ad data refresh,
 * operative event, ad player config, ad and privacy update. Each property reads or writes one
 * nested message on the wrapped builder, and build turns the builder's current contents into the
 * immutable Payload. The inner requests are finished messages, so one produced through
 * OperativeEventRequestDsl or AdPlayerConfigRequestDsl in this package can be assigned here as is.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class UniversalRequestPayloadDsl private constructor(
    private val builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload.Builder
        ): UniversalRequestPayloadDsl = UniversalRequestPayloadDsl(builder)
    }

    /**
     * Returns a snapshot: later assignments on this DSL change the builder but not a Payload
     * already built.
     */
    @kotlin.PublishedApi
    internal fun build(): gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload = builder.build()

    /**
     * Getters for unset message fields return the default instance rather than null, so reading a
     * property here does not show whether it was ever assigned.
     */
    var diagnosticEventRequest: gateway.v1.DiagnosticEventRequestOuterClass.DiagnosticEventRequest
        @JvmName("getDiagnosticEventRequest")
        get() = builder.getDiagnosticEventRequest()
        @JvmName("setDiagnosticEventRequest")
        set(value) {
            builder.setDiagnosticEventRequest(value)
        }

    var initializationRequest: gateway.v1.InitializationRequestOuterClass.InitializationRequest
        @JvmName("getInitializationRequest")
        get() = builder.getInitializationRequest()
        @JvmName("setInitializationRequest")
        set(value) {
            builder.setInitializationRequest(value)
        }

    var initializationCompletedEventRequest: gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest
        @JvmName("getInitializationCompletedEventRequest")
        get() = builder.getInitializationCompletedEventRequest()
        @JvmName("setInitializationCompletedEventRequest")
        set(value) {
            builder.setInitializationCompletedEventRequest(value)
        }

    var adDataRefreshRequest: gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest
        @JvmName("getAdDataRefreshRequest")
        get() = builder.getAdDataRefreshRequest()
        @JvmName("setAdDataRefreshRequest")
        set(value) {
            builder.setAdDataRefreshRequest(value)
        }

    /**
     * Assigning replaces the whole nested message, and protobuf messages are immutable, so any
     * edit needs a new message built and assigned again.
     */
    var operativeEvent: gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest
        @JvmName("getOperativeEvent")
        get() = builder.getOperativeEvent()
        @JvmName("setOperativeEvent")
        set(value) {
            builder.setOperativeEvent(value)
        }

    var adPlayerConfigRequest: gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest
        @JvmName("getAdPlayerConfigRequest")
        get() = builder.getAdPlayerConfigRequest()
        @JvmName("setAdPlayerConfigRequest")
        set(value) {
            builder.setAdPlayerConfigRequest(value)
        }

    var adRequest: gateway.v1.AdRequestOuterClass.AdRequest
        @JvmName("getAdRequest")
        get() = builder.getAdRequest()
        @JvmName("setAdRequest")
        set(value) {
            builder.setAdRequest(value)
        }

    /**
     * As with every property here, the setter's parameter has a non-null Kotlin type, so Kotlin
     * callers cannot pass null through to the builder.
     */
    var privacyUpdateRequest: gateway.v1.PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest
        @JvmName("getPrivacyUpdateRequest")
        get() = builder.getPrivacyUpdateRequest()
        @JvmName("setPrivacyUpdateRequest")
        set(value) {
            builder.setPrivacyUpdateRequest(value)
        }
}
