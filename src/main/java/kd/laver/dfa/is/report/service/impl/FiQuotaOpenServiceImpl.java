/*
 * Fetches listed-company indicator values by posting stock codes, report dates and reduced item
 * definitions to the market data adapter and parsing its reply into a nested map.
 */
package kd.laver.dfa.is.report.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.TypeReference;

import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;
import kd.laver.dfa.is.report.service.FiQuotaOpenService;
import kd.laver.dfa.persondfa.adapter.MarketCompanyDataAdapter;

/**
 * 上市公司指标值，来自行情数据服务
 */
public class FiQuotaOpenServiceImpl implements FiQuotaOpenService {

    @Override
    public Map<String, Map<String, Map<String, String>>> getGlobalQuotaData(List<String> stockCodes, List<String> reportDates, List<FiRptItem> items) {
        // Any empty input returns an empty mutable map without calling the remote service.
        if (CollectionUtils.isEmpty(stockCodes) || CollectionUtils.isEmpty(reportDates) || CollectionUtils.isEmpty(items)) {
            return new HashMap<>(2);
        }
        Map<String, Object> body = new HashMap<>(4);
        body.put("stockCodes", stockCodes);
        body.put("reportDates", reportDates);
        // Each item is reduced to code, params and paramsValues; names, units and group are not
        // sent, and null params stay null in the body.
        body.put("items", items.stream().map(item -> {
            Map<String, Object> param = new HashMap<>(4);
            param.put("code", item.getCode());
            param.put("params", item.getParams());
            param.put("paramsValues", item.getParamsValues());
            return param;
        }).collect(Collectors.toList()));
        // The anonymous TypeReference subclass captures the full nested generic map type, which a
        // plain class literal cannot express.
        return MarketCompanyDataAdapter.post("/quota", body, new TypeReference<Map<String, Map<String, Map<String, String>>>>() {
        }.getType());
    }
}
