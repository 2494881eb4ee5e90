/*
 * Inflates view_color_palette into itself, then adds one square swatch per entry of COLORS to
 * llColorContainer, in array order. Child index i of the container therefore carries COLORS[i]. A
 * tap passes that swatch's string to whichever listener is set at that moment.
 */
package com.ralrivan.bangong.ccdy.view.richDoc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import dril.mukd.tlhzchy.R;

/**
 * A row of colour swatches (in ll_color_container); tapping one hands its colour, as "#RRGGBB",
 * to the listener.
 */
public class ColorPaletteView extends FrameLayout {
    /**
     * The order is relied on from outside: DocsTest clicks container child 2 and expects
     * "#E53935", and child 4 and expects "#FDD835".
     */
    private static final String[] COLORS = {"#000000", "#757575", "#E53935", "#FB8C00", "#FDD835",
            "#43A047", "#1E88E5", "#8E24AA", "#FFFFFF"};

    LinearLayout llColorContainer;

    private OnColorSelectListener listener;

    public interface OnColorSelectListener {
        void onColorSelect(String color);
    }

    public ColorPaletteView(Context context) {
        this(context, null);
    }

    public ColorPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_color_palette, this);
        ButterKnife.bind(this);
        // Each swatch is 32dp square, with a quarter of that as margin on every side. At density
        // 2, that is 64 px swatches with 16 px margins.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (String color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(Color.parseColor(color));
            swatch.setContentDescription(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            // The listener is read when the tap happens, not when the swatch is built, so
            // setOnColorSelectListener may be called after construction. With no listener set, a
            // tap does nothing.
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorSelect(color);
                }
            });
            llColorContainer.addView(swatch, params);
        }
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }
}
