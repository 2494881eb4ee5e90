/*
 * Stand-in for the p7zip native library (not served by any registry): reads the 7z command's
 * arguments and hands the work to zip4j. Only "a" (add to archive) with -tzip, with or without
 * -p<password>, is done; anything else answers with a 7z error code.
 */
package com.hzy.libp7zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class P7ZipApi {
    /** 7z's exit codes. */
    private static final int OK = 0, FATAL_ERROR = 2, COMMAND_LINE_ERROR = 7;

    /** Runs the arguments of a command such as {@code 7z a -tzip dest src1 src2 -psecret}; returns 7z's exit code. */
    public static int executeCommand(String[] command) {
        List<String> args = Arrays.asList(command);
        if (args.size() < 4 || !args.get(0).equals("7z") || !args.get(1).equals("a")) {
            return COMMAND_LINE_ERROR;
        }
        String type = "zip";
        String password = null;
        List<String> files = new ArrayList<>();
        for (String arg : args.subList(2, args.size())) {
            if (arg.startsWith("-t")) {
                type = arg.substring(2);
            } else if (arg.startsWith("-p")) {
                password = arg.substring(2);
            } else {
                files.add(arg);
            }
        }
        if (!type.equalsIgnoreCase("zip") || files.size() < 2) {
            return COMMAND_LINE_ERROR;
        }
        ZipParameters parameters = new ZipParameters();
        if (password != null && !password.isEmpty()) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        try (ZipFile zip = new ZipFile(files.get(0), password == null ? null : password.toCharArray())) {
            for (String path : files.subList(1, files.size())) {
                File source = new File(path);
                if (source.isDirectory()) {
                    zip.addFolder(source, parameters);
                } else {
                    zip.addFile(source, parameters);
                }
            }
            return OK;
        } catch (Exception e) {
            e.printStackTrace();
            return FATAL_ERROR;
        }
    }
}
