/*
 * Extracts ZIP archives into a folder and builds ZIP archives from files and folders, using the
 * Apache Ant zip classes. unzip walks every entry, skips any whose canonical path falls outside
 * the target folder, creates folders for directory entries and copies file entries in 1 MB chunks,
 * returning true when the walk ends without an exception. zipFiles opens one output stream and
 * passes each input to the recursive addFileToZip, which names entries by joining parent folder
 * names with the platform separator.
 */
package com.ralrivan.bangong.ccdy.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 功能描述：解压功能
     *
     * @param zipFile 待解压缩的文件
     * @param descDir 解压后文件存放的目录
     * @return 返回boolean类型，表示解压成功或者失败
     */
    @SuppressWarnings("rawtypes")
    public static boolean unzip(File zipFile, String descDir) {
        File desFile = new File(descDir);
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // The canonical form resolves '..' and symbolic links, so the containment test below
            // compares real locations.
            String basePath = desFile.getCanonicalPath();
            for (Enumeration entries = zip.getEntries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                InputStream in = zip.getInputStream(entry);
                // Entry names are appended as they are, so a name such as ../x points outside
                // descDir until the check below rejects it.
                String outPath = (descDir + File.separator + entry.getName());
                // 使用UTF-8编码重新构造字符串
                String outPathUTF8 = new String(outPath.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

                Log.i("DecompressionUtils", "原文件路径：" + zipFile.getPath());
                //判断路径是否存在,不存在则创建文件
                File file = new File(outPathUTF8);
                String filePath = file.getCanonicalPath();
                // A trailing separator is added before the prefix test so a sibling such as
                // /data/out2 is not taken as inside /data/out; the folder itself passes the
                // equality test.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                    Log.w("DecompressionUtils", "跳过目录外的条目：" + entry.getName());
                    in.close();
                    continue;
                }
                // A directory entry such as "doc/" only makes the folder.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    in.close();
                    continue;
                }
                // Missing parents are created first because createNewFile fails when the parent
                // folder does not exist, as happens for archives that list files without their
                // folder entries.
                if (!file.exists()) {
                    // 创建文件
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        // 如果父目录也不存在，需要创建父目录
                        parentFile.mkdirs();
                    }
                    Log.w("DecompressionUtils", "路径：" + outPathUTF8);
                    try {
                        //创建文件
                        file.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.close();
                        // A file that cannot be created is skipped, and extraction continues with
                        // the next entry.
                        continue;
                    }

                }
                // 判断文件是否存在
                if (file.exists()) {
                    // Opening FileOutputStream truncates an existing file, so extraction
                    // overwrites rather than appends.
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024 * 1024];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                in.close();
            }
            // Reached only if no entry threw; entries skipped for creation failures still allow
            // true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the archive whether the walk finished or threw.
            ZipFile.closeQuietly(zip);
        }
        return false;
    }

    /**
     * 将文件/文件夹添加到压缩包之中
     *
     * @param file 添加到压缩包的文件/文件夹
     * @param out  压缩输出流
     * @param root 将文件压缩到压缩包中,压缩包中的存储路径,(也可以理解为文件在压缩包中的根路径)
     * @throws IOException
     */
    private static void addFileToZip(File file, ZipOutputStream out, String root) throws IOException {
        // 拼装压缩实体的name
        String name = root + (root.trim().length() == 0 ? "" : File.separator) + file.getName();
        // 使用UTF-8编码重新构造字符串
        String outPathUTF8 = new String(name.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

        // 判断文件是否为文件夹
        if (!file.isDirectory()) {
            // 缓存 读取数据
            byte[] buffer = new byte[1024 * 1024];
            // 输入流
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 1024 * 1024)) {
                int len;
                // 定义一个zip压缩实体
                ZipEntry entry = new ZipEntry(outPathUTF8);
                //放入压缩输出流
                out.putNextEntry(entry);
                // 读取内容写到zip中
                while ((len = bis.read(buffer)) != -1) {
                    // The file's bytes go under the entry opened above, in chunks of up to 1 MB,
                    // before closeEntry ends it.
                    out.write(buffer, 0, len);
                }
            }
            // 刷新out
            out.flush();
            // 关闭zip实体焦点,一个文件的信息读取写入完毕后应该关闭实体焦点
            out.closeEntry();
        } else {
            File[] files = file.listFiles();
            // An empty or unreadable folder returns without adding any entry, so empty folders do
            // not appear in the archive.
            if (files == null || files.length == 0) {
                return;
            }
            for (File f : files) {
                // The child's root is this folder's entry name, so nesting builds names such as
                // docs/img/a.png from a top-level docs folder.
                addFileToZip(f, out, outPathUTF8);
            }
        }
    }

    /**
     * 压缩文件/文件夹
     *
     * @param fileList 待压缩的文件/文件夹集合
     * @param zipFile  压缩的目标文件
     */
    public static boolean zipFiles(Collection<File> fileList, File zipFile) {
        // The archive is complete only after close writes the central directory. If an exception
        // comes first, false is returned and the partial file is left behind.
        // 压缩输出流,设置输出流缓存
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 1024 * 1024))) {
            // 遍历传入的压缩文件/文件夹
            for (File file : fileList) {
                // Each top-level input starts with an empty root, so it sits at the archive's top
                // level under its own name; two inputs with the same name map to the same entry
                // name.
                addFileToZip(file, out, "");
            }
            // 关闭压缩输出流
            out.close();
            Log.i("Utils", "zipFile 43");
            return true;
        } catch (Exception e) {
            // Any I/O failure, including one raised for a nested file, ends here and yields false.
            e.printStackTrace();
        }
        return false;
    }

}
