package com.ralrivan.bangong.ccdy.view.richDoc;

import android.widget.EditText;
import android.widget.Toast;

import com.ralrivan.bangong.ccdy.base.BaseFragment;

import dril.mukd.tlhzchy.R;

/**
 * The editor's insert-table panel: the numbers of rows and columns, both positive. The hosting
 * activity inserts the table.
 */
public class EditTableFragment extends BaseFragment {
    EditText etRows;
    EditText etCols;

    /** The hosting activity's side. */
    public interface OnTableListener {
        void onTableConfirm(int rows, int cols);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_table;
    }

    @Override
    protected void init() {
        etRows.requestFocus();
    }

    void onClickBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    void onClickOK() {
        int rows = parseNumber(etRows);
        int cols = parseNumber(etCols);
        if (rows <= 0 || cols <= 0) {
            Toast.makeText(context, "行数和列数须为正整数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity instanceof OnTableListener) {
            ((OnTableListener) activity).onTableConfirm(rows, cols);
        }
    }

    /** The field's number, 0 when it holds none. */
    private static int parseNumber(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
