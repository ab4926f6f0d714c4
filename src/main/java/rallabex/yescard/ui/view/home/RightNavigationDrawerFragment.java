/*
 * Inflates a fixed layout and fills it only when the host calls setUserinfo; nothing updates it on
 * its own, so old values stay until the next call.
 */
package rallabex.yescard.ui.view.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rallabex.yescard.R;

/**
 * The right drawer: the stored user name and phone.
 */
public class RightNavigationDrawerFragment extends Fragment {

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_right_navigation_drawer, container, false);
    }

    /**
     * Must be called after the fragment is attached, since getActivity() is null before.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    /**
     * Shows "username" and "phone" from MyPrefs; missing keys show nothing.
     */
    public void setUserinfo() {
        View view = getView();
        // Called before the view exists, it does nothing, so callers must call it again later.
        if (view == null) {
            return;
        }
        // Private mode: only this app can read the file.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.right_username)).setText(prefs.getString("username", ""));
        ((TextView) view.findViewById(R.id.right_phone)).setText(prefs.getString("phone", ""));
    }
}
