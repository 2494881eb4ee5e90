/*
 * Shows the stored mind-map models in a three-column grid and sends adding, sharing and item taps
 * through an ad before acting on them. Each click stores a code in action, and for item clicks
 * also the model in currentModel, then calls showAd. adCloseCallBack later reads that pair, runs
 * the matching step and resets action to -1. Adding and editing open MindMapNotifyActivity through
 * notifyLauncher, and an OK result from it reloads the list from LitePal. Sharing turns a model's
 * image into a JPG on a worker thread, and that file is deleted when the next share starts or the
 * fragment is destroyed.
 */
package com.ralrivan.bangong.ccdy.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.permission.PermissionUtils
import com.doris.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ralrivan.bangong.ccdy.App
import com.ralrivan.bangong.ccdy.ad.AdFragment
import com.ralrivan.bangong.ccdy.base.BaseActivity
import com.ralrivan.bangong.ccdy.activity.MindMapNotifyActivity
import com.ralrivan.bangong.ccdy.decoration.GridSpaceItemDecoration
import com.ralrivan.bangong.ccdy.entity.MindMapModel
import com.ralrivan.bangong.ccdy.util.FileOpener
import com.ralrivan.bangong.ccdy.util.ImageUtils
import dril.mukd.tlhzchy.R
import org.litepal.LitePal
import kotlin.concurrent.thread

class MindFragment : AdFragment() {

    private lateinit var adapter: MindAdapter
    /**
     * Set by an item or menu click and read later by the menu handler and adCloseCallBack.
     */
    private var currentModel: MindMapModel? = null

    /** 按钮点击动作 */
    private var action = 1
    /**
     * Path of the last JPG written by shareModel; it stays empty until a share has run.
     */
    private var imagePath = ""

