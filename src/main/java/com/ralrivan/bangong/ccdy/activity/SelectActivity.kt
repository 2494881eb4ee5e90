/*
 * Lets the user pick a folder under ApkUtils.ROOT_PATH and returns its path to the caller. Once
 * storage permission is held, initList lists the root's subfolders. Tapping a folder pushes its
 * position, makes it currentFile and reloads the list. The header text or the empty view's button
 * calls navigateUp to go back to the parent and restore the scroll spot. loadFileModels,
 * createFileModel and sortFiles rebuild each listing from currentFile, and confirm sends back the
 * selected entry's folderPath with RESULT_OK.
 */
package com.ralrivan.bangong.ccdy.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.doris.media.picker.permission.PermissionUtils
import com.permissions.check.PermissionCheck
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.adapter.HomeFileAdapter
import com.ralrivan.bangong.ccdy.entity.HomeFileModel
import com.ralrivan.bangong.ccdy.util.ApkUtils
import dril.mukd.tlhzchy.R
import kotlinx.android.synthetic.main.activity_select.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Executors

class SelectActivity : AdActivity() {

    /**
     * Chooses the comparator in sortFiles; the default value 1 falls through to name order.
     */
    private var sortType = 1//排序类型：2：按标记排序;3：按修改时间排序;其他：按名称排序;

    /**
     * Stack of the list positions tapped on the way down; navigateUp scrolls to the top one and
     * pops it, so each return lands where the user left the parent.
     */
    private val positions = LinkedList<Int>()
    /**
     * Day-resolution stamp, so sorting on time compares these strings, and entries changed on the
     * same day tie.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private lateinit var adapter: HomeFileAdapter
    private lateinit var currentFile: File
    /**
     * While true, navigateUp returns true without moving.
     */
    private var isBusy = false

    init {
        // 创建后未被使用
        ArrayList<Any>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select
    }

    /**
     * Reloads the listing only if all-files access is now granted; the loading message stays until
     * updateEmptyState hides or replaces it.
     */
    override fun onReload() {
        super.onReload()
        if (PermissionCheck.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            empty_view.show(true, "正在加载", null, null, null)
            initList()
        }
    }

