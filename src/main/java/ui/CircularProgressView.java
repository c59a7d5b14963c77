/*
 * Draws a square ring centred in the view: a filled disc in trackColor under a stroked arc in
 * progressColor, with the progress number or a tinted bitmap in the middle. onSizeChanged,
 * setColors and setStyle recompute the ring and stroke rectangles through updateBounds. onDraw
 * draws the ring first, then the image when one is set, otherwise the text. Setting an image
 * forces percent to 100, and setProgress is ignored while an image is set unless its percent is
 * 100.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.IabElementStyle;

import uikit.ColorDefaults;
import uikit.DisplayUtils;
import uikit.StyledElement;

/**
 * Circular progress ring that shows either a number or a tinted image in its center.
 */
public class CircularProgressView extends View implements StyledElement {

    private final RectF arcBounds = new RectF();
    private final RectF strokeBounds = new RectF();
    /**
     * Centre of the ring, replaced by updateBounds once the view has a size.
     */
    private float centerX = 54f;
    private float centerY = 54f;
    private float strokeWidth = 5f;
    /**
     * The arc sweeps the part not covered by this percentage; see drawRing.
     */
    private float percent = 100f;

    private int progressColor = ColorDefaults.STROKE_COLOR;
    private int trackColor = ColorDefaults.FILL_COLOR;

    @Nullable
    private Paint textPaint;
    @Nullable
    private Paint bitmapPaint;
    @Nullable
    private Rect imageSrc;
    @Nullable
    private RectF imageDest;
    @Nullable
    private Paint trackPaint;
    @Nullable
    private Paint borderPaint;
    private boolean outlined = false;
    private Bitmap image;
    private float imageScale = 0;
    private int fontStyle;
    private int progress;
    /**
     * Scale passed to measureTextSize for the number; larger values give smaller text.
     */
    private float textSizeRatio = 0.071428575f;

    public CircularProgressView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CircularProgressView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context) {
        // Renders in a software layer; the stroke is 3 dp until setStyle sets another width.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokeWidth = DisplayUtils.dpToPx(context, 3f);
    }

    private void drawRing(Canvas canvas) {
        if (trackPaint == null) {
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // The sweep shrinks as percent grows: percent 40 gives 360 - 144 = 216 degrees, and 100
        // gives 0, leaving only the disc.
        float intervalDegrees = 360f - percent * 360f * 0.01f;

        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        // Full disc over arcBounds as the track, painted before the arc so the arc stays on top.
        canvas.drawArc(arcBounds, 0f, 360f, false, trackPaint);

        trackPaint.setColor(progressColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // Starts at 270 degrees, the top of the circle, and runs clockwise; strokeBounds keeps the
        // stroke inside arcBounds.
        canvas.drawArc(strokeBounds, 270f, intervalDegrees, false, trackPaint);
    }

    private void updateBounds() {
        // Largest square that fits the padded area, centred in the full view: a 200 x 120 view
        // with 10 px padding gives size 100, left 50 and top 10.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());

        // calculating arc rectangle
        float left = getWidth() / 2f - size / 2f;
        float top = getHeight() / 2f - size / 2f;
        arcBounds.set(left, top, left + size, top + size);

        // calculating ring bounds
        centerX = arcBounds.centerX();
        centerY = arcBounds.centerY();
        // Inset by half the stroke so the outer edge of the stroked arc touches arcBounds.
        strokeBounds.set(
                arcBounds.left + strokeWidth / 2f,
                arcBounds.top + strokeWidth / 2f,
                arcBounds.right - strokeWidth / 2f,
                arcBounds.bottom - strokeWidth / 2f
        );
    }

    private void drawText(Canvas canvas) {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        String textValue = String.valueOf(progress);

        textPaint.setColor(progressColor);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, fontStyle));
        textPaint.setTextSize(measureTextSize(textSizeRatio, true));

        // ascent is negative, so this puts the vertical middle of the text on centerY.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(textValue, centerX, textY, textPaint);
    }

    /**
     * Side of the square inscribed in the circle, shrunk by the scale: width 100 and stroke 5 give
     * (100 - 10) / 2 * 1.414 ≈ 63.6, then minus 2 * scale * 63.6.
     */
    private float measureTextSize(float scale, boolean shouldDecreaseByStroke) {
        float textSize = arcBounds.width();
        if (shouldDecreaseByStroke) {
            textSize -= 2 * strokeWidth;
        }
        textSize /= 2;

        textSize = (float) (textSize * Math.sqrt(2));
        return textSize - scale * textSize * 2;
    }

    private void drawImage(Canvas canvas) {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            bitmapPaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setAntiAlias(true);
        }
        if (imageSrc == null) {
            imageSrc = new Rect();
        }
        if (imageDest == null) {
            imageDest = new RectF();
        }

        // The stroke is subtracted only when outlined, since only then is a border drawn around
        // the image.
        float size = measureTextSize(imageScale, outlined);
        float left = centerX - size / 2;
        float top = centerY - size / 2;

        // The whole bitmap is scaled into the centred square regardless of its aspect ratio.
        imageSrc.set(0, 0, image.getWidth(), image.getHeight());
        imageDest.set(left, top, left + size, top + size);

        // SRC_IN keeps the bitmap's alpha and paints it in progressColor.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(progressColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, imageSrc, imageDest, bitmapPaint);

        if (outlined) {
            if (borderPaint == null) {
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setColor(progressColor);
            canvas.drawArc(strokeBounds, 0f, 360f, false, borderPaint);
        }
    }

    public void setProgress(float percent, int progress) {
        // While an image is set only percent 100 is accepted, matching the value setImage forces.
        if (image == null || percent == 100) {
            this.percent = percent;
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // && binds tighter than ||: skip when the view has no size, or when progress is 0 and
        // there is no image to show.
        if (getWidth() == 0 || getHeight() == 0 || progress == 0 && image == null) {
            return;
        }

        drawRing(canvas);
        if (image != null) {
            drawImage(canvas);
        } else {
            drawText(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds depend on the size and the stroke width, so they are rebuilt whenever the
        // size changes.
        updateBounds();
    }

    public void setColors(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        // No invalidate is posted here, so the new colours appear at the next redraw.
        updateBounds();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        if (image != null) {
            // With an image the ring sweep is 0; see drawRing. Clearing the image later keeps the
            // forced percent.
            percent = 100;
        }
        postInvalidate();
    }

    @Override
    public void setStyle(IabElementStyle style) {
        fontStyle = style.getFontStyle();
        progressColor = style.getStrokeColor();
        trackColor = style.getFillColor();
        outlined = style.isOutlined();
        strokeWidth = style.getStrokeWidth(getContext());
        setPadding(
                style.getPaddingLeft(getContext()),
                style.getPaddingTop(getContext()),
                style.getPaddingRight(getContext()),
                style.getPaddingBottom(getContext())
        );

        setAlpha(style.getOpacity());
        // Stroke width and padding changed, so the bounds are recomputed before the redraw.
        updateBounds();
        postInvalidate();
    }
}
