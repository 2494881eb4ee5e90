/*
 * Home screen: it lists the files in documentPath, newest first, and offers buttons for three scan
 * modes and a document editor. Every action sets mode, and for opening a file also selectedFile,
 * then calls showAd. adCloseCallBack reads mode to pick where to go and then sets it back to -1.
 * The list loads in init and again on each RefreshScanDocEvent. Each row's button opens a menu to
 * share, view or delete that file.
 */
package com.ralrivan.bangong.ccdy.fragment

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.utils.MediaUtils
import com.permissions.check.PermissionCheck
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ralrivan.bangong.ccdy.App
import com.ralrivan.bangong.ccdy.R
import com.ralrivan.bangong.ccdy.activity.DocDetailsActivity
import com.ralrivan.bangong.ccdy.activity.DocEditorActivity
import com.ralrivan.bangong.ccdy.activity.ScanActivity
import com.ralrivan.bangong.ccdy.ad.AdFragment
import com.ralrivan.bangong.ccdy.entity.RefreshScanDocEvent
import com.ralrivan.bangong.ccdy.util.FileOpener

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeFragment : AdFragment() {

    override fun getLayoutId() = R.layout.fragment_home

    private lateinit var adapter: FileAdapter

    /**
     * 1, 2 and 3 are scan types handed to ScanActivity, 0 opens the editor, and -1 opens
     * selectedFile. It is written before showAd and read when the ad closes.
     */
    private var mode = 1

    /**
     * Only the ad is loaded here; the file list is first filled in init.
     */
    override fun lazyLoad() {
        loadAd()
    }

    private fun loadFileList() {
        // Missing permission, an unreadable directory (listFiles returns null) or an empty one all
        // return early and leave the adapter's current rows as they are.
        if (!PermissionCheck.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) return
        val documentPath = App.getContext().documentPath
        val files = File(documentPath).listFiles()
        if (files == null || files.isEmpty()) return
        val list = files.toMutableList()
        // Sorting is skipped when there is only one file.
        if (list.size > 1) {
            list.sortWith(ModifiedTimeComparator())
        }
        adapter.setNewInstance(list)
    }

    override fun init() {
        val frameLayout: FrameLayout = requireView().findViewById(R.id.fl_banner)
        showBannerAd(frameLayout)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_scan_type2)
                .setOnClickListener {
                    mode = 2
                    showAd()
                }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_scan_type1)
                .setOnClickListener {
                    mode = 1
                    showAd()
                }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_scan_type3)
                .setOnClickListener {
                    mode = 3
                    showAd()
                }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_doc_editor)
                .setOnClickListener {
                    mode = 0
                    showAd()
                }
        adapter = FileAdapter()
        // Registering qib_item makes taps on that button in a row go to the child-click listener
        // (the menu) rather than the item-click listener (open).
        adapter.addChildClickViewIds(R.id.qib_item)
        adapter.setOnItemChildClickListener { _, _, position ->
            val file = adapter.getItem(position)
            showFileMenu(file)
        }
        adapter.setOnItemClickListener { _, _, position ->
            selectedFile = adapter.getItem(position)
            mode = -1
            showAd()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        loadFileList()
    }

    /** A scan was saved into documentPath: list it. */
    @Subscribe
    fun onRefreshScanDoc(event: RefreshScanDocEvent) {
        loadFileList()
    }


    private fun showFileMenu(file: File) {
        // The menu's which index follows the order of the items: 0 share, 1 view, 2 delete.
        val menuBuilder = QMUIDialog.MenuDialogBuilder(context)
        menuBuilder.addItems(
                arrayOf("分享", "查看", "删除"),
        ) { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> {
                    FileOpener.shareFile(mContext, file.absolutePath)
                }
                1 -> {
                    DocDetailsActivity.start(mContext, file)
                }
                2 -> {
                    // The first dot ends the shown name, so "report.v2.docx" is shown as "report"
                    // and a name without a dot is shown whole.
                    val shownName = file.name.substringBefore(".")
                    (QMUIDialog.MessageDialogBuilder(context).setMessage("确定删除${shownName}？")
                            .addAction("取消", DismissClickListener)
                            .addAction("确定") { actionDialog, _ ->
                                actionDialog.dismiss()
                                // The file is deleted, then its row is removed from the adapter
                                // directly, without reading the directory again.
                                MediaUtils.deleteFile(context, file.absolutePath)
                                adapter.remove(file)
                            }).show()
                }
            }
        }
        menuBuilder.show()
    }

    /**
     * One shared listener for the cancel button; it only closes the dialog.
     */
    private object DismissClickListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, i: Int) {
            dialog.dismiss()
        }
    }

    private lateinit var selectedFile: File

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        val viewById = requireView().findViewById<View>(R.id.fl_banner)
        // Navigation is posted on the banner view so it runs from the view's message queue after
        // the ad-close callback returns.
        viewById.post {
            if (mode != -1) {
                when (mode) {
                    1, 2, 3 -> {
                        ScanActivity.companion.start(mContext, mode)
                    }
                    else -> {
                        // Reached for mode 0 and for any other value that is neither -1 nor a scan
                        // type.
                        requireActivity().startActivity<DocEditorActivity>()
                    }
                }
            } else {
                if (selectedFile != null) {
                    DocDetailsActivity.start(mContext, selectedFile)
                }
            }
            // Reset after every ad close, so a later close opens selectedFile unless a button has
            // set mode again.
            mode = -1
        }
    }

    private class FileAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_home) {
        /**
         * One formatter per adapter, with the pattern year/month/day hour:minute in the device's
         * default locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        override fun convert(holder: BaseViewHolder, item: File) {
            // Glide is given the File itself, so the row's thumbnail is the file's own content.
            Glide
                    .with(context)
                    .load(item)
                    .into(holder.getView<ImageView>(R.id.qiv2_item))
            val name = item.name
            // Same first-dot shortening as the delete prompt: "a.b.docx" is shown as "a".
            val substring = name.substringBefore(".")
            holder.setText(R.id.tv_item1, substring)
            holder.setText(R.id.tv_item2, dateFormat.format(Date(item.lastModified())))
        }
    }

    // newest files first
    private class ModifiedTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // The arguments are swapped to sort newest first: times 100 for o1 and 200 for o2 give
            // a positive result, so the file with 200 comes first.
            return compareValues(o2.lastModified(), o1.lastModified())
        }
    }

}
