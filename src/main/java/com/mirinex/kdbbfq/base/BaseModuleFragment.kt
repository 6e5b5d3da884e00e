/*
 * Abstract base for fragments. It inflates the subclass's layoutId() and, once the host activity
 * exists, calls initData and then initView. The loading helpers look up toolbar views in the host
 * activity by id and toggle their visibility: the title and loading image swap places, and the
 * subtitle image is hidden during a search. Safe calls make every helper do nothing when the
 * fragment is detached or the view is absent.
 */
package com.mirinex.kdbbfq.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.utils.ObjectOperateUtil

abstract class BaseModuleFragment : Fragment() {

    val TAG: String = javaClass.simpleName

    /**
     * The lock object is created on first access, not when the fragment is constructed.
     */
    val operateLock by lazy { ObjectOperateUtil() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so its root view gets no layout params from
        // the container.
        return inflater.inflate(layoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Data is prepared before views are built, so initView can rely on what initData set up.
        initData()
        initView()
    }

    abstract fun start()

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun showLoading() {
        activity?.findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        activity?.findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.GONE
        // Clears any animation still running on the loading image.
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.clearAnimation()
    }

    /**
     * Returns false when there is no activity or no loading view, because a null visibility never
     * equals VISIBLE.
     */
    open fun isLoading(): Boolean{ return activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE }

    open fun showSearchLoading() { activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE }

    open fun hideSearchLoading() { activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.VISIBLE }
}
