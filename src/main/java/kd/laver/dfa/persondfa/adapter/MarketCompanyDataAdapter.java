/*
 * Calls the market-data HTTP service. Each call reads the base URL from system configuration,
 * appends the path, posts the body as JSON and parses the reply into the requested type.
 * getIndustryStatistics is the one typed entry point and goes through post.
 */
package kd.laver.dfa.persondfa.adapter;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.laver.dfa.common.utils.HttpClientUtil;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatisticsDTO;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatsRequest;

/**
 * 上市公司行情数据服务（地址为系统配置 dfa_market_data_url）
 */
public class MarketCompanyDataAdapter {

    public static final String URL_KEY = "dfa_market_data_url";

    /** 行业统计：行业内公司各指标各报告期的均值、中位数、最大、最小值 */
    public static List<IndustryStatisticsDTO> getIndustryStatistics(IndustryStatsRequest request) {
        // The anonymous TypeReference subclass keeps the generic element type, so fastjson builds
        // IndustryStatisticsDTO items rather than plain maps.
        return post("/industry/statistics", request, new TypeReference<List<IndustryStatisticsDTO>>() {
        }.getType());
    }

    /** 调用行情数据服务，请求与响应均为 JSON；连接失败抛 UncheckedIOException */
    public static <T> T post(String path, Object body, Type type) {
        String url = SysConfigServiceHelper.getConfigValue(URL_KEY);
        if (StringUtils.isBlank(url)) {
            // A blank or missing URL fails here, before any request is sent.
            throw new IllegalStateException("未配置行情数据服务地址:" + URL_KEY);
        }
        return JSON.parseObject(HttpClientUtil.postAppJson(url + path, Collections.emptyMap(), JSON.toJSONString(body)), type);
    }
}
