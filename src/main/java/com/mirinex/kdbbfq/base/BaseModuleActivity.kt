/*
 * Provides a base activity that fixes the startup order for subclasses and bundles shared UI
 * helpers. onCreate stores a screen-height default, styles the status bar, inflates layoutId(),
 * then calls initData, initView and start in that order, then initializes photo picking with the
 * overridable options. setTop and the loading helpers work on toolbar views found by id, and each
 * lookup uses a safe call, so layouts without those ids simply skip the change. One loading dialog
 * and one toast are kept as fields and replaced on each call; requestMember refreshes the stored
 * member type from the user endpoint when a token exists.
 */
package com.mirinex.kdbbfq.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.bean.UserDetailBean
import com.mirinex.kdbbfq.utils.DensityUtil
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.MyMMKV
import com.mirinex.kdbbfq.utils.ObjectOperateUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.StatusBarUtils
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson
import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.rain.crow.PhotoPick
import com.rain.crow.PhotoPickOptions
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity基类
 */
abstract class BaseModuleActivity : AppCompatActivity() {

    /**
     * Holds the runtime subclass's simple name, not the base class name.
     */
    val TAG: String = this.javaClass.simpleName

    val pageSize = 20

    /**
     * The ObjectOperateUtil is created only on first access.
     */
    val operateLock by lazy { ObjectOperateUtil() }

    /**
     * Holds the one dialog reused by showLoading and hideLoading; it is null until the first
     * showLoading call.
     */
    private var mmLoading: MMLoading? = null

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    /**
     * Subclasses may override this to change the options passed to PhotoPick.init at the end of
     * onCreate.
     */
    open fun getPhotoPickOptions(context: Context?): PhotoPickOptions? {
        val options = PhotoPickOptions()
        options.filePath = Environment.getExternalStoragePublicDirectory("Tools").absolutePath + "/"
        options.imagePath = options.filePath
        options.photoPickAuthority = "com.mirinex.kdbbfq.fileprovider"
        options.backIcon = R.drawable.write_back
        options.photoPickThemeColor = R.color.bg_color
        return options
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the stored value reads as 0, as on first run, the screen height in pixels is saved,
        // so an existing nonzero value is never overwritten.
        if (MyMMKV.mmkv.decodeInt("max_size") == 0) MyMMKV.mmkv.encode("max_size", resources.displayMetrics.heightPixels)

        StatusBarUtils.setWindowStatusBarTitleColor(this)
        StatusBarUtils.setWindowStatusTransparent(this)

        // The layout is set before the three hooks run, so initView and start can already find
        // their views by id.
        setContentView(layoutId())

        initData()
        initView()
        start()

        // PhotoPick is initialized after start, so code inside start runs before it is set up.
        PhotoPick.init(this, getPhotoPickOptions(this))

    }

