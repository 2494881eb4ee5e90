package com.ralrivan.bangong.ccdy.util.ocr;

/**
 * The answer of a text recognition, on the UI thread.
 */
public interface OcrCallback {
    /** The recognised text, lines joined by line breaks; empty when the image holds none. */
    void onSuccess(String result);

    /** Why the recognition failed, to show to the user. */
    void onError(String msg);
}
