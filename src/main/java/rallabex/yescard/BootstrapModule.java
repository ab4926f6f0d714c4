/*
 * Declares which classes Dagger may inject and supplies the one Bus they share. complete = false
 * lets the graph build without every dependency being bound here, and library = true stops Dagger
 * from rejecting the provider method as unused by the listed classes.
 */
package rallabex.yescard;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import rallabex.yescard.ui.view.card.GiftCardActivity;
import rallabex.yescard.ui.view.card.MemberCardActivity;
import rallabex.yescard.ui.view.card.ScratchCardActivity;
import rallabex.yescard.ui.view.detail.CommentFragment;
import rallabex.yescard.ui.view.detail.DetailActivity;
import rallabex.yescard.ui.view.home.CategoryDealListFragment;
import rallabex.yescard.ui.view.home.CategoryDealsActivity;
import rallabex.yescard.ui.view.home.HomeFragment;
import rallabex.yescard.ui.view.home.HotDealsFragment;
import rallabex.yescard.ui.view.home.LeftNavigationDrawerFragment;
import rallabex.yescard.ui.view.home.MainActivity;
import rallabex.yescard.ui.view.register.RegisterActivity;
import rallabex.yescard.ui.view.register.RegisterConfirmActivity;
import rallabex.yescard.ui.view.search.NearByActivity;
import rallabex.yescard.ui.view.search.SearchActivity;
import rallabex.yescard.ui.view.search.SearchDealsFragment;
import rallabex.yescard.ui.view.userinfo.ProfileActivity;
import rallabex.yescard.ui.view.userinfo.PurchaseHistoryActivity;

/**
 * Every class passed to Injector.inject must be listed here. BootstrapServiceProvider needs no
 * entry: its constructor carries @Inject.
 */
@Module(
        complete = false,
        library = true,
        injects = {
                MainActivity.class,
                DetailActivity.class,
                NearByActivity.class,
                RegisterActivity.class,
                RegisterConfirmActivity.class,
                ProfileActivity.class,
                PurchaseHistoryActivity.class,
                MemberCardActivity.class,
                GiftCardActivity.class,
                ScratchCardActivity.class,
                CategoryDealsActivity.class,
                SearchActivity.class,
                HomeFragment.class,
                HotDealsFragment.class,
                CategoryDealListFragment.class,
                SearchDealsFragment.class,
                CommentFragment.class,
                LeftNavigationDrawerFragment.class
        }
)
public class BootstrapModule {

    /**
     * One bus for the whole app, so a drawer tap reaches the screen that is showing.
     */
    @Singleton
    @Provides
    Bus provideOttoBus() {
        // Otto's default Bus requires register, unregister and post on the main thread, which the
        // lifecycle callbacks and click handlers shown here satisfy. The singleton is scoped to
        // the graph: calling Injector.init again would create a second bus, and screens injected
        // before and after would no longer hear each other.
        return new Bus();
    }
}
