package com.ralrivan.bangong.ccdy.util;

public class SevenZipCommands {

    // 普通压缩命令
    public static String buildCompressCommand(String src, String dest, String type) {
        // With type zip this builds: 7z a -tzip 'dest' 'src'. The archive path comes before the
        // source.
        return String.format("7z a -t%s '%s' '%s'", type, dest, src);
    }

    // 加密压缩命令
    public static String buildEncryptedCompressCommand(String src, String dest, String type, String password) {
        // The password follows -p with no space in between, as 7z reads it.
        return String.format("7z a -t%s '%s' '%s' -p%s", type, dest, src, password);
    }
}
