package com.mirinex.kdbbfq

import android.os.Looper
import com.google.gson.JsonParser
import com.mirinex.kdbbfq.utils.SaveUtil
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import stubs.server.Backend
import stubs.server.StubServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration

/** Shared by the tests: the stand-in server, the main looper and a signed-in user. */
object TestSupport {

    fun startServer(): Int = StubServer.start()

    private var front: HttpServer? = null

    /** Until [back]: a proxy that answers the endpoints in [answers] (by last path segment) and passes the rest to Backend. */
    fun front(answers: Map<String, (Map<String, String>) -> String>) {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val params = HashMap<String, String>()
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (body.startsWith("{")) JsonParser.parseString(body).asJsonObject.entrySet()
                    .forEach { if (!it.value.isJsonNull) params[it.key] = it.value.asString }
            val name = ex.requestURI.path.substringAfterLast('/')
            val out = (answers[name]?.invoke(params) ?: Backend.handle(ex.requestURI.path, params)).toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        front = server
        System.setProperty("http.proxyPort", server.address.port.toString())
    }

    /** Until [back]: every request fails to connect, as on a device that is offline. */
    fun offline() {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("http.proxyPort", port.toString())
    }

    /** Ends [front] or [offline]: the stand-in server answers again. */
    fun back() {
        front?.stop(0)
        front = null
        startServer()
    }

    /** Runs the main looper (advancing its clock by [stepMs]) until [done] holds; false on timeout. */
    fun idleUntil(timeoutMs: Long = 10000, stepMs: Long = 50, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Signs [mobile] in at the stand-in backend, as the SMS login does, and stores the token. */
    fun login(mobile: String = "13800000001"): String {
        startServer()
        val msgId = field(Backend.handle("/getValidation", mapOf("mobile" to mobile)), "msg_id")
        val answer = Backend.handle("/validationLogin",
                mapOf("mobile" to mobile, "msg_id" to msgId, "code" to Backend.lastCode(mobile)))
        val token = field(answer, "token")
        SaveUtil.setToken(token)
        return token
    }

    private fun field(json: String, name: String): String =
            JsonParser.parseString(json).asJsonObject.get(name).asString
}
