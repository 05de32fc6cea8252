// Stand-in for the report application's service (cloud "fi", app "xkrpt") listing report item groups and the
// items of a group: read from the ERP data file (store config "dfa_erp_data_file", section report).
package stubs.xkrpt;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ReportItemService {

    public Object getReportGroupItems(Map<String, Object> params) {
        return new JSONObject().fluentPut("code", "0").fluentPut("data", RptUsedDimesionService.report().get("groups"));
    }

    public Object getReportItems(Map<String, Object> params) {
        String group = ((JSONObject) JSON.toJSON(params.get("group"))).getString("number");
        return new JSONObject().fluentPut("code", "0").fluentPut("data",
                RptUsedDimesionService.report().getJSONObject("items").getOrDefault(group, new JSONArray()));
    }
}
