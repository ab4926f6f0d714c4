/*
 * Types "buffet", searches, and checks three matching titles in order. The activity's state is
 * then saved and fed to a new activity, whose results fragment must show the same rows without a
 * new search.
 */
package rallabex.yescard.ui.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class SearchActivityTest extends YesCardTestCase {

    @Test
    public void typedTextListsTheMatchingDeals() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("buffet");
        activity.findViewById(R.id.btn_search).performClick();
        // Idling runs the work the click posted before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertBuffetResults(activity);

        // The process is restored: the results fragment is made again from its saved state.
        Bundle saved = new Bundle();
        // saveInstanceState fills the bundle, and setup(saved) passes it to the new activity's
        // onCreate, as after the process is restored.
        controller.saveInstanceState(saved);
        assertBuffetResults(Robolectric.buildActivity(SearchActivity.class).setup(saved).get());
    }

    /**
     * Finds the results fragment in R.id.search_results and waits until its sticky list has 3
     * rows. The titles are then read from the fragment's own adapter, so both must hold the same
     * rows in the same order.
     */
    private static void assertBuffetResults(SearchActivity activity) throws Exception {
        SearchDealsFragment results = (SearchDealsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.search_results);
        StickyListHeadersListView list = (StickyListHeadersListView) results.getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        String[] titles = {"Buffet Hải Sản Biển Xanh - Giảm 30%", "Buffet Nướng Hàn Quốc - Giảm 90%", "Buffet Lẩu Nấm - Giảm 50%"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], results.adapter.getItem(i).getTitle());
        }
    }
}
