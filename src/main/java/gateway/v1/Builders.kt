package gateway.v1

// Entry points of the gateway DSLs, named as protoc's Kotlin generator names them: each one makes
// a fresh builder, runs the block on its DSL and builds the message.

inline fun adPlayerConfigRequest(
    block: AdPlayerConfigRequestDsl.() -> kotlin.Unit
): AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest =
    AdPlayerConfigRequestDsl.create(AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.newBuilder())
        .apply(block).build()

inline fun bannerSize(block: BannerSizeDsl.() -> kotlin.Unit): AdRequestOuterClass.BannerSize =
    BannerSizeDsl.create(AdRequestOuterClass.BannerSize.newBuilder()).apply(block).build()

inline fun diagnosticEventsConfiguration(
    block: DiagnosticEventsConfigurationDsl.() -> kotlin.Unit
): NativeConfigurationOuterClass.DiagnosticEventsConfiguration =
    DiagnosticEventsConfigurationDsl.create(NativeConfigurationOuterClass.DiagnosticEventsConfiguration.newBuilder())
        .apply(block).build()

inline fun requestRetryPolicy(
    block: RequestRetryPolicyDsl.() -> kotlin.Unit
): NativeConfigurationOuterClass.RequestRetryPolicy =
    RequestRetryPolicyDsl.create(NativeConfigurationOuterClass.RequestRetryPolicy.newBuilder())
        .apply(block).build()

inline fun operativeEventRequest(
    block: OperativeEventRequestDsl.() -> kotlin.Unit
): OperativeEventRequestOuterClass.OperativeEventRequest =
    OperativeEventRequestDsl.create(OperativeEventRequestOuterClass.OperativeEventRequest.newBuilder())
        .apply(block).build()

/**
 * Builders of the messages nested in UniversalRequest.
 */
object UniversalRequestKt {
    inline fun sharedData(
        block: SharedDataDsl.() -> kotlin.Unit
    ): UniversalRequestOuterClass.UniversalRequest.SharedData =
        SharedDataDsl.create(UniversalRequestOuterClass.UniversalRequest.SharedData.newBuilder())
            .apply(block).build()

    inline fun payload(
        block: UniversalRequestPayloadDsl.() -> kotlin.Unit
    ): UniversalRequestOuterClass.UniversalRequest.Payload =
        UniversalRequestPayloadDsl.create(UniversalRequestOuterClass.UniversalRequest.Payload.newBuilder())
            .apply(block).build()
}
