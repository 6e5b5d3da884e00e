/*
 * Scans external storage for audio files and lists them so the user can delete the selected ones.
 * initData reads the "file" extra and asks for read and write storage permission. Only when both
 * are granted is getDate run on the IO dispatcher, which walks the storage tree and appends
 * matches to soundData. setDate then runs on the main thread and pushes soundData into
 * DeleteAdapter. The download button passes the adapter's list to upNum, which deletes each file
 * on disk, removes it from soundData and refreshes the adapter.
 */
package com.mirinex.kdbbfq.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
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
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileSoundActivity : BaseModuleActivity() {

    /**
     * Only the value "sound" makes getDate scan and setDate fill the list; any other value leaves
     * the screen untouched.
     */
    private var fileType : String? = null
    /**
     * getDate and getDocumentData only append here and never clear it, so a second scan would add
     * the same files again.
     */
    private val soundData: ArrayList<FileInfo> = ArrayList()
    /**
     * Holds the adapter's list as it was when the download button was pressed, and upNum deletes
     * from it.
     */
    private var imageTypeData: ArrayList<FileInfo> = ArrayList()
    private var mAdapter: DeleteAdapter = DeleteAdapter()
    private var PERMISSION_STATUS: Int = 0
    private var permissionFlag: Boolean = true
    private var state = 0
    private var size = 0

    override fun start() {

    }

    /**
     * An empty soundData shows the no_more placeholder and hides the recycler. Otherwise the
     * recycler is shown, with allV visible and wxV and qqV invisible.
     */
    fun setDate() {
        if (fileType=="sound"){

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


    }

    override fun initView() {
            setTop("文件选择")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // Without a token that passes isNotNull, the button opens LoginActivity. With a token,
        // whatever mAdapter.list holds becomes the set of files to delete.
        findViewById<Button>(R.id.download).click {
            if (SaveUtil.token.isNotNull()) {
                if (mAdapter.list.size > 0) {
                    imageTypeData = mAdapter.list
                    upNum(mAdapter.list.size)
                } else {
                    toast(this, "请选择文件")
                }
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }


        }
        mAdapter.setOnItemClickListener(object : DeleteAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {


            }
        })

        // A long press opens the file through FileUtil.openFileByPath and does not change the
        // list.
        mAdapter.setLongItemClickListener(object : DeleteAdapter.LongItemClickListener{
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                FileUtil.openFileByPath(this@FileSoundActivity,item.filePath)
            }

        })

    }

    /**
     * Each item's path is deleted on disk, and the item is removed from soundData by equality. The
     * size argument is not read; the loop count comes from imageTypeData.
     */
    fun upNum(size: Int) {
        if (isNotNull(SaveUtil.token)) {
            showLoading("删除中")
            val count = imageTypeData.size
            if (count > 0) { //图片有数据的情况
                var i = 0
                while (i < count) {
                    FileUtil.deleteFile(imageTypeData[i].filePath)
                    soundData.remove(imageTypeData[i])
                    // The adapter is rebuilt only once, on the last index. With 3 items that
                    // happens at i = 2, after all three deletions.
                    if (i == imageTypeData.size - 1) {
                        mAdapter.clear()
                        mAdapter.setList(soundData)
                        hideLoading()
                        showToastSuccess("删除成功")
                    }
                    i++
                }
            }



        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_file_document
    }


    /**
     * start has an empty body, so coming back to this screen does not scan again.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initData() {
        fileType = intent?.getStringExtra("file")

        findViewById<LinearLayout>(R.id.topLin).visibility = View.GONE

        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)

                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (all) {
                            // withContext suspends until the IO walk finishes, and lifecycleScope
                            // then resumes on the main thread. That keeps setDate's adapter and
                            // view updates off the IO thread.
                            lifecycleScope.launch {
                                withContext(Dispatchers.IO) { getDate() }
                                setDate()
                            }
                        }
                    }

                    // On permanent denial the settings page opens only when SaveUtil.examine is
                    // true; in every case the user gets a toast.
                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        if (never) {
                            toast(this@FileSoundActivity,"请打开存储权限")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            if (SaveUtil.examine){
                                XXPermissions.startPermissionActivity(this@FileSoundActivity, permissions)
                            }
                        } else {
                            toast(this@FileSoundActivity,"请打开存储权限")
                        }
                    }
                })




    }

    /**
     * The walk starts at the root of external storage and is fully recursive, so its cost grows
     * with the whole tree.
     */
    suspend fun getDate() {
        if (fileType == "sound"){
           val mFileName = Environment.getExternalStorageDirectory().path

            state=3
            dirAndroidSound(File(mFileName))
        }
    }

    /**
     * A directory whose listFiles returns null is skipped. Suffix matching is case-sensitive, so
     * "A.MP3" is ignored. Only files with fileSize above 1024 are kept.
     */
    fun dirAndroidSound(dirFile: File) {
        if (dirFile.exists()) {
            var files = dirFile.listFiles() ?: return
            for (f in files) {
                if (f.isDirectory) {
                    dirAndroidSound(f)
                } else {
                    val fileName = f.name
                    if (fileName.endsWith(".amr") || fileName.endsWith(".wav") || fileName.endsWith(".awb") || fileName.endsWith(".mp3") || fileName.endsWith(".m4a") ) {
                        // The path is rebuilt from the directory and the name, adding a separator
                        // only when one is missing. For example, "/storage/emulated/0" and "a.mp3"
                        // become "/storage/emulated/0/a.mp3".
                        val endsWithSeparator = dirFile.path.endsWith(File.separator)
                        if (endsWithSeparator) {
                            val mFileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + f.name))
                            if (mFileInfo.fileSize > 1024 ) {
                                soundData.add(mFileInfo)
                            }
                        } else {
                            val mFileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + f.name))
                            if (mFileInfo.fileSize > 1024 ) {
                                soundData.add(mFileInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the MediaStore version of the scan. selectType 1 filters _data by the five audio
     * suffixes. Any other value passes an empty selection, but no row is added, because adding
     * also requires selectType == 1.
     */
    public fun getDocumentData(selectType: Int) {
        val suffix = if(selectType == 1) "(_data LIKE '%.amr' or _data LIKE '%.wav' or _data LIKE '%.awb' or _data LIKE '%.mp3' or _data LIKE '%.m4a')" else ""
        val projection = arrayOf(
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,

                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA)
        val cursor = contentResolver.query(
                MediaStore.Files.getContentUri("external"), projection, suffix, null, null)!!
        // DATA holds each file's path, which is then read through FileUtil.getFileInfoFromFile
        // under the same 1024 size rule.
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)

        while (cursor.moveToNext()) {
            val paths = cursor.getString(columnIndex)
            val mFileInfo = FileUtil.getFileInfoFromFile(File(paths))
            if (mFileInfo.fileSize > 1024 && selectType == 1) {
                soundData.add(mFileInfo)
            }
        }
        cursor.close()

    }

    /**
     * When requestCode equals PERMISSION_STATUS (0), permissionFlag is set to true if the first
     * five results are all granted. The flag already starts out true.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED
                            && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                permissionFlag = true
            }
        }
    }
}
