/*
 * Holds a download-address response in which data wraps a nested model carrying the downAddr
 * string. data is null until set, so check it before reading the address.
 */
package com.ralrivan.bangong.ccdy.entity;

/**
 * 功能：下载地址
 */
public class DownloadUrlModel {

    private DownloadUrlSingleModel data;

    public DownloadUrlSingleModel getData() {
        return data;
    }

    public void setData(DownloadUrlSingleModel data) {
        this.data = data;
    }

    public static class DownloadUrlSingleModel {
        private String downAddr;

        public String getDownAddr() {
            return downAddr;
        }

        public void setDownAddr(String downAddr) {
            this.downAddr = downAddr;
        }
    }
}
