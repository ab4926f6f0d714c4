/*
 * Shows one of three states of a deal list: a progress bar while loading, the sticky-header list
 * with its filter view when items exist, or an empty view when there are none. Subclasses fill
 * items and then call showList or setListShown. listShown records the last requested state, so a
 * repeated call only re-picks between the list and the empty view. The show, hide and fadeIn
 * helpers return the fragment so that calls chain left to right.
 */
package rallabex.yescard.ui.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.ViewUtils;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import rallabex.yescard.core.Deals;

/**
 * Fragment with a customizable empty view
 */
public class StickyListFragment extends Fragment {

	/** Sticky list headers list view **/
	protected StickyListHeadersListView stickyList;

	/** Internal empty view **/
	protected TextView emptyView;

	/** Internal progress view **/
	protected ProgressBar progressBar;

	/** Internal filter view **/
	protected View filterView;

	/**
	 * Items shown in list
	 */
	protected List<Deals> items = Collections.emptyList();

	/** List visibility @see {@link #setListShown(boolean, boolean)} */
	protected boolean listShown;

	@Override
	public void onDestroyView() {
		// Reset so that setListShown on a newly created view is not skipped as already shown.
		listShown = false;
		emptyView = null;
		progressBar = null;
		stickyList = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected void showList() {
		// Animates only while resumed; before that the views switch without a fade.
		setListShown(true, isResumed());
	}

	protected ActionBarActivity getActionBarActivity(){
		return (ActionBarActivity)getActivity();
	}

	public StickyListFragment setListShown(final boolean shown, final boolean animate) {
		// Without an attached activity nothing changes, and listShown keeps its old value.
		if(!isUsable())
			return this;

		// Same state again: when shown, items may have changed, so the list and the empty view are
		// re-picked without animation; when hidden, nothing happens.
		if(shown == listShown)
			if(shown)
				if(items.isEmpty())
					hide(stickyList).show(emptyView);
				else
					hide(emptyView).show(stickyList);
			else
				return this;
		else {
			listShown = shown;
			if (shown) {
				if (!items.isEmpty())
					hide(progressBar).hide(emptyView).show(filterView).fadeIn(stickyList, animate).show(stickyList);
				else
					hide(progressBar).hide(stickyList).hide(filterView).fadeIn(emptyView, animate).show(emptyView);
			} else
				hide(stickyList).hide(emptyView).hide(filterView).fadeIn(progressBar, animate).show(progressBar);
		}

		return this;
	}

	protected StickyListFragment show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	protected StickyListFragment fadeIn(final View view, final boolean animate) {
		// Only a non-null view is touched: with animate it starts the platform fade-in, otherwise
		// its running animation is cleared.
		if(view!=null)
			if(animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

		else
			view.clearAnimation();
		return this;
	}

	protected boolean isUsable() {
		return getActivity() != null;
	}

	protected StickyListFragment hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}
}
