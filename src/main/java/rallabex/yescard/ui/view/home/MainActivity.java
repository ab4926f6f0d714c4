/*
 * Main screen activity that, on creation, sets its layout, marks the user as authenticated and
 * places a CarouselFragment in the container view. checkAuth offers an asynchronous path. It
 * resolves a BootstrapService and finishes the activity if that is cancelled. On success it sets
 * the flag and calls initScreen.
 */
package rallabex.yescard.ui.view.home;

import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.BootstrapService;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;
import rallabex.yescard.util.Ln;
import rallabex.yescard.util.SafeAsyncTask;

public class MainActivity extends BaseActionBarActivity {

    @Inject
    protected BootstrapServiceProvider serviceProvider;
    
    /**
     * Gate checked by initScreen; the carousel is placed only once this is true.
     */
    private boolean userHasAuthenticated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
            userHasAuthenticated=true;
            initScreen();

    }

    private void initScreen() {
        if (userHasAuthenticated) {
            Ln.d("Foo");
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever fragment the container already holds before adding the new
            // carousel.
            fragmentManager.beginTransaction().replace(R.id.container, new CarouselFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Turns the drawer indicator back on after back navigation, when the base class has a
        // drawer toggle.
        if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(true);
    }

    private void checkAuth() {
        new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                final BootstrapService svc = serviceProvider.getService(MainActivity.this);
                return svc != null;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                super.onException(e);

                // Only a cancelled operation closes the activity; other exceptions are left to the
                // base handler.
                if (e instanceof OperationCanceledException) {
                    finish();
                }
            }

            @Override
            protected void onSuccess(final Boolean hasAuthenticated) throws Exception {
                super.onSuccess(hasAuthenticated);
                userHasAuthenticated = true;
                initScreen();
            }

        }.execute();
    }

    @Override
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent event) {
        super.onNavigationItemSelected(event);
    }
}
