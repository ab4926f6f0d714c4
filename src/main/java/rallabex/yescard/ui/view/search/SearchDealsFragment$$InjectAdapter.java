/*
 * Lets Dagger create and fill a SearchDealsFragment. attach looks up the bindings for
 * BootstrapServiceProvider and for the members of StickyListFragment. injectMembers uses them to
 * set the fragment's serviceProvider and then the fields its base class declares. get builds a
 * fragment with the no-arg constructor and injects it, so attach must have run first or both
 * bindings are still null.
 */
package rallabex.yescard.ui.view.search;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.ui.view.home.StickyListFragment;

public final class SearchDealsFragment$$InjectAdapter extends Binding<SearchDealsFragment>
        implements Provider<SearchDealsFragment>, MembersInjector<SearchDealsFragment> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<StickyListFragment> supertype;

    public SearchDealsFragment$$InjectAdapter() {
        // The first key serves get and the "members/" key serves injectMembers; false marks the
        // binding as not a singleton, so each get builds a new fragment.
        super("rallabex.yescard.ui.view.search.SearchDealsFragment", "members/rallabex.yescard.ui.view.search.SearchDealsFragment", false, rallabex.yescard.ui.view.search.SearchDealsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", rallabex.yescard.ui.view.search.SearchDealsFragment.class);
        supertype = (Binding<StickyListFragment>) linker.requestBinding("members/rallabex.yescard.ui.view.home.StickyListFragment", rallabex.yescard.ui.view.search.SearchDealsFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are needed only for member injection, so the provision set is left
        // untouched.
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public rallabex.yescard.ui.view.search.SearchDealsFragment get() {
        rallabex.yescard.ui.view.search.SearchDealsFragment result = new rallabex.yescard.ui.view.search.SearchDealsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(rallabex.yescard.ui.view.search.SearchDealsFragment object) {
        // Direct field assignment works because serviceProvider is protected and this class is in
        // the same package.
        object.serviceProvider = serviceProvider.get();
        supertype.injectMembers(object);
    }
}
