/*
 * Lists the deals of one category in a list with sticky headers. The category id comes from the
 * arguments. The HotDealsAdapter built in onViewCreated starts a loader that fetches the first
 * batch by category alias. After that, the EndlessScrollListener calls customLoadMoreDataFromApi
 * for each further page. That method fetches count deals at a computed offset on an AsyncTask and
 * appends them to the adapter. Header text and alias are found by matching catId against the
 * category list cached under "pref_cat", and each row's header id comes from the service's
 * getCatId.
 */
package rallabex.yescard.ui.view.home;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import java.util.ArrayList;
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
import rallabex.yescard.core.Category;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.EndlessScrollListener;
import rallabex.yescard.ui.view.detail.DetailActivity;

public class CategoryDealListFragment extends StickyListFragment implements
		AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, View.OnTouchListener {
	/**
	 * Created in onViewCreated and shared by the first load and the paging task.
	 */
	protected HotDealsAdapter adapter;
	@Inject
	protected BootstrapServiceProvider serviceProvider;
	/**
	 * Set through newInstance in the arguments Bundle and read back in onCreate, so a fragment that
	 * the system recreates keeps its category.
	 */
	private static final String CAT_ID = "catId";
	private String catId;

	/**
	 * offset is recomputed for every page, and count is the page size.
	 */
	private int offset = 0;
	private int count = 8;

	public static CategoryDealListFragment newInstance(String catId) {
		CategoryDealListFragment f = new CategoryDealListFragment();
		Bundle args = new Bundle();
		args.putString(CAT_ID, catId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills serviceProvider before the view or the loader uses it.
		Injector.inject(this);
		if (getArguments() != null) {
			catId = getArguments().getString(CAT_ID);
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
		// stickyList, progressBar and emptyView are fields inherited from StickyListFragment, so
		// they must be assigned here before showList runs.
		stickyList = (StickyListHeadersListView) getView().findViewById(
				R.id.list);
		// The adapter constructor calls initLoader, so the first fetch starts here.
		adapter = new HotDealsAdapter(getActivity());
		stickyList.setOnItemClickListener(this);
		stickyList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// The listener passes its page number straight to the paging fetch.
				customLoadMoreDataFromApi(page);
			}
		});
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setOnTouchListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setAdapter(adapter);

		progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
		emptyView = (TextView) getView().findViewById(R.id.empty);
	}

	/**
	 * Starts one background fetch per requested page and appends its rows to the adapter.
	 */
	private void customLoadMoreDataFromApi(int page) {
		AsyncTask<Object, List<Deals>, List<Deals>> sendAsyncTask = new AsyncTask<Object, List<Deals>, List<Deals>>() {

			@Override
			protected List<Deals> doInBackground(Object... params) {
				List<Deals> deals = Collections.emptyList();
				try {

					// For example, page 3 with count 8 gives offset (3 - 1) * 8 = 16, so deals 16
					// to 23 are requested.
					offset = (page - 1) * count;
					// An empty alias is passed to the service when catId matches no cached
					// category.
					String aliname = adapter.getCatAlinname();
					if (getActivity() != null) {
						// A provider is created here if injection has not set one.
						if (serviceProvider == null)
							serviceProvider = new BootstrapServiceProvider();
						deals = serviceProvider.getService(getActivity())
								.getDealsByCategory(aliname, offset, count);
					}

					return deals != null ? deals : Collections.<Deals> emptyList();
				
				} catch (IOException e) {
					// An IO or account failure closes the host activity and leaves deals as the
					// empty list.
					final Activity activity = getActivity();
					if (activity != null)
						activity.finish();
					
				} catch (final AccountsException e) {
					final Activity activity = getActivity();
					if (activity != null)
						activity.finish();					
				}
				// Reached only after a caught exception, with deals still the empty list.
				return deals;
			}

			@Override
			protected void onPostExecute(List<Deals> data) {
			// doInBackground never returns null, so only the empty check is needed. The adapter
			// may still hold the immutable empty list, so the rows go into a copy.
			if (!data.isEmpty()) {
				adapter.deals = new ArrayList<>(adapter.deals);
				adapter.deals.addAll(data);
				adapter.notifyDataSetChanged();
			}
			}

		};
		// No parameters are passed; the task reads page, adapter and serviceProvider directly.
		sendAsyncTask.execute();
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		// The clicked header's id, the category id from getHeaderId, goes to CategoryDealsActivity
		// as a long extra.
		startActivity(new Intent(getActivity(), CategoryDealsActivity.class)
				.putExtra("cat_bundle", headerId));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener removes itself after the first touch. Returning false lets the list still
		// handle the touch.
		v.setOnTouchListener(null);
		// Returning false lets the list handle the touch itself.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		// The whole Deals object goes in the intent, so it must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("deal", adapter.getItem(position));
		startActivity(intent);
	}

	/**
	 * Holds the loaded deals, supplies the rows and the category headers, and acts as the
	 * callbacks for loader 0, which fills the first batch.
	 */
	class HotDealsAdapter extends BaseAdapter implements
			StickyListHeadersAdapter, LoaderManager.LoaderCallbacks<List<Deals>> {

		private LayoutInflater inflater;

		private List<Deals> deals;

		public HotDealsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// The list starts empty, so getCount is 0 until onLoadFinished replaces it.
			deals = Collections.emptyList();
			// Loader 0 is started with this adapter as its callbacks, so onLoadFinished later
			// swaps in the first batch.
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
			// Row ids come from the deals themselves, not from positions.
			return deals.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused, so every field below is set again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sticky_list_item_layout, parent, false);

			}

			// set the title and desc data for this item
			Deals deal = getItem(position);

			((TextView) convertView.findViewById(R.id.deal_title))
					.setText(StringUtils.substringBefore(
							deal.getTitle(), "-"));
			((TextView) convertView.findViewById(R.id.lbPassword))
					.setText(deal.getDesc());
			((TextView) convertView.findViewById(R.id.lbActive))
					.setText(deal.getDesc());

			((TextView) convertView.findViewById(R.id.deal_discount))
					.setText("-" + String.valueOf(deal.getDiscount()) + "%");
			((TextView) convertView.findViewById(R.id.deal_checkin))
					.setText(String.valueOf(deal.getCheckin()));
			((TextView) convertView.findViewById(R.id.lb_confirm_password))
					.setText(String.valueOf(deal.getLiked()));
			((TextView) convertView.findViewById(R.id.deal_share)).setText(String
					.valueOf(deal.getShared()));

			// set the bitmap
			if (deal.getBase64_image() != null
					&& !deal.getBase64_image().isEmpty()) {
				// send Image loader a url to fetch, where to put the fetched
				// image, and how to handle the fetched image
				Picasso.with(BootstrapApplication.getInstance())
						.load(deal.getBase64_image())
						.placeholder(R.drawable.hotdeal_image)
						.resize(133, 133).centerCrop()
						.into(((ImageView) convertView.findViewById(R.id.deal_image)));
			} else {
				// A deal without an image shows the placeholder, not a recycled row's picture.
				Picasso.with(BootstrapApplication.getInstance()).load((String) null)
						.placeholder(R.drawable.hotdeal_image)
						.into(((ImageView) convertView.findViewById(R.id.deal_image)));
			}

			// open the deal's detail screen when the row is clicked
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							DetailActivity.class);
					intent.putExtra("deal", getItem(position));
					startActivity(intent);
				}
			});
			return convertView;

		}

		class ViewHolder {
			TextView text;
		}

		@Override
		public View getHeaderView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is stored in the tag, so a recycled header skips findViewById.
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.sticky_category_header,
						parent, false);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_header);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// set header text as the upper-cased category name
			String headerText = getCatName();
			holder.text.setText(StringUtils.upperCase(headerText));
			return convertView;
		}

		/**
		 * Scans the cached category list for catId and returns its name, or "" when there is no
		 * match or the service throws.
		 */
		private String getCatName() {
			try {
				List<Category> listCats = serviceProvider.getService(
						getActivity()).getCatsFromPref("pref_cat");
				if (listCats != null) {
					for (Category cat : listCats) {
						if (cat.hasId(catId)) {
							return cat.getName();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AccountsException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * Same lookup as getCatName but returns the alias, which the deal queries use; it returns
		 * "" on a miss or an error.
		 */
		public String getCatAlinname() {
			try {
				List<Category> listCats = serviceProvider.getService(
						getActivity()).getCatsFromPref("pref_cat");
				if (listCats != null) {
					for (Category cat : listCats) {
						if (cat.hasId(catId)) {
							return cat.getAliname();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AccountsException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public long getHeaderId(int position) {
			// The id stays 0 when the service throws. Rows with equal ids share one header.
			long catId = 0;
			try {
				catId = serviceProvider.getService(getActivity()).getCatId(
						getItem(position).getCategory());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (AccountsException e) {
				e.printStackTrace();
			}
			return catId;
		}

		class HeaderViewHolder {
			TextView text;
		}

		/**
		 * The first batch is fetched by alias alone, without offset or count.
		 */
		public Loader<List<Deals>> onCreateLoader(int id, Bundle args) {
			final List<Deals> initialItems = Collections.emptyList();
			return new ThrowableLoader<List<Deals>>(getActivity(), initialItems) {

				@Override
				public List<Deals> loadData() throws Exception {

					List<Deals> deals = null;
					try {
						String aliname = getCatAlinname();
						if (getActivity() != null) {
							if (serviceProvider == null)
								serviceProvider = new BootstrapServiceProvider();
							deals = serviceProvider.getService(getActivity())
									.getDealsByCategory(aliname);
						}

						return deals != null ? deals : Collections
								.<Deals> emptyList();

					} catch (OperationCanceledException e) {
						final Activity activity = getActivity();
						if (activity != null)
							activity.finish();
						return initialItems;
					}
				}
			};
		}

		/**
		 * Replaces the rows with the loaded batch, shares it with the fragment's items, and calls
		 * showList to move from loading to the list.
		 */
		public void onLoadFinished(Loader<List<Deals>> loader, List<Deals> data) {
			deals = data;
			notifyDataSetChanged();
			CategoryDealListFragment.this.items = data;
			showList();
		}

		/**
		 * The adapter keeps its current list when the loader is reset.
		 */
		public void onLoaderReset(Loader<List<Deals>> loader) {

		}

	}
}
