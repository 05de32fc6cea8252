package kd.laver.dfa.erp.business.fimetrics.analysissvc;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 金融指标计算 - 解析指标的表达式
 */
public interface FiQuotaAnalysisService {

    /**
     * 根据指标id获取指标的表达式【明细部分】
     *
     * @param quotaId 指标id
     */
    Map<String, Set<String>> getQuotaExpressDetails(Long quotaId);

    /**
     * 根据指标id列表获取指标的表达式【明细部分】
     *
     * @param quotaIds 指标id列表
     * @return key: 指标ID ; value: 对应的表达式 <code>Map<String, Set<String>></code>
     */
    Map<Long, Map<String, Set<String>>> getQuotasExpressDetails(List<Long> quotaIds);

    /**
     * 批量计算指标
     *
     * @param params 参数
     * @return <code>Map<String, Map<Long, String>></code>
     */
    Map<String, Map<Long, String>> quotaListCalculate(Map<String, Object> params);
}
