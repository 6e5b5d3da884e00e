/*
 * Scans external storage for image files, chosen by the "file" intent extra, and shows them in a
 * three-column grid; when the download button is pressed, it deletes the files in the adapter's
 * list. initData requests storage permissions and then runs getDate on the IO dispatcher. getDate
 * walks fixed directory roots through DirAndroid or dirOther, which append each matching image
 * with fileSize above 1024 to imageData, and DirAndroid keeps maxSize at its count. Back on the
 * main thread, message 2 to handler fills the adapter through setDate and opens a popup whose
 * percentage climbs in 1.5 s steps (message 4) until message 3 shows the final dialog. imageData
 * is shared by the scan, the adapter and upNum, which removes deleted entries from it.
 */
package com.mirinex.kdbbfq.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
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
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilePhotoActivity : BaseModuleActivity() {
    private var intents: Intent? = null
    private var string: String? = null
    /**
     * Collects every image the scan methods accept, across all roots of one getDate call; nothing
     * filters duplicates, and upNum removes entries by equality after deleting their files.
     */
    private val imageData: ArrayList<FileInfo> = ArrayList()
    /**
     * Replaced by the adapter's list reference just before upNum runs; upNum walks it to delete
     * files.
     */
    private var imageTypeData = ArrayList<FileInfo>()
    private lateinit var mPopupWindow: PopupWindow
    private lateinit var popview: View
    /**
     * Remaining progress ticks of the scan popup, set and counted down only by handler messages 2
     * and 4.
     */
    private var nums = 0
    private val FileList: MutableList<FileInfo> = ArrayList()
    private var state = 0
    var wxOldPath =
        (Environment.getExternalStorageDirectory().path + "/tencent/micromsg/download/")
    var wxPath = (Environment.getExternalStorageDirectory().path
            + "/Android/data/com.tencent.mm/MicroMsg/Download")
    var qqOldPath = (Environment.getExternalStorageDirectory().path
            + "/tencent/QQfile_recv")
    var qqPath = (Environment.getExternalStorageDirectory().path
            + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")
    val sdpath = Environment.getExternalStorageDirectory().absolutePath

    override fun onStart() {
        super.onStart()
    }

    override fun start() {}
    /**
     * Calls start(), which is empty here, so returning to the activity does not scan storage
     * again.
     */
    override fun onRestart() {
        super.onRestart()
        start()
    }


    /**
     * Image count written at the end of each DirAndroid call; it stays 0 when no DirAndroid call
     * gets past its early returns, which sends the popup to the no_more state.
     */
    private var maxSize = 0
    @SuppressLint("SetTextI18n")
    fun upNum(number: Int) {
        if (isNotNull(SaveUtil.getToken())) {
            showLoading("删除中")
            val size1 = imageTypeData.size
            if (size1 > 0) {
                for (i in 0 until size1) {
                    FileUtil.deleteFile(imageTypeData[i].filePath)
                    imageData.remove(imageTypeData[i])
                    // The refresh runs only when i is the last index, so for three entries the
                    // adapter is reset once, at i = 2, rather than after every removal.
                    if (i == imageTypeData.size - 1) {
                        imgAdapter!!.clear()
                        imgAdapter!!.setList(imageData)
                        hideLoading()
                        showToastSuccess("删除成功")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 1.5 s and 2 s progress messages so handleMessage cannot touch the
        // popup or open the dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        mPopupWindow.dismiss()
    }

    override fun layoutId(): Int {
        return R.layout.activity_file_photo
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (intent != null) {
            // Selects both the folders getDate scans and the branch setDate takes; a missing extra
            // or any other value leaves imageData empty and maxSize 0.
            string = intent.getStringExtra("file")
        }
        // Must run before the scan starts, because handler message 2 uses the lateinit
        // mPopupWindow and popview that this sets up.
        setPopWindow()
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // Only a grant of both storage permissions starts the scan; a partial grant
                    // does nothing here.
                    if (all) {
                        lifecycleScope.launch {
                            // The recursive walk runs on the IO dispatcher; launch resumes on the
                            // main thread afterwards, so the message goes out only once imageData
                            // and maxSize are final.
                            withContext(Dispatchers.IO) {
                                getDate()
                            }
                            // 在子线程完成后, 继续在主线程中执行 UI 操作
                            val msg = Message()
                            // Code 2 begins the popup sequence in handler.
                            msg.what = 2
                            handler.sendMessage(msg)
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        toast(this@FilePhotoActivity, "请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (SaveUtil.getExamine()) {
                            // The settings page opens only when SaveUtil.getExamine() is also
                            // true; otherwise the user sees just the toast.
                            XXPermissions.startPermissionActivity(
                                this@FilePhotoActivity,
                                permissions
                            )
                        }
                    } else {
                        toast(this@FilePhotoActivity, "请打开存储权限")
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Message 1 only reloads the grid from imageData.
                    setDate()
                }
                2 -> {
                    hideLoading()
                    setDate()
                    // Passes 0.5f to bgAlpha while the popup is up; every path that closes it
                    // passes 1f again, as does the dismiss listener set in setPopWindow.
                    bgAlpha(0.5f)
                    mPopupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0)
                    // nums counts the remaining 1.5 s ticks, and the shown percentage is 100 -
                    // nums*10. For example, maxSize 1200 gives nums 3, so the popup first shows
                    // 70% and 1200/100*70 = 840 images. Integer division drops the remainder of
                    // maxSize/100. From maxSize 4000 on, nums stays 9, so the popup starts at 10%.
                    nums = minOf(maxSize / 500 + 1, 9) //handler次数
                    popview.findViewById<TextView>(R.id.numTV).text =
                        (100 - nums * 10).toString() + "%"
                    popview.findViewById<TextView>(R.id.content).text =
                        "已扫描到" + maxSize / 100 * (100 - nums * 10) + "张图片"
                    nums -= 1
                    val msg = Message()
                    msg.what = 4
                    sendMessageDelayed(msg, 1500)
                }
                3 -> {
                    bgAlpha(1f)
                    mPopupWindow.dismiss()
                    // The dialog reports imageData.size, while the popup showed maxSize; the two
                    // differ when images were added after the last DirAndroid call, such as files
                    // dirOther finds directly in the storage root.
                    MMAlertDialog.showDialog(
                        this@FilePhotoActivity,
                        "提示",
                        "已为你扫描到" + imageData.size + "张图片",
                        null,
                        "确定",
                        false,
                        null
                    ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                }
                4 -> {
                    // Each tick shows 100 - nums*10 percent. With maxSize 1200, nums is 2 on the
                    // first tick, so the ticks show 80% with 960 images, then 90% with 1080, then
                    // 100% with the full 1200, and message 3 follows 2 s later.
                    popview.findViewById<TextView>(R.id.numTV).text =
                        (100 - nums * 10).toString() + "%"
                    // True once nums has counted down to 0.
                    if ((100 - nums * 10) == 100) {
                        if (maxSize != 0) {
                            popview.findViewById<TextView>(R.id.content).text =
                                "已扫描到" + maxSize + "张图片"
                            val msg = Message()
                            msg.what = 3
                            sendMessageDelayed(msg, 2000)
                        } else {
                            // No image counted: the popup closes, bottomLin is hidden and no_more
                            // is shown instead of a dialog. With maxSize 0, nums starts at 1, so
                            // this happens right after a single 90% tick.
                            bgAlpha(1f)
                            mPopupWindow.dismiss()
                            findViewById<LinearLayout>(R.id.bottomLin).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.no_more).visibility =
                                View.VISIBLE
                        }
                    } else {
                        popview.findViewById<TextView>(R.id.content).text =
                            "已扫描到" + maxSize / 100 * (100 - nums * 10) + "张图片"
                        nums -= 1
                        val msg = Message()
                        msg.what = 4
                        sendMessageDelayed(msg, 1500)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTop("图片选择")
        // Three columns per row.
        findViewById<RecyclerView>(R.id.imgList).setLayoutManager(
            GridLayoutManager(
                this, 3
            )
        )
        findViewById<RecyclerView>(R.id.imgList).setAdapter(
            imgAdapter
        )
        // Gives the adapter SaveUtil's member value before setDate supplies any data.
        imgAdapter!!.setMember(SaveUtil.getMember())
        // The click and long-click listeners are empty, so taps add no behavior in this activity.
        imgAdapter!!.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
            }
        })
        imgAdapter!!.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
            }
        })
        // Without a token the user is sent to LoginActivity. With one, a non-empty adapter list is
        // assigned by reference to imageTypeData and deleted through upNum; an empty list only
        // shows a toast.
        findViewById<Button>(R.id.download).click {
            if (isNotNull(SaveUtil.getToken())) {
                if (imgAdapter!!.list.size > 0) {
                    imageTypeData = imgAdapter!!.list
                    upNum(imgAdapter!!.list.size)
                } else {
                    toast(this@FilePhotoActivity, "请选择图片");
                }
            } else {
                startActivity(Intent(this@FilePhotoActivity, LoginActivity::class.java));
            }
        };
    }

    private var size = -1
    private var qqNum = -1
    private var wxNum = -1
    private var imgNum = -1
    private var permissionFlag = true
    @SuppressLint("SdCardPath")
    suspend fun getDate() {
        if (string != null) {
            when (string) {
                "allimg" -> {
                    val path = Environment.getExternalStorageDirectory().absolutePath
                    dirOther(File(path))
                }
                "img" -> {
                    val picturePath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera"
                    val picturePath1 = Environment.getExternalStorageDirectory().path + "/Pictures"
                    val picturePath2 = Environment.getExternalStorageDirectory().path + "/Photo"
                    val picturePath3 = Environment.getExternalStorageDirectory().path + "/image"
                    val picturePath4 = Environment.getExternalStorageDirectory().path + "/Android/data/com.afa.recovery"
                    DirAndroid(File(picturePath))
                    DirAndroid(File(picturePath1))
                    DirAndroid(File(picturePath2))
                    DirAndroid(File(picturePath3))
                    DirAndroid(File(picturePath4))
                }
                "qqimg" -> {
                    val path = Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"
                    val path1 = Environment.getExternalStorageDirectory().path + "/Pictures/QQ"
                    val path2 = Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"
                    val path3 = Environment.getExternalStorageDirectory().path + "/tencent/QQ_Images"
                    DirAndroid(File(path))
                    DirAndroid(File(path1))
                    DirAndroid(File(path2))
                    DirAndroid(File(path3))
                }
                "wximg" -> {
                    val picturePath = Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"
                    val picturePath1 = Environment.getExternalStorageDirectory().path + "/Pictures/WeiXin"
                    val picturePath2 = Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"
                    DirAndroid(File(picturePath))
                    DirAndroid(File(picturePath1))
                    DirAndroid(File(picturePath2))
                }
            }
        }
    }

    /**
     * Created with the activity, so it exists before initView attaches it to the RecyclerView.
     */
    private val imgAdapter = ImgAdapter()
    /**
     * All four known keys load the grid the same way: imageData goes into the adapter,
     * setBoolean(true) is called and the loading indicator is hidden. A null or unknown string
     * leaves the grid untouched.
     */
    fun setDate() {
        if (string != null) {
            when (string) {
                "allimg" -> {
                    imgAdapter!!.setList(imageData)
                    imgAdapter!!.setBoolean(true)
                    hideLoading()
                }
                "img" -> {
                    imgAdapter!!.setList(imageData)
                    imgAdapter!!.setBoolean(true)
                    hideLoading()
                }
                "qqimg" -> {
                    imgAdapter!!.setList(imageData)
                    imgAdapter!!.setBoolean(true)
                    hideLoading()
                }
                "wximg" -> {
                    imgAdapter!!.setList(imageData)
                    imgAdapter!!.setBoolean(true)
                    hideLoading()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun setPopWindow() {
        // Inflated once; handler messages 2 and 4 look up numTV and content inside this view.
        popview = LayoutInflater.from(this).inflate(R.layout.layout_photo_dialog, null)
        // Starts sized to its content; the width is then replaced by 60% of the display width
        // using integer math, e.g. 1080*6/10 = 648 px.
        mPopupWindow = PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置弹框可获 焦点
        mPopupWindow.isFocusable = true
        //设置弹窗宽度
        mPopupWindow.width = this.getWindowManager().getDefaultDisplay().width * 6/10
        //在PopupWindow里面显示的edit输入框显示在顶部,如果弹出框向上移动表示当前弹出框被输入法遮盖,再这里设置他就会向上移动一点(当PopupWindow加载了一个EditText时)
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        //弹框弹出时, 界面的缩小的动画
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        //弹框本身不接收触摸事件
        mPopupWindow.isTouchable = false
        //设置外部是否能够点击, 能够点击了,在pop消失后事件能够传递给下层
        mPopupWindow.isOutsideTouchable = false
        //设置弹出和退出动画
        mPopupWindow.animationStyle = R.style.PopAnimation
        // Restores full background alpha however the popup closes, undoing the 0.5f set by handler
        // message 2.
        mPopupWindow.setOnDismissListener { bgAlpha(1f) }
        //自定义控制pop的显示和隐藏
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }


    /**
     * Reads image paths from MediaStore's external images table, newest modification first, and
     * appends each one whose fileSize is above 1024 to imageData. Two cursors are opened with the
     * same query, and each is read to the end and then closed.
     */
    fun getImages() {
        val projImage = arrayOf(
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME)
        val externalCursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + "  desc")
        val cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + "  desc")
        // The DATA column holds the file path, which FileUtil turns into a FileInfo.
        while (cursor!!.moveToNext()) {
            // 获取图片的路径
            val path = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Images.Media.DATA))
            val imageAllFile = FileUtil.getFileInfoFromFile(File(path))
            if (imageAllFile.fileSize > 1024) {
                imageData.add(imageAllFile)
            }
        }
        cursor.close()
        while (externalCursor!!.moveToNext()) {
            // 获取图片的路径
            val path = externalCursor.getString(externalCursor.getColumnIndex(
                    MediaStore.Images.Media.DATA))
            val imageAllFile = FileUtil.getFileInfoFromFile(File(path))
            if (imageAllFile.fileSize > 1024) {
                imageData.add(imageAllFile)
            }
        }
        externalCursor.close()
    }

    var dirAllStrArr = ArrayList<String>()
    /**
     * Recursive walk like DirAndroid, except that it skips any directory whose name ends with
     * "Android" and never writes maxSize. A missing path, or one that listFiles cannot read, ends
     * the call silently.
     */
    fun DirAll(dirFile: File) {
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists()) {
            return
        }
        val files = dirFile.listFiles()
        if (files == null) {
            return
        }
        //递归去遍历次级目录
        for (file in files) {
            if (file.isDirectory) {
                if (!file.name.endsWith("Android")) {
                    DirAll(file)
                }
                continue
            } else {
                // Extension matching uses endsWith, which is case-sensitive: "a.png" passes,
                // "A.PNG" does not.
                if (!(file.name.endsWith(".jpg") || file.name.endsWith(".jpeg")
                                || file.name.endsWith(".bmp")
                                || file.name.endsWith(".gif")
                                || file.name.endsWith(".png")
                                || file.name.endsWith(".icon")
                                || file.name.endsWith(".emf")
                                || file.name.endsWith(".tif")
                                || file.name.endsWith(".wmf"))) {
                    continue
                }
                // Avoids a doubled separator: "/storage/" with "a.jpg" gives "/storage/a.jpg", and
                // "/storage/DCIM" gives "/storage/DCIM/a.jpg".
                if (dirFile.path.endsWith(File.separator)) {
                    val imageAllFile =
                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                    // Files whose fileSize is 1024 or less are left out.
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                } else {
                    val imageAllFile = FileUtil.getFileInfoFromFile(
                            File(dirFile.path + File.separator + file.name))
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                }
            }
        }
    }

    @SuppressLint("SdCardPath")
    fun DirAndroid(dirFile: File) {
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists()) {
            return
        }
        val files = dirFile.listFiles()
        if (files == null) {
            return
        }
        //递归去遍历次级目录
        for (file in files) {
            if (file.isDirectory) {
                DirAndroid(file)
                continue
            } else {
                if (!(file.name.endsWith(".jpg") || file.name.endsWith(".jpeg")
                                || file.name.endsWith(".bmp")
                                || file.name.endsWith(".gif")
                                || file.name.endsWith(".png")
                                || file.name.endsWith(".icon")
                                || file.name.endsWith(".emf")
                                || file.name.endsWith(".tif")
                                || file.name.endsWith(".wmf"))) {
                    continue
                }
                if (dirFile.path.endsWith(File.separator)) {
                    val imageAllFile =
                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                } else {
                    val imageAllFile = FileUtil.getFileInfoFromFile(
                            File(dirFile.path + File.separator + file.name))
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                }
            }
        }
        // Written at the end of every call, nested ones included, so after the outer call returns
        // it equals the running total in imageData, earlier roots counted. For example, 40 images
        // in DCIM/Camera and then 10 in Pictures leave 40 and then 50.
        maxSize = imageData.size
    }

    /**
     * Used for the storage root: image files lying directly in it are added here, and each
     * subdirectory is walked by DirAndroid, which also updates maxSize.
     */
    fun dirOther(dirFile: File) {
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists()) {
            return
        }
        val files = dirFile.listFiles()
        if (files == null) {
            return
        }
        //递归去遍历次级目录
        for (file in files) {
            if (file.isDirectory) {
                if (!(file.name.endsWith("/DCIM/Camera") && file.name.endsWith("/Pictures")
                                && file.name.endsWith("Photo") && file.name.endsWith("/image"))) {
                    DirAndroid(file)
                }
                continue
            } else {
                if (!(file.name.endsWith(".jpg") || file.name.endsWith(".jpeg")
                                || file.name.endsWith(".bmp")
                                || file.name.endsWith(".gif")
                                || file.name.endsWith(".png")
                                || file.name.endsWith(".icon")
                                || file.name.endsWith(".emf")
                                || file.name.endsWith(".tif")
                                || file.name.endsWith(".wmf"))) {
                    continue
                }
                if (dirFile.path.endsWith(File.separator)) {
                    val imageAllFile =
                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                } else {
                    val imageAllFile = FileUtil.getFileInfoFromFile(
                            File(dirFile.path + File.separator +
                                    file.name))
                    if (imageAllFile.fileSize > 1024) {
                        imageData.add(imageAllFile)
                    }
                }
            }
        }
    }

    /*
     *
     *      动态权限
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only for the request code PERMISSION_STATUS, which is 0 here. permissionFlag is set
        // only when the first five results are all granted, so the array must hold at least five
        // entries once it is non-empty.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                permissionFlag = true
            }
        }
    }

    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private var PERMISSION_STATUS = 0
}
