/*
 * Boots a host web application for the tests. It supplies a Redis template bean, registers
 * DataVerificationFilter over every path with settings passed in a map, and exposes one echo
 * endpoint under two paths. Only /open/echo is listed as exempt, so /echo is the guarded twin.
 * This lets tests compare signed and unsigned calls on otherwise identical handlers. MapperScan
 * turns the security mapper interfaces into beans.
 */
package com.dradefen.security.example;

import com.dradefen.security.filter.sign.DataVerificationFilter;

import java.util.HashMap;
import java.util.Map;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例宿主 Web 应用：注册验签过滤器并提供一个受保护的 POST 接口
 */
@SpringBootApplication(scanBasePackages = "com.dradefen.security")
@MapperScan("com.dradefen.security.mapper")
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(connectionFactory);
        // Only the key serializer is set, so keys are stored as plain strings. Values keep the
        // template's default JDK serialization, which means stored values must be Serializable.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        return redisTemplate;
    }

    @Bean
    public FilterRegistrationBean<DataVerificationFilter> dataVerificationFilter() {
        // The map carries the project code, the signature-check switch and a comma-separated list
        // of exempt paths.
        Map<String, Object> securityInitConfig = new HashMap<>();
        securityInitConfig.put("projectCode", "example");
        securityInitConfig.put("dataVerSwitch", true);
        securityInitConfig.put("dataUrlsStr", "/open/echo");
        FilterRegistrationBean<DataVerificationFilter> registration =
                new FilterRegistrationBean<>(new DataVerificationFilter(securityInitConfig));
        // Sending every request through the filter means exemptions are decided inside it, not by
        // URL patterns here.
        registration.addUrlPatterns("/*");
        return registration;
    }

    /**
     * 受保护的接口，原样返回收到的参数
     */
    @PostMapping({"/echo", "/open/echo"})
    public Map<String, String> echo(@RequestParam Map<String, String> params) {
        // Echoes the form fields back as JSON, so a reply containing "name" shows that the request
        // reached the application.
        return params;
    }
}
