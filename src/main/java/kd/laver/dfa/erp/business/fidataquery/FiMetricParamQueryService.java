/*
 * Declares queries over the metric catalogue: metrics bucketed by group, a paged indicator list
 * with recommendations, and a group tree with matching metrics for the PC view.
 */
package kd.laver.dfa.erp.business.fidataquery;

import java.util.List;

import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;

public interface FiMetricParamQueryService {

    /**
     * 查询指标分组信息
     *
     * @param onlyGlobalMapping 是否选择全局映射
     * @return
     */
    List<FrameworkMetricConfig.FiMetricGroupConfig> getFiMetricGroupconfig(boolean onlyGlobalMapping);


    /**
     * Returns indicator data for the name, group and paging in queryParam; when onlyGlobalMapping
     * is true, only metrics with a global mapping are included.
     */
    IndicatorData getFiMetricList(IndicatorQueryParam queryParam,boolean onlyGlobalMapping);

    /**
     * 查询指标PC端分组信息
     *
     * @param frameworkMetricQueryReq
     * @return
     */
    FrameworkMetricConfig getFiMetricGroupConfig(FrameworkMetricQueryReq frameworkMetricQueryReq);
}
