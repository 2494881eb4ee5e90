/*
 * Binds an EditTableFragment to its layout: the row and column inputs are assigned to the
 * fragment, and back and OK taps reach onClickBack and onClickOK through debounced listeners.
 * unbind reverses this once, nulling the fragment's fields and detaching both listeners; calling
 * it again throws.
 */
package com.ralrivan.bangong.ccdy.view.richDoc;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dril.mukd.tlhzchy.R;

public class EditTableFragment_ViewBinding implements Unbinder {
  private EditTableFragment target;

  private View ivBack;

  private View btnOk;

  @UiThread
  public EditTableFragment_ViewBinding(final EditTableFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not an EditText, so a layout
    // mismatch fails at bind time.
    target.etRows = Utils.findRequiredViewAsType(source, R.id.et_rows, "field 'etRows'", EditText.class);
    target.etCols = Utils.findRequiredViewAsType(source, R.id.et_cols, "field 'etCols'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    // The local view variable is reused; btnOk keeps this reference for unbind.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOK'");
    btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOK();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTableFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRows = null;
    target.etCols = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
    btnOk.setOnClickListener(null);
    btnOk = null;
  }
}
