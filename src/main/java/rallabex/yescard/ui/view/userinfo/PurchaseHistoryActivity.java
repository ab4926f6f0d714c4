/*
 * Shows the user's name, phone and saved point totals, then loads the purchase history through a
 * support Loader and lists it with totals. onCreate fills the header labels from shared
 * preferences and calls initLoader. onCreateLoader supplies a ThrowableLoader whose loadData
 * fetches the list from the service. onLoadFinished turns each record into one text row, sums the
 * payments and hands the rows to PurchaseArrayAdapter. The point labels depend on values
 * ProfileActivity saved, so they read 0 until a point load there has succeeded.
 */
package rallabex.yescard.ui.view.userinfo;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.PurchaseHistory;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public class PurchaseHistoryActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks<List<PurchaseHistory>> {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        ((TextView) findViewById(R.id.lbUername)).setText("Tên đăng nhập: " + sharedpreferences.getString("username", ""));
        ((TextView) findViewById(R.id.lbTelephone)).setText("Số điện thoại: " + sharedpreferences.getString("phone", ""));
        ((TextView) findViewById(R.id.lbSavePoint)).setText("Số điểm tích lũy: " + sharedpreferences.getInt("memberPoint", 0) + " điểm");
        ((TextView) findViewById(R.id.lbActiveMemberPoint)).setText("Điểm thành viên tích cực: " + sharedpreferences.getInt("activeMemberPoint", 0) + " điểm");
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Loader id 0 is the only loader here; initLoader reuses an existing loader with that id
        // instead of starting a new one, and it delivers results to onLoadFinished on this
        // activity.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            case R.id.action_settings:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent navItemSelectedEvent) {
        super.onNavigationItemSelected(navItemSelectedEvent);
    }

    @Override
    public Loader<List<PurchaseHistory>> onCreateLoader(int id, Bundle args) {
        // This empty list is passed to the loader as its initial value and is also returned when
        // sign-in is cancelled.
        final List<PurchaseHistory> initialItems = Collections.emptyList();
        return new ThrowableLoader<List<PurchaseHistory>>(PurchaseHistoryActivity.this, initialItems) {
            @Override
            public List<PurchaseHistory> loadData() throws Exception {
                List<PurchaseHistory> purchaseHistoryList;
                try {
                    // Creates a provider here if none has been set, so the fetch below has one to
                    // call.
                    if (serviceProvider == null) {
                        serviceProvider = new BootstrapServiceProvider();
                    }
                    purchaseHistoryList = serviceProvider.getService(((Activity) ctx)).getPurchaseHistory();
                    if (purchaseHistoryList.isEmpty()) {
                        purchaseHistoryList = Collections.emptyList();
                    }
                } catch (OperationCanceledException e) {
                    // A cancelled sign-in closes the screen and yields an empty list; any other
                    // exception propagates out of loadData to ThrowableLoader.
                    Activity ownerActivity = (Activity) ctx;
                    if (ownerActivity != null) {
                        ownerActivity.finish();
                    }
                    return initialItems;
                }
                return purchaseHistoryList;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<PurchaseHistory>> purchaseHistoryLoader, List<PurchaseHistory> purchaseHistories) {
        // Each record becomes one row of the form "date - location - amount đ". For example, a
        // payment of 150000 formats with "%,8d" as " 150,000", padded to width 8.
        String[] purchaseHistoryItem = new String[]{};
        // The total is kept in a long and formatted the same way as each row.
        long totalPayment = 0;
        // A null result leaves both total labels and the list as they are.
        if (purchaseHistories != null) {
            for (PurchaseHistory purchaseHistory : purchaseHistories) {
                purchaseHistoryItem = append(purchaseHistoryItem, purchaseHistory.getDate() + " - " + purchaseHistory.getLocation() + " - " + String.format(Locale.US, "%,8d", purchaseHistory.getPayment()) + " đ");
                totalPayment += purchaseHistory.getPayment();
            }
            ((TextView) PurchaseHistoryActivity.this.findViewById(R.id.lbPurchaseTotal)).setText("Tổng tiền đã giao dịch: " + String.format(Locale.US, "%,8d", totalPayment) + " đ");
            ((TextView) PurchaseHistoryActivity.this.findViewById(R.id.lbPurchaseCount)).setText("Tổng số lần giao dịch: " + purchaseHistories.size() + " lần");
            ListView listView = (ListView) findViewById(R.id.purchase_list);
            // A fresh adapter is set on each finished load, so the rows always come from the
            // latest result.
            PurchaseArrayAdapter adapter = new PurchaseArrayAdapter(this, purchaseHistoryItem);
            listView.setAdapter(adapter);
            // Keep the parent from stealing scroll gestures from the list
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the list still handle the touch itself, so scrolling
                    // and clicks work as usual.
                    return false;
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<List<PurchaseHistory>> purchaseHistoryLoader) {

    }

    /**
     * Returns a new array one longer than arr with element in the last slot, leaving arr itself
     * unchanged; for example, ["a"] plus "b" gives ["a","b"], so callers must use the returned
     * array.
     */
    static <T> T[] append(T[] arr, T element) {
        final int N = arr.length;
        arr = Arrays.copyOf(arr, N + 1);
        arr[N] = element;
        return arr;
    }

    /**
     * Shows the preformatted strings, one row each, using the purchase_list_item layout.
     */
    public class PurchaseArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;
        public PurchaseArrayAdapter(Context context, String[] values) {
            super(context, R.layout.purchase_list_item, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // A recycled row is reused as is. Otherwise a new one is inflated with attachToRoot
            // false, so it takes the parent's layout parameters without being added to it.
            if (convertView != null) {
                rowView = convertView;
            }
            else {
                rowView = inflater.inflate(R.layout.purchase_list_item, parent, false);
            }

            TextView textView = (TextView) rowView.findViewById(R.id.purchase_item);
            // values is the same array given to super, so every position the list asks for falls
            // inside it.
            textView.setText(values[position]);

            return rowView;
        }
    }
}
