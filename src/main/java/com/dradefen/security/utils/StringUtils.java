/*
 * Adds plain null checks to the commons-lang string helpers, so callers can reach both through one
 * class.
 */
package com.dradefen.security.utils;

/**
 * @Description 字符串工具类，在 commons-lang 的基础上增加空对象判断
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

    /**
     * 判断对象是否为空
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 判断对象是否非空
     */
    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }
}
