/*
 * Gets the shared bus injected on create, fills its list from nav_drawer_items, and on a tap posts
 * the position so whichever activity is registered on the bus reacts. The host must call setUp
 * before a tap can close the drawer.
 */
package rallabex.yescard.ui.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;

/**
 * The left drawer: the eight entries in the order BaseActionBarActivity.onNavigationItemSelected
 * handles them. A tap posts the entry's position on the bus and closes the drawer.
 */
public class LeftNavigationDrawerFragment extends Fragment {

    @Inject protected Bus bus;

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_left_navigation_drawer, container, false);
        // Positions follow the order of nav_drawer_items, so reordering that array changes which
        // screen each entry opens.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_items)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posted on the main thread, where click callbacks run, as the bus requires by
                // default.
                bus.post(new NavItemSelectedEvent(position));
                // Before setUp, a tap still posts the event but leaves the drawer open.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(fragmentContainerView);
                }
            }
        });
        return listView;
    }

    /**
     * Keeps the drawer layout and this fragment's view (the drawer) for closing it after a tap.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity() is null before attach, so call this only after the fragment is attached.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }
}
