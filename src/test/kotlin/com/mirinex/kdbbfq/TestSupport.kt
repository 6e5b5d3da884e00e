package com.mirinex.kdbbfq

import android.os.Looper
import com.google.gson.JsonParser
import com.mirinex.kdbbfq.utils.SaveUtil
import org.robolectric.Shadows.shadowOf
import stubs.server.Backend
import stubs.server.StubServer
import java.time.Duration

/** Shared by the tests: the stand-in server, the main looper and a signed-in user. */
object TestSupport {

    fun startServer(): Int = StubServer.start()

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
