package kd.laver.dfa.erp.business.metriclib;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Bulk lookup of metric definitions by code.
 */
public interface MetricLibService {
    /**
     * 根据指标编码批量查询指标信息
     *
     * @param codes 指标编码列表
     * @return 指标信息动态对象列表
     */
    List<DynamicObject> queryMetricsByCodes(List<String> codes);
}
