/*
 * Loads financial report item figures for one organization and one period from the
 * dfa_fin_report_item_data entity and repackages them as a single-period response. getRptItemData
 * decides whether the accounting system and policy codes count as absent (no key info, blank, or
 * "0"). It then queries through getFinReportItemData and retries with both codes set to 0 when
 * both were given but nothing matched. convertRptItemData groups the loaded rows into one result
 * row per report item. Statement lookups use the inherited rptItemService, and getStatementEnum
 * caches them in the inherited customItemStatementMap.
 */
package kd.laver.dfa.erp.is.stdrptdata.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.common.enums.FinItemDataType;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.PeriodType;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.enums.FiStatementEnum;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AAGResultDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.PeriodReportItemResultDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

public class BusinessRptItemDataBuilder extends RptItemDataBuilder {

    private static final Log logger = LogFactory.getLog(BusinessRptItemDataBuilder.class);

    private static final String ENTITY_REPORT_ITEM = "dfa_fin_report_item_data";

    public BusinessRptItemDataBuilder(FiItemDimensionParam dimensionParam, Set<String> customRptItemNumbers) {
        super(dimensionParam, customRptItemNumbers);
    }

    @Override
    protected FiStatementEnum getStatementEnumByCustom(String customRptItemNumber) {
        // The incoming number is looked up as a standard number, so no custom-to-standard
        // translation happens in this builder.
        return rptItemService.getStatementEnumByStandard(customRptItemNumber);
    }

