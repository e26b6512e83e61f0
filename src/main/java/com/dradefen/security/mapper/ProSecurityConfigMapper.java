/*
 * Declares the lookup that returns the list of security configuration rows for a single project
 * code.
 */
package com.dradefen.security.mapper;

import com.dradefen.security.config.model.ProSecurityConfig;

import java.util.List;

public interface ProSecurityConfigMapper {
    /**
     * 根据项目标识码查找当前项目安全配置信息
     * @param projectCode 项目标识码唯一
     * @return
     */
    public List<ProSecurityConfig> selectProSecurityConfig(String projectCode);
}
