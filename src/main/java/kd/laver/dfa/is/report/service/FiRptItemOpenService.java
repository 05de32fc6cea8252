package kd.laver.dfa.is.report.service;

import java.util.List;

import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;

/**
 * 全球指标项查询
 */
public interface FiRptItemOpenService {

    /** 按全球指标编码查询指标项（名称、中英文单位、参数、分组） */
    List<FiRptItem> getLLMItems(List<String> globalQuotaNumbers);

    /** 本地指标对应的全球指标项：公司含中国上市公司时取中国指标，含全球上市公司时取全球指标 */
    List<FiRptItem> getRptMetric2LLMItems(List<Object> quotaIds, List<String> stockCodes);
}
