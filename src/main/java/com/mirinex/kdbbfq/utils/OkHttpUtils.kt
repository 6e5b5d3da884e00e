/*
 * Sends HTTP requests through OkHttp and delivers each outcome to an HttpCallBack on the Android
 * main thread. Every request method builds a Request, calls OnStart on the caller's thread and
 * then enqueues the call. OkHttp's background callback passes the body or an error message to
 * onSuccess or OnError, and both post to a main-looper Handler. One lazily created instance holds
 * a client with 30-second connect, read and write timeouts, which every method uses except
 * uploadFile. A successful body is parsed into a JSON object before the callback receives it.
 */
package com.mirinex.kdbbfq.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit

class OkHttpUtils {

    companion object {
        val TIMEOUT = 30000
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Created on first access; lazy's default synchronized mode means concurrent first callers
         * get the same object.
         */
        val instance: OkHttpUtils by lazy { OkHttpUtils() }
        /**
         * Exposes the same instance to Java callers under the name sharedInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Bound to the main looper, so each callback posted through it runs on the UI thread even
     * though OkHttp calls onFailure and onResponse on its own threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var client: OkHttpClient? = null

    init {
        // OkHttp does not retry failed connections with this setting, so a connect failure goes
        // straight to onFailure.
        val builder = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
        builder.connectTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        client = builder.build()
    }

    /**
     * Caller headers are added before the fixed Connection: close header, and addHeader appends,
     * so a caller-supplied Connection entry results in two values.
     */
    fun postJson( url: String, json: String, headers:Map<String,String>?, callBack: HttpCallBack ) {
        val requestBody = RequestBody.create(JSON, json)
        val requestBuilder = Request.Builder()
                .url(url)
                .post(requestBody)

        if (headers != null && headers.isNotEmpty()) {
            for (entry in headers.entries) {
                requestBuilder.addHeader(entry.key, entry.value)
            }
        }

        val request = requestBuilder.addHeader("Connection", "close").build()

        LoggerUtil.v("url",url)

        // Runs synchronously before enqueue, so onstart always comes before onSuccess or onError
        // for this call.
        OnStart(callBack)
        client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The IOException is dropped, and the callback always receives the same fixed
                // network message.
                OnError(callBack,"请检查手机网络")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // string() reads the whole body into memory and closes it, so it can be called
                    // only once per response.
                    onSuccess(callBack, response.body!!.string())
                } else {
                    // For a non-2xx status, response.message is the HTTP reason phrase, which can
                    // be empty. The unread body is closed.
                    response.close()
                    OnError(callBack, response.message)
                }
            }
        })
    }

    /**
     * A null map sends an empty form body; FormBody.Builder URL-encodes each key and value.
     */
    fun postMap( url: String, map: Map<String, String>?, callBack: HttpCallBack ) {
        val builder = FormBody.Builder()

        if (map != null) {
            for ((key, value) in map) {
                builder.add(key, value)
            }
        }
        val body = builder.build()

        val request = Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Connection", "close")
                .build()

        OnStart(callBack)
        client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Unlike the other methods, this passes the exception's own message, which may be
                // null.
                OnError(callBack, e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    onSuccess(callBack, response.body!!.string())
                } else {
                    response.close()
                    OnError(callBack, response.message)
                }
            }
        })
    }

    /**
     * Same flow as the postJson overload that takes headers, but with no caller headers.
     */
    fun postJson( url: String, json: String, callBack: HttpCallBack ) {
        val requestBody = RequestBody.create(JSON, json)
        val request = Request.Builder()
                .url(url)
                .post(requestBody).addHeader("Connection", "close")
                .build()

        LoggerUtil.v("url",url)

        OnStart(callBack)
        client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OnError(callBack,"请检查手机网络")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    onSuccess(callBack, response.body!!.string())
                } else {
                    response.close()
                    OnError(callBack, response.message)
                }
            }
        })
    }

    /**
     * The multipart form holds the file as part long_link with filename file.mp4, then a token
     * field from SaveUtil, then any extra fields from map.
     */
    fun uploadFile(url:String,map: HashMap<String,String>?,file:File,callBack: HttpCallBack){
        // A fresh client with OkHttp defaults, so the shared client's timeouts and no-retry
        // setting do not apply, and this request carries no Connection: close header.
        val httpClient = OkHttpClient()
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("long_link", "file.mp4", RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file))
            .addFormDataPart("token", SaveUtil.getToken() ?: "YOUR_TOKEN_PLACEHOLDER")

        if (map!=null){
            for (mutableEntry in map) {
                form.addFormDataPart(mutableEntry.key,mutableEntry.value)
            }
        }
        val formBody = form.build()
        val request = Request.Builder()
            .post(formBody)
            .url(url).build()

        LoggerUtil.v("url",url)

        OnStart(callBack)
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OnError(callBack,"请检查手机网络")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    onSuccess(callBack, response.body!!.string())
                } else {
                    response.close()
                    OnError(callBack, response.message)
                }
            }
        })
    }

    fun getJson(url: String, map: Map<String, String>, callBack: HttpCallBack) {
        // Pairs are joined in HashMap iteration order, each value URL-encoded. Example: {a=1,b=2}
        // gives "url?a=1&b=2". An empty map gives "url?", and the trim leaves "url".
        var fullUrl=url
        fullUrl += "?"
        for (entry in map.entries) {
            fullUrl += entry.key +"="+ URLEncoder.encode(entry.value, "UTF-8") +"&"
        }
        //去掉最后的“&”
        fullUrl = fullUrl.substring(0, fullUrl.length-1)

        val request = Request.Builder().url(fullUrl).addHeader("Connection", "close").build()

        OnStart(callBack)
        client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OnError(callBack,"请检查手机网络")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    onSuccess(callBack, response.body!!.string())
                } else {
                    response.close()
                    OnError(callBack, response.message)
                }
            }
        })
    }



    /**
     * A null callback means nothing is notified.
     */
    fun OnStart(callBack: HttpCallBack?) {
        callBack?.onstart()
    }

    /**
     * A body that is not JSON goes to onError. A JSONException from the callback is only printed.
     * getString throws when "message" or "errorCode" is missing, but only after
     * callBack.onSuccess has already run.
     */
    fun onSuccess(callBack: HttpCallBack?, data: String) {
        // With a null callback the body has already been read but is discarded.
        if (callBack != null) {
            handler.post {
                try {
                    // return@post ends only the posted block, so after onError runs,
                    // callBack.onSuccess is skipped.
                    val jsonObject = try { JSONObject(data) } catch (e: JSONException) { return@post callBack.onError(e.message) }

                    LoggerUtil.d("http", jsonObject.toString())

                    callBack.onSuccess(jsonObject)

                    jsonObject.getString("message")
                    jsonObject.getString("errorCode")

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Posts even when msg is null, and the null reaches onError unchanged.
     */
    fun OnError(callBack: HttpCallBack?, msg: String?) {
        if (callBack != null) {
            handler.post { callBack.onError(msg) }
        }
    }

    /**
     * onstart has an empty default body, so implementers need to supply only onSuccess and
     * onError.
     */
    interface HttpCallBack {
        /**
         * A JSONException thrown here is caught inside the posted block in onSuccess and does not
         * reach the Handler.
         */
        @Throws(JSONException::class)
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
        fun onstart() {}
    }
}
