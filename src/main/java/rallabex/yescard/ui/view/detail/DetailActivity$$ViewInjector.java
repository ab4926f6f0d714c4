/*
 * Butter Knife helper that finds the tab indicator and the pager in source by id and stores them
 * in the DetailActivity's fields; if the layout holds a view of another type under either id, the
 * cast fails.
 */
package rallabex.yescard.ui.view.detail;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import com.viewpagerindicator.TabPageIndicator;

import rallabex.yescard.R;

/**
 * Binds the @InjectView fields of DetailActivity to their views.
 */
public class DetailActivity$$ViewInjector {
    public static void inject(Views.Finder finder, DetailActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.tpi_header);
        target.indicator = (TabPageIndicator)view;
        view = finder.findById(source, R.id.vp_pages);
        target.pager = (ViewPager)view;
    }
}
