/*
 * Returns, for a set of custom report item numbers, the values of requested data types over
 * several periods: balances, period amounts, and year-on-year or period-on-period growth.
 * buildMultiPeriodMultiItem loops over item, then period, then data type, and calls getItemValue,
 * which passes each request to a per-statement method. Those methods resolve the current, prior or
 * year-ago period and read a two-slot value pair per item through loadItemData. Fetched pairs are
 * cached per period in valPool and statement kinds in customItemStatementMap, both for the
 * builder's whole lifetime.
 */
package kd.laver.dfa.erp.is.stdrptdata.impl;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.erp.is.firptitem.FiRptItemService;
import kd.laver.dfa.erp.is.firptitem.impl.FiRptItemServiceImpl;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.enums.FiStatementEnum;
import kd.laver.dfa.is.report.enums.datatype.BalanceSheetItemDataType;
import kd.laver.dfa.is.report.enums.datatype.CashFlowItemDataType;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.enums.datatype.ProfitStatementItemDataType;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;
import kd.laver.dfa.is.report.utils.ReportPeriodUtils;

/**
 * 财务指标结果数据构建器
 *
 */
public class RptItemDataBuilder {

    /**
     * 查询维度参数
     */
    private final FiItemDimensionParam dimensionParam;

    /**
     * 定制项目编码集合
     */
    private final List<String> customRptItemNumbers;

    /**
     * 获取财务指标数据
     */
    private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    /**
     * 财务报表项目服务
     */
    public final FiRptItemService rptItemService = new FiRptItemServiceImpl();

    /**
     * 数据缓存池(key: 期间类型 + 期间, value: {定制项目编码: 项目值数组})
     */
    private final Map<String, Map<String, String[]>> valPool = new HashMap<>(8);

    /**
     * 定制报表项目类型
     */
    public final Map<String, FiStatementEnum> customItemStatementMap = new HashMap<>(8);

    /**
     * 日志
     */
    private static final Log logger = LogFactory.getLog(RptItemDataBuilder.class);

    /**
     * The set is copied into a list in the set's iteration order. That list is both the outer loop
     * order and the item code list sent in every query. Because it comes from a set it has no
     * duplicates, which the map collector in the "no data" branch of getItemValMap needs to avoid
     * a duplicate-key error.
     */
    public RptItemDataBuilder(FiItemDimensionParam dimensionParam, Set<String> customRptItemNumbers) {
        this.dimensionParam = dimensionParam;
        this.customRptItemNumbers = new LinkedList<>(customRptItemNumbers);
    }

    /**
     * 财务指标多期间多项目查询
     *
     * @param periods       待查询的期间集合
     * @param itemDataTypes 待查询的数据项类型集合
     * @return 财务指标查询计算结果
     * {定制项目编码 key：{ 期间 key： {数据项类型 key：数值}}}
     */
    public Map<String, Map<String, Map<FiItemDataType, String>>> buildMultiPeriodMultiItem(Set<String> periods, List<FiItemDataType> itemDataTypes) {
        // Every item number gets an entry and every period gets an inner map, even when nothing
        // was found; only the innermost data-type maps can end up empty.
        Map<String, Map<String, Map<FiItemDataType, String>>> result = new HashMap<>(customRptItemNumbers.size());

        customRptItemNumbers.stream().forEach(customRptItemNumber -> {
            Map<String, Map<FiItemDataType, String>> reportValMap = new HashMap<>(periods.size());
            periods.stream().forEach(period -> {
                Map<FiItemDataType, String> itemValMap = new HashMap<>(itemDataTypes.size());
                itemDataTypes.stream().forEach(itemDataType -> {
                    String itemValue = null;
                    // A failure for one value is logged, and only that value is left out, so the
                    // rest of the grid still fills. Such failures include a service error, missing
                    // rows, an unparsable number or a zero base in a growth rate.
                    try {
                        itemValue = getItemValue(period, customRptItemNumber, itemDataType);
                    } catch (Exception e) {
                        logger.error("getItemValue error", e);
                    }
                    // Null and empty strings are dropped, so a caller sees an absent data-type key
                    // rather than a blank value.
                    if (StringUtils.isNotEmpty(itemValue)) {
                        itemValMap.put(itemDataType, itemValue);
                    }
                });
                reportValMap.put(period, itemValMap);
            });
            result.put(customRptItemNumber, reportValMap);
        });
        return result;
    }

