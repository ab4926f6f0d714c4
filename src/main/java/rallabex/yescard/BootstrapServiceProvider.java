/*
 * Creates a BootstrapService for a given activity; callers either get this provider injected or
 * construct it directly, as CarouselFragment does.
 */
package rallabex.yescard;

import android.accounts.AccountsException;
import android.app.Activity;

import java.io.IOException;

import javax.inject.Inject;

import rallabex.yescard.core.BootstrapService;
import rallabex.yescard.core.UserAgentProvider;

/**
 * Gives out a service that reads the stored register token and server address of the app.
 */
public class BootstrapServiceProvider {

    @Inject
    public BootstrapServiceProvider() {
    }

    /**
     * A new service each call, so a token or address stored since the last call is used.
     */
    public BootstrapService getService(final Activity activity)
            throws IOException, AccountsException {
        // Holds no state, so every caller, injected or not, gets an equivalent fresh service.
        return new BootstrapService(null, new UserAgentProvider(), activity);
    }
}
