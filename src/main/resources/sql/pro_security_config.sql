-- 项目安全配置
CREATE TABLE IF NOT EXISTS pro_security_config (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    project_name    VARCHAR(100) DEFAULT NULL COMMENT '系统名称',
    url_text        TEXT         COMMENT 'URL路径 逗号隔开',
    security_desc   VARCHAR(255) DEFAULT NULL COMMENT '安全配置描述',
    security_switch INT          NOT NULL DEFAULT 0 COMMENT '安全开关 0 开启 1 关闭',
    operation_ip    VARCHAR(64)  DEFAULT NULL COMMENT '操作人IP',
    project_code    VARCHAR(64)  NOT NULL COMMENT '项目标识',
    operator        VARCHAR(64)  DEFAULT NULL COMMENT '操作人',
    security_type   INT          NOT NULL COMMENT '类型 1 验签 2 xss 3 域名白名单',
    PRIMARY KEY (id),
    KEY idx_project_code (project_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '项目安全配置';
