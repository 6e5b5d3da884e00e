/*
 * Lets the user pick one image, choose a target format from png, jpg, bmp or webp, and convert the
 * image to that format. initData reads the "file" extra into string, and initView then uses string
 * to preselect the matching format. The format list is single-select, tracked through num together
 * with each bean's check flag. The picker callback stores the image path in url and reveals the
 * preview, and the start button converts only once url is non-empty.
 */
package com.mirinex.kdbbfq.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.mirinex.kdbbfq.R
import com.mirinex.kdbbfq.base.BaseModuleActivity
import com.mirinex.kdbbfq.bean.FormatBean
import com.mirinex.kdbbfq.ui.adapter.FormatAdapter
import com.mirinex.kdbbfq.ui.carw.myPhotoPickConfig
import com.mirinex.kdbbfq.utils.GlideImageLoaderUtil
import com.mirinex.kdbbfq.utils.ImageToolsUtil
import com.mirinex.kdbbfq.utils.MyLayoutManager
import com.mirinex.kdbbfq.utils.click
import com.mirinex.kdbbfq.utils.jurisdictionUtil
import com.mirinex.kdbbfq.utils.toast

class FileConversionActivity : BaseModuleActivity() {
    /**
     * Index of the checked entry in pictureBeans, or -1 when none is checked; it is kept in step
     * with the check flags.
     */
    private var num: Int = -1
    private var pictureBeans: MutableList<FormatBean> = ArrayList()
    private val pictureAdapter: FormatAdapter = FormatAdapter()
    /**
     * Path of the compressed picked image; it stays empty until the picker callback fills it, and
     * the start button tests for that.
     */
    private var url: String = ""
    /**
     * Only state "1" is acted on by the picker callback and by startClick; it also selects mime
     * type 1 (images) for the picker.
     */
    private var state = "1"
    private var string = "png"
    private lateinit var pictureImg: ImageView

    override fun layoutId(): Int {
        return R.layout.activity_file_conversion
    }

    override fun initData() {
        if (intent != null) {
            // Calling toString on a missing extra gives the text "null", which matches no format,
            // so num stays -1 and nothing is preselected.
            string = intent.getStringExtra("file").toString()
        }
    }

    override fun initView() {
        setTop("格式转换")
        pictureImg = findViewById(R.id.imgView)
        pictureBeans.clear()
        pictureBeans.add(FormatBean("png"))
        pictureBeans.add(FormatBean("jpg"))
        pictureBeans.add(FormatBean("bmp"))
        pictureBeans.add(FormatBean("webp"))
        // For example, an extra of "jpg" checks index 1 and sets num to 1.
        for (i in 0..pictureBeans.size - 1) {
            if (string.equals(pictureBeans[i].name)) {
                pictureBeans[i].check = true
                num = i
            }
        }
        val layoutManager = MyLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.rvPicture).layoutManager = layoutManager
        pictureAdapter.setList(pictureBeans)
        pictureAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvPicture).adapter = pictureAdapter
        pictureAdapter.setBtnClickListener(object : FormatAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // Unchecks the previous choice, checks the tapped one and redraws the whole list,
                // so at most one format is checked at a time.
                if (num != -1) {
                    if (num != pos) {
                        pictureBeans[num].check = false
                        pictureBeans[pos].check = true
                    } else pictureBeans[pos].check = true
                } else {
                    pictureBeans[pos].check = true
                }
                num = pos
                pictureAdapter.notifyDataSetChanged()
            }

        })
        findViewById<TextView>(R.id.conversion_start).click {
            if (url!=""){
                // Conversion runs only when jurisdictionUtil.getAll returns true; otherwise the
                // click does nothing.
                if (jurisdictionUtil.getAll(this@FileConversionActivity)) {
                    startClick()
                }
            }else{
                this@FileConversionActivity.toast("请选择图片")
            }

        }
        findViewById<LinearLayout>(R.id.lvPictureContent).click {
            if (jurisdictionUtil.getAll(this@FileConversionActivity)) {
                // 0 = all, 1 = images, 2 = videos
                val mimeType = if (state == "0") {
                    2
                } else if (state == "1") {
                    1
                } else {
                    0
                }
                // Configures the picker for a single image, with no camera and with compression;
                // the result arrives through setCallback.
                myPhotoPickConfig.Builder(this@FileConversionActivity)
                    .imageLoader(GlideImageLoaderUtil())
                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                    .maxPickSize(1)
                    .setMimeType(mimeType)
                    .showCamera(false)
                    .clipCircle(false)
                    .showOriginal(false)
                    .startCompression(true)
                    .setCallback { bundle ->
                        for (index in bundle.indices) {
                            // Since maxPickSize is 1, this loop sets url at most once, to the
                            // compressed path.
                            if (state == "1") {
                                url = bundle[index].getCompressionPath()
                                if (url != null) {
                                    // Shows the preview, the start button and the format list, and
                                    // hides the placeholder card.
                                    pictureImg.visibility = View.VISIBLE
                                    findViewById<CardView>(R.id.lvPictureMore).visibility = View.GONE
                                    findViewById<TextView>(R.id.conversion_start).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lvFormatPicture).visibility = View.VISIBLE
                                    var requestBuilder = Glide.with(this@FileConversionActivity)
                                        .load(url)
                                    requestBuilder.into(pictureImg)
                                    // Takes the last three characters as the format label: "a.png"
                                    // gives "png", "a.webp" gives "ebp", which becomes "webp", and
                                    // "a.jpeg" gives "peg", which becomes "jpeg".
                                    var text = url.substring(url.length - 3, url.length)
                                    if (text == "ebp") {
                                        text = "webp";
                                    }
                                    if (text == "peg") {
                                        text = "jpeg";
                                    }
                                    findViewById<TextView>(R.id.imgTextPicture).text = text
                                }
                            }
                        }
                    }
                    .build()
            }
        }
    }

    override fun start() {
    }

    private fun startClick() {
        if (state == "1") {
            if (num == -1) {
                showToastFailure("请选择类型")
            } else {
                // A bmp target goes to convertBitmap2Bmp; every other format name is passed to
                // saveBitmap.
                if (pictureBeans[num].name != "bmp") {
                    ImageToolsUtil.saveBitmap(
                        url,
                        pictureBeans[num].name
                    )
                } else {
                    ImageToolsUtil.convertBitmap2Bmp(url)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onBackPressed() {
        // Lets the Jzvd player consume the back press first; the activity closes normally only
        // when it returns false.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    override fun onPause() {
        super.onPause();

        // Releases any Jzvd video players each time the activity pauses.
        Jzvd.releaseAllVideos();
    }
}
