/*
 * Shows the user's gift cards in a list and hides a loading indicator once the first result
 * arrives. onCreate installs the inner adapter, and the adapter's constructor starts loader 0. The
 * loader's loadData asks the service provider for gift cards. onLoadFinished then swaps that list
 * into the adapter, refreshes the rows and calls showlist. Until that happens the adapter holds an
 * empty list, so no rows appear. Each row pairs one card's expiry with the user name and phone
 * from the "MyPrefs" preferences, so every row repeats the same name and phone.
 */
package rallabex.yescard.ui.view.card;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.MemberCard;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.BaseActionBarActivity;

/**
 * Lists the gift cards returned by the service, one row per card. Each row shows the stored user
 * name and phone, plus the card's expiry after an "Expired date: " label.
 */
public class GiftCardActivity extends BaseActionBarActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_saved_card);
     ListView listView = (ListView) findViewById(R.id.listView);
	 listView.setAdapter(new MemberCardAdapter(this));
     
     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     getSupportActionBar().setHomeButtonEnabled(true);
     getSupportActionBar().setDisplayShowTitleEnabled(false);

     // The action bar spinner stays off. Loading progress is shown by the pb_loading view instead,
     // which showlist hides.
     setSupportProgressBarIndeterminateVisibility(false);
   }
   @Override
   protected void onResume()
   {
 	  super.onResume();
 		  // The Handler belongs to the thread running onResume, so run() executes on that thread
 		  // about 100 ms after onResume returns rather than during it. The null check covers a
 		  // toggle that was never set.
 		  new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
         	    // show the up arrow instead of the drawer indicator
         	    if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
             }
         }, 100);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
     switch(item.getItemId()) {
       case android.R.id.home:
          // Home runs the normal back handling and then finishes. Returning true stops the
          // superclass from also handling the item.
          onBackPressed();
          finish();
          return true;
       // The settings item is consumed without doing anything.
       case R.id.action_settings:
         return true;
       default:
         return super.onOptionsItemSelected(item); 
     }
   }

   @Override
   @Subscribe public void onNavigationItemSelected(NavItemSelectedEvent navItemSelectedEvent){
     super.onNavigationItemSelected(navItemSelectedEvent);
   }
   
   class MemberCardAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<List<MemberCard>> {

	    /**
	     * Holds the activity passed in from onCreate, which is why loadData can cast it to
	     * Activity.
	     */
	    private final Context context;
		/**
		 * Starts as an empty list and is replaced only by onLoadFinished, so getCount returns 0
		 * before the first load.
		 */
		private List<MemberCard> data;

	    public MemberCardAdapter(Context context) {
	      this.context = context;
	      data = Collections.emptyList();
	      // initLoader calls onCreateLoader only when no loader with id 0 exists yet. Otherwise it
	      // reuses the existing loader and, if that loader already has data, delivers it to
	      // onLoadFinished.
	      getSupportLoaderManager().initLoader(0, null, this);

	    }
	    
	    
	    @Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MemberCard getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the cards' own ids, not from their positions.
			return data.get(position).getId();
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // A non-null convertView is a recycled row, so only new rows are inflated. Every text
	      // field below is set on each call so that no value from the previous card remains.
	      if (convertView == null) {
	        convertView = layoutInflater.inflate(R.layout.gift_card_list_item, parent, false);
	      } 
	      
	      final MemberCard memberCard = getItem(position);
	      

	      // The preferences are read on every bind. A missing key yields "", which shows as a
	      // blank field.
	      sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
		  String username = sharedpreferences.getString("username", "");
		  String phone = sharedpreferences.getString("phone", "");
		  
		  TextView cardName = (TextView) convertView.findViewById(R.id.memberCardName);
		  cardName.setText(username.toUpperCase());
		  
		  TextView cardPhone = (TextView) convertView.findViewById(R.id.memberCardPhone);
		  cardPhone.setText(phone);

		  TextView cardExpire = (TextView)convertView.findViewById(R.id.memberCardExpire);
	      // For a card whose getDuration() is "12 months", the row reads "Expired date: 12
	      // months".
	      cardExpire.setText("Expired date: " + memberCard.getDuration());

	      return convertView;
	    }


		@Override
		public Loader<List<MemberCard>> onCreateLoader(int id, Bundle args) {
			
			final List<MemberCard> initialItems = Collections.emptyList();
			return new ThrowableLoader<List<MemberCard>>((Activity) context, initialItems) {

				@Override
				public List<MemberCard> loadData() throws Exception {
					
					List<MemberCard> memberCards;
					
					try{
						// The provider is created on first use and kept in the shared field for
						// later loads.
						if (serviceProvider == null)
							serviceProvider = new BootstrapServiceProvider();
						
						memberCards = serviceProvider.getService((Activity) context).getGiftCards();
						// A null answer from the service becomes an empty list, so the adapter
						// gets a list it can size.
						if(memberCards == null)
							memberCards = Collections.emptyList();
					}catch (OperationCanceledException e) {
						final Activity activity = (Activity) context;
						if (activity != null)
							activity.finish();
						return initialItems;
					}
					
					return memberCards;
				}
			};
			
		}
		@Override
		public void onLoadFinished(Loader<List<MemberCard>> loader, List<MemberCard> data) {
			// The new list replaces the old one whole; results are never merged.
			this.data = data;
			notifyDataSetChanged();
			showlist();
		}

		@Override
		public void onLoaderReset(Loader<List<MemberCard>> loader) {
			
		}
	}
   
   private void showlist(){
		// The layout set in onCreate must contain pb_loading. Otherwise findViewById returns null
		// and this call throws.
		findViewById(R.id.pb_loading).setVisibility(View.GONE);
	}
}
