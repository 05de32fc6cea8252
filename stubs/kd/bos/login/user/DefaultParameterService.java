// Stand-in for the host's system parameters: the store file's "config" object (objects as JSON text).
package kd.bos.login.user;

import com.alibaba.fastjson.JSON;

import kd.bos.dc.api.model.Account;
import stubs.Store;

public class DefaultParameterService {

    public static String getDefaultValueByKey(String key) {
        Object value = Store.get().config().get(key);
        return value == null || value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public static void updateDefaultParamsConfig(Account account, String key, String value) {
        Store.get().config().put(key, value);
    }
}
