/*
 * Dagger binding that builds HotDealsFragment instances and injects them. It sets the class's own
 * serviceProvider field, then hands the same object to StickyListFragment's members binding for
 * the inherited fields. attach must run before get or injectMembers, since it resolves both
 * bindings they read.
 */
package rallabex.yescard.ui.view.home;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;

public final class HotDealsFragment$$InjectAdapter extends Binding<HotDealsFragment> implements Provider<HotDealsFragment>, MembersInjector<HotDealsFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<StickyListFragment> supertype;

  public HotDealsFragment$$InjectAdapter() {
    super("rallabex.yescard.ui.view.home.HotDealsFragment", "members/rallabex.yescard.ui.view.home.HotDealsFragment", false, HotDealsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", HotDealsFragment.class);
    // The "members/" key requests StickyListFragment's field injection alone, not a way to
    // construct one.
    supertype = (Binding<StickyListFragment>) linker.requestBinding("members/rallabex.yescard.ui.view.home.StickyListFragment", HotDealsFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HotDealsFragment get() {
    HotDealsFragment result = new HotDealsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HotDealsFragment object) {
    object.serviceProvider = serviceProvider.get();
    // The subclass field is set first, then the superclass binding fills the inherited ones on the
    // same object.
    supertype.injectMembers(object);
  }
}
