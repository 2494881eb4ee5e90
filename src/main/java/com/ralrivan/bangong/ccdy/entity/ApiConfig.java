/*
 * Keeps the API server's base address and two relative endpoint paths as string constants.
 */
package com.ralrivan.bangong.ccdy.entity;

public class ApiConfig {
    public static final String baseUrl = "http://api.example/m/";//api服务器
    public static final String getPolicyInfo = "api/getPolicyInfo";
    public static final String queryConfigByKey = "api/queryConfigByKey";// 获取配置信息
}
