/*
 * A runtime exception that records which client failed a security check and why, pairing a
 * ClientInfo built from the request with a SecurityStatus. It logs a warning as soon as it is
 * constructed, so each failure is logged even when a caller catches it and writes its own
 * response.
 */
package com.dradefen.security.exception;

import com.alibaba.fastjson.JSON;
import com.dradefen.security.config.model.ClientInfo;
import com.dradefen.security.config.status.SecurityStatus;
import com.dradefen.security.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityAuthException extends RuntimeException{
    private static final Logger log = LoggerFactory.getLogger(SecurityAuthException.class);

    private static final long serialVersionUID = 1L;

    /**
     * 客户端信息
     */
    private ClientInfo clientInfo;

    private SecurityStatus securityStatus;

    /**
     * ClientInfo is built before logging, so a null request still logs, with null client fields.
     * securityStatus must not be null, because its getters are called right away.
     */
    public SecurityAuthException(HttpServletRequest request, SecurityStatus securityStatus) {

        this.clientInfo = new ClientInfo(request);
        this.securityStatus = securityStatus;

        log.warn("安全认证失败！ 客户端信息：{},错误编码：{}，错误信息：{}",
                JSON.toJSONString(clientInfo),
                securityStatus.getCode(),
                securityStatus.getMsg());
    }

    /**
     * The message joins the JSON of the client info and of the whole status object. That gives a
     * fuller text than the code and message alone.
     */
    @Override
    public String getMessage() {
        StringBuilder message = new StringBuilder();
        if(!StringUtils.isNull(clientInfo)){
            message.append("安全认证失败！ 客户端信息：").append(JSON.toJSONString(clientInfo));
            message.append(" 错误信息：").append(JSON.toJSONString(securityStatus));
        }
        return message.toString();

    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public SecurityStatus getSecurityStatus() {
        return securityStatus;
    }
}
