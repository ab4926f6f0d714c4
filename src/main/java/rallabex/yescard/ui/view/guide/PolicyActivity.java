/*
 * Reuses ImagePagerActivity's pager with two fixed drawables, so the IMAGES extra is ignored while
 * IMAGE_POSITION still picks the first page.
 */
package rallabex.yescard.ui.view.guide;

import rallabex.yescard.R;

/**
 * The two policy pages.
 */
public class PolicyActivity extends ImagePagerActivity {

    @Override
    protected int[] getImageResIds() {
        return new int[] {R.drawable.policy01, R.drawable.policy02};
    }
}
