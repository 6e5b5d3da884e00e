/*
 * Hosts the home and me fragments in one container. initData adds both once, initView wires the
 * two tab labels and selects home, and start calls requestMember. Switching tabs shows one
 * fragment and hides the other instead of replacing it, so each fragment stays added across
 * switches.
 */
package com.mirinex.kdbbfq.ui.activity

import android.widget.TextView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.ui.activity.fragment.HomeFragment
import com.mirinex.kdbbfq.ui.activity.fragment.MeFragment

/**
 * Main screen: the home and me tabs share one container; switching hides one and shows the other.
 */
class MainActivity : BaseModuleActivity() {

    /**
     * Created along with the activity and reused on every tab switch.
     */
    private val homeFragment = HomeFragment.newInstance()
    private val meFragment = MeFragment.newInstance()

    override fun layoutId(): Int = R.layout.activity_main

    /**
     * Both fragments are added up front in one transaction, so showTab only has to toggle which
     * one is visible.
     */
    override fun initData() {
        supportFragmentManager.beginTransaction()
            .add(R.id.container, homeFragment)
            .add(R.id.container, meFragment)
            .commit()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvHome).setOnClickListener { showTab(true) }
        findViewById<TextView>(R.id.tvMe).setOnClickListener { showTab(false) }
        showTab(true)
    }

    override fun start() {
        requestMember()
    }

    /**
     * With home true, homeFragment is shown and meFragment hidden; false does the reverse. The
     * matching tab label is marked selected and the other label is cleared.
     */
    private fun showTab(home: Boolean) {
        supportFragmentManager.beginTransaction()
            .show(if (home) homeFragment else meFragment)
            .hide(if (home) meFragment else homeFragment)
            .commit()
        findViewById<TextView>(R.id.tvHome).isSelected = home
        findViewById<TextView>(R.id.tvMe).isSelected = !home
    }
}
