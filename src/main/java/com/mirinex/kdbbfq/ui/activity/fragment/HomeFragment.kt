/*
 * Builds the home screen: a one-image banner, a title set to the app name, and a grid of tiles
 * that open feature screens. Each tile's click handler checks the saved token first, opening
 * LoginActivity when the check fails. When it passes, the handler opens UserActivity or passes a
 * fixed label string to initClick. initClick maps that label to a target activity and its Intent
 * extras.
 */
package com.mirinex.kdbbfq.ui.activity.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleFragment
import com.mirinex.kdbbfq.ui.activity.FileConversionActivity
import com.mirinex.kdbbfq.ui.activity.FileVideoActivity
import com.mirinex.kdbbfq.ui.activity.JuHeChangeActivity
import com.mirinex.kdbbfq.ui.activity.JuHeJokeActivity
import com.mirinex.kdbbfq.ui.activity.JuHeQueryActivity
import com.mirinex.kdbbfq.ui.activity.LoginActivity
import com.mirinex.kdbbfq.ui.activity.UserActivity
import com.mirinex.kdbbfq.ui.adapter.ImageBannerAdapter
import com.mirinex.kdbbfq.utils.APKVersionUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class HomeFragment : BaseModuleFragment() {

    companion object {
        /**
         * Builds the fragment with no arguments, so nothing is read from a Bundle later.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private var intent: Intent? = null

    private var path: String = ""

    private var bannerList: MutableList<Any> = mutableListOf()

    override fun layoutId() = R.layout.fragment_home

    override fun initData() {
        getHomePdf()
    }

    /**
     * Each call appends home_top1 to bannerList before the adapter is created, so a single call
     * gives the banner exactly one page.
     */
    private fun getHomePdf() {
        bannerList.add(R.drawable.home_top1)
        // Registers the banner with the host activity's lifecycle so the library can follow it,
        // then attaches the adapter and a circle indicator.
        requireView().findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(activity)
            .setAdapter(ImageBannerAdapter(bannerList))
            .setIndicator(CircleIndicator(activity))
        requireView().findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { obj, position -> }
    }

    /**
     * Every listener repeats the same token gate, so a new tile needs its own check plus a label
     * that initClick recognises.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.title).text =
            APKVersionUtils.getAppName(activity)
        // The VIP button is the only control that opens UserActivity directly instead of going
        // through initClick.
        requireView().findViewById<ImageView>(R.id.go_vip).click {
            // Whether the user counts as logged in depends only on SaveUtil.getToken() passing
            // isNotNull. The check runs at click time, so a login in another screen takes effect
            // without rebuilding this view.
            if (SaveUtil.getToken().isNotNull()) {
                startActivity(Intent(activity, UserActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.home_top3).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("视频播放")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.home_top4).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("视频删除")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt1).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("图片格式")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt2).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("随身笔记")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt3).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("笑话大全")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt4).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("随机笑话")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt5).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("字体转换")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_bt6).click {
            if (SaveUtil.getToken().isNotNull()) {
                initClick("新华字典")
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
    }

    /**
     * Labels must match the strings passed in initView character for character. A label with no
     * branch falls through the when and starts nothing.
     */
    private fun initClick(content: String) {
        when (content) {
            "图片格式" -> {
                val intent = Intent(activity, FileConversionActivity::class.java)
                intent.putExtra("file", "png")
                startActivity(intent)
            }
            "视频播放" -> {
                // "视频播放" and "视频删除" both open FileVideoActivity with file="video". Only this
                // branch adds type=true, and that is the one difference between them.
                val intent = Intent(activity, FileVideoActivity::class.java)
                intent.putExtra("file", "video")
                intent.putExtra("type", true)
                startActivity(intent)
            }
            "视频删除" -> {
                val intent = Intent(activity, FileVideoActivity::class.java)
                intent.putExtra("file", "video")
                startActivity(intent)
            }
            "笑话大全" -> {
                // The two joke tiles share JuHeJokeActivity. Here type is false, and "随机笑话" sends
                // true.
                val intent = Intent(activity, JuHeJokeActivity::class.java)
                intent.putExtra("type", false)
                startActivity(intent)
            }
            "随机笑话" -> {
                val intent = Intent(activity, JuHeJokeActivity::class.java)
                intent.putExtra("type", true)
                startActivity(intent)
            }
            "字体转换" -> {
                // The last two branches start their activities without extras.
                startActivity(Intent(activity, JuHeChangeActivity::class.java))
            }
            "新华字典" -> {
                startActivity(Intent(activity, JuHeQueryActivity::class.java))
            }
        }

    }

    /**
     * Does nothing here; all setup happens in initData and initView.
     */
    override fun start() {
    }

}
