/*
 * Captures who made a request, for attaching to security failure reports: the user-agent header,
 * the servlet path and the client IP from IpUtils. It is Serializable, so it can be logged or
 * serialized as JSON along with the exception that carries it.
 */
package com.dradefen.security.config.model;

import com.dradefen.security.utils.StringUtils;
import com.dradefen.security.utils.ip.IpUtils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description 安全认证客户端请求信息
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 客户端信息
     */
    private String clientType;

    /**
     * 请求地址
     */
    private String requestAddr;

    /**
     * 请求IP
     */
    private String requestIP;

    /**
     * The fields are filled only when StringUtils.isNull rejects the request. Otherwise all three
     * stay null and the setters can fill them later.
     */
    public ClientInfo(HttpServletRequest request)
    {
        if(!StringUtils.isNull(request))
        {
            this.clientType = request.getHeader("user-agent");
            // The servlet path leaves out the context path and the query string, so it is the same
            // path the filter matches against its whitelist.
            this.requestAddr = request.getServletPath();
            this.requestIP = IpUtils.getIpAddr(request);
        }
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getRequestAddr() {
        return requestAddr;
    }

    public void setRequestAddr(String requestAddr) {
        this.requestAddr = requestAddr;
    }

    public String getRequestIP() {
        return requestIP;
    }

    public void setRequestIP(String requestIP) {
        this.requestIP = requestIP;
    }
}