    /**
     * The default isBack shows a back icon and wires it to onBackPressed; passing null leaves the
     * back button as the layout defines it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    open fun setTop(title: String, subTitle: Any? = null,
                    isBack: (() -> Unit)? = {
                        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
                        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setOnClickListener { onBackPressed() }
                    }) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<TextView>(R.id.toolbar_title)?.isSelected = true

        // On windows that are not small, the toolbar height becomes the status-bar height plus 44
        // dp converted to pixels, so the title sits below the transparent status bar.
        val smallWindow = DensityUtil.isSmallWindow(this)
        if (!smallWindow) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            val param: ViewGroup.LayoutParams? = toolbar?.layoutParams
            param?.height = StatusBarUtils.getStatusBarHeight(this) + DensityUtil.dip2px(this, 44)
            findViewById<Toolbar>(R.id.toolbar)?.layoutParams = param
        }

        //左侧返回
        isBack?.invoke()

        // A String subtitle shows as text, and an Int is taken as a drawable resource id for the
        // image. Any other value, including null, hides both.
        when (subTitle) {
            is String -> {
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_subtitle)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_subtitle)?.text = subTitle
            }
            is Int -> {
                findViewById<TextView>(R.id.toolbar_subtitle)?.visibility = View.GONE
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.setImageResource(subTitle)
            }
            else -> {
                findViewById<TextView>(R.id.toolbar_subtitle)?.visibility = View.GONE
                findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
            }
        }
    }

    /**
     * The JSONException comes from JSONObject.put. Without a token, nothing is sent.
     */
    @Throws(JSONException::class)
    fun requestMember() {
        if (isNotNull(SaveUtil.getToken())) {
            val hashMap = JSONObject()
            hashMap.put("token", SaveUtil.getToken())
            OkHttpUtils.getInstance().postJson(ApiConfig.getUser, hashMap.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户信息 data:$data")
                    val statusBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // A status of -99 clears the saved token and shows the server's result text.
                    // Any other status stores data.member_type, and errors are only logged.
                    if (statusBean.status == -99) {
                        SaveUtil.setToken(null)
                        toast(this@BaseModuleActivity, statusBean.result)
                    } else {
                        SaveUtil.setMember(statusBean.data.member_type)
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户信息 meg:$meg")
                }
            })

        }
    }

    /**
     * The window's attributes must be assigned back for the new alpha to take effect.
     */
    open fun bgAlpha(bgAlpha: Float) {
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    /**
     * A dialog that is already showing is dismissed and a fresh non-cancelable one is built, so
     * repeated calls never stack dialogs.
     */
    open fun showLoading() {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(this)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(this)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        }
        mmLoading!!.show()
    }

    /**
     * Works like the no-argument version, but uses the caller's message.
     */
    open fun showLoading(msg: String?) {
        if (mmLoading == null) {
            mmLoading = MMLoading.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        } else {
            mmLoading!!.dismiss()
            mmLoading = MMLoading.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
        }
        mmLoading!!.show()
    }

    /**
     * One toast is shared by the success and failure helpers; they cancel the previous toast
     * before showing a new one.
     */
    private var mmToast: MMToast? = null

    open fun showToastSuccess(msg: String?) {
        if (mmToast == null) {
            // It is built on the application context held by BaseModuleApplication, not on this
            // activity.
            mmToast = MMToast.Builder(BaseModuleApplication.mContext)
                    .setMessage(msg)
                    .setSuccess(true)
                    .create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(BaseModuleApplication.mContext)
                    .setMessage(msg)
                    .setSuccess(true)
                    .create()
        }
        mmToast?.show()
    }

    open fun showToastFailure(msg: String?) {
        if (mmToast == null) {
            mmToast = MMToast.Builder(BaseModuleApplication.mContext)
                    .setMessage(msg)
                    .setSuccess(false)
                    .create()
        } else {
            mmToast!!.cancel()
            mmToast = MMToast.Builder(BaseModuleApplication.mContext)
                    .setMessage(msg)
                    .setSuccess(false)
                    .create()
        }
        mmToast?.show()
    }

    /**
     * This toolbar indicator is separate from the dialog; it swaps the title for the loading
     * image.
     */
    open fun showLoading1() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.VISIBLE

    }

    open fun hideLoading() {
        if (mmLoading != null && mmLoading!!.isShowing) {
            mmLoading!!.dismiss()
        }
    }

    open fun hideLoading1() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.GONE
        // The animation is cleared so the hidden image stops animating.
        findViewById<ImageView>(R.id.toolbar_loading)?.clearAnimation()
    }

    /**
     * Reports only the toolbar indicator from showLoading1, not the dialog's state.
     */
    open fun isLoading(): Boolean {
        return findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE
    }

    /**
     * Hides the subtitle image that setTop shows for an Int subtitle; hideSearchLoading makes it
     * visible again.
     */
    open fun showSearchLoading() {
        findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
    }

    open fun hideSearchLoading() {
        findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.VISIBLE
    }
}
