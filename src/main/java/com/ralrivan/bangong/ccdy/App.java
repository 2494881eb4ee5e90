package com.ralrivan.bangong.ccdy;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.litepal.LitePal;

import java.io.File;

/**
 * The application: one instance, the app's folders and LitePal set up at start.
 */
public class App extends Application {
    private static App instance;
    private String documentPath;
    private String downloadPath;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        documentPath = makeDir("document");
        downloadPath = makeDir("download");
    }

    private String makeDir(String name) {
        File dir = new File(getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder of the scanned documents that the home tab lists. */
    public String getDocumentPath() {
        return documentPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    /** Scans and exported images are saved with the documents, so that the home tab lists them. */
    public String getImagePath() {
        return documentPath;
    }

    public void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(getPackageName(), text));
    }
}
