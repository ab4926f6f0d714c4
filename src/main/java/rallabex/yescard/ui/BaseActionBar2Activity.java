/*
 * Serves as a base activity that wires a left and a right navigation drawer into the layout at
 * start, shifts the content frame as either drawer slides, and routes action bar menu taps and
 * drawer item events to other screens. onStart looks up the container, both drawer fragments and
 * the drawer layout by id, so subclasses must use a layout with those ids. On phones an
 * ActionBarDrawerToggle is created and acts as the drawer listener; on tablets it stays null, and
 * each later use of it sits behind the same isTablet check.
 */
package rallabex.yescard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;

import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.card.GiftCardActivity;
import rallabex.yescard.ui.view.card.MemberCardActivity;
import rallabex.yescard.ui.view.card.ScratchCardActivity;
import rallabex.yescard.ui.view.guide.ImagePagerActivity;
import rallabex.yescard.ui.view.guide.PolicyActivity;
import rallabex.yescard.ui.view.home.LeftNavigationDrawerFragment;
import rallabex.yescard.ui.view.home.RightNavigationDrawerFragment;
import rallabex.yescard.ui.view.userinfo.ProfileActivity;
import rallabex.yescard.ui.view.userinfo.PurchaseHistoryActivity;
import rallabex.yescard.util.Ln;
import rallabex.yescard.util.UIUtils;

public class BaseActionBar2Activity extends BootstrapFragmentActivity {
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     * This is ourself nav-drawer...
     */
    protected LeftNavigationDrawerFragment leftNavigationDrawerFragment;
    /**
     * Found and set up alongside the left drawer in onStart; on phones the toggle's onDrawerOpened
     * keeps the two drawers from being open together.
     */
    protected RightNavigationDrawerFragment rightNavigationDrawerFragment;
    protected CharSequence title;
    protected CharSequence drawerTitle;
    /**
     * Set only when not a tablet; stays null on tablets. drawerLayout is set on every device.
     */
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Last x offset applied by the pre-Honeycomb animation path, used as the start of the next
     * zero-length animation so the content moves on from where it was left.
     */
    protected float lastTranslate = 0.0f;
    protected DrawerLayout drawerLayout;
    // The frame where we will put the content of the activity.
    protected FrameLayout contentFrame;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

    /**
     * Setup runs here rather than in onCreate, so it repeats on every start; on first launch
     * Android calls onStart before onPostCreate, which calls syncState on the toggle built here.
     */
    @SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		
        contentFrame = (FrameLayout)findViewById(R.id.container);

        title = drawerTitle = getTitle();

