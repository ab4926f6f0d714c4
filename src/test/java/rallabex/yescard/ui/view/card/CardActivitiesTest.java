/*
 * Checks the member, gift and scratch card screens for a registered member. firstRow opens a
 * screen, waits until its loading spinner is gone, checks the row count and builds row 0 at 480
 * pixels wide, so its views have real sizes. The scratch test drags across the WScratchView cover
 * and reads the alpha of its corner pixel to tell whether the cover is still drawn. Each firstRow
 * call sets list, which the scratch test then uses to rebind the row.
 */
package rallabex.yescard.ui.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.winsontan520.WScratchView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class CardActivitiesTest extends YesCardTestCase {

    /**
     * Holds the list of the screen opened most recently.
     */
    private ListView list;

    /** Opens the screen, waits for its cards and returns the first row, measured and laid out. */
    private View firstRow(Class<? extends Activity> screen, int expectedCount) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The spinner turning GONE is the sign that the cards arrived, and the adapter count is
        // checked only after that.
        waitUntil(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(expectedCount, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        View row = list.getAdapter().getView(0, null, list);
        // The width is fixed at exactly 480 and the height is unspecified, so the row takes its
        // natural height, which layout then applies.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void registeredMemberSeesTheirMemberGiftAndScratchCards() throws Exception {
        registerAs("An", MEMBER_PHONE);
        View member = firstRow(MemberCardActivity.class, 2);
        // The name is shown in upper case, while the phone is shown exactly as registerAs stored
        // it.
        assertEquals("AN", text(member, R.id.memberCardName));
        assertEquals(MEMBER_PHONE, text(member, R.id.memberCardPhone));
        assertEquals("31/12/2027", text(member, R.id.memberCardExpire));
        assertEquals("Expired date: 31/10/2027", text(firstRow(GiftCardActivity.class, 1), R.id.memberCardExpire));
        View scratch = firstRow(ScratchCardActivity.class, 2);
        assertEquals("SC-7001-4821", text(scratch, R.id.scratchCardSerial));
        assertEquals("482193765012", text(scratch, R.id.scratchCardID));
    }

    @Test
    public void scratchLayerClearsItselfPastSixtyPercentAndCoversTheNextCardOfARecycledRow() throws Exception {
        registerAs("An", MEMBER_PHONE);
        View row = firstRow(ScratchCardActivity.class, 2);
        WScratchView top = (WScratchView) row.findViewById(R.id.scratch_view_top);
        // The strokes run along the vertical middle, so the top-left pixel that cornerAlpha
        // samples is never touched.
        int w = top.getWidth(), y = top.getHeight() / 2;
        touch(top, MotionEvent.ACTION_DOWN, w / 2, y);
        touch(top, MotionEvent.ACTION_UP, w / 2, y);
        // A single tap clears too little, so the corner is still covered.
        assertNotEquals(0, cornerAlpha(top));
        touch(top, MotionEvent.ACTION_DOWN, 0, y);
        touch(top, MotionEvent.ACTION_MOVE, w, y);
        touch(top, MotionEvent.ACTION_UP, w, y);
        // The full-width drag clears enough that the whole cover goes, corner included.
        assertEquals(0, cornerAlpha(top));
        // Rebinding the same row view to position 1 must bring back a full cover for the next
        // card.
        list.getAdapter().getView(1, row, list);
        assertNotEquals(0, cornerAlpha(top));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and a meta state of 0 means no modifier
        // keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Alpha of the layer's top-left pixel, a spot no stroke above passes over. */
    private static int cornerAlpha(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The unsigned shift leaves only the top byte, the alpha channel, in the range 0 to 255; 0
        // means the pixel is fully clear.
        return bitmap.getPixel(1, 1) >>> 24;
    }
}
