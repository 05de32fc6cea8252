// Stand-in for the host's login cache, a server cache that outlives a request: its entries, each with its
// expiry (epoch milliseconds), are kept in the store's setting "login_cache", so they last across calls.
package kd.bos.login.cache;

import com.alibaba.fastjson.JSONObject;

import stubs.Store;

public class LoginCacheService {

    private final String type;

    public LoginCacheService(String type) {
        this.type = type;
    }

    private static JSONObject entries() {
        return Store.get().configObject("login_cache");
    }

    public String get(String key) {
        synchronized (Store.get()) {
            JSONObject entry = entries().getJSONObject(type + ":" + key);
            if (entry == null || entry.getLongValue("expires") < System.currentTimeMillis()) {
                entries().remove(type + ":" + key);
                return null;
            }
            return entry.getString("value");
        }
    }

    public void put(String key, String value, int timeoutSeconds) {
        put(key, value, System.currentTimeMillis() + timeoutSeconds * 1000L);
    }

    public void put(String key, String value) {
        put(key, value, Long.MAX_VALUE);
    }

    private void put(String key, String value, long expiresAt) {
        synchronized (Store.get()) {
            JSONObject entry = new JSONObject(true);
            entry.put("value", value);
            entry.put("expires", expiresAt);
            entries().put(type + ":" + key, entry);
        }
    }

    public void remove(String key) {
        synchronized (Store.get()) {
            entries().remove(type + ":" + key);
        }
    }
}
