/*
 * Subclasses get the shared Bus by field injection and must keep calling super in onCreate,
 * onResume and onPause.
 */
package rallabex.yescard.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import rallabex.yescard.Injector;

/**
 * Base of the app's activities: injected on create, and on the bus while resumed, so its
 * subclasses receive the events they subscribe to.
 */
public class BootstrapFragmentActivity extends ActionBarActivity {

    @Inject
    protected Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate and come before any use of bus; Dagger looks up the runtime
        // subclass, which is the class that must be listed in injects.
        Injector.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause keeps a backgrounded screen from handling drawer events.
        bus.unregister(this);
    }
}
