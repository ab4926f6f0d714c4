/*
 * Shows one deal passed in the starting Intent: onCreate fills the header from that Deals object
 * at once, while a loader fetches the full DealDetail by the deal's id in the background. When
 * loading finishes, initInterface swaps the progress view for the content and builds a four-tab
 * pager whose fragments come from the loaded detail and the deal. The check-in, like and share
 * buttons all go through onClick to userAction, which sends the action to the service on an
 * AsyncTask and then updates or re-enables the button from the reply. The data field joins these
 * paths, since the tabs and sharing both depend on it being loaded.
 */
package rallabex.yescard.ui.view.detail;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Views;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import rallabex.yescard.BootstrapApplication;
import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.core.DealDetail;
import rallabex.yescard.core.Deals;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.BaseActionBarActivity;

    /**
     * The activity is both the loader callback and the shared click listener, which is why
     * userAction's restore path can cast ctx back to View.OnClickListener.
     */
    public class DetailActivity extends BaseActionBarActivity implements
            LoaderManager.LoaderCallbacks<DealDetail>, View.OnClickListener {

        @Inject
        protected BootstrapServiceProvider serviceProvider;
        /**
         * Built only in initInterface, after the loader has delivered.
         */
        DetailPagerAdapter adapter;
        @InjectView(R.id.tpi_header)
        protected TabPageIndicator indicator;
        @InjectView(R.id.vp_pages)
        protected ViewPager pager;
        /**
         * Intent extra key holding the deal to show.
         */
        private static final String ARG_PARAM1 = "deal";
        /**
         * Null until onLoadFinished stores the result, and still null if loading returned nothing;
         * getItem and the share button both test it.
         */
        private DealDetail data;
        /**
         * Set to this activity; loadData and the AsyncTask cast it to Activity and to
         * View.OnClickListener.
         */
        private Context ctx;
        /**
         * The deal from the Intent extra; its id keys both the detail request and every user
         * action.
         */
        private Deals deal;

        @Override
        public void onCreate(Bundle savedInstancesState) {
            super.onCreate(savedInstancesState);
            setContentView(R.layout.activity_detail);
            // Dagger fills serviceProvider here; loadData creates a new provider if it is still
            // null.
            Injector.inject(this);
            getSupportLoaderManager().initLoader(0, null, this);

            // Fills indicator and pager from the layout set above, so it has to come after
            // setContentView.
            Views.inject(this);

            Bundle extras = getIntent().getExtras();
            ctx = this;
            // The Intent must carry extras with a Deals under ARG_PARAM1; with none, the lines
            // below fail on a null deal.
            deal = (Deals) extras.get(ARG_PARAM1);
            ScrollView resultContainer = ((ScrollView) findViewById(R.id.scrollview));
            // Scrolls the container to its top. The title below keeps only the text before the
            // first "-", so "Pizza - 2 for 1" shows as "Pizza ", and a discount of 30 shows as
            // "-30%".
            resultContainer.pageScroll(View.FOCUS_UP);

            // set user's text for text views
            findViewById(R.id.deal_title).setSelected(true);
            ((TextView) findViewById(R.id.deal_title)).setText(StringUtils.substringBefore(deal.getTitle(), "-"));
            ((TextView) findViewById(R.id.deal_discount)).setText("-" + String.valueOf(deal.getDiscount()) + "%");
            ((TextView) findViewById(R.id.deal_expand_date)).setText(deal.getExpanddate());
            // The placeholder shows until the image arrives, and fit() waits for the ImageView's
            // size and scales the image to it.
            Picasso.with(BootstrapApplication.getInstance()).load(deal.getBase64_image()).placeholder(R.drawable.hotdeal_image).fit().into(((ImageView) findViewById(R.id.deal_detail_image)));

            // A value of 0 means not yet checked in, so the button gets a click listener; any
            // other value shows the checked-in image and leaves the button without a listener, so
            // the action cannot be sent again.
            if (deal.getUsercheckin() == 0) {
                findViewById(R.id.imageCheckin).setOnClickListener(this);
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.button_checkined).into(((ImageView) findViewById(R.id.imageCheckin)));
            }
            // Same rule for likes.
            if (deal.getUserliked() == 0) {
                findViewById(R.id.imageLike).setOnClickListener(this);
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.button_liked).into(((ImageView) findViewById(R.id.imageLike)));
            }
            // Share is always clickable, but userAction ignores it until the detail has loaded.
            findViewById(R.id.imageShare).setOnClickListener(this);
            // load data for tab
            getSupportLoaderManager().initLoader(0, null, this);
            // Shows the up arrow and hides the title in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        @Override
        protected void onResume() {
            super.onResume();
            // Post this to happen after a short delay through the message queue,
            // so the drawer indicator stays disabled on this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // drawerToggle comes from the base activity and may be null here.
                    if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
                }
            }, 100);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                // The up arrow closes this screen.
                case android.R.id.home:
                    onBackPressed();
                    finish();
                    break;
                // Settings is consumed with no action.
                case R.id.action_settings:
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
            return true;
        }

        @Override
        public void onBackPressed() {
            // Finishes directly instead of running the superclass's back handling.
            finish();
        }

        @Subscribe
        @Override
        public void onNavigationItemSelected(NavItemSelectedEvent event) {
            // Otto delivers navigation events through this @Subscribe method, which leaves all
            // handling to the base activity.
            super.onNavigationItemSelected(event);
        }

        @Override
        public Loader<DealDetail> onCreateLoader(int i, Bundle bundle) {
            // The null argument is the loader's initial data.
            return new ThrowableLoader<DealDetail>(this, null) {

                @Override
                public DealDetail loadData() throws Exception {
                    DealDetail dealDetail = null;
                    try {
                        // Creates a provider when injection has not set one.
                        if (serviceProvider == null) {
                            serviceProvider = new BootstrapServiceProvider();
                        }
                        // Fetches the detail by the deal's id; exceptions other than a cancelled
                        // operation propagate out of loadData.
                        dealDetail = serviceProvider.getService((Activity) ctx)
                                .getDealDetailById(deal.getId());
                    } catch (final OperationCanceledException e) {
                        // A cancelled account operation closes the activity and yields no detail.
                        final Activity activity = (Activity) ctx;
                        if (activity != null) {
                            activity.finish();
                        }
                        return null;
                    }
                    return dealDetail;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<DealDetail> dealsLoader, DealDetail data) {
            // data may be null here; initInterface still runs, and the tabs then get blank
            // fragments.
            this.data = data;
            initInterface();
        }

        /**
         * Swaps the progress bar for the content and links the pager to the indicator.
         */
        private void initInterface() {
            findViewById(R.id.pb_loading).setVisibility(View.GONE);
            findViewById(R.id.content_view).setVisibility(View.VISIBLE);

            adapter = new DetailPagerAdapter(DetailActivity.this, getResources(), getSupportFragmentManager());
            // Looks up again the views that Views.inject already bound in onCreate.
            pager = (ViewPager) findViewById(R.id.vp_pages);
            pager.setAdapter(adapter);
            indicator = (TabPageIndicator) findViewById(R.id.tpi_header);
            indicator.setViewPager(pager);
            pager.requestTransparentRegion(pager);
            // With four pages, a limit of 3 keeps every page alive: from page 0, pages 1 to 3 all
            // lie within three of it, so the map and comment tabs are not rebuilt when swiped
            // away.
            pager.setOffscreenPageLimit(3);

        }

        /**
         * Builds the four tabs from the outer data and deal fields, so it is created only after
         * the loader has delivered.
         */
        class DetailPagerAdapter extends FragmentPagerAdapter {
            private final Resources resources;
            private final Context ctx;

            public DetailPagerAdapter(Context ctx, Resources resources, FragmentManager fm) {
                super(fm);
                this.resources = resources;
                this.ctx = ctx;
            }

            @Override
            public int getCount() {
                // Must match the four cases in getItem and getPageTitle.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // An empty Fragment is returned when no detail was loaded; FragmentPagerAdapter
                // keeps the fragment it gets for each position, so a blank tab is not refilled
                // later.
                Fragment result = new Fragment();
                if (data != null) {
                    switch (position) {
                        case 0:
                            // Tabs 0 and 1 show the detail's getContent and getUsecodition text in
                            // web views, tab 2 a map built from the detail and the deal, and tab 3
                            // the deal's comments.
                            result = DetailWebViewFragment.newInstance(data.getContent());
                            break;
                        case 1:
                            result = DetailWebViewFragment.newInstance(data.getUsecodition());
                            break;
                        case 2:
                            result = DealMapFragment.newInstance(data, deal);
                            break;
                        case 3:
                            result = CommentFragment.newInstance(deal);
                            break;
                        default:
                            result = null;
                            break;
                    }
                }
                return result;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions outside 0 to 3 get a null title.
                String result = null;
                switch (position) {
                    case 0:
                        result = resources.getString(R.string.info_tab);
                        break;
                    case 1:
                        result = resources.getString(R.string.menu_tab);
                        break;
                    case 2:
                        result = resources.getString(R.string.map_tab);
                        break;
                    case 3:
                        result = resources.getString(R.string.comment_tab);
                        break;
                }
                return result;
            }
        }

        /**
         * Nothing to release; data keeps the last result.
         */
        @Override
        public void onLoaderReset(Loader<DealDetail> dealsLoader) {
        }

        @Override
        public void onClick(View view) {
            // One listener serves all three buttons, and the view id picks the action.
            userAction(view.getId());
        }

        /**
         * The tapped button's listener is removed before the request so repeat taps send nothing
         * more. onPostExecute restores it on failure. Share opens the send chooser with the loaded
         * shared link first, then reports "shared"; until a detail is loaded it does nothing.
         */
        private void userAction(final int targetId) {
            // An empty action means there is nothing to send.
            String action = "";
            switch (targetId) {
                case R.id.imageCheckin:
                    findViewById(R.id.imageCheckin).setOnClickListener(null);
                    action = "checkin";
                    break;
                case R.id.imageLike:
                    findViewById(R.id.imageLike).setOnClickListener(null);
                    action = "liked";
                    break;
                case R.id.imageShare:
                    if (data == null) {
                        break;
                    }
                    // Hands the shared link as plain text to the app that handles ACTION_SEND.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, data.getSharedlink());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    findViewById(R.id.imageShare).setOnClickListener(null);
                    action = "shared";
                    break;
            }
            // action stays empty for ids other than the three buttons and for share without a
            // loaded detail, and then nothing is sent.
            if (action != "") {
                // The anonymous task can capture only a variable that is not reassigned, so action
                // is copied into a final one.
                final String finalAction = action;
                AsyncTask<Object, String, String> sendAsyncTask = new AsyncTask<Object, String, String>() {
                    @Override
                    protected String doInBackground(Object... params) {
                        // Starts empty, so a request that fails with IOException or
                        // AccountsException returns "", which onPostExecute treats as a refusal.
                        String respone = "";
                        try {
                            respone = serviceProvider.getService((Activity) ctx)
                                    .userAction(finalAction, String.valueOf(deal.getId()));
                        } catch (IOException e) {
                        } catch (AccountsException e) {
                        }
                        return respone;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // onPostExecute runs on the main thread, so the views can be changed here.
                        super.onPostExecute(result);
                        // "0" means the server accepted the action; otherwise re-enable the button
                        switch (targetId) {
                            case R.id.imageCheckin:
                                if (result.equals("0")) {
                                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.button_checkined).into((ImageView) findViewById(R.id.imageCheckin));
                                } else {
                                    // ctx is this activity, so it becomes the button's click
                                    // listener again and the user can retry.
                                    findViewById(R.id.imageCheckin).setOnClickListener((View.OnClickListener) ctx);
                                }
                                break;
                            case R.id.imageLike:
                                if (result.equals("0")) {
                                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.button_liked).into((ImageView) findViewById(R.id.imageLike));
                                } else {
                                    findViewById(R.id.imageLike).setOnClickListener((View.OnClickListener) ctx);
                                }
                                break;
                            case R.id.imageShare:
                                if (result.equals("0")) {
                                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.button_shared).into((ImageView) findViewById(R.id.imageShare));
                                } else {
                                    findViewById(R.id.imageShare).setOnClickListener((View.OnClickListener) ctx);
                                    // Only a failed share also shows a short error toast.
                                    Toast.makeText(ctx, "Không thể kết nối máy chủ, bạn vui lòng thử lại sau ít phút.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                };
                // Starts the request once; AsyncTask runs doInBackground off the main thread.
                sendAsyncTask.execute();
            }
        }
    }
