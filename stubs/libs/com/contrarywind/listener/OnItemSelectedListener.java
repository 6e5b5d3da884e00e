// Stand-in for com.contrarywind wheelview (not served here): told the index of the tapped item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
