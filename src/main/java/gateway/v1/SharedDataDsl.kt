/*
 * Fills the SharedData part of a UniversalRequest through Kotlin properties over its protobuf
 * builder and then builds it. The fields mix a ByteString session token, nested consent, pii and
 * timestamps messages, and two protobuf Timestamp values. Each property reads and writes the
 * wrapped builder directly, so the builder is the single shared state and build captures whatever
 * it holds at that moment.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class SharedDataDsl private constructor(
    private val builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.Builder
        ): SharedDataDsl = SharedDataDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun build(): gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData = builder.build()

    var sessionToken: com.google.protobuf.ByteString
        @JvmName("getSessionToken")
        get() = builder.getSessionToken()
        @JvmName("setSessionToken")
        set(value) {
            builder.setSessionToken(value)
        }

    /**
     * Nested messages are replaced as a whole; to change one inner field, build a new message, for
     * example through toBuilder on the current one, and assign it here.
     */
    var developerConsent: gateway.v1.DeveloperConsentOuterClass.DeveloperConsent
        @JvmName("getDeveloperConsent")
        get() = builder.getDeveloperConsent()
        @JvmName("setDeveloperConsent")
        set(value) {
            builder.setDeveloperConsent(value)
        }

    var pii: gateway.v1.PiiOuterClass.Pii
        @JvmName("getPii")
        get() = builder.getPii()
        @JvmName("setPii")
        set(value) {
            builder.setPii(value)
        }

    var timestamps: gateway.v1.TimestampsOuterClass.Timestamps
        @JvmName("getTimestamps")
        get() = builder.getTimestamps()
        @JvmName("setTimestamps")
        set(value) {
            builder.setTimestamps(value)
        }

    /**
     * com.google.protobuf.Timestamp holds seconds and nanos since the Unix epoch, so a time 1.5 s
     * after the epoch is seconds=1, nanos=500000000.
     */
    var sdkStartTime: com.google.protobuf.Timestamp
        @JvmName("getSdkStartTime")
        get() = builder.getSdkStartTime()
        @JvmName("setSdkStartTime")
        set(value) {
            builder.setSdkStartTime(value)
        }

    var appStartTime: com.google.protobuf.Timestamp
        @JvmName("getAppStartTime")
        get() = builder.getAppStartTime()
        @JvmName("setAppStartTime")
        set(value) {
            builder.setAppStartTime(value)
        }
}