    override fun init() {
        top_bar.setTitle("选择地址")
        top_bar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tv_home_folder.setText(ApkUtils.ROOT_PATH)
        Executors.newSingleThreadExecutor()
        // The list is built straight away if either the all-files or the write permission is held;
        // otherwise the empty view offers a button that requests all-files access and builds the
        // list once it is granted.
        if (!PermissionCheck.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) && !PermissionCheck.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            empty_view.show(false, "未授予访问存储权限，无法访问本地文件", "", "去授权", object : View.OnClickListener {
                override fun onClick(v: View) {
                    PermissionUtils.requestPermissions(
                        this@SelectActivity,
                        "读取手机文件",
                        object : PermissionUtils.Callback {
                            override fun onGranted() {
                                initList()
                            }
                        },
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    )
                }
            })
        } else {
            initList()
        }
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapter exists only after initList has run, so before permission is granted this
                // counts as nothing selected.
                val fileModels = if (::adapter.isInitialized) adapter.selectedFiles else null
                if (fileModels != null && fileModels.size != 0) {
                    val intent = Intent()
                    // Single selection is on, so the first selected entry's folderPath is the one
                    // returned under "path".
                    intent.putExtra("path", fileModels[0].folderPath)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    Toast.makeText(this@SelectActivity, "请先选择", Toast.LENGTH_SHORT).show()
                }
            }
        })
        showBannerAd(ad_container, ad_container2)
    }

    private fun loadFileModels(): List<HomeFileModel> {
        val models: MutableList<HomeFileModel> = ArrayList()
        // A missing, non-directory or unlistable currentFile yields an empty list.
        if (currentFile.exists()) {
            // 获取文件夹下所有内容，并转化成FileModel
            if (currentFile.isDirectory) {
                val files = currentFile.list()
                if (files == null) {
                    return models
                }
                for (file in files) {
                    // 过滤掉隐藏的文件和Android目录
                    if (file.startsWith(".") || "Android" == file) {
                        continue
                    }
                    val targetFile = File("${currentFile.absolutePath}/$file")
                    if (!targetFile.exists()) {
                        continue
                    }
                    val fileModel = createFileModel(file, targetFile)

                    // 只保留文件夹
                    if (!fileModel.file.isFile) {
                        models.add(fileModel)
                    }
                }
            }
        }
        return sortFiles(models)
    }

    /**
     * 创建文件夹对象
     * @param path 文件名
     * @param targetFile 文件路径 目录
     * @return 文件夹对象
     */
    private fun createFileModel(path: String, targetFile: File): HomeFileModel {
        val model = HomeFileModel()
        model.fileName = path
        model.file = targetFile
        model.folderPath = model.file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())
        // Folder entries get a child count such as "12项", or "0项" when listing them fails, plus
        // flag 0 and the folder icon.
        if (!model.file.isFile) {
            val files = model.file.list()
            model.count = if (files != null) files.size.toString() + "项" else "0项"
            model.flag = 0
            model.icon = R.mipmap.ic_wjj
        }
        return model
    }

    /**
     * 排序
     */
    private fun sortFiles(models: MutableList<HomeFileModel>): List<HomeFileModel> {
        // Sorts models in place and returns that same list. Every kept entry has flag 0, so sort
        // type 2 keeps the order list() gave, since Collections.sort is stable.
        Collections.sort(models) { o1, o2 ->
            val result = when (sortType) {
                3 -> o1.time.compareTo(o2.time)
                2 -> o1.flag.compareTo(o2.flag)
                else -> o1.fileName.lowercase(Locale.getDefault())
                    .compareTo(o2.fileName.lowercase(Locale.getDefault()))
            }
            // Only the sign of result matters. For example, under the default order "docs" comes
            // before "Music" because both are lowercased first.
            if (result > 0) {
                return@sort 1
            } else if (result < 0) {
                return@sort -1
            }
            0
        }
        return models
    }

    private fun initList() {
        // Always restarts at the root, so a reload leaves any folder the user had opened.
        currentFile = File(ApkUtils.ROOT_PATH)
        adapter = HomeFileAdapter(loadFileModels())
        adapter.setSingleSelect(true)
        adapter.setItemActionListener(object : HomeFileAdapter.ItemActionListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(fileModel: HomeFileModel, position: Int) {
                // Pushed before descending so navigateUp can scroll back to this entry.
                positions.addLast(position)
                tv_home_folder.text = "返回上一级\n${fileModel.folderPath}"
                currentFile = fileModel.file
                adapter.setList(loadFileModels())
                if (adapter.itemCount > 0) {
                    recycler_home.scrollToPosition(0)
                }
                updateEmptyState()
            }

            override fun onItemLongClick(fileModel: HomeFileModel, position: Int) {

            }
        })
        recycler_home.layoutManager = LinearLayoutManager(mActivity)
        recycler_home.adapter = adapter
        updateEmptyState()
        bindBackButton()
    }

    private fun bindBackButton() {
        tv_home_folder.setOnClickListener { navigateUp() }
    }

    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        if (isBusy) {
            return true
        }
        // At the root this returns false and changes nothing. Otherwise it cuts the path at its
        // last slash, so ROOT_PATH/A/B becomes ROOT_PATH/A, and the header shows just ROOT_PATH
        // once the parent is the root.
        val path = currentFile.absolutePath
        var parent: String? = ApkUtils.ROOT_PATH
        if (path != parent) {
            parent = path.substring(0, path.lastIndexOf("/"))
            if (parent == ApkUtils.ROOT_PATH) {
                tv_home_folder.text = ApkUtils.ROOT_PATH
            } else {
                tv_home_folder.text = "返回上一级\n${parent}"
            }
            currentFile = File(parent)
            adapter.setList(loadFileModels())
            updateEmptyState()
            // Restores the scroll spot of the entry just left; skipped when nothing was pushed.
            if (positions.size > 0) {
                recycler_home.scrollToPosition(positions.last)
                positions.removeLast()
            }
            return true
        }
        return false
    }

    private fun updateEmptyState() {
        // At the root there is nowhere to go up to, so the empty view gets no button; deeper
        // folders offer one that calls navigateUp.
        if (adapter.itemCount > 0) {
            empty_view.hide()
        } else {
            if (currentFile.absolutePath == ApkUtils.ROOT_PATH) {
                empty_view.show("空文件夹", null)
            } else {
                empty_view.show(false, "空文件夹", null, "返回上级目录", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        navigateUp()
                    }
                })
            }
        }
    }
}
