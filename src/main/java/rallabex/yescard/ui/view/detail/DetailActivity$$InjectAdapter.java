/*
 * Dagger binding that lets the object graph build and fill a DetailActivity. attach must run
 * first: it asks the Linker for the BootstrapServiceProvider binding and for the members binding
 * of BaseActionBarActivity, and both fields stay null until then. get builds a new activity and
 * injects it. injectMembers sets serviceProvider and then hands the same object to the superclass
 * binding, so inherited fields are filled too.
 */
package rallabex.yescard.ui.view.detail;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.ui.view.BaseActionBarActivity;

/**
 * Dagger binding that injects the service provider into DetailActivity
 * and then delegates to the BaseActionBarActivity members injector.
 */
public final class DetailActivity$$InjectAdapter extends Binding<DetailActivity> implements Provider<DetailActivity>, MembersInjector<DetailActivity> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<BaseActionBarActivity> supertype;

    public DetailActivity$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each call to get returns a
        // new activity.
        super("rallabex.yescard.ui.view.detail.DetailActivity", "members/rallabex.yescard.ui.view.detail.DetailActivity", false, DetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", DetailActivity.class);
        supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/rallabex.yescard.ui.view.BaseActionBarActivity", DetailActivity.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go only into the members set, because get calls a no-argument constructor
        // and needs nothing else.
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DetailActivity get() {
        DetailActivity result = new DetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DetailActivity object) {
        object.serviceProvider = serviceProvider.get();
        supertype.injectMembers(object);
    }
}
