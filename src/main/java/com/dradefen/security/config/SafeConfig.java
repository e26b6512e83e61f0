/*
 * Holds the live security settings as mutable public static fields, shared by all code in the JVM
 * and overwritten by LoadSecurityConfig. Until something loads them, all three checks are off and
 * every path list is empty.
 */
package com.dradefen.security.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * @Description 当前生效的安全配置
 */
public class SafeConfig {

    /**
     * 过滤器初始化参数
     */
    public static Map<String, Object> securityInitConfig = new HashMap<>();

    /**
     * 项目标识码
     */
    public static String PROJECT_CODE_KEY;

    /**
     * 项目安全配置的 Redis 缓存 key
     */
    public static String PROJECT_SECURITY_KEY;

    /**
     * 宿主应用的 redisTemplate，没有时为 null
     */
    public static RedisTemplate<String, Object> redisTemplate;

    /**
     * 验签开关及免验签路径
     */
    public static boolean VER_SWITCH = false;

    /**
     * Filled by loadDataVeriConf, with each exempt path mapped to itself.
     */
    public static Map<String, String> DATA_INTEGRITY_WHITE_URLS = new HashMap<>();

    /**
     * XSS 开关及路径
     */
    public static boolean XSS_SWITCH = false;

    /**
     * Starts empty; loadXssConf replaces it with trimmed paths.
     */
    public static String[] XSS_URLS = new String[0];

    /**
     * 钓鱼链接开关及域名白名单
     */
    public static boolean PHISHING_SWITCH = false;

    /**
     * Starts empty; loadPhishingConf replaces it with trimmed domains.
     */
    public static String[] PHISHING_WHITE_URLS = new String[0];
}
