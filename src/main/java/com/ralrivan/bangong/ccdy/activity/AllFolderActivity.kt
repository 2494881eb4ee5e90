/*
 * Lets the user browse folders below a root path, select entries to hand to FormatZipActivity for
 * compression, delete them, or extract a tapped archive next to itself. setupRecyclerView sets
 * currentFile to the root, builds the adapter from loadFileList and binds the buttons, so it must
 * run before any other method that reads currentFile or adapter. Every folder change rewrites
 * currentFile, reloads the list through loadFileList, which filters, wraps and sorts the entries,
 * and then calls updateEmptyView. The positions stack is pushed when a folder is entered and
 * popped in navigateUp, which restores the scroll position on the way back.
 */
package com.ralrivan.bangong.ccdy.activity

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.permission.PermissionUtils
import com.permissions.check.PermissionCheck
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.adapter.HomeFileAdapter
import com.ralrivan.bangong.ccdy.entity.Acfinish
import com.ralrivan.bangong.ccdy.entity.HomeFileModel
import com.ralrivan.bangong.ccdy.util.ApkUtils
import com.ralrivan.bangong.ccdy.util.ContentFormatter
import com.ralrivan.bangong.ccdy.util.ZipUtils
import dril.mukd.tlhzchy.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale

class AllFolderActivity : AdActivity() {
    /**
     * Set from the intent in init; it is also the level at which navigateUp stops and the empty
     * view drops its back button.
     */
    private var rootPath: String? = ApkUtils.ROOT_PATH // 根目录路径
    /**
     * Keeps the day only; its zero-padded year-month-day output is also the date sort key, because
     * such strings compare lexically in time order.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var busy: Boolean = false // 为 true 时拦截返回上级操作
    /**
     * Holds the adapter position of each folder row entered, one per level below the root;
     * navigateUp pops the last one to scroll back to that row.
     */
    private val positions = LinkedList<Int>()
    private var sortType: Int = 1 // 排序类型（1:名称,2:文件类型,3:日期）
    private lateinit var currentFile: File // 当前显示的文件夹
    private lateinit var adapter: HomeFileAdapter

    /**
     * The copy button replaces its contents with the current selection.
     */
    private var copiedModels: MutableList<HomeFileModel> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_folder_all

    /**
     * Rebuilds the list from the root, but only when the all-files permission is held, and shows a
     * loading state first.
     */
    override fun onReload() {
        super.onReload()
        if (PermissionCheck.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
          findViewById<QMUIEmptyView>(R.id.empty_view).show(true, "正在加载", null, null, null)
            setupRecyclerView()
        }
    }

