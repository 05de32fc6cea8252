/*
 * Thin static wrapper over one host login cache instance named dfa_app; every get, put and remove
 * goes to that shared instance, with expiry given in seconds.
 */
package kd.laver.dfa.common.cache;

import kd.bos.login.cache.LoginCacheService;

/**
 * 应用级缓存：字符串键值，带过期时间（秒），存于宿主缓存
 */
public class AppCacheUtil {

    private static final LoginCacheService CACHE = new LoginCacheService("dfa_app");

    /** 取值，没有或已过期返回 null */
    public static String get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, String value, int ttlSeconds) {
        CACHE.put(key, value, ttlSeconds);
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
