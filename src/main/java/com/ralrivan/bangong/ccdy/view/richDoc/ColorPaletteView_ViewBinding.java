/*
 * Wires a ColorPaletteView to its layout: the constructor finds the color container in the source
 * view and stores it on the target, and unbind clears that field so the binding is released once.
 */
package com.ralrivan.bangong.ccdy.view.richDoc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dril.mukd.tlhzchy.R;

public class ColorPaletteView_ViewBinding implements Unbinder {
  private ColorPaletteView target;

  @UiThread
  public ColorPaletteView_ViewBinding(ColorPaletteView target) {
    // Passes the palette view as its own lookup root.
    this(target, target);
  }

  @UiThread
  public ColorPaletteView_ViewBinding(ColorPaletteView target, View source) {
    this.target = target;

    target.llColorContainer = Utils.findRequiredViewAsType(source, R.id.ll_color_container, "field 'llColorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPaletteView target = this.target;
    // The target field doubles as the bound flag, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llColorContainer = null;
  }
}
