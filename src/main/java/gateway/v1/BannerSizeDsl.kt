/*
 * Wraps a BannerSize builder so width and height can be set as Kotlin properties and then built
 * into an immutable BannerSize message; both properties pass straight through to the builder.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.AdRequestOuterClass.BannerSize] instances.
 */
@com.google.protobuf.kotlin.ProtoDslMarker
class BannerSizeDsl private constructor(
    private val builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder
) {
    companion object {
        @kotlin.PublishedApi
        internal fun create(
            builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder
        ): BannerSizeDsl = BannerSizeDsl(builder)
    }

    @kotlin.PublishedApi
    internal fun build(): gateway.v1.AdRequestOuterClass.BannerSize = builder.build()

    /**
     * A plain Int pass-through with no range check, so a zero or negative width reaches the
     * message exactly as given.
     */
    var width: kotlin.Int
        @JvmName("getWidth")
        get() = builder.getWidth()
        @JvmName("setWidth")
        set(value) {
            builder.setWidth(value)
        }

    var height: kotlin.Int
        @JvmName("getHeight")
        get() = builder.getHeight()
        @JvmName("setHeight")
        set(value) {
            builder.setHeight(value)
        }
}
