/*
 * Fetches enabled metric records from dfa_quota_info whose number is in a given code list, using
 * the platform's cached loader.
 */
package kd.laver.dfa.erp.business.metriclib.impl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.erp.business.metriclib.MetricLibService;

import org.apache.commons.collections.CollectionUtils;

public class MetricLibServiceImpl implements MetricLibService {

    public static final String METRIC_LIB_TABLE = "dfa_quota_info";
    /**
     * 根据指标编码批量查询指标信息
     * 实现思路：
     * 1. 编码列表为空时直接返回空列表
     * 2. 构建查询条件：number in codes 且已启用
     * 3. 通过BusinessDataServiceHelper从缓存加载
     *
     * @param codes 指标编码列表
     * @return 指标信息动态对象列表
     */
    @Override
    public List<DynamicObject> queryMetricsByCodes(List<String> codes) {

        if(CollectionUtils.isEmpty(codes)) {
            return new LinkedList<>();
        }
        QFilter[] filters = new QFilter[]{
                new QFilter("number", QCP.in, codes),
                new QFilter("enable", QCP.equals, true)
        };
        // The result holds one element per value of the returned map, in that map's order. Codes
        // with no enabled match are simply absent, so the list can be shorter than codes.
        return new ArrayList<>(BusinessDataServiceHelper.loadFromCache(METRIC_LIB_TABLE, filters).values());
    }
}
