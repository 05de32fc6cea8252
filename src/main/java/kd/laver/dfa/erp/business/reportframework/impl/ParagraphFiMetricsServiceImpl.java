/*
 * Builds the financial-metric data for one report paragraph. It works out whether the report is
 * consolidated or individual and gets the compare-period list from the table service. It then
 * collects every metric code from the config groups and looks up the currency and amount unit
 * through a dimension query. Those values fill one MetricsDataQueryDTO, which is sent to the
 * metrics value service three times: for listed companies, for internal companies and for the
 * industry average. If the dimension lookup finds nothing, it returns an empty result DTO before
 * any metric query runs.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.business.fidataquery.FiReportParamQueryService;
import kd.laver.dfa.erp.business.fidataquery.impl.FiReportParamQueryServiceImpl;
import kd.laver.dfa.erp.business.fimetrics.FinMetricsValueService;
import kd.laver.dfa.erp.business.fimetrics.impl.FinMetricsValueServiceImpl;
import kd.laver.dfa.erp.business.reportframework.ParagraphFiMetricsService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.MetricsDataQueryDTO;
import kd.laver.dfa.erp.common.dto.ParagraphMetricsResultDTO;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;
import kd.laver.dfa.erp.common.enums.MetricCalculationType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;

import org.apache.commons.lang3.StringUtils;

public class ParagraphFiMetricsServiceImpl implements ParagraphFiMetricsService {

    private static final Log logger = LogFactory.getLog(ParagraphFiMetricsServiceImpl.class);

    /**
     * Each instance builds its own collaborators. The table service is used only for the period
     * list, the param query service only for currency and unit, and the value service for all
     * metric figures.
     */
    private final ParagraphReportTableServiceImpl paragraphReportTableService = new ParagraphReportTableServiceImpl();
    private final FiReportParamQueryService fiReportParamQueryService = new FiReportParamQueryServiceImpl();
    private final FinMetricsValueService finMetricsValueService = new FinMetricsValueServiceImpl();

    @Override
    public ParagraphMetricsResultDTO queryParagraphData(FrameworkMetricConfig config, ReportWritingParam reportWritingParam) {
        // The trace value taken from the thread-local prefixes every log line below, so one
        // request's log entries can be matched up.
        String trace = ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get();
        logger.info("{} ParagraphFiMetricsServiceImpl_queryParagraphData 分析框架配置：{} 写财报参数：{}", trace, JsonUtils.serializeObject(config), JsonUtils.serializeObject(reportWritingParam));

        ParagraphMetricsResultDTO metricsResultDTO = new ParagraphMetricsResultDTO();
        // This runs before any query, so a parameter set with no consolidation scheme, account
        // book or org code throws here and nothing is fetched.
        FiReportTypeEnum reportType = getReportTypes(reportWritingParam);
        List<FiCompanyQuotaValue> results = new LinkedList<>();

        //计算最终的期间集合
        List<String> periodCodes = paragraphReportTableService.generateComparePeriods(reportWritingParam.getReportPeriodCode(),
                //取各自期间的值
                config.getYoyPeriodNum(), config.getPopPeriodNum(),
                //是否勾选同比、环比
                config.isYoySelected(), config.isPopSelected(),
                //当前期间类型
                reportWritingParam.getReportPeriodType().getSelectValue());

        //查询FI数据实际需要入参
        MetricsDataQueryDTO dto = new MetricsDataQueryDTO();
        //收集指标代码
        List<String> metricNumbers = new ArrayList<>();
        // Codes from all groups are flattened in config order into one list. Duplicates across
        // groups are kept, so the same code can be sent twice.
        for (FrameworkMetricConfig.FiMetricGroupConfig groupConfig : config.getMetricGroupConfigList()) {
            for (FrameworkMetricConfig.FiMetricConfig metricConfig : groupConfig.getMetricConfigList()) {
                metricNumbers.add(metricConfig.getMetricCode());
            }
        }
        //查询币种和金额单位
        Map<FiDimensionEnum, String> dimensionValMap = new HashMap<>();
        // The dimension lookup key depends on the report type: a consolidated report is keyed by
        // scheme and scope, and an individual report by org, accounting policy and accounting
        // system.
        if (FiReportTypeEnum.CONSOLIDATED_REPORT == reportType) {
            dimensionValMap.put(FiDimensionEnum.REPORT_TYPE, reportType.getValue());
            dimensionValMap.put(FiDimensionEnum.CON_SCHE, reportWritingParam.getConsolidationSchemeCode());
            dimensionValMap.put(FiDimensionEnum.CON_SCOPE, reportWritingParam.getConsolidationScopeCode());
        } else {
            dimensionValMap.put(FiDimensionEnum.REPORT_TYPE, reportType.getValue());
            dimensionValMap.put(FiDimensionEnum.ACCT_ORG, reportWritingParam.getAcctOrgCode());
            dimensionValMap.put(FiDimensionEnum.ACCT_POLICY, reportWritingParam.getAcctPolicyCode()); //会计政策
            dimensionValMap.put(FiDimensionEnum.ACCT_SYS, reportWritingParam.getAcctSysCode()); //核算体系
        }
        List<FiRptDimension> fiRptDimensionList = fiReportParamQueryService.getList(dimensionValMap);
        // When the lookup is empty, the returned DTO has neither a metrics data list nor an
        // industry average set.
        if (CollectionUtils.isEmpty(fiRptDimensionList)) {
            logger.error("{} 根据核算体系：{}，核算组织：{}，会计政策：{}查询的报表发生数据为空！", trace,
                    reportWritingParam.getAcctSysCode(), reportWritingParam.getAcctOrgCode(), reportWritingParam.getAcctPolicyCode());
            return metricsResultDTO;
        }
        // The currency comes from the first dimension row. The amount unit comes from that row
        // only when exactly one row matched; with two or more rows the fixed code "JEDW01_SYS" is
        // used instead.
        dto.setCurrencyCode(fiRptDimensionList.get(0).getCurrency().getCode());
        dto.setAmountUnitCode(fiRptDimensionList.size() == 1 ? fiRptDimensionList.get(0).getAmountUnit().getCode() : "JEDW01_SYS");

        // The DTO carries both the individual-report fields and the consolidated fields whatever
        // the report type, so the fields that do not apply hold whatever the writing parameters
        // contain.
        dto.setListedCompanyInfos(config.getCompanyList());
        dto.setMetricNumbers(metricNumbers);
        dto.setPeriodCodes(periodCodes);
        dto.setAccountingOrgCode(reportWritingParam.getAcctOrgCode());
        dto.setAccountingPolicyCode(reportWritingParam.getAcctPolicyCode());
        dto.setAccountingSysCode(reportWritingParam.getAcctSysCode());
        dto.setReportType(reportType);
        // The period type is mapped from the writing cycle. An unknown cycle falls back to
        // monthly; see the converter below.
        dto.setPeriodType(getFiPeriodTypeEnumByReportItemGetDataCycle(reportWritingParam.getReportPeriodType()));
        dto.setConsolidationSchemeCode(reportWritingParam.getConsolidationSchemeCode());
        dto.setConsolidationScopeCode(reportWritingParam.getConsolidationScopeCode());
        dto.setMetricCalculationType(MetricCalculationType.ANALY_FRAMEWORK);

        logger.info("{} 开始查询{}的指标数据, query:{}", trace, reportType, JsonUtils.serializeObject(dto));

        //查询企业集团上市公司的指标数据
        results.addAll(finMetricsValueService.calculateListedCompany(dto));
        //查询企业集团内部公司的指标数据
        results.addAll(finMetricsValueService.calculateCompanyInner(dto));

        // The result list holds the listed-company values first, followed by the internal-company
        // values, in the order they were added.
        metricsResultDTO.setMetricsDataList(results);
        // 查询行业均值
        metricsResultDTO.setIndustryAverage(finMetricsValueService.calculateIndustryAverage(dto, orgCode(reportWritingParam)));
        logger.info("{}指标查数queryParagraphData：报表类型：{} 期间：{} dto：{} 当前结果：{}", trace, reportType, periodCodes, JsonUtils.serializeObject(dto), JsonUtils.serializeObject(results));

        return metricsResultDTO;
    }

    /**
     * 将输入(ReportItemGetDataCycle)的期间转换为FiPeriodTypeEnum
     *
     * @param reportPeriodType 输入的期间
     * @return FiPeriodTypeEnum
     */
    private FiPeriodTypeEnum getFiPeriodTypeEnumByReportItemGetDataCycle(ReportItemGetDataCycle reportPeriodType) {
        // Switching on a null value throws NullPointerException here. Any enum constant other than
        // the four listed is logged and treated as monthly.
        switch (reportPeriodType) {
            case MONTH:
                return FiPeriodTypeEnum.MONTHLY;
            case QUARTER:
                return FiPeriodTypeEnum.QUARTERLY;
            case HALF_YEAR:
                return FiPeriodTypeEnum.SEMI_ANNUAL;
            case YEAR:
                return FiPeriodTypeEnum.ANNUAL;
            default:
                logger.error("getFiPeriodTypeEnumByReportItemGetDataCycl_error: reportPeriodType转换异常 设置默认为月");
                return FiPeriodTypeEnum.MONTHLY;
        }
    }


    /**
     * 获取报表类型
     *
     * @param param 写财报参数
     * @return FiReportTypeEnum
     */
    private FiReportTypeEnum getReportTypes(ReportWritingParam param) {
        // The consolidation scheme is checked first. For example, a parameter set with both scheme
        // "X" and an org code gives CONSOLIDATED_REPORT. Without a scheme, either an account book
        // or an org code is enough to give REPORT.
        if (StringUtils.isNotEmpty(param.getConsolidationSchemeCode())) {
            return FiReportTypeEnum.CONSOLIDATED_REPORT;
        } else if (StringUtils.isNotEmpty(param.getAccountBookNumber()) || StringUtils.isNotEmpty(param.getAcctOrgCode())) {
            return FiReportTypeEnum.REPORT;
        } else {
            throw new RuntimeException("getReportTypes_error: reportPeriodType转换异常 找不到报表类型");
        }
    }

    /**
     * 根据报表类型区分取数脚本的公司范围，有合并范围取合并范围，否则取账簿或核算组织账簿
     *
     * @param reportWritingParam 写财报参数
     * @return 根据报表类型区分取数脚本的公司范围
     */
    private String orgCode(ReportWritingParam reportWritingParam) {
        // This tests the consolidation scope, not the scheme that getReportTypes tests. For
        // example, with scope empty, book "B1" and org "O1" it returns "B1"; with book also empty
        // it returns "O1", which may itself be empty.
        if (StringUtils.isNotEmpty(reportWritingParam.getConsolidationScopeCode())) { // 合并报表，取合并范围
            return reportWritingParam.getConsolidationScopeCode();
        } else if (StringUtils.isNotEmpty(reportWritingParam.getAccountBookNumber())) { // 个别报表，有账簿取账簿
            return reportWritingParam.getAccountBookNumber();
        } else { // 个别报表，没得账簿取核算组织账簿
            return reportWritingParam.getAcctOrgCode();
        }
    }
}
