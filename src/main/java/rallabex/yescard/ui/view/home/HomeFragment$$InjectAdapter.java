/*
 * Dagger binding that builds HomeFragment instances and fills their injected serviceProvider
 * field. attach must run first, because it asks the linker for the BootstrapServiceProvider
 * binding that get and injectMembers then read. get calls the no-argument constructor and then
 * injectMembers, so every fragment it provides arrives with its service provider set.
 */
package rallabex.yescard.ui.view.home;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;

public final class HomeFragment$$InjectAdapter extends Binding<HomeFragment> implements Provider<HomeFragment>, MembersInjector<HomeFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;

  public HomeFragment$$InjectAdapter() {
    super("rallabex.yescard.ui.view.home.HomeFragment", "members/rallabex.yescard.ui.view.home.HomeFragment", false, HomeFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", HomeFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a members-injection dependency is reported, since building the fragment needs no
    // arguments.
    injectMembersBindings.add(serviceProvider);
  }

  @Override
  public HomeFragment get() {
    HomeFragment result = new HomeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HomeFragment object) {
    object.serviceProvider = serviceProvider.get();
  }
}
