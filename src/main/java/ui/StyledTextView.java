/*
 * Shows centred text on a GradientDrawable whose corner radius is half the height, with an
 * optional outline painted over the text. setStyle sets colours, font, padding, opacity and the
 * outline paint. onMeasure then replaces the font size from exact measure specs, first from the
 * height and then shrinking it to fit the width. onSizeChanged keeps the radius and the outline
 * rectangle in step with the size.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.IabElementStyle;

import uikit.ColorDefaults;
import uikit.StyledElement;

/**
 * Single-line text view styled by {@link IabElementStyle}, with a rounded background
 * and an optional outline; the text shrinks to fit exact measure specs.
 */
public class StyledTextView extends TextView implements StyledElement {

    /**
     * Stroke rectangle, set in onSizeChanged and setStyle while outlined.
     */
    private final RectF strokeBounds = new RectF();
    @Nullable
    private GradientDrawable background;
    @Nullable
    private Paint strokePaint;
    private boolean outlined = false;

    public StyledTextView(Context context) {
        super(context);
        init(context);
    }

    public StyledTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(@NonNull Context context) {
        // This drawable stays the background; setBackgroundColor recolours it instead of replacing
        // it, so the rounded corners survive.
        background = new GradientDrawable();
        background.setColor(ColorDefaults.FILL_COLOR);
        background.setShape(GradientDrawable.RECTANGLE);
        //noinspection deprecation
        setBackgroundDrawable(background);

        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (outlined && strokePaint != null) {
            float radius = getHeight() / 2f;
            // Drawn after the text, with radius half the height to match the rounded background.
            canvas.drawRoundRect(strokeBounds, radius, radius, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact height sets the text size to height minus top and bottom compound padding,
            // e.g. 40 - 8 - 8 = 24 px.
            int textSize = MeasureSpec.getSize(heightMeasureSpec)
                    - getCompoundPaddingTop()
                    - getCompoundPaddingBottom();
            if (getTextSize() != textSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        if (widthMode == MeasureSpec.EXACTLY && getText() != null) {
            float textWidth = MeasureSpec.getSize(widthMeasureSpec)
                    - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            float lineWidth = getPaint().measureText(getText(), 0, getText().length());
            if (textWidth < lineWidth) {
                int textSize = (int) (getTextSize() * (textWidth / lineWidth));
                if (getTextSize() != textSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
        // Called last so the layout uses the adjusted text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (background != null) {
            // Half the height fully rounds both ends.
            background.setCornerRadius(h / 2f);
        }
        if (outlined && strokePaint != null) {
            float inset = strokePaint.getStrokeWidth() / 2f;
            // Inset by half the stroke so the whole outline stays inside the view.
            strokeBounds.set(0f + inset, 0f + inset, w - inset, h - inset);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the drawable's fill, keeping its shape and corner radius.
        if (background != null) {
            background.setColor(color);
        }
    }

    @Override
    public void setStyle(@NonNull IabElementStyle style) {
        outlined = style.isOutlined();
        if (outlined) {
            // A new paint for each outlined style; a later non-outlined style leaves it in place,
            // but onDraw skips it because outlined is false.
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(style.getStrokeColor());
            strokePaint.setStrokeWidth(style.getStrokeWidth(getContext()));
            // Styled once laid out, the size may not change again: place the outline now.
            float inset = strokePaint.getStrokeWidth() / 2f;
            strokeBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        }
        // The text uses the stroke colour and the background uses the fill colour.
        setTextColor(style.getStrokeColor());
        setBackgroundColor(style.getFillColor());
        // onMeasure can later replace this size when the height is exact or the exact width is too
        // narrow.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getFontSize(getContext()));
        setTypeface(Typeface.create(Typeface.DEFAULT, style.getFontStyle()));
        setAlpha(style.getOpacity());
        setPadding(
                style.getPaddingLeft(getContext()),
                style.getPaddingTop(getContext()),
                style.getPaddingRight(getContext()),
                style.getPaddingBottom(getContext())
        );
    }
}
