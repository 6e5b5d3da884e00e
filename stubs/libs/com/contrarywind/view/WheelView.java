// Stand-in for com.contrarywind wheelview (not served here): a scrolling list of the adapter's items; a tap selects.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends ScrollView {
    private final LinearLayout list;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // A list has no ends to join, so a cyclic wheel looks the same here.
    public void setCyclic(boolean cyclic) {
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        list.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(adapter.getItem(i)));
            item.setTextSize(18);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            final int index = i;
            item.setOnClickListener(v -> {
                setCurrentItem(index);
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setCurrentItem(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Only the row colours and selected flags change. The library's wheel turns so that the chosen
     * item sits in the centre, but this list is not scrolled to it, and a chosen row may stay off
     * screen.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            item.setSelected(i == currentItem);
            item.setTextColor(i == currentItem ? 0xFF222222 : 0xFF999999);
        }
    }
}
