package com.ralrivan.bangong.ccdy.entity;

import com.ralrivan.bangong.ccdy.App;

import dril.mukd.tlhzchy.R;

import g.r;
import g.x.b0;

import java.util.HashMap;

/**
 * 功能：获取渠道id配置
 */
public final class ChannelIdConfig {
    /**
     * Single instance; the table itself is static, so getValue needs no instance.
     */
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();
    private static final HashMap<String, Integer> values;

    private ChannelIdConfig() {
    }

    /**
     * Returns null when the channel string is not one of the nine keys, so check before unboxing.
     */
    public static final Integer getValue() {
        return values.get(App.b().getString(R.string.channel));
    }

    static {
        // The lookup is exact and case-sensitive; the key spellings must match the resource text
        // verbatim.
        values = b0.e(r.a("huawei", 8), r.a("vivo", 9), r.a("xiaomi", 11), r.a("oppo", 12), r.a("tecent", 13), r.a("wandoujia", 14), r.a("three", 15), r.a("baidu", 16), r.a("meizu", 17));
    }
}
