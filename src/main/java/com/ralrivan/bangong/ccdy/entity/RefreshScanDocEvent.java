/*
 * Immutable carrier of one File, fixed at construction and read back through getFile; the
 * constructor does not reject null.
 */
package com.ralrivan.bangong.ccdy.entity;

import java.io.File;

public class RefreshScanDocEvent {
    private final File file;

    public RefreshScanDocEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }
}
