/*
 * Default ARGB colour ints that an element's stroke and fill start from before setStyle.
 */
package uikit;

/**
 * Colours of a styled element before a style is set: a white stroke on a translucent dark fill.
 */
public class ColorDefaults {
    public static final int STROKE_COLOR = 0xFFFFFFFF;
    public static final int FILL_COLOR = 0x8C000000;
}
