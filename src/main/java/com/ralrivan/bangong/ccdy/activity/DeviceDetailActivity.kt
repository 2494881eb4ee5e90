/*
 * Shows a list of DeviceInfo entries handed over by another screen. start packs the list into the
 * launching Intent, and init reads it back, titles the bar from the first entry and feeds the
 * whole list to a HomeAdapter shown in a vertical RecyclerView.
 */
package com.ralrivan.bangong.ccdy.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrivan.bangong.ccdy.ad.AdActivity
import com.ralrivan.bangong.ccdy.adapter.HomeAdapter
import com.ralrivan.bangong.ccdy.entity.DeviceInfo
import dril.mukd.tlhzchy.R
import kotlinx.android.synthetic.main.activity_device_detail.*
import java.util.ArrayList

class DeviceDetailActivity : AdActivity() {

    companion object {

        fun start(context: Context, title: String, dataList: ArrayList<DeviceInfo>) {
            val intent = Intent(context, DeviceDetailActivity::class.java)
            // ArrayList is Serializable, so the list travels as a serializable extra under the
            // same key that init reads back.
            intent.putExtra("dataList", dataList)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: HomeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_device_detail
    }

    override fun init() {
        top_bar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Cast back to the list that start put in; the bar title comes from the first entry's left
        // value.
        val dataList = intent.getSerializableExtra("dataList") as ArrayList<DeviceInfo>
        top_bar.setTitle(dataList[0].left)
        adapter = HomeAdapter()
        adapter.setNewInstance(dataList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }
}
