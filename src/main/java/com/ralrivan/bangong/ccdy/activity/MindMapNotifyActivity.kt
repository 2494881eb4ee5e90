/*
 * Shows a mind map as a tree in a TreeView and, unless the map's flag is 0, lets the user add,
 * rename and delete nodes, undo and redo those edits, and save the tree through LitePal. The map
 * arrives as a MindMapModel extra built by Launcher.buildIntent; when none is given, a new map
 * with a default root is started. Each edit is recorded as a MindMapStepModel in opSteps, with
 * opIndex pointing at the last applied step and redoSteps holding the undone ones. The enabled
 * state of the undo and redo buttons follows these lists and also decides whether leaving asks for
 * confirmation. Sharing first shows an ad, then, once the ad closes, renders the tree to a JPG and
 * shares that file.
 */
package com.ralrivan.bangong.ccdy.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.doris.media.picker.permission.PermissionUtils
import com.doris.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ralrivan.bangong.ccdy.R
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.util.FileOpener
import com.ralrivan.bangong.ccdy.util.ImageUtils
import com.ralrivan.bangong.ccdy.entity.MindMapItemModel
import com.ralrivan.bangong.ccdy.entity.MindMapModel
import com.ralrivan.bangong.ccdy.entity.MindMapStepModel
import com.ralrivan.bangong.ccdy.view.mind.NodeView
import com.ralrivan.bangong.ccdy.view.mind.RightTreeLayoutManager
import com.ralrivan.bangong.ccdy.view.mind.TreeView
import com.ralrivan.bangong.ccdy.view.mind.TreeViewItemLongClick
import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel
import com.ralrivan.bangong.ccdy.view.mind.model.TreeModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread
import org.litepal.LitePal

class MindMapNotifyActivity : AdActivity() {

    /**
     * Replaced from the tree view when saving, so the saved tree is the one on screen.
     */
    private lateinit var treeModel: TreeModel<String>
    /**
     * Flag 0 turns off adding, saving and the node menu; new maps get flag 1 in initTree.
     */
    private var mindMap = MindMapModel()
    /**
     * Edit history in order; entries after opIndex are steps that were undone and can be redone.
     */
    private val opSteps = ArrayList<MindMapStepModel>()
    private val redoSteps = ArrayList<MindMapStepModel>()
    /**
     * Index in opSteps of the last applied step; -1 means there is nothing to undo.
     */
    private var opIndex = -1
    /**
     * Path of the last exported JPG, empty until a share export runs; it is deleted on the next
     * export and in onDestroy.
     */
    private var imagePath = ""
    /**
     * True when no model extra was given; save then skips deleting stored rows, and leaving always
     * asks for confirmation.
     */
    private var isNewMindMap = false

