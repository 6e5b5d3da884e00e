// Stand-in for com.contrarywind wheelview (not served here): what a WheelView lists.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
