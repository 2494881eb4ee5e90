/*
 * Feedback screen with a description field and a contact-number field. Submitting only checks that
 * at least one field holds non-blank text, then shows a confirmation toast and closes; otherwise
 * it warns and stays open.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;

import dril.mukd.tlhzchy.R;

public  class  FeedbackActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.edit_phone)
    EditText editPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("意见反馈").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.back_black,R.id.top_bar_right_image).setOnClickListener((v) -> {
            finish();
        });
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view){
        if (view.getId() == R.id.btnSubmit){
            String des =  editDes.getText().toString();
            String phone =  editPhone.getText().toString();
            // Both fields must be blank to block submission; for example a description of spaces
            // with phone "123" still counts as submitted.
            if (des.trim().isEmpty() && phone.trim().isEmpty()){
                Toast.makeText(context, "未输入评价及联系方式", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context, "已提交", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
