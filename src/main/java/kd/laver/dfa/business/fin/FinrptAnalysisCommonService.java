package kd.laver.dfa.business.fin;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.laver.dfa.business.entity.vo.QuotaRuleAnalysisVO;

/**
 * 行业指标分析
 */
public interface FinrptAnalysisCommonService {

    /**
     * 取公司在报告期的指标值
     *
     * @param quotaKeys         指标
     * @param industryCode      行业编码，为空时不限行业
     * @param marketType        市场类型，如 A（A股）
     * @param reportDate        报告期
     * @param isIndustryAverage 是否取公司所在行业的均值
     * @param companies         公司，每个为 {ipogpdm: 股票代码}
     */
    List<QuotaRuleAnalysisVO> industryAnalysis(List<Object> quotaKeys, String industryCode, String marketType, Date reportDate,
                                               boolean isIndustryAverage, List<Map<String, Object>> companies);
}
