/*
 * A status sent to clients. The private constructor makes error the only way to create one.
 */
package com.dradefen.security.domain;

import com.dradefen.security.config.status.Apistatus;

/**
 * @Description 返回客户端的结果
 */
public class AjaxResult extends Apistatus
{
    private AjaxResult(int code, String msg)
    {
        super(code, msg);
    }

    public static AjaxResult error(int code, String msg)
    {
        return new AjaxResult(code, msg);
    }
}