        // Set up the drawer.
        leftNavigationDrawerFragment = (LeftNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.left_navigation_drawer);
        leftNavigationDrawerFragment.setUp(
                R.id.left_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));


        rightNavigationDrawerFragment = (RightNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.right_navigation_drawer);

        rightNavigationDrawerFragment.setUp(
                R.id.right_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only show the drawer indicator for non tablet devices! If tablet, ignore the drawer.
        if (!isTablet()) {
            drawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    drawerLayout,                  /* DrawerLayout object */
                    R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                    R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                    R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
            ) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening one drawer closes the other if it is open, so at most one drawer is
                    // shown at a time; the menu is then rebuilt.
                    if(drawerView.getId() == R.id.left_navigation_drawer ) {
                        if(drawerLayout.isDrawerOpen(findViewById(R.id.right_navigation_drawer)))
                            drawerLayout.closeDrawer(findViewById(R.id.right_navigation_drawer));
                    }
                    else {
                        if(drawerLayout.isDrawerOpen(findViewById(R.id.left_navigation_drawer)))
                            drawerLayout.closeDrawer(findViewById(R.id.left_navigation_drawer));

                    }

                    supportInvalidateOptionsMenu();
                }

                @Override
                @SuppressLint("NewApi")
				public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);

                    float moveFactor = 0;
                    // The shift is the left drawer's width times the slide offset, negated for the
                    // right drawer; with a width of 300 px and an offset of 0.5 the content moves
                    // 150 px right for the left drawer or 150 px left for the right one. The left
                    // width is used for both drawers.
                    if(drawerView.getId() == R.id.right_navigation_drawer)
                        moveFactor = (leftNavigationDrawerFragment.getView().getWidth() * (slideOffset*-1));
                    else
                        moveFactor = (leftNavigationDrawerFragment.getView().getWidth() * slideOffset);

                    // Android 3.0 check
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentFrame.setTranslationX(moveFactor);
                    }
                    else {
                        // Before API 11 views lack setTranslationX, so a zero-duration
                        // TranslateAnimation with fill-after holds the content at the new offset;
                        // the view's layout position itself does not change.
                        TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        contentFrame.startAnimation(anim);

                        lastTranslate = moveFactor;
                    }
                }
            };
            // Registered only on phones; on tablets no listener is set here, so sliding a drawer
            // neither shifts the content nor closes the other drawer.
            drawerLayout.setDrawerListener( drawerToggle );
        }
        
		// Shows the home affordance the toggle uses and hides the title text and the indeterminate
		// progress indicator.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setSupportProgressBarIndeterminateVisibility(false);
	}

    private boolean isTablet() {
        return UIUtils.isTablet(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The drawer toggle only exists on non-tablet devices
        if (!isTablet()) {
            // Matches the indicator to the drawer state after restore; the toggle exists here
            // because onStart has already run.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The drawer toggle only exists on non-tablet devices
        if (!isTablet()) {
            // Forwards configuration changes such as rotation so the toggle can refresh its
            // indicator.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only if NOT a tablet! Check the drawer toggle
        if (!isTablet()) {
            // The toggle handles taps on the home icon by opening or closing the drawer; when it
            // does, the tap is consumed and the switch below is skipped.
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.membercard:
            	intent = new Intent(this, MemberCardActivity.class);
            	startActivity(intent);
                break;
            case R.id.setting:
            	// Closes the left drawer if open, then toggles the right drawer: the else pairs
            	// with the second if, so the right drawer closes when open and opens otherwise.
            	if( drawerLayout.isDrawerOpen(findViewById(R.id.left_navigation_drawer)) )
            		drawerLayout.closeDrawer(findViewById(R.id.left_navigation_drawer));
             	if( drawerLayout.isDrawerOpen(findViewById(R.id.right_navigation_drawer)) )
            			drawerLayout.closeDrawer(findViewById(R.id.right_navigation_drawer));
            	else
            			drawerLayout.openDrawer(findViewById(R.id.right_navigation_drawer));
                Ln.d("Selected: %1$s", item.getTitle());
                break;
            // Search and location taps are only logged but still return true, marking the item
            // handled.
            case R.id.search:
                Ln.d("Selected: %1$s", item.getTitle());
                break;
            case R.id.location:
                Ln.d("Selected: %1$s", item.getTitle());
                break;
            // On tablets the home tap reaches here and is consumed with no action.
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void navigateToTimer() {
    }
    
    // This is what the EventBus returns when the user selects a nav-drawer option
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent event)
    {
        // Called by the Otto bus for each posted NavItemSelectedEvent while this activity is
        // registered; positions 0 to 7 each start one activity and any other position does
        // nothing.
        Ln.d("Selected: %1$s", event.getItemPosition());

        switch (event.getItemPosition()) {
            case 0:
            	Intent profile = new Intent(this, ProfileActivity.class);
            	startActivity(profile);
                break;
            case 1:
            	Intent purchaseHistory = new Intent(this, PurchaseHistoryActivity.class);
            	startActivity(purchaseHistory);
                break;
            case 2:
            	Intent userGuide = new Intent(this, ImagePagerActivity.class);
                // Image url in drawable
                String[] imageUrls = new String[] {
                		"drawable://" + R.drawable.guide1,
                		"drawable://" + R.drawable.guide2,
                		"drawable://" + R.drawable.guide3,
                		"drawable://" + R.drawable.guide4,
                		"drawable://" + R.drawable.guide5};
            	userGuide.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
            	userGuide.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
            	startActivity(userGuide);
                break;
            case 3:
            	Intent policy = new Intent(this, PolicyActivity.class);
            	startActivity(policy);
                break;
            case 4:
            	// Opens the same pager as position 2 but without the image list or position
            	// extras.
            	Intent apptour = new Intent(this, ImagePagerActivity.class);
            	startActivity(apptour);
                break;
            case 5: {
            	Intent memberCard = new Intent(this, MemberCardActivity.class);
            	startActivity(memberCard);
                break;
            }
            case 6: {
            	Intent scratchCard = new Intent(this, ScratchCardActivity.class);
            	startActivity(scratchCard);
                break;
            }
            case 7: {
            	Intent savedCard = new Intent(this, GiftCardActivity.class);
            	startActivity(savedCard);
                break;
            }

        }

    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the bootstrap menu before delegating, so the superclass result decides whether
		// the menu is shown.
		getMenuInflater().inflate(R.menu.bootstrap, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
