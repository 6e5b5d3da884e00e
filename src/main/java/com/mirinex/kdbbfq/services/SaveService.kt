/*
 * Copies a file into the camera folder in the background. upload() puts the File in the intent as
 * a serializable extra and starts the service. onHandleIntent reads it back on IntentService's
 * worker thread and copies it under DCIM/Camera in external storage, then shows two toasts.
 */
package com.mirinex.kdbbfq.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Environment

import com.mirinex.kdbbfq.utils.toast

import java.io.File

class SaveService : IntentService("UploadService") {
    override fun onHandleIntent(intent: Intent?) {
        // A null intent is ignored, and nothing is copied.
        intent ?: return
        // The "file" extra must hold a File, or this cast fails.
        executeUpload(intent.getSerializableExtra("file") as File)
    }

    private fun executeUpload(file: File) {
        val saveFileMovePath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        val newPath : String = saveFileMovePath + File.separator + "/" + file.name
        // An earlier copy of the same name is replaced. The source file is kept.
        File(file.path).copyTo(File(newPath), true)
        toast(this, "保存成功")
        toast(this, "保存地址" + saveFileMovePath)
    }

    companion object {
        fun upload(context: Context, file: File) {
            context.startService(Intent(context, SaveService::class.java).apply { putExtra("file", file) })
        }
    }
}
