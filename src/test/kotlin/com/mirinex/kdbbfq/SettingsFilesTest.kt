/*
 * Exercises the settings page, image format conversion, and saving and uploading a file as a
 * service. The settings tests toggle switches and confirm wheel dialogs, check what SaveUtil
 * stored, then rebuild the activity to see the values come back. The conversion tests lay out
 * files with Disk, pick the newest picture in the picker dialog, and inspect the header and size
 * of each file written. The service test takes the intent each service call started and runs the
 * service by hand, waiting on toasts through TestSupport.idleUntil.
 */
package com.mirinex.kdbbfq

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.mirinex.kdbbfq.services.SaveService
import com.mirinex.kdbbfq.services.UploadService
import com.mirinex.kdbbfq.ui.activity.FileConversionActivity
import com.mirinex.kdbbfq.ui.activity.SettingActivity
import com.mirinex.kdbbfq.utils.SaveUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Native graphics mode makes Bitmap encoding and BitmapFactory decoding real, which the size and
 * header checks in convertImage depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsFilesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Its order matches stored(): window, lock, shake, camera, audio. The two lists are compared
     * position by position.
     */
    private val switches = intArrayOf(R.id.ivWindow, R.id.ivLock, R.id.ivShake, R.id.ivCamera, R.id.ivAudio)

    private fun stored() = listOf(SaveUtil.floatWindow, SaveUtil.lockContinue, SaveUtil.shakeStop, SaveUtil.camera, SaveUtil.audio)

    /** Opens the wheel of [row], taps [item] (none: confirms as it opens) and confirms. */
    private fun wheel(activity: SettingActivity, row: Int, item: String?) {
        // Tapping the row opens the wheel dialog. The text match must be exact, and !! fails the
        // test when no such item exists.
        activity.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        if (item != null) find(dialog.window!!.decorView) { it is TextView && it.text == item }!!.performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertFalse(dialog.isShowing)
    }

    /**
     * Pre-order depth-first search that returns the first match, hidden views included.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun settings() {
        var controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        var activity = controller.get()
        assertEquals(listOf(false, false, false, false, false), switches.map { activity.findViewById<SwitchButton>(it).isChecked })
        // Each switch is clicked once, turning all five on. Shake is then clicked again, so the
        // stored result is [true, true, false, true, true].
        switches.forEach { activity.findViewById<SwitchButton>(it).performClick() }
        activity.findViewById<SwitchButton>(R.id.ivShake).performClick()
        assertEquals(listOf(true, true, false, true, true), stored())

        wheel(activity, R.id.tvCountDown, "5秒")
        wheel(activity, R.id.tvVideo, "高清画质")
        wheel(activity, R.id.tvFrame, "30帧")
        wheel(activity, R.id.tvOrientation, "竖屏模式")
        assertEquals(5, SaveUtil.delayTime)
        assertEquals("高清画质", SaveUtil.getVideoText())
        assertEquals(30, SaveUtil.frames)
        assertTrue(SaveUtil.IsOrientation())

        // The activity is destroyed and rebuilt, so the switch states asserted next can only come
        // from stored values.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        activity = controller.get()
        assertEquals(listOf(true, true, false, true, true), switches.map { activity.findViewById<SwitchButton>(it).isChecked })
        assertEquals(listOf(true, true, false, true, true), stored())
    }

    /** Confirming an untouched wheel stores its first item; cancelling stores nothing. */
    @Test
    fun wheelDefaults() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        wheel(activity, R.id.tvFrame, "20帧")
        wheel(activity, R.id.tvCountDown, "9秒")
        // Cancelling the frame wheel after it stored 20 leaves 20 in place.
        activity.findViewById<View>(R.id.tvFrame).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        assertEquals(20, SaveUtil.frames)
        // Confirming untouched wheels stores their first items, which give 60 frames and a
        // 0-second countdown.
        wheel(activity, R.id.tvFrame, null)
        wheel(activity, R.id.tvCountDown, null)
        assertEquals(60, SaveUtil.frames)
        assertEquals(0, SaveUtil.delayTime)
    }

    /**
     * The "file" extra names the target format the page preselects.
     */
    private fun conversion(file: String): FileConversionActivity =
            Robolectric.buildActivity(FileConversionActivity::class.java, Intent(app, FileConversionActivity::class.java).putExtra("file", file)).setup().get()

    /** Opens the picker and picks the newest picture; gives the picker's count. */
    private fun pick(activity: FileConversionActivity): Int {
        // The picker's grid is the first RecyclerView in its dialog. Clicking cell 0 must also
        // close the dialog.
        activity.findViewById<View>(R.id.lvPictureContent).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val grid = find(picker.window!!.decorView) { it is RecyclerView } as RecyclerView
        val cells = Disk.rows(grid)
        cells[0].performClick()
        assertFalse(picker.isShowing)
        return cells.size
    }

    @Test
    fun convertImage() {
        Disk.grant()
        // The PNG's timestamp is set back, so shot.webp is the newest picture and becomes cell 0.
        Disk.image("DCIM/old.png", Bitmap.CompressFormat.PNG).setLastModified(1_000_000)
        Disk.put("Pictures/notes.txt")
        Disk.image("Pictures/shot.webp", Bitmap.CompressFormat.WEBP)
        val activity = conversion("png")
        val start = activity.findViewById<View>(R.id.conversion_start)
        // Starting before any picture is chosen only shows a prompt.
        start.performClick()
        assertEquals("请选择图片", Disk.toast())

        // notes.txt is not offered, so the picker holds two pictures.
        assertEquals(2, pick(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imgView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lvPictureMore).visibility)
        assertEquals("webp", activity.findViewById<TextView>(R.id.imgTextPicture).text)

        val camera = File(Disk.root, "DCIM/Camera")
        val chips = activity.findViewById<RecyclerView>(R.id.rvPicture)
        // The format chips are assumed to be in the order png, jpg, bmp, webp. single() requires
        // exactly one output per extension, so each format must be written once into DCIM/Camera.
        for ((i, format) in listOf("png", "jpg", "bmp", "webp").withIndex()) {
            Disk.rows(chips)[i].findViewById<View>(R.id.tvFormat).performClick()
            start.performClick()
            assertEquals("保存地址" + camera.path, Disk.toast())
            val out = camera.listFiles()!!.single { it.extension == format }
            val bytes = out.readBytes()
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            out.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
            // Every output must keep the source's 40×30 size.
            assertEquals(format, 40 to 30, bounds.outWidth to bounds.outHeight)
            when (format) {
                "png" -> assertEquals("PNG", String(bytes, 1, 3))
                "jpg" -> assertEquals(0xFFD8, (bytes[0].toInt() and 0xFF shl 8) or (bytes[1].toInt() and 0xFF))
                "webp" -> assertEquals("WEBP", String(bytes, 8, 4))
                "bmp" -> {
                    // BMP fields are little-endian. The file size is at offset 2, pixel data
                    // starts at 54 (a 14-byte file header plus a 40-byte info header), width and
                    // height are at 18 and 22, and bits per pixel is at 28.
                    val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                    assertEquals("BM", String(bytes, 0, 2))
                    assertEquals(bytes.size, header.getInt(2))
                    assertEquals(54, header.getInt(10))
                    assertEquals(listOf(40, 30, 24), listOf(header.getInt(18), header.getInt(22), header.getShort(28).toInt()))
                    // A 40-pixel row at 3 bytes per pixel is 120 bytes, already a multiple of 4,
                    // so there is no padding: 54 + 120 × 30 = 3654 bytes.
                    assertEquals(54 + 120 * 30, bytes.size)
                }
            }
        }
    }

    /** No grant: the picker stays shut. An extra naming no offered format preselects none: 请选择类型, nothing written. */
    @Test
    fun conversionBranches() {
        Disk.image("Pictures/a.jpg", Bitmap.CompressFormat.JPEG)
        // gif is not one of the offered formats, so no type is preselected.
        val activity = conversion("gif")
        // Without the storage grant, the tap only toasts and no dialog is ever created.
        activity.findViewById<View>(R.id.lvPictureContent).performClick()
        assertEquals("请打开存储权限", Disk.toast())
        assertNull(ShadowDialog.getLatestDialog())

        Disk.grant()
        pick(activity)
        assertEquals("jpg", activity.findViewById<TextView>(R.id.imgTextPicture).text)
        activity.findViewById<View>(R.id.conversion_start).performClick()
        assertEquals("请选择类型", Disk.toast())
        // Nothing is written, and the output folder is not even created.
        assertFalse(File(Disk.root, "DCIM/Camera").exists())
    }

    @Test
    fun saveAndUpload() {
        // The server must be running for the upload step later in this test.
        TestSupport.startServer()
        val video = Disk.put("Movies/clip.mp4", 3000, "\u0000\u0000\u0000\u0018ftypmp42")
        SaveService.upload(app, video)
        // Robolectric does not run started services itself, so the intent recorded by upload is
        // fed to a built service and its start command is called directly.
        Robolectric.buildService(SaveService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(TestSupport.idleUntil { ShadowToast.showedToast("保存成功") })
        assertArrayEquals(video.readBytes(), File(Disk.root, "DCIM/Camera/clip.mp4").readBytes())
        assertEquals("保存地址" + Disk.root.path + "/DCIM/Camera/", Disk.toast())
        // Saving a changed file of the same name again replaces the copy.
        video.writeBytes(video.readBytes().also { it[2999] = 1 })
        SaveService.upload(app, video)
        Robolectric.buildService(SaveService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(TestSupport.idleUntil { File(Disk.root, "DCIM/Camera/clip.mp4").readBytes().contentEquals(video.readBytes()) })

        // No token has been stored in this test yet, so the upload reports an expired login.
        UploadService.upload(app, video)
        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(TestSupport.idleUntil { ShadowToast.showedToast("登录已失效，请重新登录") })
        TestSupport.login()
        UploadService.upload(app, video)
        val intent = shadowOf(app).nextStartedService
        assertNotNull(intent)
        Robolectric.buildService(UploadService::class.java, intent).create().startCommand(0, 1)
        // After login the upload succeeds, and the toast reports the 3000-byte size.
        assertTrue(TestSupport.idleUntil { ShadowToast.showedToast("上传成功，文件大小3000字节") })
    }
}
