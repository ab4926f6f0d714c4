/*
 * Starts a background fetch of the categories in onCreate and builds the pager with its tab
 * indicator once the view exists; the two run independently, so the tabs may appear before the
 * categories are stored.
 */
package rallabex.yescard.ui.view.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.BootstrapService;
import rallabex.yescard.core.Category;
import rallabex.yescard.util.SafeAsyncTask;

/**
 * The tabs of deals (BootstrapPagerAdapter) under a tab indicator. When created it fetches the
 * categories and stores them under "pref_cat", where the deal lists read their names and ids.
 */
public class CarouselFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including after a configuration change, so the categories are
        // fetched and stored again each time.
        storeCategories(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carousel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_pages);
        // Child fragment manager: the tabs live inside this fragment.
        pager.setAdapter(new BootstrapPagerAdapter(getResources(), getChildFragmentManager()));
        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.tpi_header);
        // The indicator takes its tabs from the pager's adapter, so the adapter must be set first.
        indicator.setViewPager(pager);
    }

    private void storeCategories(final Activity activity) {
        // No onSuccess is overridden, so the result is unused here and a failed fetch or store
        // reaches only the default debug log.
        new SafeAsyncTask<List<Category>>() {
            public List<Category> call() throws Exception {
                // The same service instance stores them, so its preferences are set.
                BootstrapService svc = new BootstrapServiceProvider().getService(activity);
                List<Category> categories = svc.getCategories();
                svc.putObjectToPref("pref_cat", categories);
                return categories;
            }
        }.execute();
    }
}
