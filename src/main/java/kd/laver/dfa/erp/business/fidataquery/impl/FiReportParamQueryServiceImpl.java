/*
 * Serves report parameter lookups by delegating to a FiDimensionServiceImpl created for each
 * instance. The scope and scheme lists query dimension rows of particular report types and map
 * selected columns into DTOs. When the dimension service returns null they also return null rather
 * than an empty list. The dimension lookups pass the caller's map straight through.
 */
package kd.laver.dfa.erp.business.fidataquery.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.erp.business.fidataquery.FiReportParamQueryService;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;
import kd.laver.dfa.erp.common.dto.AcctDTO;
import kd.laver.dfa.erp.common.dto.ConscopeDTO;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;

public class FiReportParamQueryServiceImpl implements FiReportParamQueryService {

    private final FiDimensionService fiDimensionService = new FiDimensionServiceImpl();

    @Override
    public List<ConscopeDTO> getConscopeList() {
        // Consolidation scopes come only from consolidated-report rows, one ConscopeDTO per row,
        // with no deduplication here.
        List<DynamicObject> list = fiDimensionService.query("conscopecode,conscopename", FiReportTypeEnum.CONSOLIDATED_REPORT.getValue());
        return list == null ? null : list.stream().map(item -> new ConscopeDTO(
                item.getString("conscopecode"),
                item.getString("conscopename")
        )).collect(Collectors.toList());
    }

    @Override
    public List<AcctDTO> getAcctList() {
        // Accounting schemes come from both REPORT and INDIVIDUAL_REPORT rows, and each row
        // becomes one AcctDTO, so repeated combinations are kept.
        List<DynamicObject> list = fiDimensionService.query("acctsyscode,acctpolicycode,acctorgcode", FiReportTypeEnum.REPORT.getValue(), FiReportTypeEnum.INDIVIDUAL_REPORT.getValue());
        return list == null ? null : list.stream().map(item -> new AcctDTO(
                item.getString("acctsyscode"),
                item.getString("acctpolicycode"),
                item.getString("acctorgcode")
        )).collect(Collectors.toList());
    }

    @Override
    public List<FiRptDimension> getList(Map<FiDimensionEnum, String> dimensionValMap) {
        // Returns whatever the dimension service returns for the same map, unchanged.
        return fiDimensionService.getList(dimensionValMap);
    }

    @Override
    public FiRptDimension getOne(Map<FiDimensionEnum, String> dimensionValMap) {
        return fiDimensionService.getOne(0L,dimensionValMap);
    }
}
