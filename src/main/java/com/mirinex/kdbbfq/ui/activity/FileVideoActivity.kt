/*
 * Lists video files found on external storage in a three-column grid and lets the user delete a
 * selection or, when the "type" extra is true, open one in PlayVideoActivity. The "file" extra
 * picks which folders getDate walks. Once storage permissions are all granted, the walk runs on
 * the IO dispatcher and appends matches to imageData; then message 2 on handler carries control
 * back to the main thread. There setDate hands imageData to imgAdapter, and a popup shows a timed,
 * simulated scan progress through messages 4 and 3. setPopWindow, called from initView before the
 * permission request, creates the popup that the handler branches and onDestroy use.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.PlayVideoActivity
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.FileInfo
import com.mirinex.kdbbfq.ui.adapter.ImgAdapter
import com.mirinex.kdbbfq.utils.FileUtil
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mumu.dialog.MMAlertDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileVideoActivity : BaseModuleActivity() {
    private var size: Int = 0
    private var imgAdapter = ImgAdapter()
    /**
     * Inflated in setPopWindow; holds the numTV and content views that handler cases 2 and 4
     * rewrite on every tick.
     */
    private lateinit var popview: View
    private lateinit var mPopupWindow: PopupWindow
    private var permissionFlag = true
    /**
     * Scan mode from the "file" extra. getDate and setDate act only on "video", "qqVideo",
     * "ddVideo" and "wxVideo", so the default "img" or a missing extra (which toString turns into
     * "null") scans nothing and leaves the adapter untouched.
     */
    private var string: String = "img"
    /**
     * Progress steps left before 100%; each step is 10 points, so the shown percent is always 100
     * - nums * 10.
     */
    private var nums: Int = 0
    /**
     * Count of found videos, refreshed from imageData.size by setDate and after each directory
     * DirAndroid lists; the progress popup scales its shown count by it and treats zero as nothing
     * found.
     */
    private var maxSize = 0
    /**
     * Request code matched in onRequestPermissionsResult; it stays 0 in this class.
     */
    private var PERMISSION_STATUS = 0
    /**
     * Drives the scan UI on the main thread: 2 starts the progress popup, 4 is one progress tick
     * that reschedules itself every 1.5 s, 3 closes the popup with a result dialog, and 1 only
     * refreshes the list.
     */
    var handler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> setDate()
                // Sent once the background scan ends, so imageData is complete here; setDate also
                // refreshes maxSize before the progress math below reads it.
                2 -> {
                    hideLoading()
                    setDate()
                    bgAlpha(0.5f)
                    mPopupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0)
                    // Simulated progress starts 10 points below 100% for each 500 videos and
                    // climbs 10 points per tick, starting at 10% at the lowest. For example, maxSize
                    // 1200 gives nums 3, 70%, "840" found, then nums 2 for the next tick.
                    nums = minOf((maxSize / 500) + 1, 9)
                    val baifenbi = 100 - (nums * 10)
                    // Integer division truncates before scaling: maxSize 250 gives nums 1, 90%,
                    // and shows 2 * 90 = 180 rather than 225, while any maxSize under 100 shows 0
                    // until the final tick.
                    val size = (maxSize / 100) * baifenbi
                    nums -= 1
                    popview.findViewById<TextView>(R.id.numTV).text = baifenbi.toString() + "%"
                    popview.findViewById<TextView>(R.id.content).text = "已扫描到" + size + "个视频"
                    val msg = Message()
                    msg.what = 4
                    // Each posted tick keeps the chain going; only removeCallbacksAndMessages in
                    // onDestroy stops it early.
                    sendMessageDelayed(msg, 1500)
                }
                // Reached 2 s after the 100% tick when something was found; it reports
                // imageData.size in a dialog whose only button dismisses it.
                3 -> {
                    bgAlpha(1f)
                    mPopupWindow.dismiss()
                    MMAlertDialog.showDialog(this@FileVideoActivity, "提示", "已为你扫描到" + imageData.size + "个视频", null
                        , "确定", false, null
                    ) { dialog, which ->
                        dialog.dismiss()
                    }
                }
                // Each tick shows the current percent, then either finishes or decrements nums and
                // reschedules itself. For maxSize 1200 the ticks after case 2 show 80%, 90% and
                // 100%, so the popup runs about 4.5 s before case 3 is posted for 2 s later.
                4 -> {
                    val baifenbi = 100 - (nums * 10)
                    val size = (maxSize / 100) * baifenbi
                    popview.findViewById<TextView>(R.id.numTV).text = baifenbi.toString() + "%"
                    if (baifenbi == 100) {
                        // At 100% the exact maxSize replaces the scaled estimate. With maxSize 0,
                        // case 2 shows 90% and leaves nums at 0, so the first tick lands here and
                        // swaps the bottom bar for the no_more view instead of showing a dialog.
                        if (maxSize != 0) {
                            popview.findViewById<TextView>(R.id.content).text = "已扫描到" + maxSize + "个视频"
                            val msg = Message()
                            msg.what = 3
                            sendMessageDelayed(msg, 2000)
                        } else {
                            bgAlpha(1f)
                            mPopupWindow.dismiss()
                            findViewById<LinearLayout>(R.id.bottomLin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        }
                    } else {
                        nums -= 1
                        popview.findViewById<TextView>(R.id.content).text = "已扫描到" + size + "个视频"
                        val msg = Message()
                        msg.what = 4
                        sendMessageDelayed(msg, 1500)
                    }

                }
            }
        }
    }
    /**
     * All matched videos. The scan appends to it off the main thread, setDate assigns it to
     * imgAdapter.list, and upNum removes deleted entries from it.
     */
    private val imageData: ArrayList<FileInfo> = arrayListOf()
    /**
     * Entries to delete, taken from imgAdapter.list when the download button is pressed; upNum
     * walks it by index.
     */
    private var imageTypeData: ArrayList<FileInfo> = arrayListOf()
    private val FileList: ArrayList<FileInfo> = arrayListOf()
    /**
     * From the "type" extra: true hides the download button, is passed to imgAdapter.setMember and
     * makes item clicks open the player.
     */
    private var type = false
    private var intents: Intent? = null

    override fun layoutId(): Int {
        return R.layout.activity_file_photo
    }

    /**
     * Reads the scan mode and the type flag from the launching intent; without an intent both keep
     * their defaults.
     */
    override fun initData() {
        val intent = this.intent
        if (intent != null) {
            string = intent.getStringExtra("file").toString()
            type = intent.getBooleanExtra("type", false)
            if (type) {
                findViewById<Button>(R.id.download).visibility = View.GONE
            }
        }
    }

    override fun initView() {
        setTop("视频选择")
        // Three items per row.
        findViewById<RecyclerView>(R.id.imgList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.imgList).adapter = imgAdapter
        imgAdapter.setMember(type)
        setPopWindow()

        // Item clicks do nothing unless type is true; then a stored token opens PlayVideoActivity
        // with the file path as "url", otherwise the login screen opens.
        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                if (type) {
                    if (isNotNull(SaveUtil.token)) {
                        val it = Intent(this@FileVideoActivity, PlayVideoActivity::class.java)
                        it.putExtra("url", item.filePath)
                        startActivity(it)
                    } else {
                        startActivity(Intent(this@FileVideoActivity, LoginActivity::class.java))
                    }
                }
            }
        })
        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {

            }
        })
        // When logged in, deletes whatever imgAdapter.list holds; with an empty list it only shows
        // a prompt, so upNum is reached only with at least one entry.
        findViewById<Button>(R.id.download).click {
            if (isNotNull(SaveUtil.token)) {
                if (imgAdapter.list.size > 0) {
                    imageTypeData = imgAdapter.list
                    upNum(imgAdapter.list.size)
                } else {
                    toast(this@FileVideoActivity, "请选择视频")
                }
            } else {
                this@FileVideoActivity.startActivity(
                    Intent(
                        this@FileVideoActivity,
                        LoginActivity::class.java
                    )
                )
            }
        }
        // Scanning starts only from this callback, so nothing is listed while storage permission
        // is denied.
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant, with all false, starts no scan and shows no popup.
                    if (all) {
                        lifecycleScope.launch {
                            System.out.println("测试延迟结束")
                            // The directory walk runs on the IO dispatcher while the launch itself
                            // resumes on the main thread, so message 2 is sent only after getDate
                            // returns.
                            withContext(Dispatchers.IO) {
                                getDate()
                            }
                            val msg = Message()
                            msg.what = 2
                            handler.sendMessage(msg)
                        }
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // never means the user blocked further prompts; the app's permission page
                    // opens only when SaveUtil.examine is true, and otherwise both branches show
                    // the same toast.
                    if (never) {
                        toast(this@FileVideoActivity, "请打开存储权限")
                        if (SaveUtil.examine) {
                            XXPermissions.startPermissionActivity(this@FileVideoActivity, permissions)
                        }
                    } else {
                        toast(this@FileVideoActivity, "请打开存储权限")
                    }
                }

            })
    }

    /**
     * Picks folders by scan mode: "video" starts at the external storage root through dirOther,
     * the others walk fixed app folders through DirAndroid, which adds nothing for folders that do
     * not exist. Every mode appends to imageData without clearing it first.
     */
    suspend fun getDate() {
        when (string) {
            "video" -> {
                val pathTxtPath = Environment.getExternalStorageDirectory().absolutePath
                dirOther(File(pathTxtPath))
            }
            "qqVideo" -> {
                var qqPath: String = Environment.getExternalStorageDirectory().path
                    .plus("/Android/data/com.tencent.mobileqq/Tencent")
                var qqPath1: String = Environment.getExternalStorageDirectory().path
                    .plus("/Pictures/QQ")
                var qqPath2: String = Environment.getExternalStorageDirectory().path
                    .plus("/tencent/MobileQQ")
                var qqPath3: String = Environment.getExternalStorageDirectory().path
                    .plus("/tencent/QQ_Images")
                DirAndroid(File(qqPath))
                DirAndroid(File(qqPath1))
                DirAndroid(File(qqPath2))
                DirAndroid(File(qqPath3))
            }
            "ddVideo" -> {
                var ddPath: String = Environment.getExternalStorageDirectory().path
                    .plus("/DingTalk")
                DirAndroid(File(ddPath))
            }
            "wxVideo" -> {
                var wxPath: String = Environment.getExternalStorageDirectory().path
                    .plus("/Android/data/com.tencent.mm/MicroMsg")
                var wxPath1: String = Environment.getExternalStorageDirectory().path
                    .plus("/Pictures/WeiXin")
                var wxPath2: String = Environment.getExternalStorageDirectory().path
                    .plus("/tencent/MicroMsg")
                DirAndroid(File(wxPath))
                DirAndroid(File(wxPath1))
                DirAndroid(File(wxPath2))
            }
        }
    }

    /**
     * All four modes assign the same list and flag, and maxSize is refreshed for any mode,
     * including ones that leave the adapter unchanged.
     */
    fun setDate() {
        when (string) {
            "video" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "qqVideo" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "ddVideo" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "wxVideo" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
        }
        maxSize = imageData.size
    }

    override fun start() {

    }

    /**
     * start() has an empty body in this class, so returning to the activity does not rescan.
     */
    override fun onRestart() {
        super.onRestart()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so delayed 3 and 4 messages cannot reach the popup after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        mPopupWindow.dismiss()
    }

    /**
     * Deletes each selected file from disk with FileUtil.deleteFile and drops its entry from
     * imageData, showing a loading view meanwhile.
     */
    fun upNum(i: Int) {
        if (isNotNull(arrayOf(SaveUtil.token))) {
            //-----------------------------RecyclerView某个item删除效果--------------------
            showLoading("删除中")
            for (k in 0 until imageTypeData.size) {
                FileUtil.deleteFile(imageTypeData[k].filePath)
                imageData.remove(imageTypeData[k])
                // The adapter refresh, hiding of the loading view and success toast sit inside the
                // last iteration, so they run once after every entry has been processed.
                if (k == imageTypeData.size - 1) {
                    imgAdapter.clear()
                    imgAdapter.list = imageData
                    hideLoading()
                    showToastSuccess("删除成功")
                }
            }
        }
    }


    /**
     * Reads image paths from MediaStore, newest modification first, and turns each into a FileInfo
     * added to imageData.
     */
    fun getImages() {
        //扫描图片
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = contentResolver
        val projImage = arrayOf(
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        val mCursor = contentResolver.query(
            mImageUri, projImage,
            null, null, MediaStore.Images.Media.DATE_MODIFIED + "  desc"
        )
        val result = mContentResolver.query(
            mImageUri, projImage, null,
            null, MediaStore.Images.Media.DATE_MODIFIED + "  desc"
        )
        while (mCursor!!.moveToNext()) {
            //获取图片的路径
            val path =
                mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val fileInfo = FileUtil.getFileInfoFromFile(File(path))
            // Files of 1024 bytes or less, as FileUtil reports them, are left out; the video scans
            // use the same threshold.
            if (fileInfo.fileSize > 1024)
                imageData.add(fileInfo)
        }
        mCursor.close()
        while (result!!.moveToNext()) {
            //获取图片的路径
            val path = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA))
            val fileInfo = FileUtil.getFileInfoFromFile(File(path))
            if (fileInfo.fileSize > 1024)
                imageData.add(fileInfo)
        }
        result.close()
    }

    val sdpath: String = Environment.getExternalStorageDirectory().absolutePath
    var dirAllStrArr = ArrayList<String>()
    /**
     * Walks dirFile recursively like DirAndroid but skips any subdirectory whose name ends in
     * "Android", and leaves maxSize unchanged.
     */
    fun DirAll(dirFile: File) {
        if (dirFile.exists()) {
            val files = dirFile.listFiles()
            if (files != null) {
                for (file in files) {
                    //***********文件夹返回递归
                    if (file.isDirectory) {
                        var name: String = file.getName()
                        if (!name.endsWith("Android")) {
                            DirAll(file)
                        }
                    }//***********执行判断
                    else {
                        // Matches the seven extensions with case-sensitive endsWith, so "clip.MP4"
                        // is not collected.
                        var name: String = file.getName()
                        //********判断字段或者后缀名
                        if (name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".avi")
                            || name.endsWith(".mov") || name.endsWith(".flv") || name.endsWith(".mkv")
                            || name.endsWith(".m4v")
                        ) {
                            // Rebuilds the child path from dirFile: a path already ending in the
                            // separator, such as "/", gets the name appended directly, so "/" and
                            // "a.mp4" give "/a.mp4" rather than "//a.mp4".
                            if (dirFile.path.endsWith(File.separator)) {
                                val fileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            } else {
                                val fileInfo =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk of every subdirectory, collecting files with the seven video extensions and
     * more than 1024 bytes into imageData.
     */
    fun DirAndroid(dirFile: File) {
        if (dirFile.exists()) {
            val files = dirFile.listFiles()
            if (files != null) {
                for (file in files) {
                    //***********文件夹返回递归
                    if (file.isDirectory) {
                        DirAndroid(file)
                    }//***********执行判断
                    else {
                        var name: String = file.getName()
                        //********判断字段或者后缀名
                        if (name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".avi")
                            || name.endsWith(".mov") || name.endsWith(".flv") || name.endsWith(".mkv")
                            || name.endsWith(".m4v")
                        ) {
                            if (dirFile.path.endsWith(File.separator)) {
                                val fileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            } else {
                                val fileInfo =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            }
                        }
                    }
                }
                // Runs after each listed directory, so maxSize tracks the running total across
                // nested and repeated calls rather than this folder alone.
                maxSize = imageData.size
            }
        }
    }

    /**
     * Entry point for the "video" mode: video files directly in dirFile are collected here, and
     * subdirectories are handed to DirAndroid for the recursive walk.
     */
    fun dirOther(dirFile: File) {
        if (dirFile.exists()) {
            val files = dirFile.listFiles()
            if (files != null) {
                for (file in files) {
                    //***********文件夹返回递归
                    if (file.isDirectory) {
                        var name: String = file.getName()
                        if (name.endsWith("/DingTalk")
                            && name.endsWith("/Pictures/QQ")
                            && name.endsWith("/Pictures/WeiXin")
                        ) {
                        } else {
                            DirAndroid(file)
                        }
                    }//***********执行判断
                    else {
                        var name: String = file.getName()
                        //********判断字段或者后缀名
                        if (name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".avi")
                            || name.endsWith(".mov") || name.endsWith(".flv") || name.endsWith(".mkv")
                            || name.endsWith(".m4v")
                        ) {
                            if (dirFile.path.endsWith(File.separator)) {
                                val fileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            } else {
                                val fileInfo =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                                if (fileInfo.fileSize > 1024)
                                    imageData.add(fileInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    var wxOldPath: String = Environment.getExternalStorageDirectory().path
        .plus("/tencent/micromsg/download/")
    var wxPath: String = Environment.getExternalStorageDirectory().path
        .plus("/Android/data/com.tencent.mm/MicroMsg/Download")
    var qqOldPath: String = Environment.getExternalStorageDirectory().path
        .plus("/tencent/QQfile_recv")
    var qqPath: String = Environment.getExternalStorageDirectory().path
        .plus("/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")

    /**
     * Creates the progress popup once, at 60% of the display width and not touchable inside or
     * outside; handler cases 3 and 4 and onDestroy dismiss it.
     */
    @SuppressLint("WrongConstant")
    private fun setPopWindow() {
        popview = LayoutInflater.from(this).inflate(R.layout.layout_photo_dialog, null)
        mPopupWindow = PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopupWindow.isFocusable = true
        mPopupWindow.width = windowManager.defaultDisplay.width * 6 / 10
        mPopupWindow.softInputMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.isTouchable = false
        mPopupWindow.isOutsideTouchable = false
        mPopupWindow.animationStyle = R.style.PopAnimation
        // Any dismissal restores the background with bgAlpha(1f), pairing with the bgAlpha(0.5f)
        // applied in handler case 2.
        mPopupWindow.setOnDismissListener {
            bgAlpha(1f);
        }
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss();//隐藏
        }
    }

    /**
     * 回调方法，对于权限操作的返回
     *
     * @param requestCode  权限申请码
     * @param permissions  授予的权限组
     * @param grantResults 授予权限的结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sets permissionFlag only for request code PERMISSION_STATUS when the first five results
        // are all granted; other codes are left to the superclass call above.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                permissionFlag = true
            }
        }
    }

}
