package com.dradefen.security.config;

/**
 * @Description 安全认证常量
 */
public class SafeConstant {

    /**
     * 安全配置查询对象（signVerDbQueryObj）的查询方法名
     */
    public static final String SIG_VER_DB_QUERY_OBJ_METHOD_NAME = "selectProSecurityConfig";
}
