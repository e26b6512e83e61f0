/*
 * Exercises RedisService against a live Redis through the example host's template. It covers plain
 * values with expiry, counters, hashes, sets, sorted sets, lists and a set-if-absent lock. Every
 * key starts with PREFIX and is removed before each test, so runs do not see each other's
 * leftovers.
 */
package com.dradefen.security.utils.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradefen.security.example.ExampleApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * RedisService 对真实 Redis 的操作
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RedisServiceTest {

    private static final String PREFIX = "redis-service-test:";

    @Autowired
    private RedisService redisService;

    @BeforeEach
    void clean() {
        // Lists the keys matching "redis-service-test:*" and deletes them. On a fresh database the
        // array is empty, so del is called with no keys.
        redisService.del(redisService.keys(PREFIX + "*").toArray(new String[0]));
    }

    @Test
    void valuesExpiryAndCounters() {
        // The time is in seconds, as a remaining expiry above 90 out of 100 shows.
        assertTrue(redisService.set(PREFIX + "value", "v", 100));
        assertEquals("v", redisService.get(PREFIX + "value"));
        assertTrue(redisService.getExpire(PREFIX + "value") > 90);
        // A time of 0 stores the value with no expiry, and getExpire then returns -1.
        assertTrue(redisService.set(PREFIX + "value", "w", 0));
        assertEquals(-1, redisService.getExpire(PREFIX + "value"));
        // A plain Object cannot be serialized by the default JDK value serializer, so both set
        // overloads return false instead of throwing.
        assertFalse(redisService.set(PREFIX + "value", new Object(), 0), "无法序列化的值写入失败");
        assertFalse(redisService.set(PREFIX + "value", new Object(), 0, TimeUnit.SECONDS));
        // A null key reads as null.
        assertNull(redisService.get(null));

        // incr by 5 on a missing key gives 5, and decr by 3 leaves 2.
        assertEquals(5, redisService.incr(PREFIX + "counter", 5));
        assertEquals(2, redisService.decr(PREFIX + "counter", 3));
        assertEquals(2, redisService.getIncrValue(PREFIX + "counter"));
        // A negative delta passed to incr throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> redisService.incr(PREFIX + "counter", -1));
        // A missing key reads as counter 0.
        assertEquals(0, redisService.getIncrValue(PREFIX + "missing"));

        Map<String, Object> data = Collections.singletonMap("id", 7);
        // put stores the whole map as one value, and get returns a map equal to it.
        assertTrue(redisService.put(PREFIX + "put", new HashMap<>(data)));
        assertEquals(data, redisService.get(PREFIX + "put"));
        // A key holding a map also reads as counter 0.
        assertEquals(0, redisService.getIncrValue(PREFIX + "put"));

        redisService.del(PREFIX + "value", PREFIX + "put");
        assertFalse(redisService.isKeyExists(PREFIX + "value"));
        assertFalse(redisService.isKeyExists(PREFIX + "put"));
    }

    @Test
    void hashSetSortedSetAndList() {
        Map<String, Object> hash = new HashMap<>();
        hash.put("a", 1);
        hash.put("b", "x");
        // hmset writes two fields with a 100-second expiry, and hset adds a third, giving a size
        // of 3.
        assertTrue(redisService.hmset(PREFIX + "hash", hash, 100));
        assertTrue(redisService.hset(PREFIX + "hash", "c", 2.5));
        assertEquals(3, redisService.hSize(PREFIX + "hash"));
        assertEquals("x", redisService.hget(PREFIX + "hash", "b"));
        redisService.hdel(PREFIX + "hash", "b");
        assertFalse(redisService.hHasKey(PREFIX + "hash", "b"));
        // After "b" is deleted, hmget returns the two remaining fields.
        assertEquals(2, redisService.hmget(PREFIX + "hash").size());

        // "a", "b", "a" adds two members, because the duplicate is ignored.
        assertEquals(2, redisService.saddAndTime(PREFIX + "set", 100, "a", "b", "a"));
        assertTrue(redisService.isMember(PREFIX + "set", "b"));
        assertEquals(1, redisService.srem(PREFIX + "set", "a"));
        assertEquals(1, redisService.scard(PREFIX + "set"));

        redisService.addZset(PREFIX + "zset", "m", 1);
        // Adding 2.5 to score 1 returns the new score, 3.5.
        assertEquals(3.5, redisService.incrScoreZset(PREFIX + "zset", "m", 2.5));

        assertTrue(redisService.lSetAll(PREFIX + "list", Arrays.asList("a", "b", "a")));
        assertTrue(redisService.lSet(PREFIX + "list", "c", 100));
        // A count of 0 removes every match, so both "a" entries go and ["b", "c"] remains.
        assertEquals(2, redisService.lRemove(PREFIX + "list", 0, "a"));
        assertEquals(Arrays.asList("b", "c"), redisService.lGet(PREFIX + "list", 0, -1));
        // Index -1 addresses the last element, so "c" becomes "d" at index 1.
        assertTrue(redisService.lUpdateIndex(PREFIX + "list", -1, "d"));
        assertEquals("d", redisService.lGetIndex(PREFIX + "list", 1));
    }

    @Test
    void lockIsTakenOnceWithItsExpiry() {
        // A second setNX on a held key returns false, and the key carries an expiry that getExpire
        // reports as above 50.
        assertTrue(redisService.setNX(PREFIX + "lock", 60000L));
        assertFalse(redisService.setNX(PREFIX + "lock", 60000L));
        assertTrue(redisService.getExpire(PREFIX + "lock") > 50);
    }
}
