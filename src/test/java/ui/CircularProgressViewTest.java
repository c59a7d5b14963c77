/*
 * Drives CircularProgressView through a fixed 120 by 100 layout and draws it onto a
 * RecordingCanvas to check the exact calls it makes. While counting, it draws a filled disc, the
 * remaining-progress arc and the number. Once an image is set, it draws a full ring and the image
 * tinted in the stroke colour in place of the number. The expected geometry is worked out from the
 * padding and stroke width of the IabElementStyle.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.View;

import com.explorestack.iab.utils.IabElementStyle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressViewTest {
    private static final int STROKE = 0xFF00C853;
    private static final int FILL = 0x80102030;

    /**
     * Compares one recorded arc with the expected oval and with the angles to within 0.001
     * degrees. It also checks the paint's colour and style as they were when the arc was drawn.
     */
    private static void assertArc(RecordingCanvas.Call arc, RectF bounds, float start, float sweep, int color,
                                  Paint.Style style) {
        assertEquals(bounds, arc.args[0]);
        assertEquals(start, (float) arc.args[1], 0.001f);
        assertEquals(sweep, (float) arc.args[2], 0.001f);
        assertEquals(color, arc.color);
        assertEquals(style, arc.style);
    }

    @Test
    public void drawsTrackSweepAndNumberThenTheTintedImage() {
        CircularProgressView view = new CircularProgressView(RuntimeEnvironment.getApplication());
        view.setStyle(new IabElementStyle().setStrokeColor(STROKE).setFillColor(FILL).setOutlined(true)
                .setStrokeWidth(4).setPadding(10, 10, 10, 10));
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 100);
        // The first argument drives the arc and the second is the text drawn, as the asserts below
        // show.
        view.setProgress(25, 7);

        RecordingCanvas canvas = new RecordingCanvas();
        view.onDraw(canvas);
        // 120x100 less 10 px padding: an 80 px square at (20, 10); the ring sits half a stroke inside it
        List<RecordingCanvas.Call> arcs = canvas.of("arc");
        assertEquals(2, arcs.size());
        assertArc(arcs.get(0), new RectF(20, 10, 100, 90), 0, 360, FILL, Paint.Style.FILL);
        // The arc starts at 270 degrees, the top of the ring on Android's clockwise canvas, and
        // sweeps what is left: 360 - 3.6 * 25 = 270 degrees.
        assertArc(arcs.get(1), new RectF(22, 12, 98, 88), 270, 360 - 3.6f * 25, STROKE, Paint.Style.STROKE);
        assertEquals(4f, arcs.get(1).strokeWidth, 0f);
        List<RecordingCanvas.Call> texts = canvas.of("text");
        assertEquals(1, texts.size());
        assertEquals("7", texts.get(0).args[0]);
        // 60 is the horizontal centre of the 120 px wide view.
        assertEquals(60f, (float) texts.get(0).args[1], 0f);
        assertEquals(STROKE, texts.get(0).color);

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        view.setImage(image);
        view.setProgress(50, 3); // dropped while an image is shown
        canvas = new RecordingCanvas();
        view.onDraw(canvas);
        arcs = canvas.of("arc");
        // The progress arc now sweeps 0 degrees, and a third arc, a full 360 degree stroke over
        // the same oval, closes the ring around the image; no number is drawn.
        assertEquals(3, arcs.size());
        assertArc(arcs.get(1), new RectF(22, 12, 98, 88), 270, 0, STROKE, Paint.Style.STROKE);
        assertArc(arcs.get(2), new RectF(22, 12, 98, 88), 0, 360, STROKE, Paint.Style.STROKE);
        assertTrue(canvas.of("text").isEmpty());
        RecordingCanvas.Call bitmap = canvas.of("bitmap").get(0);
        assertSame(image, bitmap.args[0]);
        // SRC_IN with the stroke colour repaints every visible pixel of the image in that colour
        // while keeping the image's own alpha.
        assertEquals(new PorterDuffColorFilter(STROKE, PorterDuff.Mode.SRC_IN), bitmap.colorFilter);
        // the image fills the square inscribed in the ring's inner circle, centred
        RectF dest = (RectF) bitmap.args[1];
        // Inner diameter 80 - 2 * 4 = 72, so the radius is 36 and the inscribed square's side is
        // 36 * sqrt(2), about 50.91 px.
        float side = (float) ((80 - 2 * 4) / 2 * Math.sqrt(2));
        assertEquals(side, dest.width(), 0.01f);
        assertEquals(60f, dest.centerX(), 0.01f);
        // The centre (60, 50) is the middle of the 120 by 100 view.
        assertEquals(50f, dest.centerY(), 0.01f);
    }
}
