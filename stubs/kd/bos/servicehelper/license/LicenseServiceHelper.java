// Stand-in for the host's licence service: it always refuses (no user in a licence group, no group
// bought, no seats). Product identification, which grants nothing, is the setting "product_info".
package kd.bos.servicehelper.license;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import stubs.Store;

public class LicenseServiceHelper {

    public static Map<String, String> getProductInfo() {
        JSONObject product = Store.get().config().getJSONObject("product_info");
        if (product == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        product.forEach((k, v) -> info.put(k, String.valueOf(v)));
        return info;
    }

    public static boolean isUserInGroup(Long userId, Long groupId) {
        return false;
    }

    public static boolean isGroupPurchased(String groupNumber) {
        return false;
    }

    public static int getUsedCount(Long groupId) {
        return 0;
    }

    public static int getTotalCount(Long groupId) {
        return 0;
    }
}