    @Override
    protected Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam) {

        //设置会计系统编码、会计政策编码为空的判断
        //若存在会计系统编码或会计政策编码，以传入的参数 accountingSystemCode或accountingPolicyCode为筛选条件
        //若不存在，会计系统编码默认设置为0，会计政策编码默认设置为0；
        // 若两者都存在但查询不到数据，则改用会计系统编码、会计政策编码均为0的条件重新查询
        boolean isNullAccountingSystem = Objects.isNull(queryParam.getAagKeyInfos())
                || StringUtils.isBlank(queryParam.getAagKeyInfos().get(0).getAccountingSystemCode())
                || Objects.equals("0", queryParam.getAagKeyInfos().get(0).getAccountingSystemCode());
        // Like the system flag, this reads only the first entry of aagKeyInfos. A non-null but
        // empty list reaches get(0) and throws IndexOutOfBoundsException.
        boolean isNullAccountingPolicy = Objects.isNull(queryParam.getAagKeyInfos())
                || StringUtils.isBlank(queryParam.getAagKeyInfos().get(0).getAccountingPolicyCode())
                || Objects.equals("0", queryParam.getAagKeyInfos().get(0).getAccountingPolicyCode());

        DynamicObject[] rptItemDatas = getFinReportItemData(
                queryParam, isNullAccountingSystem, isNullAccountingPolicy);

        // The fallback runs only when both codes were supplied. For example, with a system code
        // given and a blank policy code, the policy flag is already true, so an empty first result
        // is returned without a retry.
        if (!isNullAccountingSystem && !isNullAccountingPolicy && (Objects.isNull(rptItemDatas) || rptItemDatas.length == 0)) {
            rptItemDatas = getFinReportItemData(queryParam, true, true);
        }

        logger.info("rptItemData query response:{}", SerializationUtils.toJsonString(rptItemDatas));
        Response<FiRptItemDataDTO> response = new Response<>();
        // The code is "0" even when no rows are found, so callers get a response with code "0" and
        // no data rather than an error.
        response.setCode("0");
        if (null == rptItemDatas || rptItemDatas.length == 0) {
            return response;
        }
        // Only the first query period is used, which matches the filter; it also reads just period
        // index 0.
        convertRptItemData(queryParam.getQueryPeriods().get(0), rptItemDatas, response);
        return response;
    }

    @Override
    protected FiStatementEnum getStatementEnum(String customRptItemNumber) {
        // A null from the service is stored as null, so the next call for that number misses the
        // cache and queries again.
        FiStatementEnum statementEnum = customItemStatementMap.get(customRptItemNumber);
        if (statementEnum == null) {
            statementEnum = rptItemService.getStatementEnumByStandard(customRptItemNumber);
            customItemStatementMap.put(customRptItemNumber, statementEnum);
        }
        return statementEnum;
    }

    private DynamicObject[] getFinReportItemData(ExternalFiItemDataQueryParam queryParam,
                                    boolean isNullAccountingSystem, boolean isNullAccountingPolicy) {
        logger.info("getFinReportItemData: 查询参数queryParam：{} accountingSystemCode:{}  policy:{} ",
                JsonUtils.serializeObject(queryParam),
                isNullAccountingSystem,
                isNullAccountingPolicy);
        // REPORT and INDIVIDUAL_REPORT map to their own values; any other report type, including
        // null, falls through to MERGE.
        String reportType = (FiReportTypeEnum.REPORT == queryParam.getReportType())
                ? FinReportType.REPORT.getValue() :
                (FiReportTypeEnum.INDIVIDUAL_REPORT == queryParam.getReportType())
                        ? FinReportType.INDIVIDUAL.getValue() : FinReportType.MERGE.getValue();
        // Any period type other than monthly, quarterly or semi-annual, including null, is treated
        // as annual.
        String periodType = (FiPeriodTypeEnum.MONTHLY == queryParam.getPeriodType())
                ? PeriodType.MONTHLY.getType() :
                (FiPeriodTypeEnum.QUARTERLY == queryParam.getPeriodType())
                        ? PeriodType.QUARTERLY.getType() :
                        (FiPeriodTypeEnum.SEMI_ANNUAL == queryParam.getPeriodType())
                                ? PeriodType.SEMI_ANNUAL.getType() : PeriodType.ANNUAL.getType();

        // The first query period is split on "-": the part before the hyphen is the year and the
        // part after is the period number, both parsed as integers. A value without a hyphen
        // throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException. When a code counts as absent, the filter compares the reference
        // field itself to 0 instead of its number.
        QFilter filter = new QFilter("ipoorg.number", "=", queryParam.getAagKeyInfos().get(0).getAccountingOrganizationCode())
                .and(new QFilter("fin_report_item.number", "in", queryParam.getReportItemCodes().toArray()))
                .and(new QFilter("report_type", "=", reportType))
                .and(new QFilter("cycle", "=", periodType))
                .and(new QFilter("year", "=", Integer.parseInt(queryParam.getQueryPeriods().get(0).split("-")[0])))
                .and(new QFilter("period", "=", Integer.parseInt(queryParam.getQueryPeriods().get(0).split("-")[1])))
                .and(new QFilter(isNullAccountingSystem ? "accountingsys" : "accountingsys.number",
                        "=", isNullAccountingSystem ? 0 : queryParam.getAagKeyInfos().get(0).getAccountingSystemCode()))
                .and(new QFilter(isNullAccountingPolicy ? "policy" : "policy.number",
                        "=", isNullAccountingPolicy ? 0 : queryParam.getAagKeyInfos().get(0).getAccountingPolicyCode()))
                .and(new QFilter("item_data_type", "!=", FinItemDataType.NEWYEAR.getValue()));//排除年初数

        logger.info("rptItemData query filter:{}", SerializationUtils.toJsonString(filter));
        // Only the four fields that convertRptItemData reads are loaded.
        return BusinessDataServiceHelper.load(ENTITY_REPORT_ITEM,
                "fin_report_item.number,fin_report_item.name,item_data_type,amount",
                new QFilter[]{filter});
    }

    private void convertRptItemData(String period, DynamicObject[] rptItemDatas, Response<FiRptItemDataDTO> response) {
        FiRptItemDataDTO dto = new FiRptItemDataDTO();
        List<AAGResultDTO> resultList = new ArrayList<>(16);
        AAGResultDTO resultDTO = new AAGResultDTO();

        List<PeriodReportItemResultDTO> periodReportItemResults = new ArrayList<>(16);
        PeriodReportItemResultDTO periodReportItemResultDTO = new PeriodReportItemResultDTO();
        periodReportItemResultDTO.setPeriod(period);
        List<List<String>> reportItemResults = new ArrayList<>(16);

        // groupingBy builds a hash map, so the order of the result rows does not follow the order
        // of the loaded rows.
        Map<String, List<DynamicObject>> rptItemDatasMap = Arrays.stream(rptItemDatas).collect(Collectors.groupingBy(bean -> bean.getString("fin_report_item.number")));
        for (Map.Entry<String, List<DynamicObject>> entry : rptItemDatasMap.entrySet()) {
            List<DynamicObject> dynamicObjects = entry.getValue();
            List<String> list = new ArrayList<>(6);
            list.add(entry.getKey());
            // The name comes from the first row of the group; all rows in a group share the same
            // item number.
            list.add(dynamicObjects.get(0).getString("fin_report_item.name"));
            String terminalAmount = "0";
            String entrygridAmount = "0";
            String openingAmount = "0";
            String currentperiodAmount = "0";
            for (DynamicObject dynamicObject : dynamicObjects) {
                String itemDataType = dynamicObject.getString("item_data_type");
                // A blank amount becomes "0", so every amount column holds a non-blank string.
                String amount = StringUtils.isNotBlank(dynamicObject.getString("amount")) ? dynamicObject.getString("amount") : "0";
                // If several rows of one item share a data type, the last one read wins. Types
                // other than these four are ignored and leave their column at "0".
                if (Objects.equals(itemDataType, FinItemDataType.TERMINAL.getValue())) {
                    terminalAmount = amount;
                } else if (Objects.equals(itemDataType, FinItemDataType.ENTRYGRID.getValue())) {
                    entrygridAmount = amount;
                } else if (Objects.equals(itemDataType, FinItemDataType.OPENING.getValue())) {
                    openingAmount = amount;
                } else if (Objects.equals(itemDataType, FinItemDataType.CURRENTPERIOD.getValue())) {
                    currentperiodAmount = amount;
                }
            }
            // Each row has six positions in a fixed order: number, name, terminal, entry grid,
            // opening, current period.
            list.add(terminalAmount);
            list.add(entrygridAmount);
            list.add(openingAmount);
            list.add(currentperiodAmount);

            reportItemResults.add(list);

        }
        // The response always carries exactly one AAG result holding exactly one period entry.
        periodReportItemResultDTO.setReportItemResults(reportItemResults);
        periodReportItemResults.add(periodReportItemResultDTO);
        resultDTO.setPeriodReportItemResults(periodReportItemResults);
        resultList.add(resultDTO);
        dto.setAagResults(resultList);
        response.setData(dto);
    }
}
