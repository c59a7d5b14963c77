/*
 * A Canvas whose four overridden draw methods draw nothing: each appends a Call to calls instead.
 * of(op) hands back the calls of one kind in the order they were made. Tests can then check what a
 * view drew, in what order and with which paint settings. Other Canvas methods are not overridden
 * and leave no record.
 */
package ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Records the draw calls the views make, with the paint's state at the time of each call. */
class RecordingCanvas extends Canvas {
    static class Call {
        final String op;
        final Object[] args;
        final int color;
        final Paint.Style style;
        final float strokeWidth;
        final ColorFilter colorFilter;

        Call(String op, Paint paint, Object... args) {
            this.op = op;
            this.args = args;
            // The paint's values are copied out now because a view may reuse one Paint and change
            // it between draws; reading it later would show only its last state.
            this.color = paint.getColor();
            this.style = paint.getStyle();
            this.strokeWidth = paint.getStrokeWidth();
            this.colorFilter = paint.getColorFilter();
        }
    }

    final List<Call> calls = new ArrayList<>();

    /**
     * Matches op exactly; an op never recorded gives an empty list, not null.
     */
    List<Call> of(String op) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) {
            if (c.op.equals(op)) {
                out.add(c);
            }
        }
        return out;
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        // The oval is copied in case the view reuses its RectF. useCenter is not recorded, so args
        // holds only oval, start and sweep.
        calls.add(new Call("arc", paint, new RectF(oval), startAngle, sweepAngle));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        calls.add(new Call("text", paint, text, x, y));
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // The source rect is not recorded: args holds the bitmap and a copy of the destination.
        calls.add(new Call("bitmap", paint, bitmap, new RectF(dst)));
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        calls.add(new Call("roundRect", paint, new RectF(rect), rx, ry));
    }
}
