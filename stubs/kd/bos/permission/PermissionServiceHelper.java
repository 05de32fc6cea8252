// Stand-in for the host's permission service: the current user's permission items are the store
// user's "permitems" ({form: [item number, ...]}); other users hold none.
package kd.bos.permission;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;

public class PermissionServiceHelper {

    public static boolean hasPermItem(long userId, String formId, String permItemNumber) {
        RequestContext ctx = RequestContext.get();
        JSONObject items = ctx.getUser().getJSONObject("permitems");
        JSONArray granted = items == null ? null : items.getJSONArray(formId);
        return ctx.getCurrUserId() == userId && granted != null && granted.contains(permItemNumber);
    }
}
