// Stand-in for the host's request context: the current user, from the store file or DFA_USER.
package kd.bos.context;

import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.lang.Lang;
import stubs.Store;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final String requestId = UUID.randomUUID().toString();
    private final JSONObject user;

    private RequestContext(JSONObject user) {
        this.user = user;
    }

    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            String env = System.getenv("DFA_USER");
            JSONObject user = new JSONObject();
            user.putAll(Store.get().user());
            if (env != null && !env.isEmpty()) {
                user.putAll(JSON.parseObject(env));
            }
            ctx = new RequestContext(user);
        }
        return ctx;
    }

    /** makes ctx the context of the current thread, as the host does for work it hands to a pool */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAccountId() {
        return user.getString("accountId") == null ? "dfa_local" : user.getString("accountId");
    }

    public long getCurrUserId() {
        return user.getLongValue("id");
    }

    public String getUserId() {
        return String.valueOf(getCurrUserId());
    }

    public String getUserName() {
        return user.getString("name");
    }

    public Lang getLang() {
        String lang = user.getString("lang");
        return lang == null ? Lang.zh_CN : Lang.valueOf(lang);
    }

    public JSONObject getUser() {
        return user;
    }
}
