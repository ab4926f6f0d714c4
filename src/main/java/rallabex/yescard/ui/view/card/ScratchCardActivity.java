/*
 * Lists the user's scratch cards, each row showing a serial and card number under two scratch-off
 * layers. onCreate keeps the ListView in a field and attaches the inner adapter, whose constructor
 * starts loader 0. The loader fetches scratch cards from the service provider, and onLoadFinished
 * installs them and hides pb_loading through showlist. For every bound row, getView resets both
 * WScratchView layers, gives each its own mask drawable, and attaches a new callback. That
 * callback uncovers the whole layer once more than 60 percent has been scratched. Back and home
 * both simply finish the activity.
 */
package rallabex.yescard.ui.view.card;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.winsontan520.WScratchView;

import java.util.Collections;
import java.util.List;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.MemberCard;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public class ScratchCardActivity extends BaseActionBarActivity {

	private ListView listView;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_scratch_card);
     listView = (ListView) findViewById(R.id.listView);
	 listView.setAdapter(new MemberCardAdapter(this));
     
     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     getSupportActionBar().setHomeButtonEnabled(true);
     getSupportActionBar().setDisplayShowTitleEnabled(false);

     // Progress appears in the pb_loading view instead of the action bar spinner.
     setSupportProgressBarIndeterminateVisibility(false);
   }
   @Override
   protected void onResume()
   {
 	  super.onResume();
 		  // Turning off the drawer indicator is posted 100 ms ahead on the thread running
 		  // onResume, so it happens after onResume has returned.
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
          // Because onBackPressed below only calls finish, home here ends up calling finish twice.
          // It returns true to consume the item.
          onBackPressed();
          finish();
          return true;
       // Settings is consumed without any action.
       case R.id.action_settings:
         return true;
       default:
         return super.onOptionsItemSelected(item); 
     }
   }
   
   @Override
	public void onBackPressed() {
	    finish();
	}
   
   @Override
   @Subscribe public void onNavigationItemSelected(NavItemSelectedEvent navItemSelectedEvent){
     super.onNavigationItemSelected(navItemSelectedEvent);
   }
   
   class MemberCardAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<List<MemberCard>> {

	    /**
	     * The activity from onCreate, cast to Activity inside loadData.
	     */
	    private final Context context;
		/**
		 * An empty list until onLoadFinished replaces it, so nothing is bound before the first
		 * load completes.
		 */
		private List<MemberCard> data;

	    public MemberCardAdapter(Context context) {
	      this.context = context;
	      data = Collections.emptyList();
	      // When loader 0 already exists, it is reused instead of recreated, and any data it
	      // already holds reaches onLoadFinished.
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
			// Row ids are the cards' ids.
			return data.get(position).getId();
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // Rows are inflated only when none is offered for recycling. A recycled row has its
	      // serial, card number and both scratch layers rebound below.
	      if (convertView == null) {
	        convertView = layoutInflater.inflate(R.layout.scratch_card_list_item, parent, false);
	      } 
	      
	      final MemberCard memberCard = getItem(position);
	      

	      // The name and phone are read, defaulting to "", but this layout does not display them.
	      sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
		  String username = sharedpreferences.getString("username", "");
		  String phone = sharedpreferences.getString("phone", "");

		  TextView scratchCardSerial = (TextView)convertView.findViewById(R.id.scratchCardSerial);
		  // The serial and card number come from the card itself, so they differ from row to row.
		  scratchCardSerial.setText((memberCard.getSerial()));
		  
		  TextView cardID = (TextView)convertView.findViewById(R.id.scratchCardID);
		  cardID.setText((memberCard.getCard()));

		  // Both layers are covered again and get new callbacks on every bind. A recycled row's
		  // layers and counters start again at 0 and never carry over from the card it showed before.
		  final WScratchView scratchViewBottom = (WScratchView)convertView.findViewById( R.id.scratch_view_bottom);
		   final WScratchView scratchViewTop = (WScratchView)convertView.findViewById( R.id.scratch_view_top);
		   // setScratchAll(false) covers each layer again before the masks and callbacks are set.
		   scratchViewTop.setScratchAll(false);
		   scratchViewBottom.setScratchAll(false);
		  		// The top layer gets scratch_mask and the bottom layer scratch_mask2; each layer
		  		// keeps its own drawable.
		  		scratchViewTop.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_mask));
		        scratchViewTop.setOnScratchCallback(new WScratchView.OnScratchCallback() {
                    
                    // Holds the last scratched percentage for this layer only. It is set to 100
                    // after a full reveal.
                    private float mPercentage = 0;
                    @Override
                    public void onScratch(float percentage) {
                        // The percentage is compared as 0 to 100. A value of 45 leaves the layer
                        // partly covered, while 62 uncovers it fully.
                        mPercentage = percentage;
                        
                        // reveal the whole layer once more than 60% is scratched
                        if(mPercentage > 60)
                            showAll(scratchViewTop);
                        
                        // String.format uses the default locale, so 61.234 is logged as "61.23 %"
                        // or "61,23 %" depending on the device language.
                        Log.e("top scratch percent: ", String.format("%.2f", percentage) + " %");
                    }
                    
                    @Override
                    public void onDetach(boolean fingerDetach) {
                        
                        // When the finger lifts, the last recorded percentage is checked again, so
                        // a layer past 60 percent is fully uncovered.
                        if(mPercentage > 60)
                            showAll(scratchViewTop);
                    }
                    
                    private void showAll(WScratchView sv) {
                        // setScratchAll(true) clears the layer's mask completely. mPercentage =
                        // 100 keeps later checks above the threshold.
                        sv.setScratchAll(true);
                        mPercentage = 100;
                    }
                });
		        
		        scratchViewBottom.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_mask2));
		        scratchViewBottom.setOnScratchCallback(new WScratchView.OnScratchCallback() {
                    
                    // Tracks the bottom layer separately, so scratching one layer never uncovers
                    // the other.
                    private float mPercentage = 0;
                    @Override
                    public void onScratch(float percentage) {
                        mPercentage = percentage;
                        
                        // The bottom layer uses the same 60 percent threshold as the top.
                        if(mPercentage > 60)
                            showAll(scratchViewBottom);
                        
                        Log.e("bottom scratch percent: ", String.format("%.2f", percentage) + " %");
                    }
                    
                    @Override
                    public void onDetach(boolean fingerDetach) {
                        
                        // The bottom layer uses the same release check as the top layer.
                        if(mPercentage > 60)
                            showAll(scratchViewBottom);
                    }
                    
                    private void showAll(WScratchView sv) {
                        sv.setScratchAll(true);
                        mPercentage = 100;
                    }
                });
	      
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
						if (serviceProvider == null)
							serviceProvider = new BootstrapServiceProvider();
						
						// Requests scratch cards; the provider is created first if the shared
						// field is still null.
						memberCards = serviceProvider.getService((Activity) context).getScratchCards();
						// A null result becomes an empty list, so the list shows no rows instead
						// of failing.
						if(memberCards == null)
							memberCards = Collections.emptyList();
					}catch (OperationCanceledException e) {
						// A cancelled request finishes the activity and hands the empty initial
						// list to the loader.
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
			// The whole list is replaced, all rows are rebound, and then the loading view is
			// hidden.
			this.data = data;
			notifyDataSetChanged();
			showlist();
		}

		@Override
		public void onLoaderReset(Loader<List<MemberCard>> loader) {
			
		}
	}
   
   private void showlist(){
		// Requires a pb_loading view in activity_scratch_card. Without one, findViewById returns
		// null and this throws.
		findViewById(R.id.pb_loading).setVisibility(View.GONE);
	}
}
