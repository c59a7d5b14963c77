// Stand-in for the IAB ad-UI library's element style (com.explorestack.iab.utils.IabElementStyle):
// the look of an ad control. Only what the project reads, plus setters for whoever builds one.
package com.explorestack.iab.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Colours, outline, font and opacity of an element, with its sizes kept in dp (the font in sp) and
 * turned into pixels for the display of the Context they are read with.
 */
public class IabElementStyle {
    private int strokeColor;
    private int fillColor;
    private boolean outlined;
    private float strokeWidthDp;
    private float fontSizeSp;
    private int fontStyle = Typeface.NORMAL;
    private float opacity = 1f;
    private float paddingLeftDp;
    private float paddingTopDp;
    private float paddingRightDp;
    private float paddingBottomDp;

    public IabElementStyle setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public IabElementStyle setFillColor(int color) {
        fillColor = color;
        return this;
    }

    public IabElementStyle setOutlined(boolean outlined) {
        this.outlined = outlined;
        return this;
    }

    public IabElementStyle setStrokeWidth(float dp) {
        strokeWidthDp = dp;
        return this;
    }

    public IabElementStyle setFontSize(float sp) {
        fontSizeSp = sp;
        return this;
    }

    /**
     * A Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
     */
    public IabElementStyle setFontStyle(int style) {
        fontStyle = style;
        return this;
    }

    /**
     * 0 is transparent, 1 opaque.
     */
    public IabElementStyle setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public IabElementStyle setPadding(float leftDp, float topDp, float rightDp, float bottomDp) {
        paddingLeftDp = leftDp;
        paddingTopDp = topDp;
        paddingRightDp = rightDp;
        paddingBottomDp = bottomDp;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public float getStrokeWidth(Context context) {
        return px(context, TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp);
    }

    public float getFontSize(Context context) {
        return px(context, TypedValue.COMPLEX_UNIT_SP, fontSizeSp);
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getPaddingLeft(Context context) {
        return Math.round(px(context, TypedValue.COMPLEX_UNIT_DIP, paddingLeftDp));
    }

    public int getPaddingTop(Context context) {
        return Math.round(px(context, TypedValue.COMPLEX_UNIT_DIP, paddingTopDp));
    }

    public int getPaddingRight(Context context) {
        return Math.round(px(context, TypedValue.COMPLEX_UNIT_DIP, paddingRightDp));
    }

    public int getPaddingBottom(Context context) {
        return Math.round(px(context, TypedValue.COMPLEX_UNIT_DIP, paddingBottomDp));
    }

    private static float px(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
