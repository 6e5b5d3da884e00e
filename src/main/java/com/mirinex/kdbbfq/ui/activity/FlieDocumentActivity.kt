/*
 * Finds Word, PowerPoint, PDF or audio files on shared storage, lists them by type, and lets the
 * user open or delete them. The mode comes from the "file" intent extra. "allFile" asks MediaStore
 * by extension, while "wxFile", "qqFile" and "sound" walk fixed folder trees under external
 * storage recursively. initData first requests storage permission, and only when all are granted
 * does getDate fill the lists on an IO thread and setDate bind the first list on the main thread.
 * Tab clicks and upNum share the state field, which records which list the adapter shows so
 * deletions remove entries from the matching list.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.FileInfo
import com.mirinex.kdbbfq.ui.adapter.DeleteAdapter
import com.mirinex.kdbbfq.utils.FileUtil
import com.mirinex.kdbbfq.utils.SaveUtil
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.isNotNull
import com.mirinex.kdbbfq.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class FlieDocumentActivity : BaseModuleActivity() {

    /**
     * Scan mode read from the "file" extra in initData. getDate and setDate act only on "wxFile",
     * "allFile", "qqFile" or "sound", and do nothing when it is null or holds any other value.
     */
    private var string: String? = null
    /**
     * Index of the list the adapter shows: 0 word, 1 ppt, 2 pdf, 3 sound. upNum uses it to choose
     * which list deleted entries are removed from. The tabs set 0 to 2, and getDate sets 3 only in
     * "sound" mode.
     */
    private var state = 0 //当前显示的类型
    /**
     * The four type lists are filled only by getDate and its helpers and are never cleared. upNum
     * removes entries from them one at a time.
     */
    private val wordData = ArrayList<FileInfo>() //word文档
    private val pptData = ArrayList<FileInfo>() //ppt文档
    private val pdfData = ArrayList<FileInfo>() //pdf文档

    private val soundData = ArrayList<FileInfo>() //音频文档
    /**
     * One adapter is shared by all tabs. setDate, the tabs and upNum swap its contents with
     * setList instead of creating a new adapter.
     */
    private var mAdapter = DeleteAdapter()
    /**
     * Takes the adapter's list when the delete button is pressed; upNum walks it by index.
     */
    private var imageTypeData = ArrayList<FileInfo>()
    private var size = 0
    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private var PERMISSION_STATUS = 0
    private var permissionFlag = true

    override fun layoutId() = R.layout.activity_file_document

    /**
     * The "file" extra must be read before the permission request, because the scan started from
     * the grant callback branches on it.
     */
    override fun initData() {
        val intent = intent
        if (intent != null) {
            string = intent.getStringExtra("file")
        }
        // Both storage permissions are requested together. When all is false (a partial grant),
        // onGranted does nothing, so no scan runs and setDate is never called.
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    //申请成功
                    if (all) {
                        // The scan walks whole directory trees, so it runs on Dispatchers.IO. The
                        // lists are filled off the main thread, then setDate shows them on it. The
                        // loading dialog keeps the tabs from reading the lists until then.
                        showLoading()
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                getDate()
                            }
                            setDate()
                        }
                    }
                }

                // never is true when the user has denied permanently. Both branches show the same
                // toast, and the settings page opens only when SaveUtil.examine is true.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        this@FlieDocumentActivity.toast("请打开存储权限")
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (SaveUtil.examine)
                            XXPermissions.startPermissionActivity(
                                this@FlieDocumentActivity,
                                permissions
                            )
                    } else {
                        this@FlieDocumentActivity.toast("请打开存储权限")
                    }
                }
            })
    }

    /**
     * Runs inside withContext(Dispatchers.IO), so it touches no views. It only appends to the
     * lists and, in "sound" mode, sets state to 3 so later deletions target soundData.
     */
    suspend fun getDate() {
        string?.let {
            when (it) {
                "wxFile" -> {
                    // In the chat-folder modes each of the two roots is walked once per file type,
                    // so every tree is traversed three times and each pass keeps only its own
                    // extensions. For example, a .docx under MicroMsg is added only by the
                    // dirAndroidWord pass.
                    val wxFile =
                        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"
                    val tencentPath =
                        Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"
                    dirAndroidWord(File(wxFile))
                    dirAndroidWord(File(tencentPath))
                    dirAndroidPpt(File(wxFile))
                    dirAndroidPpt(File(tencentPath))
                    dirAndroidPdf(File(wxFile))
                    dirAndroidPdf(File(tencentPath))
                }
                "allFile" -> {
                    // Uses a MediaStore query instead of a folder walk. The codes 1, 3 and 4
                    // select word, ppt and pdf in getDocumentData.
                    getDocumentData(1)
                    getDocumentData(3)
                    getDocumentData(4)
                }
                "qqFile" -> {
                    val qqFile =
                        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"
                    val tencentPath =
                        Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"
                    dirAndroidWord(File(qqFile))
                    dirAndroidWord(File(tencentPath))
                    dirAndroidPpt(File(qqFile))
                    dirAndroidPpt(File(tencentPath))
                    dirAndroidPdf(File(qqFile))
                    dirAndroidPdf(File(tencentPath))
                }
                "sound" -> {
                    val wxFile =
                        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"
                    val tencentPath =
                        Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"
                    // Sound mode has no tabs, so state stays 3 for the rest of the activity.
                    state = 3
                    dirAndroidSound(File(wxFile))
                    dirAndroidSound(File(tencentPath))

                }
            }
        }


    }


    /**
     * Called on the main thread after the scan. It hides the loading dialog and binds the initial
     * list. Every mode except "sound" starts on wordData, which matches state's default of 0, and
     * an empty list replaces the RecyclerView with the no_more view.
     */
    fun setDate() {
        string?.let {
            when (it) {
                "sound" -> {
                    // topLin holds the type tabs. They are hidden here because only soundData is
                    // filled in this mode.
                    findViewById<LinearLayout>(R.id.topLin).visibility = View.GONE
                    mAdapter.setList(soundData)
                    hideLoading()
                    if (soundData.size == 0) {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        findViewById<View>(R.id.allV).visibility = View.VISIBLE
                        findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                        findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                    }
                }
                "allFile" -> {
                    hideLoading()
                    mAdapter.setList(wordData)
                    if (wordData.size == 0) {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        findViewById<View>(R.id.allV).visibility = View.VISIBLE
                        findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                        findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                    }
                }
                "wxFile" -> {
                    hideLoading()
                    mAdapter.setList(wordData)
                    if (wordData.size == 0) {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        findViewById<View>(R.id.allV).visibility = View.VISIBLE
                        findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                        findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                    }
                }
                "qqFile" -> {
                    hideLoading()
                    mAdapter.setList(wordData)
                    if (wordData.size == 0) {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        findViewById<View>(R.id.allV).visibility = View.VISIBLE
                        findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                        findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                    }
                }

            }
        }
    }

    /**
     * Wires up the list, the three type tabs, the delete button and item long press. Each tab
     * binds one list, records its index in state, makes exactly one of allV, wxV and qqV visible,
     * and shows no_more instead of the list when that list is empty.
     */
    override fun initView() {
        setTop("文件选择")

        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        // The tab with id all shows wordData (state 0), wx shows pptData (state 1), and qq shows
        // pdfData (state 2).
        findViewById<LinearLayout>(R.id.all).click {
            mAdapter.setList(wordData)
            findViewById<View>(R.id.allV).visibility = View.VISIBLE
            findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
            findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
            state = 0
            if (wordData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.wx).click {
            mAdapter.setList(pptData)
            state = 1
            findViewById<View>(R.id.allV).visibility = View.INVISIBLE
            findViewById<View>(R.id.wxV).visibility = View.VISIBLE
            findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
            if (pptData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.qq).click {
            mAdapter.setList(pdfData)
            state = 2
            findViewById<View>(R.id.allV).visibility = View.INVISIBLE
            findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
            findViewById<View>(R.id.qqV).visibility = View.VISIBLE
            if (pdfData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            }
        }
        // Without a token the user is sent to LoginActivity and nothing is deleted. With a token,
        // the adapter's whole current list goes to upNum, and an empty list only shows a toast.
        findViewById<Button>(R.id.download).click {
            if (SaveUtil.token.isNotNull()) {
                if (mAdapter.list.size > 0) {
                    imageTypeData = mAdapter.list

                    upNum(mAdapter.list.size)
                } else {
                    toast("请选择文件")
                }
            } else {
                this@FlieDocumentActivity.startActivity(
                    Intent(this@FlieDocumentActivity, LoginActivity::class.java)
                )
            }
        }
        mAdapter.setOnItemClickListener(object : DeleteAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {

            }
        })
        mAdapter.setLongItemClickListener(object : DeleteAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                FileUtil.openFileByPath(this@FlieDocumentActivity, item.filePath)
            }
        })
    }


    /**
     * Deletes each file in imageTypeData from storage, removes its entry from the list chosen by
     * state, and rebinds that list. The adapter reset, hiding of the dialog and success toast
     * happen only at the last index, so they run once per batch. Nothing happens without a token
     * or with an empty imageTypeData. For example, three files with state 1 give three deleteFile
     * calls and three removals from pptData, and at i == 2 the adapter is cleared and refilled
     * with pptData.
     */
    fun upNum(num: Int) {
        if (isNotNull(SaveUtil.token)) {
            showLoading("删除中")
            if (imageTypeData.size > 0) {
                for (i in 0 until imageTypeData.size) {
                    FileUtil.deleteFile(imageTypeData[i].filePath)
                    when (state) {
                        0 -> {
                            wordData.remove(imageTypeData[i])
                        }
                        1 -> {
                            pptData.remove(imageTypeData[i])
                        }
                        2 -> {
                            pdfData.remove(imageTypeData[i])
                        }
                        3 -> {
                            soundData.remove(imageTypeData[i])
                        }
                    }
                    if (i == imageTypeData.size - 1) {
                        mAdapter.clear()
                        when (state) {
                            0 -> {
                                mAdapter.setList(wordData)
                            }
                            1 -> {
                                mAdapter.setList(pptData)
                            }
                            2 -> {
                                mAdapter.setList(pdfData)
                            }
                            3 -> {
                                mAdapter.setList(soundData)
                            }
                        }

                        hideLoading()
                        showToastSuccess("删除成功")
                    }

                }
            }
        }
    }


    override fun start() {
    }

    /**
     * start is empty in this class, so resuming adds nothing beyond the base class behaviour.
     */
    override fun onResume() {
        super.onResume()
        start()
    }


    /**
     * Recursively walks dirFile and adds each .amr, .wav, .awb, .mp3 or .m4a file whose fileSize
     * exceeds 1024 to soundData. Missing directories, and directories whose listFiles returns
     * null, are skipped. The suffix match is case-sensitive, so "a.MP3" is not picked up.
     */
    private fun dirAndroidSound(dirFile: File) {
        //判断目录是否存在
        if (dirFile.exists()) {
            //遍历File[]数组
            if (dirFile.listFiles() != null) {
                // listFiles is called a second time here. The check above covers only the first
                // call, and the safe call covers this one.
                dirFile.listFiles()?.forEach { file ->
                    if (file.isDirectory) {//判断是否是目录
                        //递归操作
                        dirAndroidSound(file)
                    } else {
                        if (file.name.endsWith(".amr") || file.name.endsWith(".wav") || file.name.endsWith(
                                ".awb"
                            ) || file.name.endsWith(".mp3") || file.name.endsWith(".m4a")
                        ) {
                            // The path is rebuilt from dirFile, and a separator is added only when
                            // dirFile.path lacks one. For example, "/x/MicroMsg" and "voice.amr"
                            // give "/x/MicroMsg/voice.amr".
                            if (dirFile.path.endsWith(File.separator)) {
                                //判断文件目录最后带不带/
                                val info =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                // Small files are dropped. A fileSize of 1024 is skipped, while
                                // 1025 is kept.
                                if (info.fileSize > 1024) {
                                    soundData.add(info)
                                }
                            } else {
                                val info = FileUtil.getFileInfoFromFile(
                                    File(
                                        dirFile.path + File.separator + file.name
                                    )
                                )
                                if (info.fileSize > 1024) {
                                    soundData.add(info)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same recursive walk as dirAndroidSound, adding .ppt and .pptx files over the 1024 threshold
     * to pptData.
     */
    private fun dirAndroidPpt(dirFile: File) {
        //判断目录是否存在
        if (dirFile.exists()) {
            //遍历File[]数组
            if (dirFile.listFiles() != null) {
                dirFile.listFiles()?.forEach { file ->
                    if (file.isDirectory) {//判断是否是目录
                        //递归操作
                        dirAndroidPpt(file)
                    } else {
                        if (file.name.endsWith(".ppt") || file.name.endsWith(".pptx")) {
                            if (dirFile.path.endsWith(File.separator)) {
                                //判断文件目录最后带不带/
                                val info =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (info.fileSize > 1024) {
                                    pptData.add(info)
                                }
                            } else {
                                val info = FileUtil.getFileInfoFromFile(
                                    File(
                                        dirFile.path + File.separator + file.name
                                    )
                                )
                                if (info.fileSize > 1024) {
                                    pptData.add(info)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same recursive walk, adding .pdf files over the 1024 threshold to pdfData.
     */
    private fun dirAndroidPdf(dirFile: File) {
        //判断目录是否存在
        if (dirFile.exists()) {
            //遍历File[]数组
            if (dirFile.listFiles() != null) {
                dirFile.listFiles()?.forEach { file ->
                    if (file.isDirectory) {//判断是否是目录
                        //递归操作
                        dirAndroidPdf(file)
                    } else {
                        if (file.name.endsWith(".pdf")) {
                            if (dirFile.path.endsWith(File.separator)) {
                                //判断文件目录最后带不带/
                                val info =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (info.fileSize > 1024) {
                                    pdfData.add(info)
                                }
                            } else {
                                val info = FileUtil.getFileInfoFromFile(
                                    File(
                                        dirFile.path + File.separator + file.name
                                    )
                                )
                                if (info.fileSize > 1024) {
                                    pdfData.add(info)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same recursive walk for .doc and .docx into wordData. Both suffix checks are needed, because
     * "a.docx" does not end with ".doc".
     */
    private fun dirAndroidWord(dirFile: File) {
        //判断目录是否存在
        if (dirFile.exists()) {
            //遍历File[]数组
            if (dirFile.listFiles() != null) {
                dirFile.listFiles()?.forEach { file ->
                    if (file.isDirectory) {//判断是否是目录
                        //递归操作
                        dirAndroidWord(file)
                    } else {
                        if (file.name.endsWith(".doc") || file.name.endsWith(".docx")) {
                            if (dirFile.path.endsWith(File.separator)) {
                                //判断文件目录最后带不带/
                                val info =
                                    FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                if (info.fileSize > 1024) {
                                    wordData.add(info)
                                }
                            } else {
                                val info = FileUtil.getFileInfoFromFile(
                                    File(
                                        dirFile.path + File.separator + file.name
                                    )
                                )
                                if (info.fileSize > 1024) {
                                    wordData.add(info)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Queries the external MediaStore Files table for rows whose DATA path ends with the
     * extensions for selectType. It builds a FileInfo from each path and appends entries with
     * fileSize above 1024 to the matching list. Only 1 (doc, docx), 3 (ppt, pptx) and 4 (pdf) are
     * handled, and getDate passes exactly these. Of the five projected columns, only DATA is read.
     */
    fun getDocumentData(selectType: Int) {
        val projection = arrayOf<String>(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA
        )
        var selection = ""
        when (selectType) {
            1 -> {
                selection =
                    "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')"
            }
            3 -> {
                selection =
                    "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx')"
            }
            4 -> {
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')"
            }
        }


        // 外存查询条件
        val cursor: Cursor? = contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection, selection, null, null
        )
        // Throws NullPointerException if the resolver returns a null cursor.
        cursor!!
        var path: String
        val columnPath = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)

        while (cursor.moveToNext()) {
            path = cursor.getString(columnPath)

            var info = FileUtil.getFileInfoFromFile(File(path))

            // Same 1024 threshold as the folder walks, so both sources keep the same set of files.
            if (info.fileSize > 1024)
                when (selectType) {
                    1 -> {
                        wordData.add(info)
                    }
                    3 -> {
                        pptData.add(info)
                    }
                    4 -> {
                        pdfData.add(info)
                    }
                }

        }
        cursor.close()
    }

    /**
     * 申请权限的结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on request code PERMISSION_STATUS (0). It sets permissionFlag to true when the
        // first five results are all granted, and no path here sets it to false.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            }
        }
    }
}
