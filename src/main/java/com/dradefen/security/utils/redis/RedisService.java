/*
 * Wraps Spring Data Redis calls on the shared static template held by SafeConfig, covering key
 * expiry, plain values, counters, hashes, sets, sorted sets and lists. Many methods catch
 * RuntimeException, log its message and return false, 0 or null, so for them a failure shows up
 * only as that return value. The others (getExpire, del, setNX, keys, get, incr, decr, the hash
 * get, delete and increment calls, the sorted-set calls, expireByHOURS and getIncrValue) let
 * exceptions reach the caller. Methods taking a time write first and then call expire(key, time)
 * in seconds, and only when time is positive. The class keeps no state of its own apart from the
 * logger.
 */
package com.dradefen.security.utils.redis;

import com.dradefen.security.config.SafeConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisStringCommands.SetOption;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.types.Expiration;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RedisService {
    private static final Logger log = LoggerFactory.getLogger(RedisService.class);

    /**
     * Time is in seconds. A zero or negative time skips the call but still returns true, and the
     * template's own result is not checked, so true means only that no exception was thrown.
     */
    public boolean expire(String key, long time) {
        try {
            if (time > 0) {
                SafeConfig.redisTemplate.expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean expire(String key, long time, TimeUnit timeUnit) {
        try {
            if (time > 0) {
                SafeConfig.redisTemplate.expire(key, time, timeUnit);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Redis reports -1 for a key without a TTL and -2 for a missing key, and these pass through
     * unchanged.
     */
    public long getExpire(String key) {
        return SafeConfig.redisTemplate.getExpire(key, TimeUnit.SECONDS);
    }

    /**
     * The Boolean result is unboxed. False covers both a missing key and a failed lookup that was
     * logged.
     */
    public boolean isKeyExists(String key) {
        try {
            return SafeConfig.redisTemplate.hasKey(key);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * 判断键名为空串的hash表中是否有该项
     * @param key 项
     * @return true 存在 false不存在
     */
    public boolean isHashKeyExists(String key) {
        try {
            return SafeConfig.redisTemplate.opsForHash().hasKey("", key);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * A single key goes to delete(K); several keys become a list and are removed in one
     * delete(Collection) call. A null or empty array does nothing. The cast is unchecked because
     * arrayToList returns a raw List.
     */
    @SuppressWarnings("unchecked")
    public void del(String... key) {
        if (key != null && key.length > 0) {
            if (key.length == 1) {
                SafeConfig.redisTemplate.delete(key[0]);
            } else {
                SafeConfig.redisTemplate.delete((List<String>) CollectionUtils.arrayToList(key));
            }
        }
    }

    /**
     * This is a SET with the NX option on the raw connection, so it returns true only when this
     * call created the key. A positive expireTime is in milliseconds: setNX("lock", 3000L) expires
     * the key after 3 s, while zero or less gives no expiry. The key bytes come from
     * String.getBytes, not from the template's key serializer. A null reply maps to false through
     * Boolean.TRUE.equals.
     */
    public boolean setNX(String lockKey, Long expireTime) {
        return SafeConfig.redisTemplate.execute((RedisCallback<Boolean>) connection -> {
            Boolean isLock = connection.set(lockKey.getBytes(), "".getBytes(),
                    expireTime > 0 ? Expiration.milliseconds(expireTime) : Expiration.persistent(), SetOption.ifAbsent());
            return Boolean.TRUE.equals(isLock);
        });
    }

    /**
     * The argument is a KEYS pattern, so a bare prefix matches only the identical key unless the
     * caller appends a wildcard such as "*".
     */
    public Set<String> keys(String keyPrefix) {
        return SafeConfig.redisTemplate.keys(keyPrefix);
    }

    /**
     * A null key returns null without contacting Redis.
     */
    public Object get(String key) {
        return key == null ? null : SafeConfig.redisTemplate.opsForValue().get(key);
    }

    public boolean set(String key, Object value) {
        try {
            SafeConfig.redisTemplate.opsForValue().set(key, value);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;

    }

    /**
     * For example, set("a", v, 60) expires after 60 seconds, while set("a", v, 0) falls back to
     * set(key, value) and stores the value with no expiry.
     */
    public boolean set(String key, Object value, long time) {
        try {
            if (time > 0) {
                SafeConfig.redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
            } else {
                return set(key, value);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;

    }

    /**
     * Same as the seconds variant, but the positive time is read in the caller's unit.
     */
    public boolean set(String key, Object value, long time, TimeUnit timeUnit) {
        try {
            if (time > 0) {
                SafeConfig.redisTemplate.opsForValue().set(key, value, time, timeUnit);
            } else {
                return set(key, value);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;

    }

    /**
     * Only a negative delta is rejected, so zero passes. A missing key counts from 0, so incr("c",
     * 5) on an absent key returns 5.
     */
    public long incr(String key, long delta) {
        if (delta < 0) {
            throw new RuntimeException("递增因子必须大于0");
        }
        return SafeConfig.redisTemplate.opsForValue().increment(key, delta);
    }

    public long incr(String key) {
        return SafeConfig.redisTemplate.opsForValue().increment(key, 1);
    }

    public long decr(String key, long delta ) {
        if (delta < 0) {
            throw new RuntimeException("递减因子必须大于0");
        }
        // Reuses increment with the negated delta, so on 5, decr("c", 3) gives 2. The result may
        // drop below zero.
        return SafeConfig.redisTemplate.opsForValue().increment(key, -delta);
    }

    public Object hget(String key, String item) {
        return SafeConfig.redisTemplate.opsForHash().get(key, item);
    }

    public Map<Object, Object> hmget(String key) {
        return SafeConfig.redisTemplate.opsForHash().entries(key);
    }

    public boolean hmset(String key, Map<String, Object> map) {
        try {
            SafeConfig.redisTemplate.opsForHash().putAll(key, map);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Catches every Exception and prints the stack trace instead of logging it. The 0 returned on
     * failure looks the same as an empty hash.
     */
    public long hSize(String key){
        try {
            return SafeConfig.redisTemplate.opsForHash().size(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public boolean hmset(String key, Map<String, Object> map, long time) {
        try {
            // putAll and expire are two separate commands. If expire fails, it logs the error and
            // returns false itself; that result is ignored here, so this method still returns
            // true.
            SafeConfig.redisTemplate.opsForHash().putAll(key, map);
            if (time > 0) {
                expire(key, time);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean hset(String key, String item, Object value) {
        try {
            SafeConfig.redisTemplate.opsForHash().put(key, item, value);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean hset(String key, String item, Object value, long time) {
        try {
            SafeConfig.redisTemplate.opsForHash().put(key, item, value);
            // The TTL covers the whole hash, not just this item, and each call with a positive
            // time sets it again.
            if (time > 0) {
                expire(key, time);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public void hdel(String key, Object... item) {
        SafeConfig.redisTemplate.opsForHash().delete(key, item);
    }

    public boolean hHasKey(String key, String item) {
        return SafeConfig.redisTemplate.opsForHash().hasKey(key, item);
    }

    public double hincr(String key, String item, double by) {
        // A negative value subtracts. A missing field starts at 0, so hincr("h", "n", 2.5) returns
        // 2.5.
        return SafeConfig.redisTemplate.opsForHash().increment(key, item, by);
    }

    public double hdecr(String key, String item, double by) {
        // Negates by and increments, so the returned value is the field after subtraction.
        return SafeConfig.redisTemplate.opsForHash().increment(key, item, -by);
    }

    public Set<Object> sGet(String key) {
        try {
            return SafeConfig.redisTemplate.opsForSet().members(key);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return null;
    }

    public boolean isMember(String key, Object value) {
        try {
            return SafeConfig.redisTemplate.opsForSet().isMember(key, value);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public long sadd(String key, Object... values) {
        try {
            // Returns how many values were newly added; values already in the set are not counted.
            return SafeConfig.redisTemplate.opsForSet().add(key, values);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }

    public long saddAndTime(String key, long time, Object... values) {
        try {
            // The count comes from the add, before the separate expire call, which runs only for a
            // positive time.
            Long count = SafeConfig.redisTemplate.opsForSet().add(key, values);
            if (time > 0) {
                expire(key, time);
            }
            return count;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }

    public long scard(String key) {
        try {
            return SafeConfig.redisTemplate.opsForSet().size(key);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }

    public void addZset(String key,String value,double score){
        SafeConfig.redisTemplate.opsForZSet().add(key,value,score);
    }
    public void removeZset(String key,String value){
        SafeConfig.redisTemplate.opsForZSet().remove(key,value);
    }
    public Double incrScoreZset(String key,String value,double score){
        // Adds score to the member's current score, creating the member if needed, and returns the
        // resulting score.
        return  SafeConfig.redisTemplate.opsForZSet().incrementScore(key,value,score);
    }
    public long srem(String key, Object... values) {
        try {
            return SafeConfig.redisTemplate.opsForSet().remove(key, values);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }
    public List<Object> lGet(String key, long start, long end) {
        try {
            // Start and end are inclusive, and negative indexes count from the tail, so lGet(k, 0,
            // -1) returns the whole list. Null means the call failed.
            return SafeConfig.redisTemplate.opsForList().range(key, start, end);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return null;
    }

    public long lGetListSize(String key) {
        try {
            return SafeConfig.redisTemplate.opsForList().size(key);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }

    public Object lGetIndex(String key, long index) {
        try {
            // A negative index counts from the tail: -1 is the last element.
            return SafeConfig.redisTemplate.opsForList().index(key, index);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return null;
    }

    public boolean lSet(String key, Object value) {
        try {
            SafeConfig.redisTemplate.opsForList().rightPush(key, value);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean lSet(String key, Object value, long time) {
        try {
            // Appends at the tail, then sets the TTL only for a positive time, in seconds.
            SafeConfig.redisTemplate.opsForList().rightPush(key, value);
            if (time > 0) {
                expire(key, time);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean lSetAll(String key, List value) {
        try {
            SafeConfig.redisTemplate.opsForList().rightPushAll(key, value);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean lSetAll(String key, List value, long time) {
        try {
            SafeConfig.redisTemplate.opsForList().rightPushAll(key, value);
            if (time > 0) {
                expire(key, time);
            }
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public boolean lUpdateIndex(String key, long index, Object value) {
        try {
            // Redis rejects an index outside the list; that exception is caught here and turns
            // into false.
            SafeConfig.redisTemplate.opsForList().set(key, index, value);
            return true;
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    public long lRemove(String key, long count, Object value) {
        try {
            // A positive count removes matches from the head, a negative count from the tail, and
            // 0 removes all matches. Returns the number removed.
            return SafeConfig.redisTemplate.opsForList().remove(key, count, value);
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * 缓存数据
     * @param key   传入的key名
     * @param value 传入的对象
     * @return true：缓存成功
     * false：出现异常情况，从而缓存失败
     */
    public boolean put(String key, Object value) {
        try {
            return SafeConfig.redisTemplate.execute(new RedisCallback<Boolean>() {
                @Override
                public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                    // The key goes through the template's string serializer, but the value always
                    // goes through a new JdkSerializationRedisSerializer. Reading it back with
                    // get(key) works only if the template's value serializer also uses JDK
                    // serialization. The reply of connection.set is not checked.
                    connection.set(SafeConfig.redisTemplate.getStringSerializer().serialize(key), new JdkSerializationRedisSerializer().serialize(value));
                    return true;
                }
            });
        } catch (RuntimeException e) {
            log.error(e.getLocalizedMessage());
        }
        return false;
    }

    /*小时*/
    public boolean expireByHOURS(final String key, Long expireTime) {
        // Unlike expire, there is no positive-time check, and the template's Boolean result is
        // returned unboxed.
        return SafeConfig.redisTemplate.expire(key, expireTime, TimeUnit.HOURS);
    }

    /**
     * 获取当前自增值，读取失败时为0
     */
    public long getIncrValue(final String key) {
        return SafeConfig.redisTemplate.execute(new RedisCallback<Long>() {
            @Override
            public Long doInRedis(RedisConnection connection) throws DataAccessException {
                // The cast requires the template's key serializer to be a StringRedisSerializer,
                // and it runs outside the try block.
                StringRedisSerializer serializer = (StringRedisSerializer) SafeConfig.redisTemplate.getKeySerializer();
                byte[] rowkey = serializer.serialize(key);
                byte[] rowval = connection.get(rowkey);
                // The value must be stored as decimal text, as increment writes it. After
                // incr("c", 5), the stored "5" parses to 5. A missing key deserializes to null
                // and, like any unparsable text, ends up as 0.
                try{
                    String val = serializer.deserialize(rowval);
                    return Long.parseLong(val);
                }catch (Exception e){
                    return 0L;
                }
            }
        });
    }
}
