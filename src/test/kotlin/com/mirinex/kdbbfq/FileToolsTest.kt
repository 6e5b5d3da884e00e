/*
 * Drives the file screens end to end in Robolectric, over real files in the emulated external
 * storage. Disk writes files, grants storage, starts a screen with file and type extras, lays out
 * its RecyclerView at 720×4000, and reads the progress popup, the summary dialog and the toasts.
 * MediaFiles serves a files table to the screen that queries the media database. Most tests follow
 * the same order: log in through TestSupport, grant, write files, start the screen, wait for the
 * scan, then select rows and press the download view, which deletes them.
 */
package com.mirinex.kdbbfq

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.mirinex.kdbbfq.ui.activity.FilePhotoActivity
import com.mirinex.kdbbfq.ui.activity.FileSoundActivity
import com.mirinex.kdbbfq.ui.activity.FileVideoActivity
import com.mirinex.kdbbfq.ui.activity.FlieDocumentActivity
import com.mirinex.kdbbfq.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Random

/** Real files in the emulated external storage, the storage grant and the screens' lists. */
internal object Disk {
    /**
     * Read on every access, so it always follows the directory Robolectric gives the current test.
     */
    val root: File get() = Environment.getExternalStorageDirectory()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes size bytes, with head first and zeros after it. The default of 2048 is above the
     * 1024-byte size that scanRules shows the scans reject.
     */
    fun put(path: String, size: Int = 2048, head: String = ""): File {
        val file = File(root, path)
        file.parentFile!!.mkdirs()
        val bytes = ByteArray(size)
        // copyInto throws if head is longer than size. Every head used here is a few bytes against
        // at least 1024.
        head.toByteArray().copyInto(bytes)
        file.writeBytes(bytes)
        return file
    }

