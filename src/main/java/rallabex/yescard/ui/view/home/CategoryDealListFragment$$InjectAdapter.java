/*
 * Wires Dagger dependency injection for CategoryDealListFragment. attach asks the linker for a
 * binding to BootstrapServiceProvider and for the members binding of the superclass
 * StickyListFragment. injectMembers then sets serviceProvider and passes the object up, so
 * inherited fields are injected too. get builds a fragment with the no-argument constructor before
 * injecting it.
 */
package rallabex.yescard.ui.view.home;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;

public final class CategoryDealListFragment$$InjectAdapter extends Binding<CategoryDealListFragment> implements Provider<CategoryDealListFragment>, MembersInjector<CategoryDealListFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<StickyListFragment> supertype;

  public CategoryDealListFragment$$InjectAdapter() {
    // The arguments are the provider key, the members key, false for not a singleton, and the
    // class that requires the binding.
    super("rallabex.yescard.ui.view.home.CategoryDealListFragment", "members/rallabex.yescard.ui.view.home.CategoryDealListFragment", false, CategoryDealListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", CategoryDealListFragment.class);
    supertype = (Binding<StickyListFragment>) linker.requestBinding("members/rallabex.yescard.ui.view.home.StickyListFragment", CategoryDealListFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are needed only for member injection; get() itself takes no constructor
    // dependencies.
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CategoryDealListFragment get() {
    CategoryDealListFragment result = new CategoryDealListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CategoryDealListFragment object) {
    // This class's field is set first, then the superclass binding fills the fields
    // StickyListFragment declares.
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
