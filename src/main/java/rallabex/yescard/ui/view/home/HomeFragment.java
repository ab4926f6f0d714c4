/*
 * Home screen fragment that shows deals in a cover-flow carousel of hot deals and in horizontal
 * strips of recent and top-comment deals. onCreateView resets the shared loaderId counter and
 * creates one adapter per strip. Each adapter registers itself with the fragment's LoaderManager
 * under the next id and fetches its list through BootstrapServiceProvider. When a load finishes,
 * the adapter swaps in the new list and redraws, and the strip adapters also call setListShown to
 * reveal the main content. Clicking a deal opens DetailActivity with that Deals object as the
 * "deal" extra.
 */
package rallabex.yescard.ui.view.home;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import rallabex.yescard.BootstrapApplication;
import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.detail.DetailActivity;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Strip types passed to DealsAdapter; loadData switches on them to choose which service call
     * fills that strip.
     */
    private static final int RECENT_DEAL = 1;
    private static final int TOP_COMMENT_DEAL = 2;
    private static final int EXPLORE_DEAL = 3;
    private static final String LOG_TAG = "SimpleHListActivity";
    /**
     * Each adapter constructor takes the current value as its loader id and then increments it.
     * This keeps ids distinct within the fragment. The call order in onCreateView decides the ids:
     * hot deals 0, recent 1, top comment 2. onCreateView starts again at 0, so the adapters of a
     * new view take over the same loaders and their data.
     */
    private int loaderId = 0;

    /**
     * Filled by Injector.inject in onCreate; the loaders also create a plain
     * BootstrapServiceProvider here if it is still null when they run.
     */
    @Inject protected BootstrapServiceProvider serviceProvider;
    DealsAdapter mAdapter;
    /**
     * Read by the carousel adapter's onLoadFinished, which moves the selection once hot deals
     * arrive.
     */
    protected FancyCoverFlow fancyCoverFlow;
    FancyCoverFlowSampleAdapter fancyAdapter;

    HListView recentDealListView;
    HListView topCommentDealListView;
    HListView exploreDealListView;

    /**
     * Looked up in onActivityCreated and set to null in onDestroyView; the show, hide and fadeIn
     * helpers act on whatever these hold at the time.
     */
    protected TextView emptyView;

    protected ProgressBar progressBar;

    protected ViewGroup mainContent;

    /** Flag indicating whether or not the contents of the list are showing */
    protected boolean isShown;

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onCreateView builds the adapters whose loaders read
        // serviceProvider.
        Injector.inject(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loaderId = 0;
        View view = inflater.inflate(R.layout.fragment_home, null);
        initHotDeals(view);
        initRecentDeals(view);
        initTopCommentDeals(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainContent = (ViewGroup) getView().findViewById(R.id.main_content);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Returns the view to its loading state and clears isShown, so the next setListShown(true)
        // takes the full path that hides the progress bar and fades the content in.
        hide(emptyView).hide(mainContent).show(progressBar);
        isShown = false;

        // Dropping these references keeps the fragment from holding views of the destroyed
        // hierarchy until onActivityCreated finds the new ones.
        emptyView = null;
        progressBar = null;
        mainContent = null;
        super.onDestroyView();
    }

    private void initTopCommentDeals(View view) {
        topCommentDealListView = (HListView) view.findViewById(R.id.hTopCommentDealListView);

        // The strip starts empty; the adapter's own loader supplies the real list later.
        List<Deals> items = Collections.emptyList();
        DealsAdapter mAdapter = new DealsAdapter(getActivity(), R.layout.deal_home, R.id.deal_title, items, TOP_COMMENT_DEAL);
        topCommentDealListView.setHeaderDividersEnabled(true);
        topCommentDealListView.setFooterDividersEnabled(true);

        // React to user clicks on item
        topCommentDealListView.setOnItemClickListener(this);

        topCommentDealListView.setAdapter(mAdapter);

        Log.i(LOG_TAG, "choice mode: " + topCommentDealListView.getChoiceMode());

    }

    /**
     * Wires the explore strip like the other strips, passing EXPLORE_DEAL as the adapter type.
     */
    private void initExploreDeals(View view) {
        exploreDealListView = (HListView) view.findViewById(R.id.hExploreDealListView);

        List<Deals> items = Collections.emptyList();
        DealsAdapter mAdapter = new DealsAdapter(getActivity(), R.layout.deal_home, R.id.deal_title, items, EXPLORE_DEAL);
        exploreDealListView.setHeaderDividersEnabled(true);
        exploreDealListView.setFooterDividersEnabled(true);

        // React to user clicks on item
        exploreDealListView.setOnItemClickListener(this);

        exploreDealListView.setAdapter(mAdapter);

        Log.i(LOG_TAG, "choice mode: " + exploreDealListView.getChoiceMode());

    }

    private void initRecentDeals(View view) {
        recentDealListView = (HListView) view.findViewById(R.id.hRecentDealListView);

        List<Deals> items = Collections.emptyList();
        DealsAdapter mAdapter = new DealsAdapter(getActivity(), R.layout.deal_home, R.id.deal_title, items, RECENT_DEAL);
        recentDealListView.setHeaderDividersEnabled(true);
        recentDealListView.setFooterDividersEnabled(true);

        // React to user clicks on item
        recentDealListView.setOnItemClickListener(this);

        recentDealListView.setAdapter(mAdapter);

        Log.i(LOG_TAG, "choice mode: " + recentDealListView.getChoiceMode());

    }

    private void initHotDeals(View view) {
        fancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);

        // The constructor does not store the list argument; the adapter starts with an empty list
        // until its loader delivers hot deals.
        fancyAdapter = new FancyCoverFlowSampleAdapter(getActivity(), null);
        fancyCoverFlow.setAdapter(fancyAdapter);
        // FancyCoverFlow reports clicks through the platform android.widget.AdapterView, not the
        // HListView one, so the fragment's own onItemClick does not fit and an anonymous listener
        // is used.
        fancyCoverFlow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("deal", fancyAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Selects position 2 while the carousel is still empty; onLoadFinished moves the selection
        // to 4 once hot deals arrive.
        fancyCoverFlow.setSelection(2);
    }

    // React to clicked item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because each strip that uses this listener is backed by a DealsAdapter;
        // the Deals object itself travels in the "deal" extra.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("deal", ((DealsAdapter) parent.getAdapter()).getItem(position));
        startActivity(intent);
    }

    /**
     * Animates only when the fragment is resumed, so content revealed before that appears without
     * a fade.
     */
    protected void showMainContent() {
        setListShown(true, isResumed());
    }

    /**
     * Returns this so calls chain, and does nothing without an activity. If the requested state
     * equals isShown, only the shown case acts again, re-hiding the empty view and showing the
     * content without animation. Otherwise the state flips. For example, after onDestroyView
     * isShown is false, so the first strip's onLoadFinished hides the progress bar and fades the
     * content in. The second strip's call then takes the early-return branch.
     */
    public HomeFragment setListShown(boolean shown, boolean animate) {

        if (!isUsable())
            return this;

        if (shown == isShown) {
            if (shown)
                hide(emptyView).show(mainContent);

            return this;
        }
        isShown = shown;
        // fadeIn only starts or clears an animation; the show that follows is what makes the view
        // visible.
        if (shown)
            hide(progressBar).hide(emptyView).fadeIn(mainContent, animate).show(mainContent);
        else
            hide(mainContent).hide(emptyView).fadeIn(progressBar, animate).show(progressBar);

        return this;
    }

    private HomeFragment show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private HomeFragment fadeIn(View view, boolean animate) {
        // A null view is skipped. With animate false, any running animation is cleared instead, so
        // the view appears at once; visibility itself is left to show.
        if (view != null)
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            else
                view.clearAnimation();
        return this;
    }

    protected boolean isUsable() {
        return getActivity() != null;
    }

    private HomeFragment hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * Array adapter for one horizontal strip that also serves as its own loader callbacks. It
     * keeps its deals in its own list field and overrides getCount and getItem to read it.
     * Replacing that reference in onLoadFinished therefore changes what the strip shows, while the
     * list handed to the superclass is not updated.
     */
    public class DealsAdapter extends ArrayAdapter<Deals> implements LoaderManager.LoaderCallbacks<List<Deals>> {
        private LayoutInflater mInflater;
        private int mResource;
        private int mTextResId;
        private List<Deals> deals;
        private int type;

        /**
         * Requires the fragment to be attached, since getLoaderManager is called. If the
         * LoaderManager already knows the id, initLoader reuses that loader and its data instead
         * of starting a new load. The id is then incremented for the next adapter.
         */
        public DealsAdapter(Context context, int resourceId, int textViewResourceId, List<Deals> objects, int type) {
            super(context, resourceId, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mResource = resourceId;
            mTextResId = textViewResourceId;
            this.deals = objects;
            this.type = type;
            getLoaderManager().initLoader(loaderId, null, this);
            loaderId++;
        }

        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public Deals getItem(int i) {
            return deals.get(i);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        /**
         * Reuses convertView when given and rebinds every field from the deal at this position,
         * looking views up by id on each bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
            }

            Deals d = getItem(position);

            TextView deal_title = (TextView) convertView.findViewById(R.id.deal_title);
            // Shows the title up to its first hyphen, capped at 15 characters: "Pizza Night - 50%
            // off" becomes "Pizza Night " with its trailing space. A title with no hyphen is cut
            // only by the cap.
            deal_title.setText(StringUtils.substring(StringUtils.substringBefore(d.getTitle(), "-"), 0, 15));

            TextView deal_addr = (TextView) convertView.findViewById(R.id.lbPassword);
            deal_addr.setText(StringUtils.substring(d.getDesc(), 0, 30));


            TextView deal_discount = (TextView) convertView.findViewById(R.id.deal_discount);
            // A discount of 20 displays as "-20%".
            deal_discount.setText("-" + String.valueOf(d.getDiscount()) + "%");

            TextView deal_checkin = (TextView) convertView.findViewById(R.id.deal_checkin);
            deal_checkin.setText(String.valueOf(d.getCheckin()));

            TextView deal_liked = (TextView) convertView.findViewById(R.id.lb_confirm_password);
            deal_liked.setText(String.valueOf(d.getLiked()));

            TextView deal_shared = (TextView) convertView.findViewById(R.id.deal_share);
            deal_shared.setText(String.valueOf(d.getShared()));

            // The placeholder image shows until Picasso finishes loading; fit() scales the result
            // to the ImageView's size.
            Picasso.with(BootstrapApplication.getInstance()).load(d.getBase64_image())
                    .placeholder(R.drawable.hotdeal_image).fit().into((ImageView) convertView.findViewById(R.id.deal_image));
            return convertView;
        }

        @Override
        public Loader<List<Deals>> onCreateLoader(int id, Bundle args) {

            final List<Deals> initialItems = Collections.emptyList();
            // The loader starts from an empty list, which is also what loadData returns when the
            // operation is cancelled.
            return new ThrowableLoader<List<Deals>>(getActivity(),initialItems) {
                // Builds a BootstrapServiceProvider if injection has not set one, then calls the
                // service method chosen by type; a type with no case here leaves deals null. A
                // null result becomes an empty list. OperationCanceledException finishes the host
                // activity and yields the empty initial list, while other exceptions leave
                // loadData.
                public List<Deals> loadData() throws Exception {
                    List<Deals> deals = null;
                    try {
                        // getActivity() is null once the fragment is detached; then no service is
                        // called and an empty list is returned.
                        if (getActivity() != null) {
                            if (serviceProvider == null) {
                                serviceProvider = new BootstrapServiceProvider();
                            }
                            switch (type) {
                                case RECENT_DEAL:
                                    deals = serviceProvider.getService(getActivity()).getLatestDeals();
                                    break;
                                case TOP_COMMENT_DEAL:
                                    deals = serviceProvider.getService(getActivity()).getTopCommentDeals();
                                    break;
                            }
                        }
                        if (deals == null) {
                            deals = Collections.emptyList();
                        }
                    } catch (OperationCanceledException e) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return initialItems;
                    }
                    return deals;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<Deals>> loader, List<Deals> data) {
            // Replaces the list reference; notifyDataSetChanged redraws the strip and
            // showMainContent reveals the content area.
            this.deals = data;
            notifyDataSetChanged();
            showMainContent();
        }

        @Override
        public void onLoaderReset(Loader<List<Deals>> loader) {

        }
    }

    /**
     * Carousel adapter for hot deals that works like DealsAdapter: it registers its own loader
     * under the next loaderId when constructed and swaps in the loaded list in onLoadFinished.
     */
    public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter
            implements LoaderManager.LoaderCallbacks<List<Deals>> {

        private List<Deals> deals = Collections.emptyList();
        public Context context;

        public FancyCoverFlowSampleAdapter(final Context context, final List<Deals> deals) {
            this.context = context;
            getLoaderManager().initLoader(loaderId, null, this);
            loaderId++;
        }

        @Override
        public int getCount() {
            return this.deals.size();
        }

        public Deals getItem(final int i) {
            return this.deals.get(i);
        }

        @Override
        public long getItemId(final int i) {
            // Ids are positions here, unlike DealsAdapter, which uses each deal's own id.
            return i;
        }

        @Override
        public View getCoverFlowItem(final int i, View reuseableView, final ViewGroup viewGroup) {
            final View customViewGroup;
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (reuseableView != null) {
                customViewGroup = reuseableView;
            } else {
                customViewGroup = inflater.inflate(R.layout.cover_deal_home, viewGroup, false);
                // Only newly inflated views get the fixed 350 by 400 layout; reused views keep the
                // parameters they already carry.
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(350, 400));
            }
            final Deals d = getItem(i);
            TextView deal_title = (TextView) customViewGroup.findViewById(R.id.deal_title);
            deal_title.setText(StringUtils.substring(StringUtils.substringBefore(d.getTitle(), "-"), 0, 15));

            TextView deal_addr = (TextView) customViewGroup.findViewById(R.id.lbPassword);
            deal_addr.setText(StringUtils.substring(d.getDesc(), 0, 30));

            TextView deal_discount = (TextView) customViewGroup.findViewById(R.id.deal_discount);
            deal_discount.setText("-" + String.valueOf(d.getDiscount()) + "%");

            TextView deal_checkin = (TextView) customViewGroup.findViewById(R.id.deal_checkin);
            deal_checkin.setText(String.valueOf(d.getCheckin()));

            TextView deal_liked = (TextView) customViewGroup.findViewById(R.id.lb_confirm_password);
            deal_liked.setText(String.valueOf(d.getLiked()));

            TextView deal_shared = (TextView) customViewGroup.findViewById(R.id.deal_share);
            deal_shared.setText(String.valueOf(d.getShared()));

            Picasso.with(BootstrapApplication.getInstance()).load(d.getBase64_image())
                    .placeholder(R.drawable.hotdeal_image).fit().into((ImageView) customViewGroup.findViewById(R.id.deal_image));

            return customViewGroup;
        }

        @Override
        public Loader<List<Deals>> onCreateLoader(int id, Bundle args) {

            final List<Deals> initialItems = Collections.emptyList();
            return new ThrowableLoader<List<Deals>>(getActivity(),initialItems) {
                public List<Deals> loadData() throws Exception {
                    List<Deals> deals = null;
                    try {
                        if (getActivity() != null) {
                            if (serviceProvider == null) {
                                serviceProvider = new BootstrapServiceProvider();
                            }
                            deals = serviceProvider.getService(getActivity()).getHotDeals();
                        }
                        if (deals == null) {
                            deals = Collections.emptyList();
                        }
                    } catch (OperationCanceledException e) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return initialItems;
                    }
                    return deals;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<Deals>> loader, List<Deals> data) {
            // Unlike the strip adapters, this does not call showMainContent; it redraws the
            // carousel and selects position 4.
            this.deals = data;
            notifyDataSetChanged();
            fancyCoverFlow.setSelection(4);
        }

        @Override
        public void onLoaderReset(Loader<List<Deals>> loader) {

        }

    }

}
