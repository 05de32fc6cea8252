/*
 * Implements industry analysis by posting the request to the market data service's
 * /industry/analysis path and reading back a list of QuotaRuleAnalysisVO. The parameters are
 * copied into a map body, with the date turned into text and each company reduced to its stock
 * code.
 */
package kd.laver.dfa.business.fin.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.TypeReference;

import kd.laver.dfa.business.entity.vo.QuotaRuleAnalysisVO;
import kd.laver.dfa.business.fin.FinrptAnalysisCommonService;
import kd.laver.dfa.business.utils.DateUtil;
import kd.laver.dfa.persondfa.adapter.MarketCompanyDataAdapter;

/**
 * 行业指标分析，数据来自行情数据服务
 */
public class FinrptAnalysisCommonServiceImpl implements FinrptAnalysisCommonService {

    @Override
    public List<QuotaRuleAnalysisVO> industryAnalysis(List<Object> quotaKeys, String industryCode, String marketType, Date reportDate,
                                                      boolean isIndustryAverage, List<Map<String, Object>> companies) {
        Map<String, Object> body = new HashMap<>(8);
        body.put("quotaKeys", quotaKeys);
        body.put("industryCode", industryCode);
        body.put("marketType", marketType);
        // Sent as yyyy-MM-dd text through DateUtil. A null reportDate throws when it is formatted.
        body.put("reportDate", DateUtil.dateToStr(reportDate));
        body.put("industryAverage", isIndustryAverage);
        // Only each company's ipogpdm entry is sent. A map without that key puts null into
        // stockCodes, because Collectors.toList accepts nulls.
        body.put("stockCodes", companies.stream().map(c -> c.get("ipogpdm")).collect(Collectors.toList()));
        // The anonymous TypeReference subclass keeps the generic type List<QuotaRuleAnalysisVO>,
        // so the response can be parsed into typed elements.
        return MarketCompanyDataAdapter.post("/industry/analysis", body, new TypeReference<List<QuotaRuleAnalysisVO>>() {
        }.getType());
    }
}
