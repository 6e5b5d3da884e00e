/*
 * Uploads a video file in the background. upload() starts the service with the File as a
 * serializable extra. onHandleIntent runs on IntentService's worker thread and passes the file to
 * OkHttpUtils.uploadFile for ApiConfig.uploadVideo. On success, the JSON reply is parsed with Gson
 * into UploadVideoResponse and its result is shown as a toast. On failure, the error is only
 * logged.
 */
package com.mirinex.kdbbfq.services

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.mirinex.kdbbfq.api.ApiConfig
import com.mirinex.kdbbfq.bean.UploadVideoResponse
import com.mirinex.kdbbfq.utils.LoggerUtil
import com.mirinex.kdbbfq.utils.OkHttpUtils
import com.mirinex.kdbbfq.utils.toast
import com.google.gson.Gson

import java.io.File

import org.json.JSONObject

class UploadService : IntentService("UploadService") {
    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        // The "file" extra must hold a File, or this cast fails.
        executeUpload(intent.getSerializableExtra("file") as File)
    }

    private fun executeUpload(file: File) {
        val params = JSONObject()
        LoggerUtil.d("test", "上传视频" + " json:" + params)
        OkHttpUtils.getInstance().uploadFile(ApiConfig.uploadVideo, null, file, object : OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
                LoggerUtil.d("test", "上传视频 meg:" + meg)
            }

            override fun onSuccess(data: JSONObject) {
                LoggerUtil.d("test", "处理视频 上传视频" + " data:" + data)
                // The JSONObject is turned back into text so that Gson can map it onto
                // UploadVideoResponse.
                val response = Gson().fromJson<UploadVideoResponse>(data.toString(), UploadVideoResponse::class.java)
                toast(this@UploadService, response.result)
            }

        })
    }

    companion object {
        fun upload(context: Context, file: File) {
            context.startService(Intent(context, UploadService::class.java).apply { putExtra("file", file) })
        }
    }
}
