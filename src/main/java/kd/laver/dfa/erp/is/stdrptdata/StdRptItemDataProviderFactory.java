/*
 * Picks the provider that supplies standard item values, choosing it by the metric calculation
 * type and passing it the dimension parameters.
 */
package kd.laver.dfa.erp.is.stdrptdata;

import kd.laver.dfa.erp.common.enums.MetricCalculationType;
import kd.laver.dfa.erp.is.stdrptdata.impl.BusinessModelStdRptItemDataProvider;
import kd.laver.dfa.erp.is.stdrptdata.impl.ErpSystemStdRptItemDataProvider;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

/**
 * @Description: 标准报表项目数据提供工厂
 */
public class StdRptItemDataProviderFactory {

    public static StdRptItemDataProvider createInstance(FiItemDimensionParam para, MetricCalculationType metricType) {
        // METRIC_COMPARE and ANALY_FRAMEWORK use the business-model provider, and every other type
        // uses the ERP-system provider. A null metricType throws NullPointerException at the
        // switch.
        switch (metricType) {
            case METRIC_COMPARE:
            case ANALY_FRAMEWORK:
                return new BusinessModelStdRptItemDataProvider(para);
            default:
                return new ErpSystemStdRptItemDataProvider(para);
        }
    }
}
