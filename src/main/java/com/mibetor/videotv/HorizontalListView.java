/*
 * Arranges an adapter's items left to right in one row and passes a click on an item to
 * performItemClick with its position and adapter id. A new adapter, or a change the adapter
 * reports, only sets mDataChanged and requests layout. The next onLayout rebuilds every child from
 * the adapter and then places the children side by side. getSelectedView returns null and
 * setSelection does nothing.
 */
package com.mibetor.videotv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项排成一行，点击一项交给 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and by the observer, and cleared by onLayout once the children are
     * rebuilt, so any other layout pass only repositions the existing children.
     */
    private boolean mDataChanged;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            mDataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                final int position = i;
                // A null convertView makes the adapter create a fresh view for every item on each
                // rebuild.
                final View child = mAdapter.getView(i, null, this);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                });
                addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            }
        }
        // Children sit from the left edge with no gaps: widths 40, 60 and 30 put them at x 0, 40
        // and 100. Each is measured at its wanted width and at most this view's height.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
