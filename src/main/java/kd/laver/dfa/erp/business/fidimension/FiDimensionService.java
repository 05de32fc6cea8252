/*
 * Declares the operations on report dimension records: syncing them from external financial data
 * or from imported report rows, querying raw records by report type, and looking up converted
 * FiRptDimension values by dimension values.
 */
package kd.laver.dfa.erp.business.fidimension;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.common.annotation.ToB;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;

@ToB
public interface FiDimensionService {

    /**
     * 同步维度数据，同步外部财务数据中的维度
     */
    void syncBusinessDimension();

    void syncStdRptTableBusinessDimension(List<DynamicObject> stdReportDataList);

    List<DynamicObject> query(String selectFields, String... reportTypes);

    FiRptDimension getOne(long dataCenterId, Map<FiDimensionEnum, String> dimensionValMap);

    List<FiRptDimension> getList(Map<FiDimensionEnum, String> dimensionValMap);

}
