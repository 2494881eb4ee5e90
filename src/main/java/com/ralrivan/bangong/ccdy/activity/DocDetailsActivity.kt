/*
 * Displays a single file full screen. start passes the File as a serializable extra, and init
 * reads it back, titles the bar with the file name cut at its last dot, adds a share button and
 * loads the file into the photo view with Glide.
 */
package com.ralrivan.bangong.ccdy.activity

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.util.FileOpener
import dril.mukd.tlhzchy.R
import kotlinx.android.synthetic.main.activity_doc_details.*
import org.jetbrains.anko.startActivity
import java.io.File

class DocDetailsActivity : AdActivity() {

    companion object {
        fun start(context: Context?, file: File) {
            context?.startActivity<DocDetailsActivity>("File" to file)
        }
    }

    private lateinit var file: File

    override fun getLayoutId(): Int {
        return R.layout.activity_doc_details
    }

    override fun init() {
        val extra = intent.getSerializableExtra("File")
        // Any extra that is not a File closes the screen at once, so file is only assigned on this
        // path and the share click can rely on it.
        if (extra is File) {
            file = extra
            // Cuts at the last dot, so "scan.page.jpg" becomes "scan.page".
            top_bar.setTitle(file.name.substring(0, file.name.lastIndexOf(".")))
            top_bar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
            top_bar.addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    FileOpener.shareFile(mContext, file.absolutePath)
                }
            })
            Glide.with(this)
                .load(file)
                .into(photo_view)
        } else {
            finish()
        }
    }
}
