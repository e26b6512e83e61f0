/*
 * Holds one security setting for a project: the system name, the comma-separated URL list it
 * applies to, a description, an on/off switch, a type, and the operator and operator IP who last
 * changed it. The switch and type are stored as plain ints. The nested enums give the meaning of
 * each code, and nothing in this class checks that a stored int matches one of them. Because Java
 * int fields default to 0, a new instance reads as switch code 0 (OPEN) and as type 0, which no
 * SecurityTypeEnum constant uses.
 */
package com.dradefen.security.config.model;

import java.io.Serializable;

public class ProSecurityConfig implements Serializable{

    private static final long serialVersionUID = 1L;

    private Long id;

    //系统名称
    private String projectName;

    //URL路径 逗号隔开
    private String urlText;

    //安全配置描述
    private String securityDesc;

    //安全开关
    private int securitySwitch;

    //操作人IP
    private String operationIp;

    //项目标识
    private String projectCode;

    //操作人
    private String operator;

    // 类型
    private int securityType;

    /**
     * Codes for securitySwitch: 0 means on (开启) and 1 means off (关闭). Compare getSecuritySwitch()
     * with getCode() here, not with the enum itself.
     */
    public static enum SecuritySwitchEnum {
        OPEN(0,"开启"),
        CLOSE(1,"关闭")
        ;
        /** 编码 */
        private int code;

        /** 描述 */
        private String msg;

        SecuritySwitchEnum(int code, String msg)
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

    /**
     * Codes for securityType: 1 selects signature verification, 2 selects XSS handling and 3
     * selects the domain whitelist. Each code pairs with a short Chinese label returned by
     * getMsg().
     */
    public static enum SecurityTypeEnum {
        DATA_VER_TYPE(1,"验签"),
        XSS_TEYPE(2,"xss"),
        DOMAIN_TYPE(3,"域名白名单")
        ;
        /** 编码 */
        private int code;

        /** 描述 */
        private String msg;

        SecurityTypeEnum(int code, String msg)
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



    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public void setUrlText(String urlText)
    {
        this.urlText = urlText;
    }

    public String getUrlText()
    {
        return urlText;
    }

    public void setSecurityDesc(String securityDesc)
    {
        this.securityDesc = securityDesc;
    }

    public String getSecurityDesc()
    {
        return securityDesc;
    }

    public void setSecuritySwitch(int securitySwitch)
    {
        this.securitySwitch = securitySwitch;
    }

    public int getSecuritySwitch()
    {
        return securitySwitch;
    }

    public void setOperationIp(String operationIp)
    {
        this.operationIp = operationIp;
    }

    public String getOperationIp()
    {
        return operationIp;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public String getOperator()
    {
        return operator;
    }

    /**
     * A static accessor for the serialization version constant. It has no effect on the instance's
     * fields.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}
