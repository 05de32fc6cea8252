// Stand-in for the host's application parameters: the setting "app_params" ({app: {key: value}}) in the store's config.
package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.param.AppParam;
import stubs.Store;

public class SystemParamServiceHelper {

    public static Object loadAppParameterFromCache(AppParam param, String key) {
        JSONObject apps = Store.get().config().getJSONObject("app_params");
        JSONObject app = apps == null ? null : apps.getJSONObject(param.getAppId());
        return app == null ? null : app.get(key);
    }
}
