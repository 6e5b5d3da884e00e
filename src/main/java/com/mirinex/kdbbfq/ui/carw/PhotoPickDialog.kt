/*
 * Builds the picker's screen in code, collects the candidate file paths once at construction, and
 * hands the picks to the builder's callback. paths is filled by findPaths before init lays out the
 * bar and the grid. GridAdapter reads paths and picked, and every tap goes through toggle, which
 * redraws the grid and may call deliver. deliver turns the picked paths into PhotoResultBean
 * objects, compressing them through compress and decode when asked, then dismisses and invokes the
 * callback. The storage scan and the compression both run synchronously on the calling thread.
 */
package com.mirinex.kdbbfq.ui.carw

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirinex.kdbbfq.R
import com.rain.crow.PhotoPick
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Full-screen grid of the device's pictures (MediaStore, plus DCIM and Pictures on external
 * storage), newest first. A tap picks or unpicks; the pick is delivered when maxPickSize items are
 * picked or on 完成.
 */
internal class PhotoPickDialog(private val config: myPhotoPickConfig.Builder) :
    Dialog(config.activity, android.R.style.Theme_Material_Light_NoActionBar) {

    /**
     * Computed once when the dialog is built, so pictures added while it is open do not appear.
     * Its newest-first order is the grid order.
     */
    private val paths: List<String> = findPaths()

    /**
     * Holds paths in tap order without duplicates, because toggle removes a path that is already
     * present. deliver keeps this order.
     */
    private val picked = ArrayList<String>()

    private val adapter = GridAdapter()

    init {
        val context = config.activity
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color))
        val cancel = barText("取消")
        cancel.setOnClickListener { dismiss() }
        val title = barText("选择图片")
        title.gravity = Gravity.CENTER
        val done = barText("完成")
        done.setOnClickListener { deliver() }
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(done)
        // The bar height is 48 dp in pixels; at a density of 2.0 that is 96 px.
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))

        // With no paths, a centred notice replaces the grid. The adapter is then never attached,
        // so toggle cannot be reached.
        if (paths.isEmpty()) {
            val empty = TextView(context)
            empty.text = "暂无图片"
            empty.gravity = Gravity.CENTER
            root.addView(empty, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        } else {
            val list = RecyclerView(context)
            // spanCount is GRID_SPAN_COUNT (3) unless the builder set it. It must be at least 1,
            // because GridLayoutManager rejects smaller counts and onCreateViewHolder divides by
            // it.
            list.layoutManager = GridLayoutManager(context, config.spanCount)
            list.adapter = adapter
            root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun barText(text: String): TextView {
        val view = TextView(context)
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        view.text = text
        view.textSize = 16f
        view.setTextColor(ContextCompat.getColor(context, R.color.white))
        view.setPadding(padding, 0, padding, 0)
        return view
    }

    private fun findPaths(): List<String> {
        val found = LinkedHashSet<String>()
        // MIME_ALL (0) leaves both flags true, MIME_IMAGE clears videos, and MIME_VIDEO clears
        // images. Any other value keeps both.
        val images = config.mimeType != myPhotoPickConfig.MIME_VIDEO
        val videos = config.mimeType != myPhotoPickConfig.MIME_IMAGE
        if (images) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found)
        if (videos) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found)
        val root = Environment.getExternalStorageDirectory()
        walk(File(root, "DCIM"), images, videos, found)
        walk(File(root, "Pictures"), images, videos, found)
        // Both sources share one LinkedHashSet, so a path found by the media store and by the walk
        // appears once. Paths that are no longer regular files are dropped before the sort, which
        // puts the latest modification time first.
        return found.filter { File(it).isFile }.sortedByDescending { File(it).lastModified() }
    }

    private fun query(uri: android.net.Uri, found: MutableSet<String>) {
        try {
            // Only the DATA column, the file path, is read, and rows with a null path are skipped.
            // use closes the cursor even when reading throws.
            config.activity.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val column = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                while (it.moveToNext()) {
                    it.getString(column)?.let { path -> found.add(path) }
                }
            }
        } catch (e: Exception) {
            // No media provider: the folder walk below still finds the pictures.
        }
    }

    private fun walk(dir: File, images: Boolean, videos: Boolean, found: MutableSet<String>) {
        // listFiles returns null for a missing or unreadable folder, which ends this branch of the
        // walk.
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // Subfolders are walked at every depth.
                walk(file, images, videos, found)
            } else {
                // A name without a dot gets an empty extension and matches nothing. Matching
                // ignores case, so IMG.JPG counts as jpg.
                val extension = file.name.substringAfterLast('.', "").lowercase()
                if ((images && extension in IMAGE_TYPES) || (videos && extension in VIDEO_TYPES)) {
                    found.add(file.absolutePath)
                }
            }
        }
    }

    private fun toggle(path: String) {
        // remove returns false when the path was not picked, so the first tap adds it and a second
        // tap on the same cell removes it.
        if (!picked.remove(path)) {
            picked.add(path)
        }
        adapter.notifyDataSetChanged()
        // With the default maxPickSize of 1, the first tap delivers at once.
        if (picked.size >= config.maxPickSize) {
            deliver()
        }
    }

    private fun deliver() {
        // When nothing is picked, 完成 does nothing and the dialog stays open.
        if (picked.isEmpty()) return
        // Files are compressed here, one at a time, before dismiss. A file that cannot be
        // compressed keeps its own path.
        val result = picked.map { PhotoResultBean(if (config.startCompression) compress(it) else it) }
        dismiss()
        // The callback runs after dismiss; when none was set, the result is not passed anywhere.
        config.callback?.invoke(result)
    }

    /**
     * A copy no larger than MAX_SIDE pixels a side, in the picture's own format (other formats as
     * jpg), written to the folder PhotoPick.init was given. The original path when it can't be read.
     */
    @Suppress("DEPRECATION")
    private fun compress(path: String): String {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // This first pass fills only outWidth and outHeight; it allocates no pixels.
        decode(path, bounds)
        // A file that cannot be read or decoded leaves a non-positive size, so its own path is
        // returned.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sample = 1
        // Halves the size until the longer side fits. For a 4000×3000 picture: 4000 and then 2000
        // are both above 1920, 1000 is not, so sample is 4 and the copy is about 1000×750.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = decode(path, options) ?: return path
        val extension = path.substringAfterLast('.', "").lowercase()
        val format = when (extension) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        // png, webp and jpeg keep their extension; every other one, jpg included, becomes jpg,
        // which matches the JPEG encoding chosen above.
        val suffix = if (extension in listOf("png", "webp", "jpeg")) extension else "jpg"
        // Falls back to the activity's cache folder when the options chain yields null.
        val dir = File(PhotoPick.getOptions()?.filePath ?: config.activity.cacheDir.path)
        dir.mkdirs()
        val target = File(dir, "compress_" + System.currentTimeMillis() + "." + suffix)
        return try {
            // QUALITY 80 applies to JPEG and WEBP; PNG is lossless and ignores it. Any write error
            // returns the original path.
            FileOutputStream(target).use { bitmap.compress(format, QUALITY, it) }
            target.absolutePath
        } catch (e: Exception) {
            path
        } finally {
            // The decoded bitmap is recycled both after a successful write and after a failure.
            bitmap.recycle()
        }
    }

    private fun decode(path: String, options: BitmapFactory.Options): Bitmap? {
        return try {
            // Exceptions while opening or decoding become null. With inJustDecodeBounds the result
            // is null even on success, and only options is filled in.
            FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells are square when the grid spans the screen: a 1080 px width over 3 columns
            // gives cells 360 px tall.
            val size = context.resources.displayMetrics.widthPixels / config.spanCount
            val cell = FrameLayout(context)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // One dp truncated to whole pixels; on densities below 1.0 the gap is 0.
            val gap = (context.resources.displayMetrics.density).toInt()
            image.setPadding(gap, gap, gap, gap)
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The holder keeps no fields, so onBindViewHolder finds the ImageView as the cell's
            // first child.
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val path = paths[position]
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            // Without an imageLoader, every cell shows img_empty instead of the picture.
            config.imageLoader?.displayImage(context, path, image) ?: image.setImageResource(R.drawable.img_empty)
            // A picked cell shows bt_color through the image's padding gap, and its image is
            // dimmed to 60 percent opacity.
            cell.setBackgroundColor(if (path in picked) ContextCompat.getColor(context, R.color.bt_color) else Color.TRANSPARENT)
            image.alpha = if (path in picked) 0.6f else 1f
            // The listener captures the path rather than the position, so it toggles the file this
            // cell was bound to.
            cell.setOnClickListener { toggle(path) }
        }

        override fun getItemCount(): Int {
            return paths.size
        }
    }

    companion object {
        private const val MAX_SIDE = 1920
        private const val QUALITY = 80
        private val IMAGE_TYPES = listOf("jpg", "jpeg", "png", "webp", "bmp", "gif")
        private val VIDEO_TYPES = listOf("mp4", "3gp", "mkv", "webm", "avi", "mov")
    }
}
