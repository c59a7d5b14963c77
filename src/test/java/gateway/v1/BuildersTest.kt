/*
 * Checks that the Kotlin DSL builders for the gateway protobuf messages set each field they are
 * given. It also checks that those values survive serialising to bytes and parsing back. bothWays
 * pairs a built message with its parsed copy, and every assertion block runs on both. A field lost
 * either in the builder or in the wire form therefore fails the test. Scalar, bytes, float, enum
 * and sub-message fields are covered, with default-instance sub-messages used only to prove
 * presence.
 */
package gateway.v1

import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BuildersTest {
    /**
     * A UTF-8 ByteString, which equals another built from the same text, so assertions compare
     * content.
     */
    private fun bytes(s: String) = ByteString.copyFromUtf8(s)

    /** The built message and the one parsed back from its bytes. */
    private fun <T : com.google.protobuf.MessageLite> bothWays(m: T, parse: (ByteArray) -> T) =
        listOf(m, parse(m.toByteArray()))

    @Test
    fun scalarFieldsReadBack() {
        bothWays(adPlayerConfigRequest {
            configurationToken = bytes("cfg")
            placementId = "video"
            impressionOpportunityId = bytes("imp")
        }, AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest::parseFrom).forEach {
            assertEquals(bytes("cfg"), it.configurationToken)
            assertEquals("video", it.placementId)
            assertEquals(bytes("imp"), it.impressionOpportunityId)
        }
        // Width and height are set in one block and both read back as ints after the round trip.
        bothWays(bannerSize { width = 320; height = 50 }, AdRequestOuterClass.BannerSize::parseFrom).forEach {
            assertEquals(320, it.width)
            assertEquals(50, it.height)
        }
        bothWays(diagnosticEventsConfiguration {
            enabled = true
            maxBatchSize = 25
            maxBatchIntervalMs = 3000
            ttmEnabled = true
        }, NativeConfigurationOuterClass.DiagnosticEventsConfiguration::parseFrom).forEach {
            assertTrue(it.enabled && it.ttmEnabled)
            assertEquals(25, it.maxBatchSize)
            assertEquals(3000, it.maxBatchIntervalMs)
        }
        bothWays(requestRetryPolicy {
            maxDuration = 20000
            retryWaitBase = 500
            retryJitterPct = 0.25f
            shouldStoreLocally = true
        }, NativeConfigurationOuterClass.RequestRetryPolicy::parseFrom).forEach {
            assertEquals(20000, it.maxDuration)
            assertEquals(500, it.retryWaitBase)
            // Compared with zero tolerance: 0.25 is exact in binary floating point and comes back
            // unchanged.
            assertEquals(0.25f, it.retryJitterPct, 0f)
            assertTrue(it.shouldStoreLocally)
        }
    }

    @Test
    fun operativeEventRequestKeepsEnumAndSubMessages() {
        bothWays(operativeEventRequest {
            impressionOpportunityId = bytes("imp")
            sid = "s-1"
            trackingToken = bytes("track")
            eventType = OperativeEventRequestOuterClass.OperativeEventType.OPERATIVE_EVENT_TYPE_CLICK
            // An empty sub-message is still written to the wire as a present field, so its
            // has-method stays true after parsing.
            sessionCounters = SessionCountersOuterClass.SessionCounters.getDefaultInstance()
            staticDeviceInfo = StaticDeviceInfoOuterClass.StaticDeviceInfo.getDefaultInstance()
            dynamicDeviceInfo = DynamicDeviceInfoOuterClass.DynamicDeviceInfo.getDefaultInstance()
            campaignState = CampaignStateOuterClass.CampaignState.getDefaultInstance()
            additionalData = bytes("extra")
            eventId = bytes("ev")
        }, OperativeEventRequestOuterClass.OperativeEventRequest::parseFrom).forEach {
            assertEquals(bytes("imp"), it.impressionOpportunityId)
            assertEquals("s-1", it.sid)
            assertEquals(bytes("track"), it.trackingToken)
            // The enum must come back as the same constant, not just a number.
            assertEquals(OperativeEventRequestOuterClass.OperativeEventType.OPERATIVE_EVENT_TYPE_CLICK, it.eventType)
            assertTrue(it.hasSessionCounters() && it.hasStaticDeviceInfo())
            assertTrue(it.hasDynamicDeviceInfo() && it.hasCampaignState())
            assertEquals(bytes("extra"), it.additionalData)
            assertEquals(bytes("ev"), it.eventId)
        }
    }

    @Test
    fun universalRequestPartsKeepEveryField() {
        // Distinct seconds and nanos, so a swap of sdkStartTime and appStartTime or a dropped
        // nanos value fails the equality checks.
        val start = Timestamp.newBuilder().setSeconds(1).setNanos(500_000_000).build()
        val later = Timestamp.newBuilder().setSeconds(7).build()
        bothWays(UniversalRequestKt.sharedData {
            sessionToken = bytes("session")
            developerConsent = DeveloperConsentOuterClass.DeveloperConsent.getDefaultInstance()
            pii = PiiOuterClass.Pii.getDefaultInstance()
            timestamps = TimestampsOuterClass.Timestamps.getDefaultInstance()
            sdkStartTime = start
            appStartTime = later
        }, UniversalRequestOuterClass.UniversalRequest.SharedData::parseFrom).forEach {
            assertEquals(bytes("session"), it.sessionToken)
            assertTrue(it.hasDeveloperConsent() && it.hasPii() && it.hasTimestamps())
            assertEquals(start, it.sdkStartTime)
            assertEquals(later, it.appStartTime)
        }

        // These sub-messages carry a field, so the equality checks below prove their content
        // survived, not only their presence.
        val event = operativeEventRequest { sid = "s-2" }
        val player = adPlayerConfigRequest { placementId = "rewarded" }
        bothWays(UniversalRequestKt.payload {
            diagnosticEventRequest = DiagnosticEventRequestOuterClass.DiagnosticEventRequest.getDefaultInstance()
            initializationRequest = InitializationRequestOuterClass.InitializationRequest.getDefaultInstance()
            initializationCompletedEventRequest =
                InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.getDefaultInstance()
            adDataRefreshRequest = AdDataRefreshRequestOuterClass.AdDataRefreshRequest.getDefaultInstance()
            operativeEvent = event
            adPlayerConfigRequest = player
            adRequest = AdRequestOuterClass.AdRequest.getDefaultInstance()
            privacyUpdateRequest = PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest.getDefaultInstance()
        }, UniversalRequestOuterClass.UniversalRequest.Payload::parseFrom).forEach {
            // Every default-instance sub-message set in payload is expected present together after
            // parsing.
            assertTrue(it.hasDiagnosticEventRequest() && it.hasInitializationRequest())
            assertTrue(it.hasInitializationCompletedEventRequest() && it.hasAdDataRefreshRequest())
            assertTrue(it.hasAdRequest() && it.hasPrivacyUpdateRequest())
            assertEquals(event, it.operativeEvent)
            assertEquals(player, it.adPlayerConfigRequest)
        }
    }
}
