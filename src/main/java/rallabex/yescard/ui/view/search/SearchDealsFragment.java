/*
 * Lists the deals that match a search text, grouped under sticky category headers, and opens the
 * details of a tapped deal or the deals of a tapped category. The query arrives through the
 * newInstance arguments and is read in onCreate, which also injects serviceProvider. onViewCreated
 * creates HotDealsAdapter, whose constructor starts loader 0. The loader sends the query to
 * postSearchDeals, and onLoadFinished swaps in the result and asks the base class to show the
 * list. Header text and header ids come from per-position lookups of each deal's category through
 * the same service.
 */
package rallabex.yescard.ui.view.search;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import rallabex.yescard.BootstrapApplication;
import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.detail.DetailActivity;
import rallabex.yescard.ui.view.home.CategoryDealsActivity;
import rallabex.yescard.ui.view.home.StickyListFragment;

public class SearchDealsFragment extends StickyListFragment implements
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, View.OnTouchListener {

    /**
     * This field is filled by Injector.inject in onCreate; the loader also creates one if it is
     * still null.
     */
    @Inject
    protected BootstrapServiceProvider serviceProvider;

    protected HotDealsAdapter adapter;

    private static final String TEXT_SEARCH = "textSearch";
    private String textSearch;

    public SearchDealsFragment() {

    }

    /**
     * The query goes into the arguments, so a fragment that the system recreates through the
     * no-arg constructor reads it again in onCreate.
     */
    public static SearchDealsFragment newInstance(String textSearch) {
        SearchDealsFragment fragment = new SearchDealsFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_SEARCH, textSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the view and adapter exist, so serviceProvider is set before any
        // loader or header lookup reads it.
        Injector.inject(this);
        if (getArguments() != null) {
            textSearch = getArguments().getString(TEXT_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_deals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // stickyList, progressBar and emptyView are not declared in this class, so they belong to
        // the base class; they are filled here from fragment_hot_deals.
        stickyList = (StickyListHeadersListView) getView().findViewById(R.id.list);

        // Creating the adapter also starts the search, because its constructor calls initLoader.
        adapter = new HotDealsAdapter(getActivity());
        stickyList.setOnItemClickListener(SearchDealsFragment.this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setOnTouchListener(this);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setAdapter(adapter);

        //get progressbar and text id
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        emptyView = (TextView) getView().findViewById(R.id.empty);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

        // The header id is the category id returned by getHeaderId, so this opens the deals of
        // that category; a failed lookup passes 0.
        startActivity(new Intent(getActivity(), CategoryDealsActivity.class)
                .putExtra("cat_bundle", headerId));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener removes itself on the first touch and returns false, so that touch and
        // every later one still reach the list for scrolling and clicks.
        v.setOnTouchListener(null);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Open the details of the clicked deal
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // The Deals object itself goes into the intent, which putExtra accepts only because Deals
        // is Serializable or Parcelable.
        intent.putExtra("deal", adapter.getItem(position));
        startActivity(intent);
    }

    class HotDealsAdapter extends BaseAdapter implements StickyListHeadersAdapter,
            LoaderManager.LoaderCallbacks<List<Deals>> {

        class ViewHolder {
            TextView text;
        }

        class HeaderViewHolder {
            TextView text;
        }

        private LayoutInflater inflater;
        private List<Deals> deals;

        /**
         * deals starts empty, so getCount is 0 until the first load. initLoader with id 0 reuses
         * an existing loader, so a recreated view receives the earlier result again instead of
         * sending a new request.
         */
        public HotDealsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            deals = Collections.emptyList();
            getLoaderManager().initLoader(0, null, this);
        }

        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public Deals getItem(int position) {
            return deals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the deals' own ids, not their positions.
            return deals.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is reused when the list supplies one; every field and the image are rebound
            // below, so nothing from the previous deal stays visible.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sticky_list_item_layout, parent, false);
            }

            // Each row shows the title up to the first "-", the description and the counts; a
            // discount of 20 is shown as "-20%".
            final Deals deal = getItem(position);

            ((TextView) convertView.findViewById(R.id.deal_title)).setText(StringUtils.substringBefore(deal.getTitle(), "-"));
            ((TextView) convertView.findViewById(R.id.lbPassword)).setText(deal.getDesc());
            ((TextView) convertView.findViewById(R.id.lbActive)).setText(deal.getDesc());
            ((TextView) convertView.findViewById(R.id.deal_discount)).setText("-" + String.valueOf(deal.getDiscount()) + "%");
            ((TextView) convertView.findViewById(R.id.deal_checkin)).setText(String.valueOf(deal.getCheckin()));
            ((TextView) convertView.findViewById(R.id.lb_confirm_password)).setText(String.valueOf(deal.getLiked()));
            ((TextView) convertView.findViewById(R.id.deal_share)).setText(String.valueOf(deal.getShared()));

            // Picasso loads from deal.getBase64_image(), shows hotdeal_image until the image
            // arrives, and scales the result to 133 by 133 pixels, cropped from the centre.
            Picasso.with(BootstrapApplication.getInstance()).load(deal.getBase64_image()).placeholder(R.drawable.hotdeal_image).resize(133, 133).centerCrop().into((ImageView) convertView.findViewById(R.id.deal_image));

            // A new listener is set on every bind, so the captured position always matches the
            // deal now shown in this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("deal", getItem(position));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        // Section header view support
        @Override
        public View getHeaderView(int position, View convertView,
                                  final ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.sticky_header, parent,
                        false);
                holder.text = (TextView) convertView
                        .findViewById(R.id.text_header);
                convertView.setTag(holder);
            } else {
                // A reused header view carries the holder that was stored in its tag when it was
                // first inflated.
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The raw category value is the fallback; if getCatName throws, that value is shown
            // instead of a name.
            String headerText = getItem(position).getCategory();
            try {
                headerText = serviceProvider.getService(getActivity()).getCatName(getItem(position).getCategory());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AccountsException e) {
                e.printStackTrace();
            }

            holder.text.setText(headerText);
            return convertView;
        }

        // Header ids must be stable: the same position always returns the same id.
        @Override
        public long getHeaderId(int position) {
            long catId = 0;
            try {
                // A failed lookup leaves catId at 0, so all such deals share the header id 0.
                catId = serviceProvider.getService(getActivity()).getCatId(getItem(position).getCategory());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AccountsException e) {
                e.printStackTrace();
            }
            // headers are grouped by the deal's category id
            return catId;
        }

        @Override
        public Loader<List<Deals>> onCreateLoader(int id, Bundle args) {
            final List<Deals> initialItems = Collections.emptyList();
            return new ThrowableLoader<List<Deals>>(getActivity(),
                    initialItems) {

                @Override
                public List<Deals> loadData() throws Exception {
                    List<Deals> deals = null;
                    try {
                        // Without an activity no request is made and deals stays null, which the
                        // return below turns into an empty list; likewise a null search result
                        // becomes empty.
                        if (getActivity() != null) {
                            if (serviceProvider == null) {
                                serviceProvider = new BootstrapServiceProvider();
                            }
                            deals = serviceProvider.getService(getActivity()).postSearchDeals(textSearch);
                        }
                        return deals != null ? deals : Collections.<Deals>emptyList();
                    } catch (OperationCanceledException e) {

                        // A cancelled account request closes the hosting activity and returns the
                        // empty initial list; any other exception is not caught and leaves
                        // loadData.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        deals = initialItems;
                    }
                    return deals;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<Deals>> loader,
                                   List<Deals> data) {
            // The adapter's own list and the base class's items field both point at the new
            // result; notifyDataSetChanged redraws rows and headers before showList switches the
            // view.
            deals = data;
            notifyDataSetChanged();
            items = data;
            showList();
        }

        @Override
        public void onLoaderReset(Loader<List<Deals>> loader) {
        }
    }

}
