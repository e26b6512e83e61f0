/*
 * Drives the example host over real HTTP with a live Redis. The tests show that a signed POST
 * passes once, that resending the same signed fields is refused as a replay even when the copies
 * arrive concurrently, and that unsigned POSTs pass only on the exempt path. signedParams signs
 * the way a client would, and post sends the fields form-encoded.
 */
package com.dradefen.security.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.dradefen.security.utils.sign.SignCommon;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 通过真实 HTTP、Redis 访问示例宿主
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleHostTest {

    @Autowired
    private TestRestTemplate rest;

    private String post(String path, Map<String, String> params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Each entry becomes one form field, and TestRestTemplate sends a MultiValueMap as a
        // form-encoded body.
        params.forEach(form::add);
        return rest.postForObject(path, form, String.class);
    }

    private static Map<String, String> signedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "张三");
        // sign_cf is added before getSignYq runs, so the map being signed already contains it.
        params.put("sign_cf", SignCommon.getAppSignCf());
        params.put("sign_yq", SignCommon.getSignYq(params));
        return params;
    }

    @Test
    void signedPostReachesAppOnceAndIsRefusedWhenReplayed() {
        Map<String, String> params = signedParams();
        assertEquals("张三", JSON.parseObject(post("/echo", params)).getString("name"));
        // Resending identical fields, including the same sign_cf, is refused with code 10007.
        assertEquals("{\"code\":10007,\"msg\":\"重放验证失败 重复请求!\"}", post("/echo", params));
    }

    @Test
    void concurrentSendsOfOneTokenReachAppOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        for (int round = 0; round < 5; round++) {
            Map<String, String> params = signedParams();
            int reached = 0;
            // Eight copies carrying one token are sent at the same time, and exactly one reply may
            // contain "name". Each of the five rounds uses a new token.
            for (Future<String> reply : pool.invokeAll(Collections.<Callable<String>>nCopies(8, () -> post("/echo", params)))) {
                reached += reply.get().contains("name") ? 1 : 0;
            }
            assertEquals(1, reached);
        }
        pool.shutdown();
    }

    @Test
    void unsignedPostIsRefusedUnlessPathIsWhitelisted() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "张三");
        // On the guarded path a missing sign_cf gives 10006, while /open/echo returns the fields
        // untouched.
        assertEquals("{\"code\":10006,\"msg\":\"重放验证失败 sign_cf 为空!\"}", post("/echo", params));
        assertEquals("{\"name\":\"张三\"}", post("/open/echo", params));
    }
}
