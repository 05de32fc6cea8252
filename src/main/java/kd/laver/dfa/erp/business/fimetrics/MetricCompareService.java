package kd.laver.dfa.erp.business.fimetrics;

import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;

/**
 * Compares listed companies' financial metrics; isAPP tells app-side requests apart from the rest.
 */
public interface MetricCompareService {

    /**
     * 上市公司金融指标对比
     *
     * @param request 请求参数
     * @param isAPP   是否APP端请求，true 是，false 不是
     */
    ListedCompanyCompareVO metricCompare(ListedCompanyCompareRequest request, boolean isAPP);
}
