/*
 * Copies host-supplied settings into the public static fields of SafeConfig, which every other
 * part of the program then reads as shared state. Each load method replaces its fields outright
 * rather than merging with earlier values. Comma-separated path lists go through splitUrls, and a
 * null list becomes an empty one. loadDBSecurityConfigBean always ends by calling
 * SecurityTask.loadSecurityConfig, so that settings are read at once.
 */
package com.dradefen.security.config;

import com.dradefen.security.mapper.ProSecurityConfigMapper;
import com.dradefen.security.quartz.SecurityTask;
import com.dradefen.security.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * @Description 加载安全配置到 SafeConfig
 */
public class LoadSecurityConfig {

    /**
     * 加载项目标识及其安全配置缓存 key
     */
    public static void loadProjectKey(String projectCode) {
        SafeConfig.PROJECT_CODE_KEY = projectCode;
        // The cache key is the fixed prefix followed by the code; for example, project "example"
        // gives "pro_security_config:example".
        SafeConfig.PROJECT_SECURITY_KEY = "pro_security_config:" + projectCode;
    }

    /**
     * 加载验签开关及免验签路径
     */
    public static void loadDataVeriConf(boolean verSwitch, String urls) {
        // A fresh map is built and only then assigned, so the previous whitelist is dropped rather
        // than extended. Each exempt path maps to itself.
        Map<String, String> whiteUrls = new HashMap<>();
        for (String url : splitUrls(urls)) {
            whiteUrls.put(url, url);
        }
        SafeConfig.DATA_INTEGRITY_WHITE_URLS = whiteUrls;
        SafeConfig.VER_SWITCH = verSwitch;
    }

    /**
     * 加载 XSS 开关及路径
     */
    public static void loadXssConf(boolean xssSwitch, String urls) {
        SafeConfig.XSS_URLS = splitUrls(urls);
        SafeConfig.XSS_SWITCH = xssSwitch;
    }

    /**
     * 加载钓鱼链接开关及域名白名单
     */
    public static void loadPhishingConf(boolean phishingSwitch, String urls) {
        SafeConfig.PHISHING_WHITE_URLS = splitUrls(urls);
        SafeConfig.PHISHING_SWITCH = phishingSwitch;
    }

    /**
     * 加载宿主应用的 redisTemplate
     */
    @SuppressWarnings("unchecked")
    public static void loadRedis(ApplicationContext ctx) {
        // A null context, or one without a bean named "redisTemplate", leaves the field null. The
        // cast is unchecked, so the generic types are not verified here.
        SafeConfig.redisTemplate = ctx != null && ctx.containsBean("redisTemplate")
                ? (RedisTemplate<String, Object>) ctx.getBean("redisTemplate") : null;
    }

    /**
     * 未指定安全配置查询对象时取宿主应用的 ProSecurityConfigMapper，并立即加载一次安全配置
     */
    public static void loadDBSecurityConfigBean(ApplicationContext ctx) {
        // A query object already present under "signVerDbQueryObj" is kept. A missing one is
        // filled from the context, and getIfAvailable puts null there when no mapper bean exists.
        if (ctx != null && StringUtils.isNull(SafeConfig.securityInitConfig.get("signVerDbQueryObj"))) {
            SafeConfig.securityInitConfig.put("signVerDbQueryObj",
                    ctx.getBeanProvider(ProSecurityConfigMapper.class).getIfAvailable());
        }
        // This runs whether or not ctx was null.
        SecurityTask.loadSecurityConfig();
    }

    /**
     * 拆分逗号隔开的路径
     */
    private static String[] splitUrls(String urls) {
        // commons-lang split treats adjacent commas as one separator, and stripAll trims each
        // piece; for example, "a, b,,c" gives ["a","b","c"].
        return urls == null ? new String[0] : StringUtils.stripAll(StringUtils.split(urls, ','));
    }
}
