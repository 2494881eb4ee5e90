package com.ralrivan.bangong.ccdy.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SevenZipCommands {

    // 普通压缩命令
    public static String[] buildCompressCommand(String src, String dest, String type) {
        // With type zip this builds the arguments 7z a -tzip dest src, each passed as it is. The
        // archive path comes before the sources; src holds one or more paths joined by '\0'.
        List<String> args = new ArrayList<>(Arrays.asList("7z", "a", "-t" + type, dest));
        args.addAll(Arrays.asList(src.split("\0")));
        return args.toArray(new String[0]);
    }

    // 加密压缩命令
    public static String[] buildEncryptedCompressCommand(String src, String dest, String type, String password) {
        // The password follows -p with no space in between, as 7z reads it.
        List<String> args = new ArrayList<>(Arrays.asList(buildCompressCommand(src, dest, type)));
        args.add("-p" + password);
        return args.toArray(new String[0]);
    }
}
