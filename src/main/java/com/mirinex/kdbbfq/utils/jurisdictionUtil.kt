/*
 * Checks both storage permissions and returns true only when both are held. Otherwise it starts an
 * XXPermissions request and returns false at once. The request's outcome never reaches the caller,
 * so a grant only takes effect on the next call.
 */
package com.mirinex.kdbbfq.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

object jurisdictionUtil {

    /**
     * True when both storage permissions are held. Otherwise asks for them and answers false; the
     * user repeats the action once they are granted.
     */
    fun getAll(activity: AppCompatActivity): Boolean {
        // Both permissions must be granted. Holding only one of them still leads to the request
        // below.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                }

                // A denial only shows a toast. The never flag is not read here.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    activity.toast("请打开存储权限")
                }
            })
        // Returns false before the user has answered, whatever that answer turns out to be.
        return false
    }
}
