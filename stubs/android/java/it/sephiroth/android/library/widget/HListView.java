// Stand-in for HListView (it.sephiroth.android.library.widget): a horizontal row of all the
// adapter's views, rebuilt whenever the adapter's data changes; a tap on an item calls the
// item click listener with its position and id.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /** This row has no header or footer views, so there is no divider to show. */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    /** Items are not selectable here. */
    public int getChoiceMode() {
        // Always none, and there is no setChoiceMode, while the library's HListView returns
        // whatever mode was set.
        return AbsListView.CHOICE_MODE_NONE;
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        final ListAdapter current = adapter;
        for (int i = 0; i < current.getCount(); i++) {
            final int position = i;
            // Every item is built at once and no view is ever reused, unlike HListView, which
            // builds only the visible items and passes recycled views back to getView.
            final View child = current.getView(position, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, current.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
