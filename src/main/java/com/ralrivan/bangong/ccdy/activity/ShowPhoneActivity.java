/*
 * Shows one block of device text chosen by the int "type" extra: CPU info, device info, storage
 * usage or running memory. start puts the type into the intent, and init picks the title and text
 * that match it.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.util.MemoryInfo;
import com.ralrivan.bangong.ccdy.util.PhoneInfo;

import dril.mukd.tlhzchy.R;

/**
 * 设备信息
 *
 */
public class ShowPhoneActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.title)
    TextView title;

    private void onBackClick(View view) {//返回
        finish();
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ShowPhoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected void init() {
        // Default text. For a type outside 0 to 3, this text stays shown and the top bar gets no
        // title.
        title.setText(PhoneInfo.getDeviceInfo(mActivity));
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        // A missing extra reads as 0, which selects the CPU screen.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                topBar.setTitle("CPU信息");
                title.setText(PhoneInfo.getCpuInfo());
                break;
            case 1:
                topBar.setTitle("手机检测");
                title.setText(PhoneInfo.getDeviceInfo(mActivity));
                break;
            case 2:
                topBar.setTitle("储存检测");
                // Storage text built from three MemoryInfo calls with the same second argument, 0.
                // For example, "已用42%" appears on the first line, followed by the total and used
                // amounts on separate lines.
                title.setText("已用" + MemoryInfo.getUsagePercent(mContext, 0) + "%\n" +
                        "总内存：" + MemoryInfo.getTotalStorage(mContext, 0) + "\n" +
                        "已用内存：" + MemoryInfo.getUsedStorage(mContext, 0));
                break;
            case 3:
                topBar.setTitle("运行内存信息");
                title.setText(MemoryInfo.getRunningMemory(mActivity) + "");
                break;
        }
    }
}
