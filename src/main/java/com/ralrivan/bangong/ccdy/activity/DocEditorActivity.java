/*
 * Runs a rich-text editor whose editing happens in a local HTML page inside a WebView, while the
 * Java side sends commands and stores results. Commands go out through exec, which builds a
 * JavaScript call and evaluates it. Content comes back through EditorBridge: the page reads the
 * starting HTML with getContent, and after getHtml is called it returns its HTML to onHtml, which
 * leads to save. The color, link and table panels share the fl_action container, with one open at
 * a time; their confirm callbacks run a page function and then close the panel. document is null
 * for a new document until its first save.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.entity.DocumentEntityVo;
import com.ralrivan.bangong.ccdy.view.richDoc.ColorPaletteView;
import com.ralrivan.bangong.ccdy.view.richDoc.EditHyperlinkFragment;
import com.ralrivan.bangong.ccdy.view.richDoc.EditTableFragment;

import dril.mukd.tlhzchy.R;

import org.json.JSONObject;

import java.io.File;

/**
 * The rich-text editor: a WebView page (assets/editor/editor.html) with an editable body. Each
 * toolbar command calls one function of the page; the page hands its HTML back through the
 * "Android" interface, and the document is saved as a DocumentEntityVo.
 */
@SuppressLint("NonConstantResourceId")
public class DocEditorActivity extends AdActivity
        implements EditHyperlinkFragment.OnHyperlinkListener, EditTableFragment.OnTableListener {
    /**
     * Key of the Serializable DocumentEntityVo extra, written by open and read in init.
     */
    private static final String EXTRA_DOCUMENT = "document";
    /**
     * Line heights applied in turn by onClickLineHeight; the first tap applies "1.5".
     */
    private static final String[] LINE_HEIGHTS = {"1.5", "2", "2.5", "1"};

    /**
     * Views of the layout used by init and the click handlers; each must be set before init runs.
     */
    WebView mWebView;
    FrameLayout flAction;
    LinearLayout llActionBarContainer;

    private DocumentEntityVo document;
    /**
     * Index of the next line height to apply; it wraps around at the array length.
     */
    private int lineHeightIndex;
    /**
     * Registered in init, which runs during onCreate, before the screen starts, as
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher<MediaPickerParameter> imagePicker;

    /** Opens the editor on a saved document. */
    public static void open(Activity activity, DocumentEntityVo document) {
        activity.startActivity(new Intent(activity, DocEditorActivity.class).putExtra(EXTRA_DOCUMENT, document));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_editor;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void init() {
        // Null when the editor was opened without a document; getContent then hands the page an
        // empty string, and save creates a new entity.
        document = (DocumentEntityVo) getIntent().getSerializableExtra(EXTRA_DOCUMENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // the inserted images are files of the device
        mWebView.getSettings().setAllowFileAccess(true);
        // The bridge is added before loadUrl because a JavaScript interface only takes effect on
        // the next page load, and the page calls Android.getContent while it loads.
        mWebView.addJavascriptInterface(new EditorBridge(), "Android");
        mWebView.loadUrl("file:///android_asset/editor/editor.html");
        imagePicker = registerForActivityResult(new MediaPickerContract(), result -> {
            if (result.isPicker()) {
                exec("insertImage", Uri.fromFile(new File(result.getFirstPath())).toString());
            }
        });
    }

    /** What the page calls: it reads the content to edit and hands its HTML back. */
    public class EditorBridge {
        @JavascriptInterface
        public String getContent() {
            // Returns an empty string instead of null, so the page always receives a string.
            return document == null || document.getContent() == null ? "" : document.getContent();
        }

        @JavascriptInterface
        public void onHtml(String html) {
            // WebView calls JavascriptInterface methods on a background thread, so saving and
            // showing the tip are moved to the UI thread.
            runOnUiThread(() -> save(html));
        }
    }

    private void save(String html) {
        // On the first save of a new document, the title is set and dbId is taken from the current
        // time in milliseconds. Later saves update the same object.
        if (document == null) {
            document = new DocumentEntityVo();
            document.setTitle("新建文档");
            document.setDbId(System.currentTimeMillis());
        }
        document.setContent(html);
        // LitePal's save returns false when the row could not be written; the tip is shown against
        // the WebView.
        if (document.save()) {
            showSuccessTip(mWebView, "保存成功");
        } else {
            showErrorTip(mWebView, "保存失败");
        }
    }

    /** Calls the page's function with the arguments (strings are quoted as JavaScript strings). */
    private void exec(String function, Object... args) {
        // Arguments are joined with commas. Strings are escaped and quoted by JSONObject.quote,
        // and other values use their string form. Example: exec("insertTable", 3, 4) runs
        // insertTable(3,4), and exec("setLineHeight", "2") runs setLineHeight("2").
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : args[i]);
        }
        // No callback is given, so the return value is ignored; getHtml's answer arrives through
        // onHtml instead.
        mWebView.evaluateJavascript(js.append(')').toString(), null);
    }

    void back() {
        finish();
    }

    void onClickAction() {
        // Toggles the action bar. Hiding it also closes any open panel, so no panel is left
        // showing without its bar.
        boolean shown = llActionBarContainer.getVisibility() == View.VISIBLE;
        llActionBarContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (shown) {
            hidePanel();
        }
    }

    void onClickGetHtml() {
        exec("getHtml");
    }

    void onClickUndo() {
        exec("undo");
    }

    void onClickRedo() {
        exec("redo");
    }

    void onClickTextColor() {
        showColorPalette("text_color", "setTextColor");
    }

    void onClickHighlight() {
        showColorPalette("highlight", "setHighlight");
    }

    void onClickLineHeight() {
        // Applies the current value, then advances. Five taps apply 1.5, 2, 2.5, 1, and then 1.5
        // again.
        exec("setLineHeight", LINE_HEIGHTS[lineHeightIndex]);
        lineHeightIndex = (lineHeightIndex + 1) % LINE_HEIGHTS.length;
    }

    void onClickInsertImage() {
        imagePicker.launch(new MediaPickerParameter());
    }

    void onClickInsertLink() {
        showPanel("link", null, new EditHyperlinkFragment());
    }

    void onClickInsertTable() {
        showPanel("table", null, new EditTableFragment());
    }

    @Override
    public void onHyperlinkConfirm(String address, String text) {
        exec("insertLink", address, text);
        hidePanel();
    }

    @Override
    public void onTableConfirm(int rows, int cols) {
        exec("insertTable", rows, cols);
        hidePanel();
    }

    private void showColorPalette(String tag, String function) {
        ColorPaletteView palette = new ColorPaletteView(this);
        // The chosen color is passed to the page function named by the caller, then the palette
        // closes.
        palette.setOnColorSelectListener(color -> {
            exec(function, color);
            hidePanel();
        });
        showPanel(tag, palette, null);
    }

    /** Shows the panel (a view or a fragment) in fl_action, or closes it when it is already open. */
    private void showPanel(String tag, View view, Fragment fragment) {
        // The open tag is read before hidePanel clears the container. Tapping the same button
        // twice closes its panel, and tapping another button swaps panels; for example, link open,
        // then tap table, removes the link panel and adds the table panel.
        boolean open = tag.equals(panelTag());
        hidePanel();
        if (open) {
            return;
        }
        if (view != null) {
            view.setTag(tag);
            flAction.addView(view);
        } else {
            // commitNow attaches the fragment at once, so panelTag finds it through
            // findFragmentById on the next tap.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_action, fragment, tag).commitNow();
        }
        flAction.setVisibility(View.VISIBLE);
    }

    /**
     * A fragment's tag wins; otherwise the first child view's tag (the palette) is used. The
     * result is null when nothing is open.
     */
    private String panelTag() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_action);
        if (fragment != null) {
            return fragment.getTag();
        }
        return flAction.getChildCount() > 0 ? (String) flAction.getChildAt(0).getTag() : null;
    }

    private void hidePanel() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fl_action);
        if (fragment != null) {
            // The fragment is removed synchronously before the container is emptied and hidden;
            // removeAllViews handles the palette views.
            manager.beginTransaction().remove(fragment).commitNow();
        }
        flAction.removeAllViews();
        flAction.setVisibility(View.GONE);
    }
}
