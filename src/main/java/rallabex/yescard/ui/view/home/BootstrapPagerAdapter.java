/*
 * Supplies the six pages of the home pager. Position 0 is a HomeFragment and positions 1 to 5 are
 * HotDealsFragment instances, one per deal tab. getPageTitle maps the same positions to string
 * resources for the tab titles. Because getCount returns a fixed 6, any new page needs a case in
 * both switches.
 */
package rallabex.yescard.ui.view.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import rallabex.yescard.R;

public class BootstrapPagerAdapter extends FragmentPagerAdapter {

	private final Resources resources;

	/**
	 * The Resources are kept only so that getPageTitle can resolve string ids.
	 */
	public BootstrapPagerAdapter(Resources resources, FragmentManager fm) {
		super(fm);
		this.resources = resources;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem and getPageTitle; the pager asks only for positions 0 to
		// 5.
		return 6;
	}

	@Override
	public Fragment getItem(int position) {

		// Stays null for any position outside 0 to 5.
		Fragment result = null;
		switch (position) {
		case 0:
			result = new HomeFragment();
			break;
		case 1:
			// Positions 1 to 5 pass the HotDealsFragment tab of the same value, so tab order and
			// fragment numbering stay aligned.
			result = HotDealsFragment.newInstance(HotDealsFragment.TAB_HOT);
			break;
		case 2:
			result = HotDealsFragment.newInstance(HotDealsFragment.TAB_HCM);
			break;
		case 3:
			result = HotDealsFragment.newInstance(HotDealsFragment.TAB_HN);
			break;
		case 4:
			result = HotDealsFragment.newInstance(HotDealsFragment.TAB_FREE);
			break;
		case 5:
			result = HotDealsFragment.newInstance(HotDealsFragment.TAB_75);
			break;
		default:
			break;
		}
		// A fragment without arguments gets an empty Bundle; the deal tabs keep their tab index.
		if (result != null && result.getArguments() == null)
			result.setArguments(new Bundle());
		return result;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Stays null for a position that has no case, so that tab gets no title.
		String title = null;
		switch (position) {
		case 0:
			title = resources.getString(R.string.home_tab);
			break;
		case 1:
			title = resources.getString(R.string.hot_deals);
			break;
		case 2:
			title = resources.getString(R.string.hcm_deals);
			break;

		case 3:
			title = resources.getString(R.string.hn_deals);
			break;
			
		case 4:
			title = resources.getString(R.string.free_deals);
			break;
			
		case 5:
			title = resources.getString(R.string.dis75_deals);
			break;		
		default:
			break;
		}

		return title;
	}
}
