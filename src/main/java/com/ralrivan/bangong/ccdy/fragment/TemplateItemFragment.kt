/*
 * Shows one category's templates in a two-column grid, loaded page by page over HTTP, and opens a
 * tapped template after an ad. init builds TemplateAdapter and the grid, then loads page 1 with
 * fetchTemplates. It also wires the pull layout so a top pull reloads page 1 and a bottom pull
 * loads the next page. fetchTemplates reads the shared page and categoryItemId fields, so these
 * must be set before each call. A tap stores the item in dataModel and calls showAd, and
 * adCloseCallBack then opens TemplateDetailsActivity with that item.
 */
package com.ralrivan.bangong.ccdy.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.rxjava.rxlife.RxLife
import com.ralrivan.bangong.ccdy.activity.TemplateDetailsActivity
import com.ralrivan.bangong.ccdy.ad.AdFragment
import com.ralrivan.bangong.ccdy.decoration.GridSpaceItemDecoration
import com.ralrivan.bangong.ccdy.entity.TemplateModel
import com.ralrivan.bangong.ccdy.entity.TemplateModel.DataModel
import dril.mukd.tlhzchy.R
import rxhttp.wrapper.param.RxHttp

/**
 * A simple [Fragment] subclass.
 * Use the [TemplateItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TemplateItemFragment : AdFragment() {
    /**
     * Sent as the categoryItemId query parameter; onAttach replaces it with the "type" argument
     * that newInstance stores.
     */
    private var categoryItemId: Int = 38
    /**
     * Page number sent with each request; 1 replaces the list, and any other value appends to it.
     */
    private var page: Int = 1
    private lateinit var adapter: TemplateAdapter
    private lateinit var dataModel: DataModel

    private fun fetchTemplates() {
        val URL="https://api.mycat.sousui.cn/v1/goods/lists?categoryId=3&endGold=0&goodsColor=&num=21&order=recommendTime&search=&startGold=0"
        // Adds page and categoryItemId to the fixed query and parses the body into TemplateModel.
        // RxLife delivers both callbacks on the main thread, tied to this fragment's lifecycle.
        RxHttp.get(URL).add("page",page.toString()).add("categoryItemId",categoryItemId).asClass(
            TemplateModel::class.java).to(RxLife.toMain(this)).subscribe(
            {
                requireView().findViewById<ProgressBar>(R.id.progress_template).visibility = View.GONE
                // For example, after a bottom pull moves page from 1 to 2, the new items are
                // appended after the first page; page 1 replaces the whole list.
                if (page != 1) {
                    adapter.addData(it.data)
                } else {
                    adapter.setNewInstance(it.data)
                    // Scrolls back to the top so a refreshed list starts at its first item.
                    requireView().findViewById<RecyclerView>(R.id.recycler_template).scrollToPosition(0)
                }
            },
            {
                requireView().findViewById<ProgressBar>(R.id.progress_template).visibility = View.GONE
                // On failure the spinner is hidden and showError shows a message anchored on the
                // progress bar; page keeps its current value.
                showError(requireView().findViewById<ProgressBar>(R.id.progress_template), "请求失败")
            }
        )
    }

    companion object {

        /**
         * Creates a fragment whose "type" argument becomes categoryItemId in onAttach.
         */
        fun newInstance(type: Int) =
            TemplateItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }

    
    override fun getLayoutId(): Int {
        return R.layout.fragment_template_item
    }

    /**
     * Uses requireView throughout, so the layout from getLayoutId must already be inflated when
     * this runs.
     */
    override fun init() {
        adapter = TemplateAdapter()
        // The tapped item is kept in dataModel so that adCloseCallBack can open its details.
        adapter.setOnItemClickListener { _, _, position ->
            dataModel = adapter.getItem(position)
            showAd()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_template).apply {
            layoutManager = GridLayoutManager(
                    this@TemplateItemFragment.context,
                    2
            )
            // Spacing of 5 dp is converted to pixels for the current display and applied across
            // the two columns.
            addItemDecoration(
                    GridSpaceItemDecoration(2,
                            QMUIDisplayHelper.dp2px(mContext, 5),
                            QMUIDisplayHelper.dp2px(mContext, 5)
                    )
            )
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // The qualified name picks the fragment's adapter field, not the RecyclerView's own
            // adapter property being set here.
            adapter = this@TemplateItemFragment.adapter
        }
        // A rebuilt page has a new, empty adapter, so it starts again from page 1.
        page = 1
        fetchTemplates()
        requireView().findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener( object :QMUIPullLayout.ActionListener{

            override fun onActionTriggered(pullAction: QMUIPullLayout.PullAction) {
                // The pull action is handled after a 3000 ms delay. finishActionRun runs at the
                // end for every edge, so the pull always ends even when the edge is neither top nor
                // bottom.
                requireView().findViewById<QMUIPullLayout>(R.id.pull_layout).postDelayed(Runnable {

                    // pulled down from the top (refresh), pulled up from the bottom (load more)
                    when (pullAction.pullEdge) {
                        QMUIPullLayout.PULL_EDGE_TOP -> {
                            page=1
                            fetchTemplates()
                        }
                        QMUIPullLayout.PULL_EDGE_BOTTOM -> {
                            // For example, from page 2 a bottom pull requests page 3, and
                            // fetchTemplates appends its items.
                            page=page+1
                            fetchTemplates()
                        }
                    }

                    // Looks the layout up through the nullable view, so if the view is gone when
                    // the delay ends the call is skipped.
                    this@TemplateItemFragment.view?.findViewById<QMUIPullLayout>(R.id.pull_layout)?.finishActionRun(pullAction)
                }, 3000)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            categoryItemId = it.getInt("type")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Opening the details is posted to the list's message queue, so it runs after the current
        // callback returns.
        requireView().findViewById<RecyclerView>(R.id.recycler_template).post {
            if (dataModel != null) {
                TemplateDetailsActivity.start(mContext,dataModel)
            }
        }
    }

    /**
     * Binds each DataModel to item_template: Glide loads the cover image into qiv2_item and the
     * title is set on tv_item.
     */
    private class TemplateAdapter : BaseQuickAdapter<DataModel, BaseViewHolder>(
            R.layout.item_template
    ) {
        override fun convert(holder: BaseViewHolder, item: DataModel) {
            Glide.with(context).load(item.cover.imgUrl).into(holder.getView<ImageView>(R.id.qiv2_item))
            holder.setText(R.id.tv_item,item.title)
        }

    }
}
