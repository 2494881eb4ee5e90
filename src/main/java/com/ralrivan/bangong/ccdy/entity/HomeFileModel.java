/*
 * Describes one listed file: its File, name, folder path, count and time text, plus a numeric type
 * flag and an icon resource. setFlagAndIcon derives the flag and the icon from the extension of
 * fileName. It consults four static extension lists that the private isZip, isVideo, isMusic and
 * isPicture helpers fill on first use. fileName must be set before setFlagAndIcon is called, or
 * the file is classified as nameless.
 */
package com.ralrivan.bangong.ccdy.entity;

import android.text.TextUtils;

import dril.mukd.tlhzchy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * @description
 *          端上获取的文件
 */
public class HomeFileModel {
    /**
     * Shared by all instances and initially empty. Each list is filled by its helper the first
     * time that helper finds it empty, and later calls reuse the contents.
     */
    private static final ArrayList<String> ZIP = new ArrayList<>();
    private static final ArrayList<String> VIDEO = new ArrayList<>();
    private static final ArrayList<String> MUSIC = new ArrayList<>();
    private static final ArrayList<String> PICTURE = new ArrayList<>();
    private String count;
    private File file;
    private String fileName;
    private int flag;
    private String folderPath;
    private int icon;
    private String time;

    /**
     * Fills MUSIC on the first call, then scans it linearly for a case-insensitive match. For
     * example, ".MP3" matches ".mp3".
     */
    private boolean isMusic(String extension) {
        ArrayList<String> arrayList = MUSIC;
        if (arrayList.isEmpty()) {
            arrayList.add(".mpeg");
            arrayList.add(".mp3");
            arrayList.add(".mpeg-4");
            arrayList.add(".midi");
            arrayList.add(".wma");
            arrayList.add(".flac");
            arrayList.add(".m4a");
            arrayList.add(".mid");
            arrayList.add(".xmf");
            arrayList.add(".ogg");
            arrayList.add(".wav");
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same lazy fill and linear scan as isMusic, over picture extensions such as ".jpeg"
     * and ".webp".
     */
    private boolean isPicture(String extension) {
        ArrayList<String> arrayList = PICTURE;
        if (arrayList.isEmpty()) {
            arrayList.add(".gif");
            arrayList.add(".png");
            arrayList.add(".jpg");
            arrayList.add(".jpeg");
            arrayList.add(".webp");
            arrayList.add(".bmp");
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same lazy fill and scan, over video extensions. Only whole extensions match, so
     * ".rmvb" and ".rm" are separate entries.
     */
    private boolean isVideo(String extension) {
        ArrayList<String> arrayList = VIDEO;
        if (arrayList.isEmpty()) {
            arrayList.add(".avi");
            arrayList.add(".mov");
            arrayList.add(".rmvb");
            arrayList.add(".rm");
            arrayList.add(".flv");
            arrayList.add(".mp4");
            arrayList.add(".3gp");
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checked first in setFlagAndIcon, so an extension found here wins over every later branch.
     */
    private boolean isZip(String extension) {
        ArrayList<String> arrayList = ZIP;
        if (arrayList.isEmpty()) {
            arrayList.add(".7z");
            arrayList.add(".zip");
            arrayList.add(".tar");
            arrayList.add("7z");
            arrayList.add(".xz");
            arrayList.add(".bzip2");
            arrayList.add(".gzip");
            arrayList.add(".rar");
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public String getCount() {
        return this.count;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getTime() {
        return this.time;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Resulting flags: 1 for an archive or an empty name, 2 PDF, 3 Word, 4 PowerPoint, 5 Excel, 6
     * video, 7 music, 8 text, 9 picture and 10 for everything else.
     */
    public void setFlagAndIcon() {
        String name = this.fileName;
        // A null or empty name gets flag 1, the same flag as archives, but with the unknown icon.
        if (TextUtils.isEmpty(name)) {
            setFlag(1);
            setIcon(R.mipmap.ic_file_unknown);
            return;
        }
        // lastIndexOf picks the final extension, so "report.v2.PDF" yields ".PDF" and flag 2.
        // Requiring index > 0 rejects names with no dot (-1) and names whose only dot is first,
        // such as ".nomedia", which end at flag 10.
        int index = name.lastIndexOf(".");
        if (0 < index) {
            // The substring keeps the dot: "song.MP3" gives ".MP3", which isMusic matches
            // case-insensitively, giving flag 7. A name ending in a dot gives just ".", which
            // matches no branch.
            String substring = name.substring(index);
            if (isZip(substring)) {
                setFlag(1);
                setIcon(R.mipmap.ic_iswj);
                return;
            } else if (substring.equalsIgnoreCase(".PDF")) {
                setFlag(2);
                setIcon(R.mipmap.ic_file_pdf);
                return;
            } else if (substring.equalsIgnoreCase(".doc") || substring.equalsIgnoreCase(".docx")) {
                setFlag(3);
                setIcon(R.mipmap.ic_file_word);
                return;
            } else if (substring.equalsIgnoreCase(".ppt") || substring.equalsIgnoreCase(".pptx")) {
                setFlag(4);
                setIcon(R.mipmap.ic_file_ppt);
                return;
            } else if (substring.equalsIgnoreCase(".xls") || substring.equalsIgnoreCase(".xlsx")) {
                setFlag(5);
                setIcon(R.mipmap.ic_file_excel);
                return;
            } else if (isVideo(substring)) {
                setFlag(6);
                setIcon(R.mipmap.ic_file_video);
                return;
            } else if (isMusic(substring)) {
                setFlag(7);
                setIcon(R.mipmap.ic_file_music);
                return;
            } else if (substring.equalsIgnoreCase(".txt")) {
                setFlag(8);
                setIcon(R.mipmap.ic_file_text);
                return;
            } else if (isPicture(substring)) {
                // Pictures get flag 9 but no setIcon call, so icon keeps its previous value, or 0
                // if it was never set.
                setFlag(9);
                return;
            }
        }
        // Reached when there is no usable extension or the extension matches no branch above.
        setFlag(10);
        setIcon(R.mipmap.ic_file_unknown);
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
