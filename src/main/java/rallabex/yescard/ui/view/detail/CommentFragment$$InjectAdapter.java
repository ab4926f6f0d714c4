/*
 * Dagger binding that builds CommentFragment objects and fills their serviceProvider field. attach
 * must run first, since it looks up the BootstrapServiceProvider binding that get and
 * injectMembers then read from.
 */
package rallabex.yescard.ui.view.detail;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;

/**
 * Dagger binding that provides {@link CommentFragment} instances and injects
 * their {@link BootstrapServiceProvider} member.
 */
public final class CommentFragment$$InjectAdapter extends Binding<CommentFragment>
        implements Provider<CommentFragment>, MembersInjector<CommentFragment> {
    private Binding<BootstrapServiceProvider> serviceProvider;

    /**
     * The false argument makes the binding non-singleton, so each get call returns a new fragment.
     */
    public CommentFragment$$InjectAdapter() {
        super("rallabex.yescard.ui.view.detail.CommentFragment",
                "members/rallabex.yescard.ui.view.detail.CommentFragment",
                false, CommentFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding(
                "rallabex.yescard.BootstrapServiceProvider", CommentFragment.class);
    }

    /**
     * The fragment has a no-argument constructor, so its only dependency is the injected member,
     * and getBindings stays empty.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
    }

    @Override
    public CommentFragment get() {
        CommentFragment result = new CommentFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CommentFragment object) {
        object.serviceProvider = serviceProvider.get();
    }
}
