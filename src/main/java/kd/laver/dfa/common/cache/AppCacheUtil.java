package kd.laver.dfa.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用级缓存：字符串键值，带过期时间（秒）
 */
public class AppCacheUtil {

    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    /** 取值，没有或已过期返回 null */
    public static String get(String key) {
        Object[] entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if ((long) entry[1] < System.currentTimeMillis()) {
            CACHE.remove(key, entry);
            return null;
        }
        return (String) entry[0];
    }

    public static void put(String key, String value, int ttlSeconds) {
        CACHE.put(key, new Object[]{value, System.currentTimeMillis() + ttlSeconds * 1000L});
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
