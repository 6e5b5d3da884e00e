/*
 * Decodes a picture file into a Bitmap, re-encodes it and writes the result beside the camera
 * pictures. saveBitmap uses Android's encoders. convertBitmap2Bmp builds BMP bytes itself through
 * writeBmp, blend and putInt. Both follow the same steps: decode, which toasts and ends the call
 * on failure; targetFile, for a free name; the write; recycle; and saved, for the two toasts. All
 * of this runs synchronously on the calling thread.
 */
package com.mirinex.kdbbfq.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import com.mirinex.kdbbfq.base.BaseModuleApplication
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Converts a picture to another format. The result goes to DCIM/Camera under the picture's own
 * name with the new extension, and the user is told where.
 */
object ImageToolsUtil {

    /**
     * Writes the picture at path as png, jpg (jpeg) or webp.
     */
    @Suppress("DEPRECATION")
    fun saveBitmap(path: String, format: String) {
        // A null result means decode has already told the user and nothing is written.
        val bitmap = decode(path) ?: return
        val compressFormat = when (format.lowercase()) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val target = targetFile(path, format.lowercase())
        // Quality 100 is the highest setting. A failure to open or write the file throws to the
        // caller before recycle and saved are reached.
        BufferedOutputStream(FileOutputStream(target)).use { bitmap.compress(compressFormat, 100, it) }
        bitmap.recycle()
        saved(target)
    }

    /**
     * Writes the picture at path as an uncompressed 24-bit BMP. Transparent pixels are laid on white.
     */
    fun convertBitmap2Bmp(path: String) {
        val bitmap = decode(path) ?: return
        val target = targetFile(path, "bmp")
        BufferedOutputStream(FileOutputStream(target)).use { writeBmp(bitmap, it) }
        bitmap.recycle()
        saved(target)
    }

    private fun decode(path: String): Bitmap? {
        val bitmap = try {
            FileInputStream(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
        if (bitmap == null) {
            BaseModuleApplication.mContext.toast("图片读取失败")
        }
        return bitmap
    }

    private fun targetFile(path: String, extension: String): File {
        val dir = File(Environment.getExternalStorageDirectory().path + "/DCIM/Camera/")
        dir.mkdirs()
        // Only the last extension is dropped: a.b.png gives a.b, and a name without a dot is kept
        // whole.
        val name = File(path).name.substringBeforeLast('.')
        var target = File(dir, "$name.$extension")
        var n = 1
        // Existing files are never overwritten: photo.jpg is followed by photo_1.jpg, then
        // photo_2.jpg, until a name is free.
        while (target.exists()) {
            target = File(dir, "${name}_$n.$extension")
            n++
        }
        return target
    }

    private fun saved(target: File) {
        val context = BaseModuleApplication.mContext
        context.toast("保存成功")
        context.toast("保存地址" + target.parent)
    }

    private fun writeBmp(bitmap: Bitmap, out: OutputStream) {
        val width = bitmap.width
        val height = bitmap.height
        // Each row holds 3 bytes a pixel, padded to a multiple of 4 bytes.
        val rowSize = (width * 3 + 3) / 4 * 4
        // For width 5, the 15 pixel bytes of a row round up to 16. A 5×2 picture therefore has 32
        // bytes of pixel data and a file size of 86.
        val imageSize = rowSize * height
        val header = ByteArray(54)
        header[0] = 'B'.code.toByte()
        header[1] = 'M'.code.toByte()
        // The file header holds the total size at 2 and the pixel-data offset at 10. The 40-byte
        // info header starts at 14 with its own size.
        putInt(header, 2, 54 + imageSize)
        putInt(header, 10, 54)
        putInt(header, 14, 40)
        putInt(header, 18, width)
        // A positive height marks the rows as bottom-up, which is the order the loop below writes
        // them.
        putInt(header, 22, height)
        header[26] = 1
        // One plane at 24 bits a pixel. The compression field at 30 stays zero, meaning
        // uncompressed.
        header[28] = 24
        putInt(header, 34, imageSize)
        // Offsets 38 and 42 are the horizontal and vertical resolution fields.
        putInt(header, 38, 2835)
        putInt(header, 42, 2835)
        out.write(header)
        val pixels = IntArray(width)
        // The row buffer is reused for every row, so its trailing padding bytes are never written
        // and stay zero.
        val row = ByteArray(rowSize)
        // Rows are stored bottom-up, each pixel as blue, green, red.
        for (y in height - 1 downTo 0) {
            // Fetching one row at a time means only width ints are held in addition to the bitmap.
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
            for (x in 0 until width) {
                val c = pixels[x]
                val a = Color.alpha(c)
                row[x * 3] = blend(Color.blue(c), a)
                row[x * 3 + 1] = blend(Color.green(c), a)
                row[x * 3 + 2] = blend(Color.red(c), a)
            }
            out.write(row)
        }
    }

    private fun blend(value: Int, alpha: Int): Byte {
        // Lays the colour over white. Alpha 255 keeps the value, alpha 0 gives 255, and value 0 at
        // alpha 128 gives 255*127/255 = 127.
        return ((value * alpha + 255 * (255 - alpha)) / 255).toByte()
    }

    private fun putInt(bytes: ByteArray, offset: Int, value: Int) {
        // The least significant byte comes first, as BMP stores integers, so 54 is written as 54,
        // 0, 0, 0.
        bytes[offset] = value.toByte()
        bytes[offset + 1] = (value shr 8).toByte()
        bytes[offset + 2] = (value shr 16).toByte()
        bytes[offset + 3] = (value shr 24).toByte()
    }
}
