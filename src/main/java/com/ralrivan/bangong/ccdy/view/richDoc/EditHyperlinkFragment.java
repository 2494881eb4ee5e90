package com.ralrivan.bangong.ccdy.view.richDoc;

import android.widget.EditText;
import android.widget.Toast;

import com.ralrivan.bangong.ccdy.base.BaseFragment;

import dril.mukd.tlhzchy.R;

/**
 * The editor's insert-link panel: an address (required) and the text to show for it (the address
 * when left empty). The hosting activity inserts the link.
 */
public class EditHyperlinkFragment extends BaseFragment {
    EditText etAddress;
    EditText etDisplayText;

    /** The hosting activity's side. */
    public interface OnHyperlinkListener {
        void onHyperlinkConfirm(String address, String text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_hyperlink;
    }

    @Override
    protected void init() {
        etAddress.requestFocus();
    }

    void onClickBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    void onClickOK() {
        String address = etAddress.getText().toString().trim();
        if (address.isEmpty()) {
            Toast.makeText(context, "请输入链接地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = etDisplayText.getText().toString().trim();
        if (activity instanceof OnHyperlinkListener) {
            ((OnHyperlinkListener) activity).onHyperlinkConfirm(address, text.isEmpty() ? address : text);
        }
    }
}
