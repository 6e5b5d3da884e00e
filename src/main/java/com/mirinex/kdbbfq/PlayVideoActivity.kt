package com.mirinex.kdbbfq

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.mirinex.kdbbfq.base.BaseModuleActivity
import java.io.File

/**
 * Plays the "url" extra (a file path or a web address) in the JZVD player.
 */
class PlayVideoActivity : BaseModuleActivity() {

    private var url = ""

    override fun layoutId(): Int = R.layout.activity_play_video

    override fun initData() {
        url = intent.getStringExtra("url") ?: ""
    }

    override fun initView() {
        setTop("视频播放")
    }

    override fun start() {
        val player = findViewById<JzvdStd>(R.id.jzVideo)
        player.setUp(url, File(url).name)
        player.startVideo()
    }

    override fun onBackPressed() {
        // A full-screen player leaves full screen first.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }
}
