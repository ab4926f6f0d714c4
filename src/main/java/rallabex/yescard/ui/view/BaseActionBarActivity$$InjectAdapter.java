/*
 * Dagger binding that both creates and member-injects BaseActionBarActivity. attach resolves the
 * two bindings it needs, getDependencies reports them so the graph can be checked, and get or
 * injectMembers then uses them. attach must run before get or injectMembers, because both binding
 * fields stay null until it does.
 */
package rallabex.yescard.ui.view;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.ui.BootstrapFragmentActivity;

public final class BaseActionBarActivity$$InjectAdapter extends Binding<BaseActionBarActivity> implements Provider<BaseActionBarActivity>, MembersInjector<BaseActionBarActivity> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public BaseActionBarActivity$$InjectAdapter() {
    // Registered under both the plain key and the members/ key, and not as a singleton, so each
    // get call builds a new activity.
    super("rallabex.yescard.ui.view.BaseActionBarActivity", "members/rallabex.yescard.ui.view.BaseActionBarActivity", false, BaseActionBarActivity.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("rallabex.yescard.BootstrapServiceProvider", BaseActionBarActivity.class);
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/rallabex.yescard.ui.BootstrapFragmentActivity", BaseActionBarActivity.class, false, true);
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the member-injection set because the no-argument constructor needs no bindings
    // of its own.
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  /** {@inheritDoc} */
  @Override public BaseActionBarActivity get() {
    BaseActionBarActivity result = new BaseActionBarActivity();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(BaseActionBarActivity object) {
    object.serviceProvider = serviceProvider.get();
    // Handing the object to the superclass's members binding fills the fields declared on
    // BootstrapFragmentActivity as well.
    supertype.injectMembers(object);
  }

}
