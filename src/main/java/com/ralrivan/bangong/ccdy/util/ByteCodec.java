package com.ralrivan.bangong.ccdy.util;

import android.util.Base64;

/**
 * Bytes as text, for sending a file in a request.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static String toText(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
