/*
 * Checks that StyledTextView takes its text colour, background fill and outline from an
 * IabElementStyle. It also checks that the view sizes its text from the measured height and
 * shrinks it when the width between the paddings is too small. The same checks run with the
 * outline on and off, drawing onto a RecordingCanvas to see whether a rounded outline appears. A
 * last view is styled after layout to check the outline follows its current size.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View.MeasureSpec;

import com.explorestack.iab.utils.IabElementStyle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyledTextViewTest {
    private static final int STROKE = 0xFFFFEB3B;
    private static final int FILL = 0x99000000;

    @Test
    public void takesTheStyleAndShrinksItsTextToFit() {
        // Colours and text sizing should come out the same either way; only the outline round rect
        // depends on the flag.
        for (boolean outlined : new boolean[]{true, false}) {
            StyledTextView view = new StyledTextView(RuntimeEnvironment.getApplication());
            view.setText("Skip");
            view.setStyle(new IabElementStyle().setStrokeColor(STROKE).setFillColor(FILL).setOutlined(outlined)
                    .setStrokeWidth(2).setFontSize(30).setPadding(6, 4, 10, 4));
            assertEquals(STROKE, view.getCurrentTextColor());
            // The fill is expected as the colour of a GradientDrawable set as the background, not
            // drawn in onDraw.
            assertEquals(FILL, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());

            // an exact height of 40 less 4 + 4 padding: text 32 px high
            int height = MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
            assertEquals(32f, view.getTextSize(), 0f);
            // The width of the line at 32 px serves as the yardstick for the shrunk size below.
            float lineAt32 = view.getPaint().measureText("Skip");

            // 2 px between the paddings: the line shrinks until it fits them
            view.measure(MeasureSpec.makeMeasureSpec(6 + 10 + 2, MeasureSpec.EXACTLY), height);
            float size = view.getTextSize();
            assertTrue(size > 0 && size < 32);
            // Text width scales with text size, so the line at the new size measures lineAt32 *
            // size / 32, and this checks that it fits the 2 px gap.
            assertTrue(lineAt32 * size / 32 <= 2f);

            view.layout(0, 0, 18, 40);
            RecordingCanvas canvas = new RecordingCanvas();
            view.onDraw(canvas);
            List<RecordingCanvas.Call> outline = canvas.of("roundRect");
            assertEquals(outlined ? 1 : 0, outline.size());
            if (outlined) {
                // a pill inside the view, inset by half the 2 px stroke
                assertEquals(new RectF(1, 1, 17, 39), outline.get(0).args[0]);
                // A corner radius of 20, half the 40 px height, turns the ends into semicircles.
                assertEquals(20f, (float) outline.get(0).args[1], 0f);
                assertEquals(STROKE, outline.get(0).color);
                assertEquals(Paint.Style.STROKE, outline.get(0).style);
            }
        }

        // styled once laid out: the outline still fits the view
        StyledTextView view = new StyledTextView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 18, 40);
        view.setStyle(new IabElementStyle().setStrokeColor(STROKE).setOutlined(true).setStrokeWidth(2));
        RecordingCanvas canvas = new RecordingCanvas();
        view.onDraw(canvas);
        // Only stroke colour, outline and a 2 px stroke are set here, yet the outline is still
        // inset by 1 px from the 18 by 40 bounds.
        assertEquals(new RectF(1, 1, 17, 39), canvas.of("roundRect").get(0).args[0]);
    }
}
