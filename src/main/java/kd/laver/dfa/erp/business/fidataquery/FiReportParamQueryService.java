/*
 * Declares lookups of financial report parameters: consolidation scopes, accounting schemes, and
 * report dimensions chosen through a map from dimension to value, returned either as a list or as
 * one record.
 */
package kd.laver.dfa.erp.business.fidataquery;

import java.util.List;
import java.util.Map;

import kd.laver.dfa.erp.common.dto.AcctDTO;
import kd.laver.dfa.erp.common.dto.ConscopeDTO;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;

public interface FiReportParamQueryService {

    /**
     * 查询合并范围
     *
     * @return
     */
    List<ConscopeDTO> getConscopeList();

    /**
     * 查询核算方案
     *
     * @return
     */
    List<AcctDTO> getAcctList();

    /**
     * 查询维度信息
     *
     * @param dimensionValMap 维度与维度值的映射
     * @return
     */
    List<FiRptDimension> getList(Map<FiDimensionEnum, String> dimensionValMap);

    /**
     * 查询维度信息，只会返回一条数据
     *
     * @param dimensionValMap 维度与维度值的映射
     * @return
     */
    FiRptDimension getOne(Map<FiDimensionEnum, String> dimensionValMap);
}
