/*
 * Dagger binding that builds MainActivity instances and injects them. It sets MainActivity's
 * serviceProvider field, then passes the object to BaseActionBarActivity's members binding for the
 * inherited fields. attach must run before get or injectMembers, since both read the bindings it
 * resolves, and getDependencies reports both as members-injection dependencies.
 */
package rallabex.yescard.ui.view.home;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<BaseActionBarActivity> supertype;

    public MainActivity$$InjectAdapter() {
        super("rallabex.yescard.ui.view.home.MainActivity", "members/rallabex.yescard.ui.view.home.MainActivity", false, MainActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", MainActivity.class);
        // The "members/" key requests BaseActionBarActivity's field injection only, not a way to
        // construct it.
        supertype = (Binding<BaseActionBarActivity>) linker.requestBinding("members/rallabex.yescard.ui.view.BaseActionBarActivity", MainActivity.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MainActivity object) {
        object.serviceProvider = serviceProvider.get();
        // Own field first, then the inherited ones on the same object.
        supertype.injectMembers(object);
    }
}
