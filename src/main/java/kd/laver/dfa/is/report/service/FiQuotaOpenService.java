package kd.laver.dfa.is.report.service;

import java.util.List;
import java.util.Map;

import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;

/**
 * 上市公司指标值查询
 */
public interface FiQuotaOpenService {

    /**
     * @return 股票代码 -> 报告期（yyyy-MM-dd） -> 指标编码 -> 值，没有值的不返回
     */
    Map<String, Map<String, Map<String, String>>> getGlobalQuotaData(List<String> stockCodes, List<String> reportDates, List<FiRptItem> items);
}
