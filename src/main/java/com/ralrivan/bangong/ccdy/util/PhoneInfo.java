/*
 * Builds two text reports of label-prefixed lines joined by line breaks. getCpuInfo takes the
 * processor name from the first matching /proc/cpuinfo key, falling back to Build.HARDWARE, then
 * adds the core count and the supported ABIs. getDeviceInfo reads only Build fields and the
 * display metrics of the context's resources. Neither method keeps any state between calls.
 */
package com.ralrivan.bangong.ccdy.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the device tells of its processor and of itself.
 */
public final class PhoneInfo {
    private PhoneInfo() {
    }

    /** The processor's name (from /proc/cpuinfo, else Build.HARDWARE), its cores and instruction sets. */
    public static String getCpuInfo() {
        String name = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            // The name == null test runs before readLine, so reading stops at the first matching
            // key. For example, the line "Hardware : abc" ends the loop with name "abc".
            while (name == null && (line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // A line without a colon gets the key "", which matches nothing, so
                // substring(colon + 1) is only reached when colon >= 0.
                String key = colon < 0 ? "" : line.substring(0, colon).trim();
                if (key.equals("Hardware") || key.equals("model name") || key.equals("Processor")) {
                    name = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        // This covers an unreadable file (the IOException is swallowed above), no matching key,
        // and a key with nothing after its colon.
        if (name == null || name.isEmpty()) {
            name = Build.HARDWARE;
        }
        return "CPU型号：" + name + "\n"
                + "核心数：" + Runtime.getRuntime().availableProcessors() + "\n"
                + "指令集：" + String.join(", ", Build.SUPPORTED_ABIS);
    }

    /** Maker, model, system version and screen size of the device. */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "品牌：" + Build.BRAND + "\n"
                + "型号：" + Build.MODEL + "\n"
                + "制造商：" + Build.MANUFACTURER + "\n"
                + "系统版本：Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "屏幕分辨率：" + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