    /**
     * 删除一条数据
     */
    private fun confirmDelete(model: MindMapModel) {
        // The row is deleted from LitePal by id before it is dropped from the adapter, so the grid
        // matches the database; Cancel only dismisses, through the shared CancelClickListener.
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setMessage("确定删除${model.title}？")
        builder.addAction("取消", CancelClickListener)
        builder.addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
            LitePal.delete(MindMapModel::class.java, model.id)
            dialog.dismiss()
            adapter.remove(model)
        })
        builder.show()
    }

    private fun deleteShareImage() {
        // An empty path means no share image has been saved yet, so no delete is attempted.
        if (imagePath.isNotEmpty()) {
            MediaUtils.deleteFile(App.getContext(), imagePath)
        }
    }

    private lateinit var notifyLauncher: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int {
        return R.layout.fragment_mind
    }

    override fun init() {
        // 新增
        requireView().findViewById<QMUIAlphaImageButton>(com.ralrivan.bangong.ccdy.R.id.qib_add).also { qib1 ->
            qib1.setOnClickListener {
                // Code 0 makes adCloseCallBack open MindMapNotifyActivity without a model, which
                // creates a new document.
                action = 0
                showAd()
            }
        }
        adapter = MindAdapter().also {
            it.addChildClickViewIds(R.id.qib_item)
            it.setOnItemChildClickListener { _, _, position ->
                action = 1
                // The menu index picks the step: 0 shares after the ad (action stays 1), 1 edits
                // at once without an ad, and 2 deletes unless the model is a sample (flag 0).
                val items = arrayOf("分享", "编辑", "删除")
                val dialog = QMUIDialog.MenuDialogBuilder(context)
                // This must be set before any menu choice, because the delete branch and the ad
                // callback both read it with !!.
                currentModel = adapter.getItem(position)
                dialog.addItems(items) { di, i ->
                    when (i) {
                        0 -> showAd()
                        1 -> notifyLauncher.launch(
                            MindMapNotifyActivity.buildIntent(
                                requireContext(),
                                currentModel
                            )
                        )
                        2 -> {
                            if (currentModel!!.flag == 0) {
                                showTip(
                                    requireView().findViewById<View>(com.ralrivan.bangong.ccdy.R.id.qib_add),
                                    "这是示例文档，不支持删除"
                                )
                            } else {
                                confirmDelete(currentModel!!)
                            }
                        }
                    }
                    di.dismiss()
                }
                dialog.show()
            }
            // A plain tap sets action 2, so once the ad closes the tapped model opens for editing.
            it.setOnItemClickListener { _, _, position ->
                action = 2
                currentModel = adapter.getItem(position)
                showAd()
            }
        }

        requireView().findViewById<RecyclerView>(com.ralrivan.bangong.ccdy.R.id.recycler_mind).also {
            // Three columns, matching the 3 passed to GridSpaceItemDecoration, which also gets two
            // 10dp spacing values.
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            it.addItemDecoration(
                GridSpaceItemDecoration(
                    3,
                    QMUIDisplayHelper.dp2px(
                        requireContext(),
                        10
                    ), QMUIDisplayHelper.dp2px(requireContext(), 10)
                )
            )
            val defaultItemAnimator = it.itemAnimator as SimpleItemAnimator
            // With change animations off, a rebound item updates in place instead of cross-fading.
            defaultItemAnimator.supportsChangeAnimations = false
            it.adapter = this@MindFragment.adapter

        }
        var modelList = queryModels()
        // On first use the table is null or empty, so the sample documents are added and the query
        // runs again to show them.
        if (modelList.isNullOrEmpty()) {
            MindMapModel.addDefaultDocuments()
            modelList = queryModels()
        }
        adapter.setNewInstance(modelList)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The launcher is registered in onAttach because activity-result launchers must be
        // registered before the fragment is created. An OK result replaces the whole list with a
        // fresh query, which covers both adds and edits.
        notifyLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    adapter.setNewInstance(queryModels())
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the last shared JPG so that it does not outlive the screen.
        deleteShareImage()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the RecyclerView delays the step until this callback has returned and runs it
        // on the main thread.
        requireView().findViewById<RecyclerView>(com.ralrivan.bangong.ccdy.R.id.recycler_mind).post {
            // -1 means no step is pending; resetting it below lets each click run its step at most
            // once.
            if (action != -1) {
                when (action) {
                    0 -> {
                        //新增
                        notifyLauncher.launch(
                            MindMapNotifyActivity.buildIntent(
                                requireContext()
                            )
                        )
                    }
                    1 -> {
                        shareModel(currentModel!!)
                    }
                    2 -> {
                        //编辑
                        notifyLauncher.launch(
                            MindMapNotifyActivity.buildIntent(
                                requireContext(),
                                currentModel
                            )
                        )
                    }
                }
            }
            action = -1
        }
    }

    private fun queryModels(): MutableList<MindMapModel>? {
        // The true argument asks LitePal for eager loading, so associated data comes back with
        // each model.
        return LitePal.findAll(MindMapModel::class.java, true)
    }

    /**
     * 分享一个model
     */
    private fun shareModel(model: MindMapModel) {
        PermissionUtils.requestPermissions(
            requireActivity(),
            App.getContext().getString(R.string.permission_storage),
            PermissionUtils.Callback {
                // Taken before the thread starts, as the fragment may be detached by the time it
                // ends.
                val activity = requireActivity() as BaseActivity
                showLoading("")
                // The old image is deleted, model.img is turned into a bitmap and saved as a JPG,
                // and only after that does the UI thread hide the loading view and open the file.
                thread {
                    // Deleting first means each new share replaces the previous image instead of
                    // adding another file.
                    deleteShareImage()
                    //转存的路径
                    imagePath = ImageUtils.saveBitmapJPG(
                        activity,
                        ImageUtils.toBitmap(model.img)
                    )
                    activity.runOnUiThread {
                        activity.hideLoading()
                        FileOpener.openFile(activity, imagePath)
                    }
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    private class MindAdapter :
        BaseQuickAdapter<MindMapModel, BaseViewHolder>(R.layout.item_mind, null) {
        override fun convert(holder: BaseViewHolder, item: MindMapModel) {
            // Models without image data show the bundled example picture instead of being decoded.
            if (item.img.isNullOrEmpty()) {
                holder.setImageResource(R.id.qiv2_item, R.mipmap.ic_mind_examples)
            } else {
                holder.setImageBitmap(R.id.qiv2_item, ImageUtils.toBitmap(item.img))
            }
            holder.setText(R.id.tv_item1, item.title)
            holder.setText(R.id.tv_item2, item.time)
            // Samples (flag 0) hide the menu button, and that button is the only way to open the
            // share, edit and delete menu.
            holder.setGone(R.id.qib_item, item.flag == 0)
        }
    }
}
