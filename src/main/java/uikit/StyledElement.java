/*
 * Contract for views that take their whole look from one IabElementStyle.
 */
package uikit;

import com.explorestack.iab.utils.IabElementStyle;

/**
 * A view whose look (colours, stroke, font, padding, opacity) is set from one style.
 */
public interface StyledElement {
    void setStyle(IabElementStyle style);
}
