/*
 * Base activity that wires two side navigation drawers and a shared options menu, then routes menu
 * taps and drawer-item events to other screens. onCreate opens the private preferences that
 * isRegister reads. onStart looks up the content frame and both drawer fragments, and on
 * non-tablet devices builds a drawer toggle that keeps only one drawer open and slides the content
 * along with the drawer. onPostCreate, onConfigurationChanged and onOptionsItemSelected touch that
 * toggle only when the device is not a tablet. Screens that need an account are guarded by
 * isRegister, which falls back to alertRegister's dialog offering RegisterActivity.
 */
package rallabex.yescard.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.BootstrapFragmentActivity;
import rallabex.yescard.ui.view.card.GiftCardActivity;
import rallabex.yescard.ui.view.card.MemberCardActivity;
import rallabex.yescard.ui.view.card.ScratchCardActivity;
import rallabex.yescard.ui.view.guide.ImagePagerActivity;
import rallabex.yescard.ui.view.home.LeftNavigationDrawerFragment;
import rallabex.yescard.ui.view.home.RightNavigationDrawerFragment;
import rallabex.yescard.ui.view.register.RegisterActivity;
import rallabex.yescard.ui.view.search.NearByActivity;
import rallabex.yescard.ui.view.search.SearchActivity;
import rallabex.yescard.ui.view.userinfo.ProfileActivity;
import rallabex.yescard.ui.view.userinfo.PurchaseHistoryActivity;
import rallabex.yescard.util.Ln;
import rallabex.yescard.util.UIUtils;

public class BaseActionBarActivity extends BootstrapFragmentActivity {

    /**
     * Set by the generated injection adapter's injectMembers rather than by this class, so it is
     * null until injection has run.
     */
    @Inject
    protected BootstrapServiceProvider serviceProvider;

    public DrawerLayout drawerLayout;

    public LeftNavigationDrawerFragment leftNavigationDrawerFragment;
    public RightNavigationDrawerFragment rightNavigationDrawerFragment;

    public CharSequence drawerTitle;
    public CharSequence title;
    public ViewGroup contentFrame;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Holds the "isRegister" flag; a missing key counts as not registered.
     */
    public SharedPreferences sharedpreferences;
    public Context ctx;

    /**
     * Start X of the next pre-Honeycomb slide animation; it keeps the previous moveFactor so each
     * frame animates from where the last one ended.
     */
    public float lastTranslate = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before onStart, so isRegister works from every later callback.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ctx = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The layout set by the subclass must contain container, drawer_layout and both drawer
        // fragments; the casts and setUp calls below depend on it.
        contentFrame = (ViewGroup) findViewById(R.id.container);
        // Both titles start as the activity title.
        title = drawerTitle = getTitle();

        leftNavigationDrawerFragment = (LeftNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.left_navigation_drawer);

        // Set up the drawer.
        leftNavigationDrawerFragment.setUp(R.id.left_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        rightNavigationDrawerFragment = (RightNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.right_navigation_drawer);

        rightNavigationDrawerFragment.setUp(R.id.right_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is created only on phones. On tablets it stays null, so each later use of
        // drawerToggle checks isTablet() or null first.
        if (!isTablet()) {

            // The open and close strings are given to the toggle along with the drawer icon shown
            // in the action bar.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Rebuilds the options menu so it reflects that no drawer is open now.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Only one drawer is open at a time
                    if (drawerView.getId() == R.id.left_navigation_drawer) {
                        // Opening the left drawer closes the right one and vice versa, so at most
                        // one drawer is open at a time.
                        if (drawerLayout.isDrawerOpen(findViewById(R.id.right_navigation_drawer))) {
                            drawerLayout.closeDrawer(findViewById(R.id.right_navigation_drawer));
                        }
                    } else {
                        if (drawerLayout.isDrawerOpen(findViewById(R.id.left_navigation_drawer))) {
                            drawerLayout.closeDrawer(findViewById(R.id.left_navigation_drawer));
                        }
                    }
                    supportInvalidateOptionsMenu();
                }

                @SuppressLint("NewApi")
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);

                    // Both drawers use the left drawer's width. With a 300 px drawer at offset
                    // 0.5, the left drawer shifts the content +150 px, while the right drawer's
                    // negated offset gives -150 px, pushing the content away from it.
                    if (drawerView.getId() == R.id.right_navigation_drawer)
                        slideOffset = -slideOffset;

                    float moveFactor = (leftNavigationDrawerFragment.getView().getWidth() * slideOffset);

                    // Honeycomb and later set translationX directly. Older versions have no such
                    // property, so a zero-duration translate with fillAfter holds the content at
                    // the new offset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentFrame.setTranslationX(moveFactor);
                    } else {
                        TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0, 0);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        contentFrame.startAnimation(anim);

