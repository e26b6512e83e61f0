/*
 * An immutable pairing of a numeric status code with its message, both fixed in the constructor.
 */
package com.dradefen.security.config.status;

/**
 * @Description 接口返回状态
 */
public class Apistatus
{
    /** 编码 */
    private final int code;

    /** 描述 */
    private final String msg;

    public Apistatus(int code, String msg)
    {
        this.code = code;
        this.msg = msg;
    }

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }
}