    /**
     * 按期间类型加载数据
     *
     * @param dataPeriod 本期/上期/上年同期
     * @param periodType 期间类型
     * @param thisPeriod 本期
     */
    private Map<String, String[]> loadItemData(DataPeriod dataPeriod, FiPeriodTypeEnum periodType, String thisPeriod) {
        // The relative period is resolved before building the key, so the cache holds actual
        // periods. For example, if the requested set has two consecutive periods, the prior-period
        // load for the later one reuses the current-period load of the earlier one.
        String period = getPeriod(dataPeriod, periodType, thisPeriod);
        // The key is the period type value followed by the period text. Every caller passes the
        // builder's own dimension period type, so within one builder entries differ only by
        // period.
        String valPoolKey = periodType.getValue().concat(period);
        Map<String, String[]> itemValMap = valPool.get(valPoolKey);
        // A query that throws stores nothing, so that period is queried again on the next request
        // that needs it. The all-null map from a "no data" answer is stored and reused like real
        // data.
        if (itemValMap == null) {
            itemValMap = this.getItemValMap(dimensionParam, period, customRptItemNumbers);

            logger.info("{} loadItemData——RESULT:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), JsonUtils.serializeObject(itemValMap));
            valPool.put(valPoolKey, itemValMap);
        }
        return itemValMap;
    }

    /**
     * 通过定制报表项目编码获取表别
     *
     * @param customRptItemNumber 定制报表项目编码
     */
    protected FiStatementEnum getStatementEnum(String customRptItemNumber) {
        // HashMap.get returns null for both a missing key and a stored null. An item the service
        // cannot classify is therefore looked up again on every call.
        FiStatementEnum statementEnum = customItemStatementMap.get(customRptItemNumber);
        if (statementEnum == null) {
            statementEnum = this.rptItemService.getStatementEnumByCustom(customRptItemNumber);
            customItemStatementMap.put(customRptItemNumber, statementEnum);
        }
        return statementEnum;
    }

    /**
     * 获取本公司项目值
     *
     * @param dimensionParam      查询维度参数
     * @param period              查询期间
     * @param customRptItemNumbers 定制报表项目集合
     * @return key: 定制项目编码，value: 期末值/年初值
     */
    private Map<String, String[]> getItemValMap(FiItemDimensionParam dimensionParam, String period, List<String> customRptItemNumbers) {

        // One request covers a single period and all of the builder's items at once. The report
        // type and period type come straight from the dimension parameter.
        ExternalFiItemDataQueryParam queryParam = new ExternalFiItemDataQueryParam();
        queryParam.setReportType(dimensionParam.getReportType());
        queryParam.setPeriodType(dimensionParam.getPeriodType());

        ExternalFiItemDataQueryParam.AAGKeyInfo aagKeyInfo = new ExternalFiItemDataQueryParam.AAGKeyInfo();
        aagKeyInfo.setAccountingOrganizationCode(dimensionParam.getAccountingOrgCode());

        // Consolidated reports are keyed by consolidation scheme and scope, with only the
        // organization code in the AAG key. Any other report type sends blank scheme and scope
        // codes and adds the accounting system and policy codes to the AAG key instead.
        if (FiReportTypeEnum.CONSOLIDATED_REPORT == dimensionParam.getReportType()) {

            queryParam.setConsolidationSchemeCode(dimensionParam.getConsolidationSchemeCode());
            queryParam.setConsolidationScopeCode(dimensionParam.getConsolidationScopeCode());

        } else {
            queryParam.setConsolidationSchemeCode("");
            queryParam.setConsolidationScopeCode("");

            aagKeyInfo.setAccountingSystemCode(dimensionParam.getAccountingSysCode());
            aagKeyInfo.setAccountingPolicyCode(dimensionParam.getAccountingPolicyCode());

        }
        // Exactly one AAG key per request; the full item code list is passed in by loadItemData.
        queryParam.setAagKeyInfos(Collections.singletonList(aagKeyInfo));
        queryParam.setReportItemCodes(customRptItemNumbers);
        // Language tag of the current session, upper-cased, so the service answers in the user's
        // language.
        queryParam.setLang(Lang.get().getLangTag().toUpperCase());
        queryParam.setCurrencyCode(dimensionParam.getCurrencyCode());
        queryParam.setAmountUnitCode(dimensionParam.getAmountUnitCode());

        queryParam.setQueryPeriods(Collections.singletonList(period));

        logger.info("{}::查询本公司指标数据，请求参数：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(queryParam));
        Response<FiRptItemDataDTO> rptItemData = getRptItemData(queryParam);
        logger.info("{}::查询本公司指标数据，请求参数：{}，响应结果：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(queryParam), SerializationUtils.toJsonString(rptItemData));
        // Code "49600" with a message containing "no data" counts as an empty result, not an
        // error. Every requested item maps to a pair of nulls. The per-statement methods return
        // those nulls as-is, and a growth-rate calculation on them throws, which the outer loop
        // catches.
        if ("49600".equals(rptItemData.getCode()) && StringUtils.isNotEmpty(rptItemData.getMessage()) && rptItemData.getMessage().contains("no data")) {
            return customRptItemNumbers.stream().collect(Collectors.toMap(Function.identity(), c -> new String[]{null, null}));
        }
        // Any other code except "0" logs the request and aborts with the service's own message.
        if (!"0".equals(rptItemData.getCode())) {
            logger.error("queryParam :" + JSON.toJSONString(queryParam));
            throw new KDBizException(rptItemData.getMessage());
        }

        FiRptItemDataDTO dataDTO = rptItemData.getData();
        // A success code with no data object, or with no rows, is treated as an error. This
        // differs from the "no data" code above, which yields null pairs.
        if (dataDTO == null) {
            throw new KDBizException(ResManagerCustom.loadKDString("未查询到报表项目数据", "RptItemDataBuilder_0", "laver-dfa-erp-service"));
        }

        List<List<String>> itemDataList = dataDTO.getUniqueReportItemData();
        if (itemDataList == null || itemDataList.isEmpty()) {
            throw new KDBizException(ResManagerCustom.loadKDString("未查询到报表项目数据", "RptItemDataBuilder_0", "laver-dfa-erp-service"));
        }

        Map<String, String[]> itemValMap = new HashMap<>(itemDataList.size());
        // Rows are positional: index 0 is the item number. Balance sheet rows take indexes 2 and 3
        // as the pair; all other statements take 4 and 5. A shorter row throws an index error. The
        // methods below read the first slot as ending balance or current-period amount, and the
        // second as beginning-of-year or year-to-date amount.
        for (List<String> itemData : itemDataList) {
            String customItemNumber = itemData.get(0);
            String[] itemVal;
            // Uses the cached statement lookup, so the service is asked about each row's item once
            // per builder. Rows for items that were not requested are classified and stored too.
            FiStatementEnum statementEnum = this.getStatementEnum(customItemNumber);
            if (statementEnum == FiStatementEnum.BALANCE_SHEET) {
                itemVal = new String[]{itemData.get(2), itemData.get(3)};
            } else {
                itemVal = new String[]{itemData.get(4), itemData.get(5)};
            }
            itemValMap.put(customItemNumber, itemVal);
        }
        return itemValMap;
    }

    /**
     * 得到单一期间单一项目的计算结果
     *
     * @param thisPeriod         本期期间
     * @param customRptItemNumber 定制报表项目编码
     * @param itemDataType       待查询数据项类型
     * @return 数据项计算结果
     */
    private String getItemValue(String thisPeriod, String customRptItemNumber, FiItemDataType itemDataType) {
        // Goes through the uncached hook, so the statement kind is fetched once for every single
        // value requested. A null kind, or a data type from a different statement family, yields
        // null rather than an error.
        FiStatementEnum statementEnum = this.getStatementEnumByCustom(customRptItemNumber);
        if (statementEnum != null) {
            switch (statementEnum) {
                case BALANCE_SHEET:
                    if (itemDataType instanceof BalanceSheetItemDataType) {
                        return getItemValue4BalanceSheet(thisPeriod, customRptItemNumber, (BalanceSheetItemDataType) itemDataType);
                    }
                    break;
                case CASH_FLOW_SHEET:
                    if (itemDataType instanceof CashFlowItemDataType) {
                        return getItemValue4CashFlowStatement(thisPeriod, customRptItemNumber, (CashFlowItemDataType) itemDataType);
                    }
                    break;
                case INCOME_SHEET:
                    if (itemDataType instanceof ProfitStatementItemDataType) {
                        return getItemValue4IncomeStatement(thisPeriod, customRptItemNumber, (ProfitStatementItemDataType) itemDataType);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 资产负债表项目计算——取资产负债表单个项目本期/本年/上期/上年同期
     *
     * @param thisPeriod         本期期间
     * @param customRptItemNumber 定制报表项目编码
     * @param itemDataType       待查询数据项类型
     * @return 数据项计算结果
     */
    private String getItemValue4BalanceSheet(String thisPeriod, String customRptItemNumber, BalanceSheetItemDataType itemDataType) {
        // Each case chooses which period to load and which pair slot to read. An item missing from
        // the loaded map gives null.
        FiPeriodTypeEnum periodType = this.dimensionParam.getPeriodType();
        Map<String, String[]> itemValMap;
        String itemVal;
        String itemVal2;
        switch (itemDataType) {
            case ENDING_BALANCE:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case BEGINNING_YEAR:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[1];
                }
                break;
            case PREVIOUS_ENDING:
                itemValMap = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case SAME_PERIOD_LAST_YEAR:
                itemValMap = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            // Year-on-year growth compares this period's ending balance with the same period a
            // year earlier. The year-ago period is loaded only if the current value exists.
            case YOY_ENDING:
                Map<String, String[]> itemValMap1 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap1 != null && itemValMap1.get(customRptItemNumber) != null) {
                    itemVal = itemValMap1.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap2 = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                    if (itemValMap2 != null && itemValMap2.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap2.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            // Period-on-period growth uses as its base the prior period worked out by
            // ReportPeriodUtils for the period type.
            case MOM_ENDING:
                Map<String, String[]> itemValMap11 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap11 != null && itemValMap11.get(customRptItemNumber) != null) {
                    itemVal = itemValMap11.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap22 = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                    if (itemValMap22 != null && itemValMap22.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap22.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            // The opening balance depends on the period text. A period ending in "-01" reads this
            // period's beginning-of-year slot; any other period reads the prior period's ending
            // balance. A period with no "-01" suffix, such as one without a month part, always
            // takes the prior-period branch.
            case OPENING_BALANCE:
                if (thisPeriod.endsWith("-01")) {
                    itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                    if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                        return itemValMap.get(customRptItemNumber)[1];
                    }
                } else {
                    itemValMap = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                    if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                        return itemValMap.get(customRptItemNumber)[0];
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * 现金流量表项目计算——取现金流量表单个项目本期/本年/上期/上年同期
     *
     * @param thisPeriod         本期期间
     * @param customRptItemNumber 定制报表项目编码
     * @param itemDataType       待查询数据项类型
     * @return 数据项计算结果
     */
    private String getItemValue4CashFlowStatement(String thisPeriod, String customRptItemNumber, CashFlowItemDataType itemDataType) {
        Map<String, String[]> itemValMap;
        String itemVal;
        String itemVal2;
        FiPeriodTypeEnum periodType = this.dimensionParam.getPeriodType();
        // Same scheme as the balance sheet. Current-period amount is slot 0 and year-to-date
        // amount is slot 1 of the loaded period. Previous, year-ago and both growth rates use slot
        // 0 only, so no growth rate here is built from year-to-date amounts.
        switch (itemDataType) {
            case CURRENT_PERIOD:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case YEAR_TO_DATE:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[1];
                }
                break;
            case PREVIOUS_PERIOD:
                itemValMap = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case SAME_PERIOD_PREVIOUS_YEAR:
                itemValMap = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            // Year-on-year growth of the current-period amount, measured against the same period
            // of the previous year as resolved by getPeriod.
            case YOY_CURRENT:
                Map<String, String[]> itemValMap1 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap1 != null && itemValMap1.get(customRptItemNumber) != null) {
                    itemVal = itemValMap1.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap2 = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                    if (itemValMap2 != null && itemValMap2.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap2.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            // Period-on-period growth of the current-period amount, measured against the prior
            // period.
            case MOM_CURRENT:
                Map<String, String[]> itemValMap11 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap11 != null && itemValMap11.get(customRptItemNumber) != null) {
                    itemVal = itemValMap11.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap22 = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                    if (itemValMap22 != null && itemValMap22.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap22.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * 利润表项目计算——取利润表单个项目本期/本年/上期/上年同期
     *
     * @param thisPeriod         本期期间
     * @param customRptItemNumber 定制报表项目编码
     * @param itemDataType       待查询数据项类型
     * @return 数据项计算结果
     */
    private String getItemValue4IncomeStatement(String thisPeriod, String customRptItemNumber, ProfitStatementItemDataType itemDataType) {
        Map<String, String[]> itemValMap;
        String itemVal;
        String itemVal2;
        FiPeriodTypeEnum periodType = this.dimensionParam.getPeriodType();
        // The mapping matches the cash flow method case by case: slot 0 for current, previous,
        // year-ago and growth; slot 1 only for year-to-date.
        switch (itemDataType) {
            case CURRENT_PERIOD:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case YEAR_TO_DATE:
                itemValMap = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[1];
                }
                break;
            case PREVIOUS_PERIOD:
                itemValMap = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            case SAME_PERIOD_PREVIOUS_YEAR:
                itemValMap = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                if (itemValMap != null && itemValMap.get(customRptItemNumber) != null) {
                    return itemValMap.get(customRptItemNumber)[0];
                }
                break;
            // The year-ago map is loaded only once this period's value is found, so a missing
            // current value costs no extra query.
            case YOY_CURRENT:
                Map<String, String[]> itemValMap1 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap1 != null && itemValMap1.get(customRptItemNumber) != null) {
                    itemVal = itemValMap1.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap2 = this.loadItemData(DataPeriod.PRE_YEAR_THIS, periodType, thisPeriod);
                    if (itemValMap2 != null && itemValMap2.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap2.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            case MOM_CURRENT:
                Map<String, String[]> itemValMap11 = this.loadItemData(DataPeriod.THIS, periodType, thisPeriod);
                if (itemValMap11 != null && itemValMap11.get(customRptItemNumber) != null) {
                    itemVal = itemValMap11.get(customRptItemNumber)[0];
                    Map<String, String[]> itemValMap22 = this.loadItemData(DataPeriod.PRE, periodType, thisPeriod);
                    if (itemValMap22 != null && itemValMap22.get(customRptItemNumber) != null) {
                        itemVal2 = itemValMap22.get(customRptItemNumber)[0];
                        return calculateRatio(itemVal, itemVal2);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 增长率运算
     *
     * @param num1 数字1
     * @param num2 数字2
     */
    private String calculateRatio(String num1, String num2) {
        // Growth is (num1 - num2) / num2, rounded half-up to four decimals, then shown as a
        // percent with two decimals. For example, "150" and "120" give 30/120 = 0.2500, times 100
        // = 25.0000, returned as "25.00%"; "90" and "120" give "-25.00%". setScale(2) then only
        // drops two trailing zeros and never needs a rounding mode. A zero base throws
        // ArithmeticException, and a null or non-numeric input also throws;
        // buildMultiPeriodMultiItem catches these.
        BigDecimal numVal2 = new BigDecimal(num2);
        BigDecimal ratioVal = new BigDecimal(num1).subtract(numVal2).divide(numVal2, 4, RoundingMode.HALF_UP);
        return ratioVal.multiply(new BigDecimal(100)).setScale(2).toString().concat("%");
    }

    /**
     * 取本期/上期/去年同期期间
     *
     * @param dataPeriod 本期/上期/上年同期
     * @param periodType 期间类型
     * @param thisPeriod 本期期间
     */
    private String getPeriod(DataPeriod dataPeriod, FiPeriodTypeEnum periodType, String thisPeriod) {
        // THIS returns the input unchanged. PRE asks ReportPeriodUtils for the period before it
        // under the given period type.
        switch (dataPeriod) {
            case THIS:
                return thisPeriod;
            case PRE:
                return ReportPeriodUtils.getPrePeriod(periodType, thisPeriod);
            case PRE_YEAR_THIS:
                // The text before the first hyphen is parsed as the year and reduced by one, and
                // the second part is kept. So "Y-03" becomes "(Y-1)-03", and a period with no
                // hyphen yields just the reduced year. Text after a second hyphen is dropped, and
                // a non-numeric year throws NumberFormatException.
                String[] periodArray = thisPeriod.split("-");
                int year = Integer.parseInt(periodArray[0]);
                return periodArray.length > 1 ? String.valueOf(year - 1).concat("-").concat(periodArray[1]) : String.valueOf(year - 1);
            // Not reached by the three current constants.
            default:
                return null;
        }
    }

    /**
     * 数据期间枚举（本期、上期、上年同期）
     */
    enum DataPeriod {
        /**
         * THIS is the requested period, PRE the period before it, and PRE_YEAR_THIS the same
         * period one year earlier, each turned into period text by getPeriod.
         */
        THIS,
        PRE,
        PRE_YEAR_THIS
    }

    /**
     * Protected and uncached, so a subclass can supply statement kinds without the item service.
     * getItemValue calls it directly for every value.
     */
    protected FiStatementEnum getStatementEnumByCustom(String customRptItemNumber) {
        return this.rptItemService.getStatementEnumByCustom(customRptItemNumber);
    }

    /**
     * The only place the external service is called, so overriding this method replaces every data
     * fetch the builder makes.
     */
    protected Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam) {
        return externalFiDataService.getRptItemData(queryParam);
    }
}