                        lastTranslate = moveFactor;
                    }
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        // The home button acts as the drawer toggle on phones; the activity title is hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after onStart has assigned rightNavigationDrawerFragment.
        rightNavigationDrawerFragment.setUserinfo();
    }

    private boolean isTablet() {
        return UIUtils.isTablet(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isTablet()) {
            // onPostCreate follows onStart, so on phones the toggle already exists here; syncState
            // matches its icon to the drawer's restored state.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (!isTablet()) {
            // Only phones have a toggle to forward the new configuration to.
            drawerToggle.onConfigurationChanged(config);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On tablets drawerToggle is null and the short-circuit skips it. On phones the toggle
        // consumes the home tap to open or close the drawer, and the switch runs only for items it
        // did not consume.
        if (isTablet() || !drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Reached on tablets, or when the toggle ignores home; the tap is consumed
                    // with no action.
                    break;
                case R.id.membercard:
                    if (isRegister()) {
                        Intent memberCard = new Intent(this, MemberCardActivity.class);
                        startActivity(memberCard);
                    } else {
                        alertRegister();
                    }
                    break;
                case R.id.location:
                    Intent nearBy = new Intent(this, NearByActivity.class);
                    startActivity(nearBy);
                    break;
                case R.id.search:
                    Intent search = new Intent(this, SearchActivity.class);
                    startActivity(search);
                    break;
                case R.id.setting:
                    // drawerLayout is set in onStart on every device, so this works on tablets
                    // too. The left drawer is closed first, then the right drawer is flipped
                    // between open and closed.
                    if (drawerLayout.isDrawerOpen(findViewById(R.id.left_navigation_drawer))) {
                        drawerLayout.closeDrawer(findViewById(R.id.left_navigation_drawer));
                    }

                    if (drawerLayout.isDrawerOpen(findViewById(R.id.right_navigation_drawer))) {
                        drawerLayout.closeDrawer(findViewById(R.id.right_navigation_drawer));
                    } else {
                        drawerLayout.openDrawer(findViewById(R.id.right_navigation_drawer));
                    }
                    Ln.d("Selected: %1$s", item.getTitle());
                    break;
                default:
                    // Only unknown ids reach the superclass; every handled case returns true.
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private void navigateToTimer() {
    }


    /**
     * Receives NavItemSelectedEvent from an Otto bus. The position picks the screen, and positions
     * outside 0 to 7 do nothing.
     */
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent event) {
        Ln.d("Selected: %1$s", event.getItemPosition());
        switch (event.getItemPosition()) {
            case 0:
                if (isRegister()) {
                    Intent profile = new Intent(this, ProfileActivity.class);
                    startActivity(profile);
                } else {
                    alertRegister();
                }
                break;
            case 1:
                if (isRegister()) {
                    Intent purchaseHistory = new Intent(this, PurchaseHistoryActivity.class);
                    startActivity(purchaseHistory);
                } else {
                    alertRegister();
                }
                break;
            case 2:
                Intent userGuide = new Intent(this, ImagePagerActivity.class);
                String[] imageUrlsguide = {"drawable://" + R.drawable.guide01,
                        "drawable://" + R.drawable.guide02};
                int pagerPositionguide = 0;
                userGuide.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrlsguide);
                userGuide.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", pagerPositionguide);
                startActivity(userGuide);
                break;
            case 3:
                Intent policy = new Intent(this, ImagePagerActivity.class);
                String[] imagePolicies = {"drawable://" + R.drawable.policy01,
                        "drawable://" + R.drawable.policy02};
                int pagerPosition = 0;
                policy.putExtra("com.nostra13.example.universalimageloader.IMAGES", imagePolicies);
                policy.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", pagerPosition);
                startActivity(policy);
                break;
            case 4:
                // Unlike positions 2 and 3, this intent carries no image list or start position.
                Intent apptour = new Intent(this, ImagePagerActivity.class);
                startActivity(apptour);
                break;
            case 5:
                if (isRegister()) {
                    Intent memberCard = new Intent(this, MemberCardActivity.class);
                    startActivity(memberCard);
                } else {
                    alertRegister();
                }
                break;
            case 6:
                if (isRegister()) {
                    Intent savedCard = new Intent(this, GiftCardActivity.class);
                    startActivity(savedCard);
                } else {
                    alertRegister();
                }
                break;
            case 7:
                if (isRegister()) {
                    Intent scratchCard = new Intent(this, ScratchCardActivity.class);
                    startActivity(scratchCard);
                } else {
                    alertRegister();
                }
                break;
        }
    }

    /**
     * Never returns null, because getBoolean returns a primitive defaulting to false.
     */
    public Boolean isRegister() {
        return sharedpreferences.getBoolean("isRegister", false);
    }

    /**
     * The message and title are fixed text. Yes opens RegisterActivity; No only dismisses the
     * dialog.
     */
    public void alertRegister() {
        new AlertDialog.Builder(BaseActionBarActivity.this)
                .setTitle("Thông Báo")
                .setMessage("Mời bạn đăng ký để sử dụng chức năng này!")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        // Started from the activity rather than the application context, so no
                        // new-task flag is needed.
                        BaseActionBarActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bootstrap, menu);
        // Item ids from this menu are handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * show, hide and fadeIn each return this so calls can be chained, as in hide(a).show(b).
     */
    public BaseActionBarActivity show(final View view) {
        ViewUtils.setGone(view, false);

        return this;
    }
    public BaseActionBarActivity fadeIn(final View view, boolean animate) {
        // A null view is ignored. When animate is false, any running animation is cleared instead
        // of playing a fade.
        if (view != null)
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
            else
                view.clearAnimation();

        return this;
    }

    public BaseActionBarActivity hide(final View view) {
        ViewUtils.setGone(view, true);

        return this;
    }
}