    /** A noisy picture, so that even a PNG is well over 1 KB. */
    fun image(path: String, format: Bitmap.CompressFormat, w: Int = 40, h: Int = 30): File {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Seeded with the path length, so the same path always yields the same pixels. The 40×30
        // default gives 1200 random pixels, which compress poorly.
        val random = Random(path.length.toLong())
        for (x in 0 until w) for (y in 0 until h) bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
        val file = File(root, path)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(format, 100, it) }
        return file
    }

    /**
     * Grants the permissions at application level, which is what checkSelfPermission calls from
     * any screen see.
     */
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * type is always put as a Boolean extra. The file extra is left out when it is null.
     */
    fun <T : Activity> start(cls: Class<T>, file: String?, type: Boolean = false): T {
        val intent = Intent(app, cls).putExtra("type", type)
        if (file != null) intent.putExtra("file", file)
        // setup() runs the lifecycle through resume, so work a screen starts in onCreate or
        // onResume has already begun when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lays the list out and gives its rows. */
    fun rows(list: RecyclerView): List<View> {
        // An exact 720×4000 area gives the small lists in these tests room for every row, so
        // childCount equals the number of items shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Sorted, so the order in which the scan found the files does not affect the comparisons.
     */
    fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvName).text.toString() }.sorted()

    fun popup(): PopupWindow {
        // Runs the looper until the application's latest popup window is showing, then returns
        // that popup.
        TestSupport.idleUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        return shadowOf(app).latestPopupWindow
    }

    /** The message of the summary dialog the scans end with; 确定 closes it. */
    fun summary(): String {
        // The dialog only appears once a whole scan is done, so the wait is on the latest
        // AlertDialog.
        TestSupport.idleUntil(stepMs = 250) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(dialog).message.toString()
        // Presses the positive button and idles the looper, so the dismissal has run before it is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return message
    }

    /**
     * Null when no toast has been shown since the last ShadowToast.reset().
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}

/** Stands in for the device's media database: a files table the media scanner would fill. */
class MediaFiles : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) opens an in-memory database, so each provider set up starts with an empty
        // table.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, mime_type TEXT, _size INTEGER, date_modified INTEGER, _data TEXT)")
        return true
    }

    /**
     * An empty selection is turned into null, which returns every row. sort is passed straight
     * through as the ORDER BY.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("files", projection, selection?.ifEmpty { null }, args, null, null, sort)

    /**
     * The returned uri ends with the new row id. The tests fill only _data, so mime_type, _size
     * and date_modified stay null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert("files", null, values).toString())
    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FileToolsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun playVideos() {
        TestSupport.login()
        Disk.grant()
        // a starts with a given head, while b is 2048 zero bytes in a nested folder. The scan
        // counts both.
        val a = Disk.put("DCIM/Camera/a.mp4", head = "\u0000\u0000\u0000\u0018ftypmp42")
        val b = Disk.put("Movies/trip/b.mkv")
        // type = true opens the mode in which the download view is hidden and tapping a cell opens
        // the player.
        val activity = Disk.start(FileVideoActivity::class.java, "video", type = true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.download).visibility)

        val popup = Disk.popup()
        val percent = popup.contentView.findViewById<TextView>(R.id.numTV)
        // With these two finds the popup first reads 90% and then counts up to 100%.
        assertEquals("90%", percent.text)
        assertTrue(TestSupport.idleUntil { percent.text == "100%" })
        assertEquals("已扫描到2个视频", popup.contentView.findViewById<TextView>(R.id.content).text)
        assertEquals("已为你扫描到2个视频", Disk.summary())
        assertFalse(popup.isShowing)

        val cells = Disk.rows(activity.findViewById(R.id.imgList))
        assertEquals(2, cells.size)
        // The order of the cells is not fixed, so either path is accepted as the url below.
        cells[1].performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        val url = play.getStringExtra("url")
        assertTrue(url == a.path || url == b.path)

        // Feeds the started intent into PlayVideoActivity. PlayVideoActivity is not imported, so
        // Kotlin resolves it in this file's own package.
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, play).setup().get()
                .findViewById<JzvdStd>(R.id.jzVideo)
        assertEquals(url, player.jzDataSource.currentUrl)
        // Only the player's data source and its preparing state are checked.
        assertEquals(Jzvd.STATE_PREPARING, player.state)
    }

    @Test
    fun deleteVideos() {
        TestSupport.login()
        Disk.grant()
        val files = listOf(Disk.put("DCIM/Camera/a.mp4"), Disk.put("Download/b.mov"))
        val activity = Disk.start(FileVideoActivity::class.java, "video")
        assertEquals("已为你扫描到2个视频", Disk.summary())
        val delete = activity.findViewById<View>(R.id.download)
        delete.performClick()
        // With nothing selected, the press only shows a toast and both files stay on disk.
        assertEquals("请选择视频", Disk.toast())
        assertTrue(files.all { it.exists() })

        val grid = activity.findViewById<RecyclerView>(R.id.imgList)
        // One click selects a cell. The next press then deletes just that file, from disk and from
        // the list.
        Disk.rows(grid)[0].performClick()
        delete.performClick()
        assertEquals("删除成功", Disk.toast())
        assertEquals(1, files.count { it.exists() })
        assertEquals(1, Disk.rows(grid).size)
    }

    @Test
    fun photos() {
        TestSupport.login()
        Disk.grant()
        val camera = Disk.image("DCIM/Camera/p1.png", Bitmap.CompressFormat.PNG)
        val shot = Disk.image("Pictures/Screenshots/p2.jpg", Bitmap.CompressFormat.JPEG)
        // p3 sits under Download, and the summary still counts only two pictures.
        Disk.image("Download/p3.png", Bitmap.CompressFormat.PNG)
        val activity = Disk.start(FilePhotoActivity::class.java, "img")
        assertEquals("已为你扫描到2张图片", Disk.summary())

        val grid = activity.findViewById<RecyclerView>(R.id.imgList)
        val cells = Disk.rows(grid)
        // Each cell is clicked once to select it, then cells[0] is clicked again to unselect it.
        // So one of the two files is deleted and one row remains.
        cells.forEach { it.performClick() }
        cells[0].performClick()
        activity.findViewById<View>(R.id.download).performClick()
        assertEquals("删除成功", Disk.toast())
        assertEquals(1, listOf(camera, shot).count { it.exists() })
        assertEquals(1, Disk.rows(grid).size)
    }

    /** With 4500 finds the progress popup starts at 10% and counts up to them all. */
    @Test
    fun largeScansCountUpFromTenPercent() {
        TestSupport.login()
        Disk.grant()
        // Writes 9000 files of 1025 bytes each, one byte over the size that is rejected. The
        // popup's first state is 450 found, which is 10% of 4500.
        for (i in 0 until 4500) {
            Disk.put("DCIM/Camera/p$i.jpg", 1025)
            Disk.put("DCIM/Camera/v$i.mp4", 1025)
        }
        for ((screen, unit) in listOf(FilePhotoActivity::class.java to "张图片", FileVideoActivity::class.java to "个视频")) {
            // The photo screen gets the file extra img and the video screen gets video.
            Disk.start(screen, if (unit == "张图片") "img" else "video")
            val popup = Disk.popup().contentView
            assertEquals(listOf("10%", "已扫描到450$unit"), listOf(R.id.numTV, R.id.content).map { popup.findViewById<TextView>(it).text.toString() })
            assertEquals("已为你扫描到4500$unit", Disk.summary())
        }
    }

    @Test
    fun audio() {
        TestSupport.login()
        Disk.grant()
        Disk.put("Music/a.mp3", head = "ID3")
        // A file in a nested folder with no head is still listed, as the names check below shows.
        val b = Disk.put("Recordings/2024/b.m4a")
        val activity = Disk.start(FileSoundActivity::class.java, "sound")
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(TestSupport.idleUntil { list.adapter!!.itemCount > 0 })
        // The sound screen hides topLin.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.topLin).visibility)
        assertEquals(listOf("a.mp3", "b.m4a"), Disk.names(list))

        val row = Disk.rows(list).first { it.findViewById<TextView>(R.id.tvName).text == "b.m4a" }
        // A long click opens the file with ACTION_VIEW, and the data uri ends with the file's
        // name.
        row.performLongClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.data.toString().endsWith("/b.m4a"))

        // A short click selects the row. The download view then deletes the file from disk and
        // from the list.
        row.performClick()
        activity.findViewById<View>(R.id.download).performClick()
        assertEquals("删除成功", Disk.toast())
        assertFalse(b.exists())
        assertEquals(listOf("a.mp3"), Disk.names(list))
    }

    @Test
    fun documents() {
        TestSupport.login()
        Disk.grant()
        // Three files in three folders. The checks below show that the first tab, wx and qq each
        // list exactly one of them.
        Disk.put("Android/data/com.tencent.mm/MicroMsg/Download/a.docx", head = "PK")
        Disk.put("tencent/MicroMsg/b.ppt")
        val pdf = Disk.put("tencent/MicroMsg/files/c.pdf", head = "%PDF-1.4")
        val activity = Disk.start(FlieDocumentActivity::class.java, "wxFile")
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(TestSupport.idleUntil { list.adapter!!.itemCount > 0 })
        assertEquals(listOf("a.docx"), Disk.names(list))
        activity.findViewById<View>(R.id.wx).performClick()
        assertEquals(listOf("b.ppt"), Disk.names(list))
        activity.findViewById<View>(R.id.qq).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.qqV).visibility)
        assertEquals(listOf("c.pdf"), Disk.names(list))

        val row = Disk.rows(list)[0]
        row.performLongClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("/c.pdf"))
        row.performClick()
        activity.findViewById<View>(R.id.download).performClick()
        assertEquals("删除成功", Disk.toast())
        assertFalse(pdf.exists())
        // After the only row is deleted, the adapter holds nothing.
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** qqFile walks the QQ folders; an empty tab shows the empty view. allFile asks the media database. */
    @Test
    fun documentSources() {
        Disk.grant()
        Disk.put("tencent/MobileQQ/chat/q.pdf")
        var activity = Disk.start(FlieDocumentActivity::class.java, "qqFile")
        var list = activity.findViewById<RecyclerView>(R.id.recycler)
        // With qqFile the first tab is empty, so the empty view shows and the list stays gone
        // until qq is pressed.
        assertTrue(TestSupport.idleUntil { activity.findViewById<View>(R.id.no_more).visibility == View.VISIBLE })
        assertEquals(View.GONE, list.visibility)
        activity.findViewById<View>(R.id.qq).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(listOf("q.pdf"), Disk.names(list))

        // Registered under the authority media, which MediaStore uris use, so the allFile screen's
        // queries reach this table.
        Robolectric.setupContentProvider(MediaFiles::class.java, "media")
        // t.pdf is exactly 1024 bytes and is not listed later. Each row gets only _data.
        for (file in listOf(Disk.put("Documents/r.doc"), Disk.put("Documents/s.pdf"), Disk.put("Documents/t.pdf", 1024))) {
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"),
                    ContentValues().apply { put(MediaStore.Files.FileColumns.DATA, file.path) })
        }
        activity = Disk.start(FlieDocumentActivity::class.java, "allFile")
        list = activity.findViewById(R.id.recycler)
        assertTrue(TestSupport.idleUntil { list.adapter!!.itemCount > 0 })
        // Here the first tab lists r.doc, wx is empty and qq lists s.pdf.
        assertEquals(listOf("r.doc"), Disk.names(list))
        activity.findViewById<View>(R.id.wx).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_more).visibility)
        activity.findViewById<View>(R.id.qq).performClick()
        assertEquals(listOf("s.pdf"), Disk.names(list))
    }

    /** The scans keep files over 1 KB with a lower-case suffix, at any depth, under their real path. */
    @Test
    fun scanRules() {
        TestSupport.login()
        Disk.grant()
        // 1025 bytes is kept and 1024 is dropped, so only files strictly over 1024 bytes count.
        // F.MP4 and g.mp4.txt are dropped as well, while the nested d.m4v is kept.
        val kept = Disk.put("m.mp4", 1025)
        val deep = Disk.put("a/b/c/d.m4v")
        Disk.put("e.mp4", 1024)
        Disk.put("F.MP4")
        Disk.put("g.mp4.txt")
        var activity: Activity = Disk.start(FileVideoActivity::class.java, "video", type = true)
        assertEquals("已为你扫描到2个视频", Disk.summary())
        // Every click starts the player. The url extras are compared as a set because the cell
        // order is not fixed.
        val urls = Disk.rows(activity.findViewById(R.id.imgList)).map {
            it.performClick()
            shadowOf(activity).nextStartedActivity.getStringExtra("url")
        }
        assertEquals(setOf(kept.path, deep.path), urls.toSet())

        // top.png and deep.jpg count. tiny.png is 1024 bytes and BIG.PNG is upper case, so neither
        // does.
        Disk.image("top.png", Bitmap.CompressFormat.PNG)
        Disk.image("x/y/deep.jpg", Bitmap.CompressFormat.JPEG)
        Disk.put("x/tiny.png", 1024)
        Disk.put("x/BIG.PNG")
        Disk.start(FilePhotoActivity::class.java, "allimg")
        assertEquals("已为你扫描到2张图片", Disk.summary())

        // k.wav is kept. l.amr is 1024 bytes and M.MP3 is upper case, so both are dropped.
        Disk.put("s/k.wav", 1025)
        Disk.put("s/l.amr", 1024)
        Disk.put("s/M.MP3")
        activity = Disk.start(FileSoundActivity::class.java, "sound")
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(TestSupport.idleUntil { list.adapter!!.itemCount > 0 })
        assertEquals(listOf("k.wav"), Disk.names(list))
    }

    @Test
    fun emptyScans() {
        Disk.grant()
        // A .txt file matches none of the screens, so every scan ends empty.
        Disk.put("DCIM/Camera/notes.txt")
        for (activity in listOf(Disk.start(FileVideoActivity::class.java, "video"), Disk.start(FilePhotoActivity::class.java, "img"))) {
            assertTrue(TestSupport.idleUntil { activity.findViewById<View>(R.id.no_more).visibility == View.VISIBLE })
            assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomLin).visibility)
        }
        // When a scan finds nothing, no summary dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val sound = Disk.start(FileSoundActivity::class.java, "sound")
        assertTrue(TestSupport.idleUntil { sound.findViewById<View>(R.id.no_more).visibility == View.VISIBLE })
    }

    /** Without the storage grant nothing is scanned and the user is asked for it. */
    @Test
    fun noPermission() {
        Disk.put("DCIM/Camera/a.mp4")
        val screens = mapOf(FileVideoActivity::class.java to "video", FilePhotoActivity::class.java to "img",
                FileSoundActivity::class.java to "sound", FlieDocumentActivity::class.java to "wxFile")
        for ((cls, file) in screens) {
            // Reset for each screen, so the toast checked is the one this screen raised.
            ShadowToast.reset()
            val activity = Disk.start(cls, file)
            assertEquals(cls.simpleName, "请打开存储权限", Disk.toast())
            assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        }
        // No popup window appeared, so none of the screens started a scan.
        assertNull(shadowOf(app).latestPopupWindow)
    }

    /** Nothing picked: each list asks for a pick. No token: playing and deleting open the login. */
    @Test
    fun noSelectionOrLogin() {
        // There is no TestSupport.login() yet, so the first play and the first delete both open
        // LoginActivity.
        Disk.grant()
        Disk.put("DCIM/Camera/a.mp4")
        val player = Disk.start(FileVideoActivity::class.java, "video", type = true)
        Disk.summary()
        Disk.rows(player.findViewById(R.id.imgList))[0].performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        val photos = Disk.start(FilePhotoActivity::class.java, "img")
        photos.findViewById<View>(R.id.download).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(photos).nextStartedActivity.component!!.className)

        // After login, the same press checks the selection instead and shows a toast.
        TestSupport.login()
        photos.findViewById<View>(R.id.download).performClick()
        assertEquals("请选择图片", Disk.toast())
        for (cls in listOf(FileSoundActivity::class.java, FlieDocumentActivity::class.java)) {
            ShadowToast.reset()
            // Both screens are started with the file extra sound, and both answer with the same
            // toast.
            Disk.start(cls, "sound").findViewById<View>(R.id.download).performClick()
            assertEquals("请选择文件", Disk.toast())
        }
    }
}
