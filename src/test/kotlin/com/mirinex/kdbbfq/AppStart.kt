/*
 * Launches SplashActivity on a fixed 360×640 dp xhdpi screen with native graphics, so the views
 * really draw. It then runs the looper until a dialog is showing or the splash finishes. Next it
 * walks the visible view tree of the activity, and of the dialog if there is one, printing every
 * non-blank text. Finally it composes one PNG: the activity, a half-dark layer and the dialog
 * centred on top.
 */
package com.mirinex.kdbbfq

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mirinex.kdbbfq.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not part of the test run): launches SplashActivity in Robolectric
 * against the stand-in server, lets the splash wait pass, prints the texts on screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The server is started before the activity is built, so any request made during setup can
        // reach it. The returned value is printed as the port.
        println("stand-in server on 127.0.0.1:" + TestSupport.startServer())
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Either condition ends the wait. If neither happens, idleUntil decides when to stop.
        TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true || activity.isFinishing }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        println("== " + activity.javaClass.simpleName)
        printTexts(activity.window.decorView)
        if (dialog != null) {
            println("== dialog")
            printTexts(dialog.window!!.decorView)
        }

        val screen = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. With the qualifiers above at xhdpi
        // (2×), that is 720×1280 pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.window?.decorView?.let {
            // Alpha 0x80 is 128 of 255, a roughly half-opaque black that dims the activity behind
            // the dialog.
            canvas.drawARGB(0x80, 0, 0, 0)
            // Centres the dialog. For example, a 600 px wide dialog on the 720 px screen is
            // shifted right by (720 − 600) / 2 = 60 px.
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        // Invisible and gone views are skipped together with all their children, so hidden texts
        // are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