    /**
     * Finishes this screen whenever an Acfinish event is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acClose(acfinish: Acfinish) {
        finish()
    }

    override fun init() {
     findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择压缩文件")
     findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener({ view: View? -> onBackPressed() })
        // 接收参数
        val flag: Int = intent.getIntExtra("flag", 0)
        // Flag 0 or 1 browses from ApkUtils.ROOT_PATH; any other value uses the "path" extra as
        // the root.
        rootPath = if (flag == 0 || flag == 1) ApkUtils.ROOT_PATH else intent.getStringExtra("path")
      findViewById<TextView>(R.id.tv_home_folder).text = rootPath
        // Either storage permission is enough to list files; without one, the empty view offers a
        // button that requests the all-files permission and loads the list once it is granted.
        if (PermissionCheck.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) || PermissionCheck.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 已授权，直接加载文件
            setupRecyclerView()
        } else {
            // 未授权，提示用户手动授权
           findViewById<QMUIEmptyView>(R.id.empty_view).show(false, "未授予访问存储权限，无法访问本地文件", "", "去授权", { view: View? ->
                PermissionUtils.requestPermissions(this, "读取手机文件", object : PermissionUtils.Callback {
                    override fun onGranted() { // 授权成功回调
                        setupRecyclerView()
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            })
        }

       findViewById<QMUIAlphaTextView>(R.id.tv_compress).setOnClickListener(View.OnClickListener setOnClickListener@{ view: View? ->
            val selectedFiles = if (::adapter.isInitialized) adapter.getSelectedFiles() else null
            if (selectedFiles == null || selectedFiles.size == 0) {
                Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            var paths: String = ""
            for (model in selectedFiles) {
                if (TextUtils.isEmpty(paths)) {
                    paths = model.folderPath
                } else {
                    // Paths are joined with '\0', which no file name holds, e.g. /a and /b give
                    // "/a\0/b"; a single selection is passed with no separator.
                    paths = paths + "\u0000" + model.folderPath
                }
            }
            // The save location is derived from the first selected path only.
            val saveFolder: String = ApkUtils.getSavePath(selectedFiles[0].folderPath)
            startActivity<FormatZipActivity>("path" to paths, "size" to selectedFiles.size, "savepath" to saveFolder)
        })
        // 加载广告
        showBannerAd(findViewById<FrameLayout>(R.id.bannerView), findViewById<FrameLayout>(R.id.bannerView2))
    }

    // 删除确认对话框
    private fun createDeleteDialog(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(mActivity)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        builder.addAction("取消", CancelDialogListener)
        builder.addAction("确定", listener)
        builder.show()
    }

    // 加载文件列表
    private fun loadFileList(): List<HomeFileModel> {
        // Returns an empty list when currentFile is missing, is not a directory or cannot be
        // listed. Names starting with "." and the exact name "Android" are skipped, and entries
        // that vanish between listing and checking are dropped before sorting.
        val list: MutableList<HomeFileModel> = ArrayList()
        if (currentFile.exists()) {
            if (currentFile.isDirectory) {
                val files: Array<String>? = currentFile.list()
                if (files == null) return list //无法列出内容，直接返回
                for (fileName in files) { //遍历文件夹中的文件
                    if (fileName.startsWith(".") || "Android".equals(fileName)) continue  // 不显示隐藏文件，同时不显示Android文件夹
                    val path: String = currentFile.absolutePath + "/" + fileName  //完整的文件路径
                    val file = File(path)
                    if (file.exists()) list.add(createFileModel(fileName, file)) //创建文件/文件夹Item
                }
            }
        }
        return sortFiles(list)
    }

    // 创建文件Model
    private fun createFileModel(fileName: String, file: File): HomeFileModel {
        // A folder's item count comes from list() and shows as "0项" when the folder cannot be
        // read; flag 0 marks the row as a folder for onItemClick, while files get their flag and
        // icon from setFlagAndIcon.
        val model = HomeFileModel()
        model.setFileName(fileName)
        model.setFile(file)
        model.setFolderPath(model.getFile().absolutePath)
        model.setTime(dateFormat.format(model.getFile().lastModified()))
        if (model.getFile().isFile) {
            model.setFlagAndIcon()
        } else {
            val lists = model.getFile().list()
            model.setCount(if (lists != null) lists.size.toString() + "项" else "0项")
            model.setFlag(0)
            model.setIcon(R.mipmap.ic_wjj)
        }
        return model
    }

    // RecyclerView初始化以及列表项点击事件添加
    private fun setupRecyclerView() {
        // Always restarts at the root, so a reload or a permission grant leaves any subfolder; a
        // new adapter replaces the old one.
        currentFile = File(rootPath) // 从根目录开始
        adapter = HomeFileAdapter(loadFileList())
        adapter.setItemActionListener(object : HomeFileAdapter.ItemActionListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(model: HomeFileModel, position: Int) {
                if (model.getFlag() == 0) {
                    // 文件夹点击：进入子目录
                    positions.addLast(position)
                    val txt = findViewById<TextView>(R.id.tv_home_folder) // 文本框
                    txt.text = "返回上一级\n" + model.getFolderPath()
                    currentFile = model.getFile()
                    adapter.setList(loadFileList()) // 设置列表
                    // The selection is cleared because the selected entries belong to the folder
                    // just left.
                    adapter.clearSelection()
                    if (adapter.itemCount > 0) findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(0)
                    updateEmptyView() // 判断是否更新空视图
                } else { // 打开文件
                    openFile(model)
                }
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
            }
        })
        val layoutManager = LinearLayoutManager(mActivity) // 布局
        findViewById<RecyclerView>(R.id.recycler_home).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.recycler_home).adapter = adapter
        updateEmptyView() // 初始化空视图检查
        // Bound only after the adapter exists, because actionClickListener reads adapter on every
        // click.
        bindClicks() // 绑定控件监听
    }

    /**
     * 操作按钮点击事件（复制选中项、删除选中项）
     */
    private val actionClickListener =
        View.OnClickListener { view ->
            val checkModels = adapter.getSelectedFiles()
            // The copy, action and delete buttons share this listener; whichever one is tapped, an
            // empty selection stops here with a toast.
            if (checkModels.size == 0) {
                Toast.makeText(mActivity, "您还未选择文件或文件夹！", Toast.LENGTH_LONG).show()
                return@OnClickListener
            }
            when (view) {
              findViewById<ImageView>(R.id.iv_copy) -> {
                copiedModels.clear()
                copiedModels.addAll(checkModels)
              }
              findViewById<ImageView>(R.id.iv_delete) -> {
                // Nothing is deleted until the user confirms in the dialog.
                createDeleteDialog(QMUIDialogAction.ActionListener { dialog: QMUIDialog?, index: Int ->
                  dialog!!.dismiss()
                  showLoading("正在删除...")
                  var isDeleteSuccess = true //初始值是true，只要后面删除失败一个就会改变它的值
                  // Stops at the first failed deletion and leaves the later entries in place, so
                  // the flag shows whether every attempted entry was removed; each success is
                  // dropped from the adapter at once.
                  for (model in checkModels) {
                    isDeleteSuccess = if (model.getFile().isFile) ContentFormatter.deleteFile(model.getFile().absolutePath)
                    else ContentFormatter.deleteFolder(model.getFile().absolutePath)
                    if (isDeleteSuccess) {
                      adapter.remove(model) //把集合中的数据移除
                      updateEmptyView() // 判断是否更新空视图
                    } else {
                      break
                    }
                  }
                  adapter.clearSelection() // 删除的文件不再留在选中集合里
                  Toast.makeText(mActivity, if (isDeleteSuccess) "删除成功！" else "删除失败（部分或全部）！", Toast.LENGTH_LONG).show()
                  hideLoading()
                })
              }
            }
        }

