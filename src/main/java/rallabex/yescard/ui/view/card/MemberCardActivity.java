/*
 * Lists the user's member cards, filling rows only after a loader has fetched them through the
 * service provider. The inner adapter starts loader 0 as soon as onCreate constructs it. That
 * loader's loadData calls getMemberCards, and onLoadFinished installs the result, refreshes the
 * list and hides the pb_loading indicator through showlist. Each row shows the name and phone
 * stored in "MyPrefs", identical on every row, next to the card's expiry exactly as getDuration
 * returns it.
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

public class MemberCardActivity extends BaseActionBarActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_member_card);
     ListView listView = (ListView) findViewById(R.id.listView);
	 listView.setAdapter(new MemberCardAdapter(this));
     
     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     getSupportActionBar().setHomeButtonEnabled(true);
     getSupportActionBar().setDisplayShowTitleEnabled(false);

     // The indeterminate spinner in the action bar is kept off because pb_loading in the layout
     // shows progress.
     setSupportProgressBarIndeterminateVisibility(false);
   }
   @Override
   protected void onResume()
   {
 	  super.onResume();
 		  // Disabling the drawer indicator is posted to run 100 ms later on the thread that called
 		  // onResume, after the superclass's onResume has finished.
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
          // onBackPressed runs first, then finish. True marks the home item as handled.
          onBackPressed();
          finish();
          return true;
       // Settings is swallowed here with no action.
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
	     * The activity from onCreate. Later casts to Activity rely on this.
	     */
	    private final Context context;
		/**
		 * Empty until onLoadFinished replaces it, so the list shows zero rows while loading.
		 */
		private List<MemberCard> data;

	    public MemberCardAdapter(Context context) {
	      this.context = context;
	      data = Collections.emptyList();
	      // With id 0 already present, for example after the activity is recreated, the existing
	      // loader is reused instead of creating a new one through onCreateLoader.
	      getSupportLoaderManager().initLoader(0, null, this);

	    }
	    
	    
	    @Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MemberCard getItem(int position) {
			// List.get throws for a position outside 0 to getCount() - 1.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each row's id is the card's id.
			return data.get(position).getId();
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // Only a null convertView inflates a new row. Recycled rows are reused, and all three
	      // texts are rewritten below.
	      if (convertView == null) {
	        convertView = layoutInflater.inflate(R.layout.member_card_list_item, parent, false);
	      } 
	      
	      final MemberCard memberCard = getItem(position);
	      

	      // Both values default to "" when absent, so a user without stored details sees blank
	      // fields.
	      sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
		  String username = sharedpreferences.getString("username", "");
		  String phone = sharedpreferences.getString("phone", "");
		  
		  TextView cardName = (TextView) convertView.findViewById(R.id.memberCardName);
		  // A stored name like "Ann" is shown as "ANN".
		  cardName.setText(username.toUpperCase());
		  
		  TextView cardPhone = (TextView) convertView.findViewById(R.id.memberCardPhone);
		  cardPhone.setText(phone);

		  TextView cardExpire = (TextView)convertView.findViewById(R.id.memberCardExpire);
	      // The expiry is shown without any label, unlike the gift card rows.
	      cardExpire.setText(memberCard.getDuration());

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
						// A provider is built only when the shared field is still null. Later
						// loads reuse it.
						if (serviceProvider == null)
							serviceProvider = new BootstrapServiceProvider();
						
						memberCards = serviceProvider.getService((Activity) context).getMemberCards();
						// Turns a null service result into an empty list.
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
			// Replaces the rows wholesale and then hides the loading indicator.
			this.data = data;
			notifyDataSetChanged();
			showlist();
		}

		@Override
		public void onLoaderReset(Loader<List<MemberCard>> loader) {
			
		}
	}
   
   private void showlist(){
		// Throws if the layout from onCreate has no pb_loading view.
		findViewById(R.id.pb_loading).setVisibility(View.GONE);
	}
}