    override fun getLayoutId(): Int = dril.mukd.tlhzchy.R.layout.activity_mind_map_notify

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // The export starts only after the ad closes, posted so it runs on the UI thread after
        // this callback returns.
        findViewById<QMUITopBarLayout>(R.id.top_bar).post { requestSaveAndExport() }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { onBackPressed() }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(dril.mukd.tlhzchy.R.mipmap.ic_share, dril.mukd.tlhzchy.R.id.top_bar_right_image).setOnClickListener {
            showAd()
        }
        // Undo and redo start disabled because opSteps is still empty.
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).isEnabled = false
        findViewById<QMUIAlphaImageButton>(R.id.qib_reback).isEnabled = false
        initTree()
    }

    override fun onDestroy() {
        super.onDestroy()
        deleteExportedImage()
    }

    private fun initTree() {
        // 40dp converted to pixels for the layout manager.
        val extra = QMUIDisplayHelper.dp2px(applicationContext, 40)
        val treeView: TreeView = findViewById<TreeView>(R.id.tree_view)
        treeView.setTreeLayoutManager(RightTreeLayoutManager(extra, extra))
        val serializableExtra = intent.getSerializableExtra("Model")
        if (serializableExtra is MindMapModel) {
            this.isNewMindMap = false
            this.mindMap = serializableExtra
            val rootNode = NodeModel(mindMap.mainTheme)
            this.treeModel = TreeModel(rootNode)
            treeView.setTreeModel(treeModel)
            buildTreeFromItems(rootNode, mindMap.mindMapItems)
        } else {
            this.isNewMindMap = true
            this.mindMap.flag = 1
            val rootModel = NodeModel("主题内容")
            this.treeModel = TreeModel(rootModel)
            treeView.setTreeModel(treeModel)
        }
        // With flag 0, adding is disabled and no save button or long-press menu is attached.
        if (mindMap.flag == 0) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_add).isEnabled = false
            findViewById<QMUIAlphaImageButton>(R.id.qib_add_child).isEnabled = false
        } else {
            findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(dril.mukd.tlhzchy.R.mipmap.ic_save, dril.mukd.tlhzchy.R.id.top_bar_right_image1).setOnClickListener {
                checkTitleAndSave()
            }
            findViewById<TreeView>(R.id.tree_view).setTreeViewItemLongClick(object : TreeViewItemLongClick {
                override fun onLongClick(nodeView: View) {
                    val node = (nodeView as NodeView).treeNode
                    showNodeMenu(node)
                }
            })
        }
        findViewById<TreeView>(R.id.tree_view).focusMidLocation()
    }

    /**
     * Rebuilds stored items depth-first: each item becomes a node whose parent is set before
     * addNode, then its own children, looked up by the item's id, are attached beneath it. An
     * empty list ends the recursion.
     */
    private fun buildTreeFromItems(
        parentNode: NodeModel<String>,
        childItems: ArrayList<MindMapItemModel>
    ) {
        for (nodeMindMap in childItems) {
            val childNode = NodeModel(nodeMindMap.secondaryTheme)
            childNode.parentNode = parentNode
            findViewById<TreeView>(R.id.tree_view).addNode(childNode)
            buildTreeFromItems(childNode, nodeMindMap.getMindMapItems(nodeMindMap.id.toString()))
        }
    }

    private fun saveMindMap(title: String) {
        showLoading("")
        thread {
            treeModel = findViewById<TreeView>(R.id.tree_view).treeModel
            val rootNode = treeModel.getRootNode()
            // An existing map is saved by deleting its stored item tree and its own row, then
            // writing everything anew, so nodes removed on screen leave no rows behind.
            if (!isNewMindMap) {
                if (mindMap.mindMapItems.size > 0) {
                    deleteItemTree(mindMap.mindMapItems)
                    mindMap.mindMapItems.clear()
                }
                LitePal.delete(mindMap.javaClass, mindMap.id)
            }
            mindMap.title = title
            mindMap.mainTheme = rootNode.value
            // The preview is the tree view rendered to a bitmap and stored as a string.
            mindMap.img = ImageUtils.bitmapToString(ImageUtils.getViewBitmap(findViewById<TreeView>(R.id.tree_view)))
            mindMap.time = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Calendar.getInstance().time)
            for (child in rootNode.childNodes) {
                val nodeMindMap = MindMapItemModel()
                nodeMindMap.secondaryTheme = child.value
                // The item is saved before its children so it has an id for them to refer to.
                nodeMindMap.save()
                saveItemTree(nodeMindMap, child)
                mindMap.mindMapItems.add(nodeMindMap)
            }
            mindMap.save()
            runOnUiThread {
                hideLoading()
                Toast.makeText(this@MindMapNotifyActivity, "保存成功！", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Removes every descendant depth-first before deleting the item itself, looking up children by
     * the item's id.
     */
    private fun deleteItemTree(childItems: ArrayList<MindMapItemModel>) {
        for (nodeMindMap in childItems) {
            deleteItemTree(nodeMindMap.getMindMapItems(nodeMindMap.id.toString()))
            LitePal.delete(MindMapItemModel::class.java, nodeMindMap.id)
        }
    }

    /**
     * Each child row stores its parent's id in mindMapItemId, so the parent must already be saved
     * for that id to be set.
     */
    private fun saveItemTree(parentNode: MindMapItemModel, item: NodeModel<String>) {
        for (child in item.childNodes) {
            val childItem = MindMapItemModel()
            childItem.secondaryTheme = child.value
            childItem.mindMapItemId = parentNode.id
            childItem.save()
            saveItemTree(childItem, child)
        }
    }

    /**
     * Dispatches the four toolbar buttons by comparing the clicked view with each one. An add is
     * recorded only after the node is on the tree, with flag1 1 for a sibling or 2 for a child,
     * and flag2 0 for an add.
     */
    fun onMindMapBtnClick(view: View) {
        when (view) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_add) -> {
                // A sibling needs a parent, so when the focused node has none a tip is shown
                // instead.
                if (findViewById<TreeView>(R.id.tree_view).getCurrentFocusNode().parentNode == null) {

                    showTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "该级不支持此操作")
                    return
                }
                showInputDialog("同级内容", "") {
                    val node = findViewById<TreeView>(R.id.tree_view).addNode(it)
                    recordStep(MindMapStepModel(node, 1, 0))
                }
            }
            findViewById<QMUIAlphaImageButton>(R.id.qib_add_child) -> {
                showInputDialog("子级内容", "") {
                    val node = findViewById<TreeView>(R.id.tree_view).addSubNode(it)
                    recordStep(MindMapStepModel(node, 2, 0))
                }
            }
            findViewById<QMUIAlphaImageButton>(R.id.qib_back) -> back()
            findViewById<QMUIAlphaImageButton>(R.id.qib_reback) -> redo()
        }
    }

    /**
     * Reapplies the step just after opIndex and drops it from redoSteps. It is reached only while
     * the redo button is enabled, which retreatOp sets and recordStep and this method clear.
     */
    private fun redo() {
        advanceOp()
        val step = opSteps[opIndex]
        redoSteps.remove(step)
        when (step.flag2) {
            0// 添加操作
            -> {
                if (step.flag1 == 2 || step.flag1 == 1) {
                    findViewById<TreeView>(R.id.tree_view).addNode(step.models)
                }
            }
            1//修改操作
            -> {

                // An edit swaps values: the node takes step.updateValue, and the step is replaced
                // by one holding the value just replaced. For example, a node renamed from A to B
                // stores A; undo sets A and stores B; redo sets B and stores A.
                val value = step.models.value
                val node = findViewById<TreeView>(R.id.tree_view)
                    .changeNodeValue(step.models, step.updateValue)
                opSteps[opIndex] = MindMapStepModel(node, value, 0, 1)
            }
            2//删除操作
            -> {
                findViewById<TreeView>(R.id.tree_view).deleteNode(step.models)
            }
        }
        // Redo turns off once the last recorded step has been applied again.
        if (opIndex >= opSteps.size - 1) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_reback).isEnabled = false
        }
    }

    /**
     * Reverses the step at opIndex, puts it in redoSteps and moves opIndex back by one.
     */
    private fun back() {
        val step = opSteps[opIndex]
        when (step.flag2) {
            0// 添加操作
            -> {
                findViewById<TreeView>(R.id.tree_view).deleteNode(step.models)
                redoSteps.add(step)
                retreatOp()
            }
            1//修改操作
            -> {
                val value = step.models.value
                val node = findViewById<TreeView>(R.id.tree_view).changeNodeValue(step.models, step.updateValue)
                opSteps[opIndex] = MindMapStepModel(node, value, 0, 1)
                // The replacement step, not the old one, goes into redoSteps, because it is the
                // object now in opSteps that recordStep's removeAll must find.
                redoSteps.add(opSteps[opIndex])
                retreatOp()
            }
            2//删除操作
            -> {
                // The node returns as it was, with the nodes below it, which earlier steps still hold.
                findViewById<TreeView>(R.id.tree_view).addNode(step.models)
                redoSteps.add(step)
                retreatOp()
            }
        }
        // Undo turns off once opIndex moves before the first step.
        if (opIndex < 0) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_back).isEnabled = false
        }
    }

    /**
     * A new edit discards every undone step first. For example, with steps A, B, C and two undos,
     * opIndex is 0 and redoSteps holds C and B; recording D leaves opSteps as A, D with opIndex 1.
     */
    private fun recordStep(step: MindMapStepModel) {
        opSteps.removeAll(redoSteps)
        redoSteps.clear()
        opSteps.add(step)
        opIndex = opSteps.size - 1
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).isEnabled = true
        findViewById<QMUIAlphaImageButton>(R.id.qib_reback).isEnabled = false
    }

    /**
     * Moving forward always leaves a step that can be undone.
     */
    private fun advanceOp() {
        opIndex++
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).isEnabled = true
    }

    /**
     * Moving back always leaves a step that can be redone.
     */
    private fun retreatOp() {
        opIndex--
        findViewById<QMUIAlphaImageButton>(R.id.qib_reback).isEnabled = true
    }

    /**
     * A map with flag 0 leaves at once. Otherwise leaving is silent only for a loaded map whose
     * undo and redo buttons are both off; a new map, or one with any recorded or undone edit, asks
     * for confirmation first.
     */
    override fun onExitRequested() {
        if (mindMap.flag == 0) {
            super.onExitRequested()
            return
        }
        val isFinish = !(isNewMindMap || findViewById<QMUIAlphaImageButton>(R.id.qib_back).isEnabled || findViewById<QMUIAlphaImageButton>(
                R.id.qib_reback
            ).isEnabled)
        if (isFinish) {
            super.onExitRequested()
            return
        }
        QMUIDialog.MessageDialogBuilder(this).apply {
            setMessage("思维导图还未保存确定要退出吗？")
            addAction("取消", CancelDismissListener)
            addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                    callSuperExit()
                }
            })
            show()
        }
    }

    /**
     * Inside the dialog's listener object a bare super call would target that object's supertype,
     * so the activity's super call is wrapped here.
     */
    private fun callSuperExit() {
        super.onExitRequested()
    }

    /**
     * Shared listener for the cancel action; it only closes the dialog.
     */
    private object CancelDismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Once the storage permission is granted, renders the tree view to a JPG off the main thread,
     * stores its path in imagePath, and shares the file back on the UI thread.
     */
    private fun requestSaveAndExport() {
        PermissionUtils.requestPermissions(
            mActivity,
            "在您使用分享思维导图作品的功能时，我们需要您的【存储权限】",
            object : PermissionUtils.Callback {
                override fun onGranted() {
                    showLoading("")
                    thread {
                        // Deletes the previous export, if any, as onDestroy does, before
                        // imagePath is replaced.
                        deleteExportedImage()
                        imagePath = ImageUtils.saveBitmapJPG(
                            mContext, ImageUtils.getViewBitmap(
                                findViewById<TreeView>(R.id.tree_view)
                            )
                        )
                        runOnUiThread {
                            hideLoading()
                            FileOpener.shareFile(mContext, imagePath)
                        }
                    }
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * A map without a title asks for one first; showInputDialog refuses empty input, so
     * saveMindMap always gets a non-empty title.
     */
    private fun checkTitleAndSave() {
        val title = mindMap.title
        if (title.isNullOrEmpty()) {
            showInputDialog("命个名吧~", "") {
                saveMindMap(title = it)
            }
        } else {
            saveMindMap(title)
        }
    }

    /**
     * Item 0 edits the long-pressed node; item 1 deletes it and records a delete step (flag2 2),
     * whose undo re-adds the same node object.
     */
    private fun showNodeMenu(node: NodeModel<String>) {
        QMUIDialog.MenuDialogBuilder(this).apply {
            setTitle(node.value)
            addItems(arrayOf("编辑", "删除")) { dialog, which ->
                if (which == 0) {
                    editNodeFromMenu(node)
                } else if (which == 1) {
                    // Deletion is refused with a tip when the tree view's focused node has no
                    // parent.
                    if (findViewById<TreeView>(R.id.tree_view).getCurrentFocusNode().parentNode == null) {

                        showTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "该级不支持此操作")
                    } else {
                        findViewById<TreeView>(R.id.tree_view).deleteNode(node)
                        recordStep(MindMapStepModel(node, 0, 2))
                    }
                }
                dialog.dismiss()
            }
            create().show()
        }
    }

    /**
     * The dialog opens with the current value. An unchanged value records nothing; otherwise the
     * step keeps the old value so undo can swap it back.
     */
    private fun editNodeFromMenu(node: NodeModel<String>) {
        val title = node.value
        showInputDialog(title, title) {
            if (it != title) {
                val n = findViewById<TreeView>(R.id.tree_view).changeNodeValue(node, it)
                recordStep(MindMapStepModel(n, title, 0, 1))
            }
        }
    }


    /**
     * The text field takes title as its hint and content as its starting text. Confirming with
     * empty text shows a toast and keeps the dialog open; otherwise the dialog closes and callback
     * gets the text, so callers never receive an empty string.
     */
    private fun showInputDialog(title: String, content: String, callback: (String) -> Unit) {
        val dialog = Dialog(mContext, dril.mukd.tlhzchy.R.style.CustomDialog)
        dialog.setContentView(dril.mukd.tlhzchy.R.layout.dialog_input)
        dialog.findViewById<EditText>(R.id.et_content).hint = title
        dialog.findViewById<EditText>(R.id.et_content).setText(content)
        dialog.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val s = dialog.findViewById<EditText>(R.id.et_content).text.toString()
            if (s.isEmpty()) Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show()
            else {
                dialog.dismiss()
                callback(s)
            }
        }
        dialog.show()
    }

    /**
     * Skips deletion while nothing has been exported.
     */
    private fun deleteExportedImage() {
        if (imagePath.isNotEmpty()) {
            MediaUtils.deleteFile(mContext, imagePath)
        }
    }

    companion object Launcher {
        /**
         * With no model the screen starts a new editable map; otherwise it shows the given map,
         * editable unless its flag is 0.
         */
        fun buildIntent(context: Context, mindMapModel: MindMapModel? = null): Intent {
            val intent = Intent(context, MindMapNotifyActivity::class.java)
            if (mindMapModel != null) intent.putExtra("Model", mindMapModel)
            return intent
        }
    }
}
