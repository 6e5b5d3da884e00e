package com.mirinex.kdbbfq.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/**
 * Device identifiers sent as terminal_info with a payment request. Each falls back to a neutral
 * value when the system withholds it.
 */
object MacUtil {

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            tm?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Hardware address of wlan0, or the placeholder Android itself reports when it is hidden.
     */
    fun getMac(context: Context): String {
        try {
            val nif = NetworkInterface.getByName("wlan0")
            val bytes = nif?.hardwareAddress
            if (bytes != null && bytes.isNotEmpty()) {
                return bytes.joinToString(":") { String.format("%02X", it) }
            }
        } catch (e: Exception) {
        }
        return "02:00:00:00:00:00"
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSerialNumber(): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL
        } catch (e: Exception) {
            Build.UNKNOWN
        }
    }

    /**
     * An id made from the build properties: the same on every launch of one device model and build.
     */
    fun getUniquePsuedoID(): String {
        val props = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER +
                Build.MODEL + Build.PRODUCT
        return UUID(props.hashCode().toLong(), Build.FINGERPRINT.hashCode().toLong()).toString()
    }

    /**
     * First IPv4 address of an interface that is up and not loopback, "" when there is none.
     */
    fun getlocalIp(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (nif in interfaces) {
                if (!nif.isUp || nif.isLoopback) continue
                for (address in nif.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
