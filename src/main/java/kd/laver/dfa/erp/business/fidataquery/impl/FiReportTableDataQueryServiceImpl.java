/*
 * Turns a report-table query request into an external financial item-data query and returns the
 * item data from the external financial data service's response. A consolidated report passes its
 * scheme and scope codes. Any other report type, including a null one, sends empty consolidation
 * codes and exactly one accounting key built from the organization, system and policy codes. The
 * current request's language tag is uppercased and sent along. An exception raised while building
 * or calling is logged with its stack trace and replaced by an empty FiRptItemDataDTO, so callers
 * never see it.
 */
package kd.laver.dfa.erp.business.fidataquery.impl;

import java.util.Collections;

import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.erp.business.fidataquery.FiReportTableDataQueryService;
import kd.laver.dfa.erp.common.dto.ReportTableDataQueryDTO;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 财报表格数据查询接口
 */
public class FiReportTableDataQueryServiceImpl implements FiReportTableDataQueryService {

    private static final Log logger = LogFactory.getLog(FiReportTableDataQueryServiceImpl.class);

    /**
     * Created once per instance and shared by every call on it.
     */
    private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    @Override
    public FiRptItemDataDTO queryReportTableData(ReportTableDataQueryDTO req) {
        FiRptItemDataDTO rptItemData;
        try {
            ExternalFiItemDataQueryParam queryParam = new ExternalFiItemDataQueryParam();
            // 报表类型
            queryParam.setReportType(req.getReportType());
            // 周期类型
            queryParam.setPeriodType(req.getPeriodType());
            // Identity comparison on the enum: a null report type is not consolidated and takes
            // the individual-report branch.
            if (FiReportTypeEnum.CONSOLIDATED_REPORT == req.getReportType()) {
                // 报表类型为合并报表
                // 合并方案编码
                queryParam.setConsolidationSchemeCode(req.getConsolidationSchemeCode());
                // 合并范围编码
                queryParam.setConsolidationScopeCode(req.getConsolidationScopeCode());
            } else {
                // 报表类型为个体报表
                queryParam.setConsolidationSchemeCode("");
                // Empty strings are sent for the consolidation codes instead of leaving them
                // unset.
                queryParam.setConsolidationScopeCode("");
                // 准则主体
                ExternalFiItemDataQueryParam.AAGKeyInfo aagKeyInfo = new ExternalFiItemDataQueryParam.AAGKeyInfo();
                aagKeyInfo.setAccountingOrganizationCode(req.getAccountingOrgCode());
                aagKeyInfo.setAccountingSystemCode(req.getAccountingSysCode());
                aagKeyInfo.setAccountingPolicyCode(req.getAccountingPolicyCode());
                // A single-element list: an individual-report query always names exactly one
                // accounting key.
                queryParam.setAagKeyInfos(Collections.singletonList(aagKeyInfo));
            }
            // 数据类型
            queryParam.setItemDataTypeCodes(req.getReportItemDataTypeCodes());
            // 指标项
            queryParam.setReportItemCodes(req.getReportItemCodes());
            // 语言
            queryParam.setLang(Lang.get().getLangTag().toUpperCase());
            // 货币
            queryParam.setCurrencyCode(req.getCurrencyCode());
            // 金额单位
            queryParam.setAmountUnitCode(req.getAmountUnitCode());
            // 查询期间
            queryParam.setQueryPeriods(req.getPeriodCodes());
            // The response code is not inspected here; whatever the response holds as data is
            // returned.
            rptItemData = externalFiDataService.getRptItemData(queryParam).getData();
        } catch (Exception e) {
            // On failure the caller gets an empty DTO rather than an exception, so a failed call
            // looks like a query with no data.
            rptItemData = new FiRptItemDataDTO();
            logger.error("queryReportTableData_error: \n{}", ExceptionUtils.getStackTrace(e));
        }

        return rptItemData;
    }
}
