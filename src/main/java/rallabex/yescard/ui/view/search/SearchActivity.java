/*
 * Has the same back-arrow and finish-on-home handling as CategoryDealsActivity; the search button
 * is the only place a results fragment is created, so the screen starts with no results.
 */
package rallabex.yescard.ui.view.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;

/**
 * A text field and a search button; each search replaces the results with a SearchDealsFragment
 * for the typed text.
 */
public class SearchActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText searchText = (EditText) findViewById(R.id.search_text);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace, not add, so older results are dropped; an empty query still creates a
                // fragment. No back-stack entry, so Back closes the screen rather than stepping
                // through earlier searches.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.search_results, SearchDealsFragment.newInstance(searchText.getText().toString()))
                        .commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delayed so it runs after the resume pass; a toggle that is still null is left alone.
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
