/*
 * Keeps user settings and account state in MMKV's default store under fixed string keys. Each
 * getter passes its own default for a missing key. Every setting has get and set functions, and
 * the property block exposes the same values as Kotlin properties that call those functions, so
 * both forms read and write the same key. Some getters turn a stored integer into a Boolean or a
 * label instead of returning it directly.
 */
package com.mirinex.kdbbfq.utils

import com.tencent.mmkv.MMKV

/**
 * 保存用户的信息
 */

object SaveUtil {
    /**
     * Opened when the object is first used, so MMKV has to be initialized before any member here
     * is touched.
     */
    private val setting = MMKV.defaultMMKV()

    // Property forms of the get/set functions below, for callers that use property syntax.
    @get:JvmName("examineValue") val examine: Boolean get() = getExamine()
    /**
     * Each property getter and setter forwards to the matching function, so writing through either
     * form updates the same MMKV key.
     */
    @get:JvmName("tokenValue") @set:JvmName("tokenValue") var token: String? get() = getToken(); set(v) = setToken(v)
    @get:JvmName("privateValue") @set:JvmName("privateValue") var private: Boolean get() = getPrivate(); set(v) = setPrivate(v)
    @get:JvmName("floatWindowValue") @set:JvmName("floatWindowValue") var floatWindow: Boolean get() = getFloatWindow(); set(v) = setFloatWindow(v)
    @get:JvmName("lockContinueValue") @set:JvmName("lockContinueValue") var lockContinue: Boolean get() = getLockContinue(); set(v) = setLockContinue(v)
    @get:JvmName("shakeStopValue") @set:JvmName("shakeStopValue") var shakeStop: Boolean get() = getShakeStop(); set(v) = setShakeStop(v)
    @get:JvmName("cameraValue") @set:JvmName("cameraValue") var camera: Boolean get() = getCamera(); set(v) = setCamera(v)
    @get:JvmName("audioValue") @set:JvmName("audioValue") var audio: Boolean get() = getAudio(); set(v) = setAudio(v)
    @get:JvmName("delayTimeValue") @set:JvmName("delayTimeValue") var delayTime: Int get() = getDelayTime(); set(v) = setDelayTime(v)
    @get:JvmName("videoValue") @set:JvmName("videoValue") var video: Int get() = getVideo(); set(v) = setVideo(v)
    @get:JvmName("framesValue") @set:JvmName("framesValue") var frames: Int get() = getFrames(); set(v) = setFrames(v)
    @get:JvmName("orientationValue") @set:JvmName("orientationValue") var orientation: Int get() = getOrientation(); set(v) = setOrientation(v)

    /**
     * The parameter is a member code, not a token; getMember treats a stored 1 as not a member.
     */
    fun setMember(token: Int) {
        setting.encode("Member", token)
    }

    /**
     * True for any stored value other than 1; a missing key defaults to 1, so a user who was never
     * set reads as not a member.
     */
    fun getMember(): Boolean {
        return setting.decodeInt("Member", 1) != 1
    }

    fun setExamine(token: Int) {
        setting.encode("Examine", token)
    }

    /**
     * Returns the raw code, or 0 when the key is unset.
     */
    fun getExamineNum(): Int {
        return setting.decodeInt("Examine", 0)
    }

    /**
     * Uses a different default than getExamineNum: an unset key reads as 1 here, so this returns
     * true unless -1 was stored, while getExamineNum reports 0 for the same unset key.
     */
    fun getExamine(): Boolean {
        return setting.decodeInt("Examine", 1) != -1
    }

    fun getPrivate(): Boolean {
        return setting.decodeBool("private", false)
    }

    fun setPrivate(token: Boolean) {
        setting.encode("private", token)
    }

    /**
     * Null when no token has been saved.
     */
    fun getToken(): String? {
        return setting.decodeString("token")
    }

    fun setToken(token: String?) {
        setting.encode("token", token)
    }

    fun setDelayTime(time: Int) {
        setting.encode("delayTime", time)
    }

    fun getDelayTime(): Int {
        return setting.decodeInt("delayTime", 0)
    }

    fun getFloatWindow(): Boolean {
        return setting.decodeBool("floatWindow", false)
    }

    fun setFloatWindow(b: Boolean) {
        setting.encode("floatWindow", b)
    }

    fun getLockContinue(): Boolean {
        return setting.decodeBool("LockContinue", false)
    }

    fun setLockContinue(b: Boolean) {
        setting.encode("LockContinue", b)
    }

    fun getShakeStop(): Boolean {
        return setting.decodeBool("ShakeStop", false)
    }

    fun setShakeStop(b: Boolean) {
        setting.encode("ShakeStop", b)
    }

    fun getCamera(): Boolean {
        return setting.decodeBool("Camera", false)
    }

    fun setCamera(b: Boolean) {
        setting.encode("Camera", b)
    }

    fun getAudio(): Boolean {
        return setting.decodeBool("Audio", false)
    }

    fun setAudio(b: Boolean) {
        setting.encode("Audio", b)
    }

    fun setVideo(i: Int) {
        setting.encode("VideoLevel", i)
    }

    fun getVideo(): Int {
        return setting.decodeInt("VideoLevel", 0)
    }

    /**
     * Reads the same VideoLevel key as getVideo; levels 1 to 3 map to quality labels, and any
     * other value, including the unset default 0, maps to the automatic label.
     */
    fun getVideoText(): String {
        return when (setting.decodeInt("VideoLevel", 0)) {
            1 -> "低画质"
            2 -> "标准画质"
            3 -> "高清画质"
            else -> "自动"
        }
    }

    fun setFrames(i: Int) {
        setting.encode("Frames", i)
    }

    /**
     * Defaults to 60 when never set.
     */
    fun getFrames(): Int {
        return setting.decodeInt("Frames", 60)
    }

    fun setOrientation(i: Int) {
        setting.encode("orientation", i)
    }

    fun getOrientation(): Int {
        return setting.decodeInt("orientation", 0)
    }

    /**
     * True only when the stored orientation is exactly 2; an unset key reads as 0, so this returns
     * false.
     */
    fun IsOrientation(): Boolean {
        return setting.decodeInt("orientation", 0) == 2
    }
}
