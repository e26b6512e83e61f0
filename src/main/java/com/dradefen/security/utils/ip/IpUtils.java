/*
 * Resolves the client address, preferring the forwarding header over the socket address.
 */
package com.dradefen.security.utils.ip;

import com.dradefen.security.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description 获取客户端IP
 */
public class IpUtils {

    /**
     * 经过代理时取 X-Forwarded-For 中的第一个地址，否则取连接地址
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotEmpty(ip)) {
            return ip.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
