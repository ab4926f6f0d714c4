/*
 * Puts one CategoryDealListFragment into the drawer layout's container, turns the drawer icon into
 * a back arrow after resume, and finishes on that arrow; drawer taps still go through the base
 * class.
 */
package rallabex.yescard.ui.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;

/**
 * The deals of one category. The long extra "cat_bundle" is the category id.
 */
public class CategoryDealsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as MainActivity: the drawers around an empty container.
        setContentView(R.layout.main_activity);
        // Only on first creation: after recreation the fragment manager restores the existing list
        // fragment, and adding again would stack two.
        if (savedInstanceState == null) {
            // A missing extra gives id 0, which is passed on as "0".
            long catId = getIntent().getLongExtra("cat_bundle", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CategoryDealListFragment.newInstance(String.valueOf(catId)))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted 100 ms later, so it runs after the rest of the resume pass; if drawerToggle is
        // still null nothing changes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // show the up arrow instead of the drawer indicator
                if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent event) {
        super.onNavigationItemSelected(event);
    }
}
