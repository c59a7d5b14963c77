// Stand-in for the Vungle SDK: banner size.
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);

    public final int width;
    public final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
