/*
 * Turns the build's channel name, read from a string resource through the app context, into a
 * numeric channel id. The lookup table is built once in the static initializer.
 */
package com.ralrivan.bangong.ccdy.entity;

import com.ralrivan.bangong.ccdy.App;

import dril.mukd.tlhzchy.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

/**
 * 功能：获取渠道id配置
 */
public final class ChannelIdConfig {
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();
    private static final HashMap<String, Integer> values;

    private ChannelIdConfig() {
    }

    /**
     * Returns null when the channel string is not one of the nine keys. The match is exact and
     * case-sensitive, so "Huawei" finds nothing.
     */
    public static final Integer getValue() {
        return values.get(App.getContext().getString(R.string.channel));
    }

    static {
        values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8), TuplesKt.to("vivo", 9), TuplesKt.to("xiaomi", 11), TuplesKt.to("oppo", 12), TuplesKt.to("tecent", 13), TuplesKt.to("wandoujia", 14), TuplesKt.to("three", 15), TuplesKt.to("baidu", 16), TuplesKt.to("meizu", 17));
    }
}
