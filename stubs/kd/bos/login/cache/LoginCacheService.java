// Stand-in for the host's login cache: in memory, with time to live in seconds.
package kd.bos.login.cache;

import java.util.HashMap;
import java.util.Map;

import stubs.StoreScoped;

public class LoginCacheService {

    private static final StoreScoped<Map<String, Object[]>> CACHE = new StoreScoped<>(HashMap::new);

    private final String type;

    public LoginCacheService(String type) {
        this.type = type;
    }

    public String get(String key) {
        synchronized (CACHE) {
            Object[] entry = CACHE.get().get(type + ":" + key);
            if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
                CACHE.get().remove(type + ":" + key);
                return null;
            }
            return (String) entry[0];
        }
    }

    public void put(String key, String value, int timeoutSeconds) {
        put(key, value, System.currentTimeMillis() + timeoutSeconds * 1000L);
    }

    public void put(String key, String value) {
        put(key, value, Long.MAX_VALUE);
    }

    private void put(String key, String value, long expiresAt) {
        synchronized (CACHE) {
            CACHE.get().put(type + ":" + key, new Object[]{value, expiresAt});
        }
    }

    public void remove(String key) {
        synchronized (CACHE) {
            CACHE.get().remove(type + ":" + key);
        }
    }
}
