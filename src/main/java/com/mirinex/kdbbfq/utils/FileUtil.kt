package com.mirinex.kdbbfq.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.mirinex.kdbbfq.bean.FileInfo
import java.io.File

object FileUtil {

    fun getFileInfoFromFile(file: File): FileInfo {
        val info = FileInfo()
        info.fileName = file.name
        info.filePath = file.absolutePath
        info.fileSize = file.length()
        info.time = file.lastModified()
        return info
    }

    /**
     * Deletes the file at the path; true when it is gone afterwards.
     */
    fun deleteFile(path: String?): Boolean {
        if (path == null) return false
        val file = File(path)
        return !file.exists() || file.delete()
    }

    /**
     * MIME type from the file's extension; the wildcard type when unknown.
     */
    private fun getMimeType(path: String): String {
        val extension = path.substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }

    /**
     * Offers the file to the apps that can view its MIME type.
     */
    fun openFileByPath(context: Context, path: String?) {
        if (path == null) return
        val file = File(path)
        val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, getMimeType(path))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.toast("没有可以打开该文件的应用")
        }
    }
}
