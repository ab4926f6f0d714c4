// Stand-in for FancyCoverFlow's adapter (at.technikum.mti.fancycoverflow): subclasses build
// their items in getCoverFlowItem.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        // Returns the item unwrapped, unlike FancyCoverFlow, which wraps it in
        // FancyCoverFlowItemWrapper.
        return getCoverFlowItem(position, reusableView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
