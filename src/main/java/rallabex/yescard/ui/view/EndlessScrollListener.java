/*
 * Subclasses implement onLoadMore; onScroll keeps the page counter and the item count at the last
 * request, and loads only when the count has grown and the user is within the threshold of the
 * end.
 */
package rallabex.yescard.ui.view;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end. Pages are 1-based and the page
 * first shown is page 1, so the first request is for page 2. A new request is made only once the
 * list has grown since the last one, so an empty list or an empty page asks no more.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many items may still be below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private int currentPage = 1;
    private int previousTotalItemCount = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: 20 items, first visible 14, 3 visible: 14 + 3 + 3 = 20 >= 20 and 20 > 0, so
        // page 2 is requested and 20 is recorded; later scrolls do nothing until more than 20
        // items exist.
        if (totalItemCount > previousTotalItemCount
                && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            previousTotalItemCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
