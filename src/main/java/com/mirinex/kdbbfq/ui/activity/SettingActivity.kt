/*
 * Shows a settings screen whose switches and pick-lists read and write persisted options held in
 * SaveUtil. initView first copies each stored boolean into its SwitchButton, then calls
 * executeClick, which tints every switch to match its current state and attaches listeners. Each
 * listener re-tints its switch and writes the new value back to SaveUtil straight away, so there
 * is no separate save step. The card rows open a CenterDialog list, and the tapped position is
 * turned into a stored number, either directly or through a when table.
 */
package com.mirinex.kdbbfq.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.view.CenterDialog
import com.kyleduo.switchbutton.SwitchButton

class SettingActivity : BaseModuleActivity() {
    /**
     * The base activity inflates this layout, and the view lookups in initView depend on the ids
     * it contains.
     */
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Left empty: the screen has no start-up work beyond the view setup done in initView.
     */
    override fun start() {

    }

    override fun initView() {
        setTop("设置")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back_2))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setOnClickListener { onBackPressed() }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.bg_color))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click{
            finish()
        }
        // The checked states are set here, before executeClick attaches the change listeners, so
        // loading the stored values does not run a listener and write the same values back.
        findViewById<SwitchButton>(R.id.ivWindow).isChecked = SaveUtil.floatWindow
        findViewById<SwitchButton>(R.id.ivLock).isChecked = SaveUtil.lockContinue
        findViewById<SwitchButton>(R.id.ivShake).isChecked = SaveUtil.shakeStop
        findViewById<SwitchButton>(R.id.ivCamera).isChecked = SaveUtil.camera
        findViewById<SwitchButton>(R.id.ivAudio).isChecked = SaveUtil.audio
        executeClick()
    }

    private fun executeClick(){
        findViewById<CardView>(R.id.tvCountDown).click{
            // Maps the list position to a delay in seconds: Off gives 0, and the others give 3, 5
            // or 9. For example, tapping the third entry (pos 2) stores 5. Any position outside
            // 0..3 leaves delayTime unchanged.
            CenterDialog(this).builder(mutableListOf("关闭","3秒","5秒","9秒")).setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                override fun onItemClick(pos: Int, string: String) {
                  when(pos){
                      0->{ SaveUtil.delayTime = 0}
                      1->{ SaveUtil.delayTime = 3}
                      2->{ SaveUtil.delayTime = 5}
                      3->{ SaveUtil.delayTime = 9}
                  }
                }

            }).show()
        }
        // The change listener only fires when the state changes, so the starting tint has to be
        // set here to match the stored value. The same pattern repeats for the lock, shake, camera
        // and audio switches below.
        if (SaveUtil.floatWindow) {
            findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.bt_color)
        } else {
            findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivWindow).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.bt_color)
            } else {
                findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.color_switch_bg)
            }
            // The value is persisted on every toggle, in the same callback that updates the
            // colour, so the tint and the stored flag change together.
            SaveUtil.floatWindow = isChecked
        }
        if (SaveUtil.lockContinue) {
            findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.bt_color)
        } else {
            findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivLock).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.bt_color)
            } else {
                findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.lockContinue = isChecked
        }
        if (SaveUtil.shakeStop) {
            findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.bt_color)
        } else {
            findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivShake).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.bt_color)
            } else {
                findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.shakeStop = isChecked
        }
        if (SaveUtil.camera) {
            findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.bt_color)
        } else {
            findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivCamera).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.bt_color)
            } else {
                findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.camera = isChecked
        }
        if (SaveUtil.audio) {
            findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.bt_color)
        } else {
            findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivAudio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.bt_color)
            } else {
                findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.audio = isChecked
        }
        findViewById<CardView>(R.id.tvVideo).click{
            CenterDialog(this).builder(mutableListOf("自动","低画质","标准画质","高清画质")).setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                override fun onItemClick(pos: Int, string: String) {
                    // Stores the raw list index (0 for Auto through 3 for HD) rather than a
                    // quality value, so reordering the labels would change what stored values
                    // mean.
                    SaveUtil.video = pos
                }

            }).show()
        }
        findViewById<CardView>(R.id.tvFrame).click{
            // Maps positions to frame rates. Auto (pos 0) is stored as 60, the same value as the
            // last entry, so once saved, Auto and 60 fps cannot be told apart. For example, pos 3
            // stores 40.
            CenterDialog(this).builder(mutableListOf("自动","20帧","30帧","40帧","50帧","60帧")).setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                override fun onItemClick(pos: Int, string: String) {
                    when(pos){
                        0->{ SaveUtil.frames = 60 }
                        1->{ SaveUtil.frames = 20 }
                        2->{ SaveUtil.frames = 30 }
                        3->{ SaveUtil.frames = 40 }
                        4->{ SaveUtil.frames = 50 }
                        5->{ SaveUtil.frames = 60 }
                    }
                }
            }).show()
        }
        findViewById<CardView>(R.id.tvOrientation).click{
            CenterDialog(this).builder(mutableListOf("自动","横屏模式","竖屏模式")).setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                override fun onItemClick(pos: Int, string: String) {
                    // Stores the index directly: 0 for Auto, 1 for landscape and 2 for portrait.
                    SaveUtil.orientation = pos
                }
            }).show()
        }

    }


    /**
     * Left empty: every value shown on this screen is read from SaveUtil in initView and
     * executeClick.
     */
    override fun initData() {

    }
}
