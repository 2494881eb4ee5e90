/*
 * Shows one template's title and a cover image scaled to the screen width, and saves the
 * template's file when the top bar's download button is pressed. The button only calls showAd. The
 * download goes on in adCloseCallBack: it asks for storage permission, and once that is granted
 * fetchDownloadAddress gets the address for the template id. downloadFile then saves the file into
 * the app's download path, unless a file already sits at that path. The dataModel used by that
 * chain is set in init from the "Model" extra that start() supplies. Without that extra the
 * activity finishes.
 */
package com.ralrivan.bangong.ccdy.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.permission.PermissionUtils
import com.doris.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.ralrivan.bangong.ccdy.App
import com.ralrivan.bangong.ccdy.R
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.entity.DownloadUrlModel
import com.ralrivan.bangong.ccdy.entity.TemplateModel

import rxhttp.wrapper.param.RxHttp

import org.jetbrains.anko.startActivity

import java.io.File

class TemplateDetailsActivity : AdActivity() {

    override fun getLayoutId() = R.layout.activity_template_details

    /**
     * Set only in init when the extra really is a DataModel. The download chain reads its id, and
     * it can only begin from the button that init adds in that same branch.
     */
    private lateinit var dataModel: TemplateModel.DataModel

    /**
     * Posting onto the top bar queues the permission request on the view's message queue instead
     * of running it inside the ad-close callback. Only onGranted is handled, so a refusal leaves
     * the screen as it is.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            PermissionUtils.requestPermissions(
                    mActivity,
                    "下载word文档模板",
                    object : PermissionUtils.Callback {
                        override fun onGranted() {
                            fetchDownloadAddress()
                        }
                    },
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
            )
        }
    }

    override fun init() {
        // The key "Model" matches the one put in by start() below.
        val model = intent.getSerializableExtra("Model")
        // The type check also covers a missing or foreign extra: either one ends in finish()
        // instead of a cast failure.
        if (model != null && model is TemplateModel.DataModel) {
            dataModel = model
            findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
            findViewById<QMUITopBarLayout>(R.id.topBar)
                    .addRightImageButton(R.mipmap.ic_download, R.id.top_bar_right_image)
                    .setOnClickListener { showAd() }
            findViewById<TextView>(R.id.tv_details).text = dataModel.title

            // The cover is loaded as a Bitmap into a CustomTarget, so it can be rescaled before it
            // is shown, rather than handed to the ImageView directly.
            Glide.with(this)
                    .asBitmap()
                    .load(dataModel.cover.imgUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            findViewById<ImageView>(R.id.iv_cover)
                                    .setImageResource(R.mipmap.ic_home_empty)
                        }

                        // Nothing is undone here, so the image view keeps whatever bitmap it was
                        // last given.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // scale the cover to the screen width
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The 1.0f forces float division. For example, 1080 from getScreenWidth over a
                            // 540-pixel-wide bitmap gives 2.0, so both sides double.
                            val scaleSize = QMUIDisplayHelper.getScreenWidth(mContext) * 1.0f / resource.width
                            val matrix = Matrix().apply { setScale(scaleSize, scaleSize) }
                            // The same factor on both axes keeps the aspect ratio: a 540x800
                            // bitmap at 2.0 becomes 1080x1600. The true argument asks for
                            // filtered, smoothed scaling.
                            val bitmap1 = Bitmap.createBitmap(
                                    resource,
                                    0,
                                    0,
                                    resource.width,
                                    resource.height,
                                    matrix,
                                    true
                            )
                            findViewById<ImageView>(R.id.iv_cover).setImageBitmap(bitmap1)
                        }
                    })

        } else {
            finish()
        }
    }

    private fun fetchDownloadAddress() {
        // The loading indicator shown here is hidden on every way this chain can end: a failed
        // address request, the file already being there, and the download's success or failure.
        showLoading("正在下载")
        RxHttp
                .get("https://api.templates.example/v1/down/addr")
                .add("goodsId", dataModel.id)
                .asClass(DownloadUrlModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe({
                    val data = it.data
                    val downAddr = data.downAddr
                    // Loading is not hidden on this path; downloadFile hides it when it ends.
                    downloadFile(downAddr)
                }, {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "下载失败")
                })
    }

    /**
     * The local name comes from the URL after its last "/", so the same URL always maps to the
     * same path. That is what lets the existence check below skip a repeat download.
     */
    private fun downloadFile(url: String) {
        val downloadPath = App.getContext().downloadPath
        val index = url.lastIndexOf("/")
        val substring = url.substring(index)
        val path = "$downloadPath/$substring"
        // the file has been saved before
        if (File(path).exists()) {
            hideLoading()
            showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "已下载")
            return
        }
        RxHttp
                .get(url)
                .asDownload(path)
                .to(RxLife.toMain(this))
                .subscribe({
                    hideLoading()
                    // The saved path is passed to MediaUtils.refreshMedia only after the download
                    // has completed.
                    MediaUtils.refreshMedia(mContext, path)
                    showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "下载成功")
                }, {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "下载失败")
                })
    }

    companion object {

        /**
         * A null context starts nothing. The model is passed under "Model", the key that init
         * reads.
         */
        fun start(context: Context?, model: TemplateModel.DataModel) {
            context?.startActivity<TemplateDetailsActivity>(
                    "Model" to model
            )
        }

    }

}