    // 绑定控件监听
    private fun bindClicks() {
       findViewById<TextView>(R.id.tv_home_folder).setOnClickListener(View.OnClickListener { navigateUp() })
       findViewById<ImageView>(R.id.iv_copy).setOnClickListener(actionClickListener)
       findViewById<ImageView>(R.id.iv_action).setOnClickListener(actionClickListener)
       findViewById<ImageView>(R.id.iv_delete).setOnClickListener(actionClickListener)
    }

    // 根据列表是否为空更新空视图
    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
          findViewById<QMUIEmptyView>(R.id.empty_view).hide()
        } else {
            // At the root there is no level above, so the empty view carries no back button.
            if (currentFile.absolutePath == rootPath) {
              findViewById<QMUIEmptyView>(R.id.empty_view).show("空文件夹", null)
            } else {
              findViewById<QMUIEmptyView>(R.id.empty_view).show(false, "空文件夹", null, "返回上级目录") { view: View? -> navigateUp() }
            }
        }
    }

    // 向上导航（处理子目录返回父目录）
    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        // Returns true when busy or after moving up, and false only when already at the root,
        // where nothing changes.
        if (busy) return true
        var parentPath: String = currentFile.absolutePath
        if (parentPath == rootPath) return false
        val lastSeparatorIndex: Int = parentPath.lastIndexOf("/")
        // Cuts at the last "/", so /r/a/b becomes /r/a; the header keeps the "返回上一级" prefix until
        // the root is reached.
        parentPath = parentPath.substring(0, lastSeparatorIndex)
        val txt: TextView = findViewById<TextView>(R.id.tv_home_folder)
        if (parentPath == rootPath) {
            txt.text = rootPath
        } else {
            txt.text = "返回上一级\n" + parentPath
        }
        currentFile = File(parentPath)
        adapter.setList(loadFileList())
        updateEmptyView()
        // Pops the row that was entered from this parent, if any, and scrolls back to it.
        if (positions.size > 0) {
            findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(positions.last)
            positions.removeLast()
        }
        return true
    }

    /**
     * 打开文件
     */
    private fun openFile(model: HomeFileModel) {
        // Only flag 1 entries get the extract prompt, and other files do nothing; any exception
        // raised while showing the prompt ends in the error tip.
        if (!model.getFile().exists()) return
        try {
            if (model.getFlag() == 1) {
                showExtractDialog(model)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            showErrorTip(findViewById<TextView>(R.id.tv_home_folder), "未找到能打开当前文件的程序！")
        }
    }

    /**
     * 排序
     */
    private fun sortFiles(files: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        // sortType stays 1 unless changed, so names are compared case-insensitively in the default
        // locale: "b.zip" against "A.txt" becomes "b.zip" against "a.txt", which puts A.txt first.
        // Type 2 orders by flag and type 3 by the time string.
        Collections.sort(files, object : Comparator<HomeFileModel?> {
            override fun compare(f1: HomeFileModel?, f2: HomeFileModel?): Int {
                var returnCp = 0
                when (sortType) {
                    2 -> returnCp = f1!!.getFlag().compareTo(f2!!.getFlag())
                    3 -> returnCp = f1!!.time.compareTo(f2!!.time)
                    else -> returnCp = f1!!.fileName.lowercase(Locale.getDefault()).compareTo(f2!!.fileName.lowercase(Locale.getDefault()))
                }
                // Collapses the comparison result to -1, 0 or 1.
                return if (returnCp > 0) 1 else if (returnCp < 0) -1 else 0
            }
        })
        return files
    }

    /**
     * 展示是否需要解压此文件的询问窗口
     */
    private fun showExtractDialog(model: HomeFileModel) {
        val builder = QMUIDialog.MessageDialogBuilder(mActivity)
        builder.setMessage("是否需要解压此文件？")
        builder.addAction("否", NoDialogListener)
        builder.addAction("是") { dialog, index ->
            pendingModel = model // 保存等待操作的模型
            dialog.dismiss()
            pendingPath = model.getFolderPath() // 保存文件路径
            extractPending()
        }
        builder.show()
    }

    // 解压到压缩包旁同名（去掉扩展名）的文件夹，提示结果并刷新列表
    private fun extractPending() {
        val archive = pendingModel.getFile()
        // The target folder sits beside the archive and is named after it without its last
        // extension, so docs.zip gives docs; a name without a dot is kept whole.
        val target = File(archive.parentFile, archive.name.substringBeforeLast('.'))
        val ok = ZipUtils.unzip(File(pendingPath), target.absolutePath)
        Toast.makeText(mActivity, if (ok) "解压成功：" + target.absolutePath else "解压失败！", Toast.LENGTH_LONG).show()
        // Reloads so the new folder appears in the current listing.
        adapter.setList(loadFileList())
        updateEmptyView()
    }

    /**
     * 等待解压的文件模型
     */
    lateinit var pendingModel: HomeFileModel

    /**
     * 等待解压的文件路径
     */
    lateinit var pendingPath: String
}
