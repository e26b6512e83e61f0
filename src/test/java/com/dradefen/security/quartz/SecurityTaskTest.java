/*
 * Runs against the example host with a real pro_security_config table and Redis. Rows for this
 * test's project code are inserted, and SecurityTask.loadSecurityConfig applies them to SafeConfig
 * and caches the result in Redis under PROJECT_SECURITY_KEY. While that key exists, a reload
 * ignores changes to the table. Deleting the key forces the table to be read again.
 */
package com.dradefen.security.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.security.config.LoadSecurityConfig;
import com.dradefen.security.config.SafeConfig;
import com.dradefen.security.example.ExampleApplication;
import com.dradefen.security.utils.xss.phishing.DomainNameHelper;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 从 pro_security_config 表经 Mapper 读取安全配置，并缓存到 Redis
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SecurityTaskTest {

    private static final String PROJECT_CODE = "security-task-test";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private TestRestTemplate rest;

    @BeforeEach
    void clean() {
        // The project key is set first because both cleanup steps use the code and
        // PROJECT_SECURITY_KEY. Removing the rows and the cache key gives each test a fresh start.
        LoadSecurityConfig.loadProjectKey(PROJECT_CODE);
        jdbcTemplate.update("delete from pro_security_config where project_code = ?", PROJECT_CODE);
        SafeConfig.redisTemplate.delete(SafeConfig.PROJECT_SECURITY_KEY);
    }

    private void insert(int securityType, int securitySwitch, String urlText) {
        jdbcTemplate.update("insert into pro_security_config (project_code, security_type, security_switch, url_text)"
                + " values (?, ?, ?, ?)", PROJECT_CODE, securityType, securitySwitch, urlText);
    }

    @Test
    void tableRowsAreAppliedThenReadFromCache() {
        // As the asserts below show, switch 1 leaves a check off and 0 turns it on. The type 1 row
        // with 1 gives VER_SWITCH false, and the type 3 row with 0 gives PHISHING_SWITCH true with
        // example.com whitelisted.
        insert(1, 1, "");
        insert(3, 0, "example.com");
        SecurityTask.loadSecurityConfig();

        assertFalse(SafeConfig.VER_SWITCH);
        // With signing off, an unsigned POST to /echo reaches the application.
        String unsigned = rest.postForObject("/echo",
                new LinkedMultiValueMap<>(Collections.singletonMap("name", Collections.singletonList("李四"))), String.class);
        assertEquals("{\"name\":\"李四\"}", unsigned);
        assertTrue(SafeConfig.PHISHING_SWITCH);
        // The example.com link stays, while badexample.com becomes "#", even though it contains
        // the whitelisted text.
        assertEquals("http://www.example.com #", DomainNameHelper.cleanDomainName("http://www.example.com http://badexample.com"));
        assertNotNull(SafeConfig.redisTemplate.opsForValue().get(SafeConfig.PROJECT_SECURITY_KEY));

        // 缓存未过期时不读表
        jdbcTemplate.update("update pro_security_config set security_switch = 0 where project_code = ?", PROJECT_CODE);
        // The cache key still exists, so the updated row is not read and the switch stays off.
        SecurityTask.loadSecurityConfig();
        assertFalse(SafeConfig.VER_SWITCH);

        SafeConfig.redisTemplate.delete(SafeConfig.PROJECT_SECURITY_KEY);
        SecurityTask.loadSecurityConfig();
        // Once the key is gone the table is read, and switch 0 turns signing on.
        assertTrue(SafeConfig.VER_SWITCH);
    }
}
