// Stand-in for the report application's service (cloud "fi", app "xkrpt") listing the dimensions its report
// data use: read from the ERP data file (store config "dfa_erp_data_file", section report.dimensions).
package stubs.xkrpt;

import java.nio.file.Path;

import com.alibaba.fastjson.JSONObject;

import stubs.ErpServer;
import stubs.Store;

public class RptUsedDimesionService {

    public Object getRptUsedDimesion() {
        return new JSONObject().fluentPut("code", "0").fluentPut("data", report().get("dimensions"));
    }

    static JSONObject report() {
        return ErpServer.data(Path.of(Store.get().config().getString("dfa_erp_data_file"))).getJSONObject("report");
    }
}
