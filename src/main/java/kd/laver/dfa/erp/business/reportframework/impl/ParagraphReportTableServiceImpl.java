/*
 * Builds the table data for report paragraphs by querying financial report figures for each
 * configured template scheme or standard report table, over a set of comparison periods taken from
 * the writing parameters. Both public query methods turn config codes into report and period
 * enums, fill a request with unit, currency and accounting or consolidation codes, get periods
 * from generateComparePeriods, and wrap each non-empty response with its config. The
 * template-scheme path trims each row to code, name and the value columns picked by item data
 * type; the standard-report path reshapes a nested map into per-period rows. The period helpers
 * parse a "YYYY-NN" code into a first-of-period LocalDate, step back by years or periods, and
 * format the results back into codes.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.laver.dfa.common.enums.StandardRptItemDataType;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.business.fidataquery.FiReportParamQueryService;
import kd.laver.dfa.erp.business.fidataquery.FiReportTableDataQueryService;
import kd.laver.dfa.erp.business.fidataquery.impl.FiReportParamQueryServiceImpl;
import kd.laver.dfa.erp.business.fidataquery.impl.FiReportTableDataQueryServiceImpl;
import kd.laver.dfa.erp.business.reportframework.ParagraphReportTableService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkReportTableConfig;
import kd.laver.dfa.erp.common.dto.FiRptItemDataDTOWrapper;
import kd.laver.dfa.erp.common.dto.FiStdRptItemDataDTOWrapper;
import kd.laver.dfa.erp.common.dto.ReportTableDataQueryDTO;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;
import kd.laver.dfa.erp.common.enums.CompanyParamType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.ReportItemData;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.RptItemDataTypeResp;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.erp.is.report.service.StandardRptDataQueryService;
import kd.laver.dfa.erp.is.report.service.impl.StandardRptDataQueryServiceImpl;
import kd.laver.dfa.erp.is.stdrptdata.impl.BusinessModelStdRptItemDataProvider;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.pojo.dto.AAGResultDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.PeriodReportItemResultDTO;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class ParagraphReportTableServiceImpl implements ParagraphReportTableService {

    private final static ExternalFiDataService externalFiDataService     = new ExternalFiDataServiceImpl();

    /**
     * These two are instance fields, so each service object makes its own query clients, while the
     * static fields around them are shared by every instance.
     */
    FiReportParamQueryService     fiReportParamQueryService             = new FiReportParamQueryServiceImpl();
    FiReportTableDataQueryService fiReportTableDataQueryService         = new FiReportTableDataQueryServiceImpl();
    private static final StandardRptDataQueryService standardRptDataQueryService = new StandardRptDataQueryServiceImpl();
    private static final Log logger                                     = LogFactory.getLog(ParagraphReportTableServiceImpl.class);
    /**
     * Maps a requested item data type code, in three-digit or short form, to a column index in
     * each row returned by the template-scheme query, where columns 0 and 1 hold item code and
     * name. For example "001" or "1" selects column 3, while "002" or "2" selects column 2.
     */
    private static final Map<String, Integer> TYPE_INDEX_MAP;

    static {
        TYPE_INDEX_MAP = new HashMap<>();
        TYPE_INDEX_MAP.put("002", 2); TYPE_INDEX_MAP.put("2", 2);
        TYPE_INDEX_MAP.put("001", 3); TYPE_INDEX_MAP.put("1", 3);
        TYPE_INDEX_MAP.put("003", 4); TYPE_INDEX_MAP.put("3", 4);
        TYPE_INDEX_MAP.put("004", 5); TYPE_INDEX_MAP.put("4", 5);
    }

    /**
     * Issues one table-data query per template schema config and returns one wrapper per config
     * that yields data. Configs with no AAG results, or with no AAG result matching the writing
     * parameters for an individual report, add nothing.
     */
    @Override
    public List<FiRptItemDataDTOWrapper> queryParagraphData(FrameworkReportTableConfig config, ReportWritingParam reportWritingParam) {
        try {
            logger.info("config_参数：{}",JsonUtils.serializeObject(config));
            logger.info("reportWritingParam_参数：{}",JsonUtils.serializeObject(reportWritingParam));

            List<FiRptItemDataDTOWrapper> result = new ArrayList<>(16);
            List<FrameworkReportTableConfig.TemplateSchemaConfig> templateSchemaConfigs = config.getTemplateSchemaConfigs();
            for (FrameworkReportTableConfig.TemplateSchemaConfig templateSchemaConfig : templateSchemaConfigs) {
                // Resolved inside the loop although it depends only on the writing parameters;
                // cycles outside the four handled ones give null.
                FiPeriodTypeEnum fiPeriodTypeEnum = convertPeriodType(reportWritingParam.getReportPeriodType());
                ReportTableDataQueryDTO req = new ReportTableDataQueryDTO();
                req.setReportType(convertReportType(templateSchemaConfig.getRptType()));
                req.setPeriodType(fiPeriodTypeEnum);
                // Consolidated reports are keyed by scheme and scope; every other type, including
                // a null from an unrecognised rptType, blanks those and sends the accounting org,
                // policy and system codes instead.
                if (FiReportTypeEnum.CONSOLIDATED_REPORT == req.getReportType()) {
                    req.setConsolidationSchemeCode(reportWritingParam.getConsolidationSchemeCode());
                    req.setConsolidationScopeCode(reportWritingParam.getConsolidationScopeCode());
                } else {
                    req.setConsolidationSchemeCode("");
                    req.setConsolidationScopeCode("");
                    req.setAccountingOrgCode(reportWritingParam.getAcctOrgCode());
                    req.setAccountingPolicyCode(reportWritingParam.getAcctPolicyCode());
                    req.setAccountingSysCode(reportWritingParam.getAcctSysCode());
                }

                req.setAmountUnitCode(reportWritingParam.getAmountUnitCode());
                req.setCurrencyCode(reportWritingParam.getCurrencyCode());
                // 设置报表项目类型code
                if (!templateSchemaConfig.getRptItemTypes().isEmpty()) {
                    req.setReportItemDataTypeCodes(templateSchemaConfig.getRptItemTypes().stream().map(RptItemDataTypeResp::getItemDataTypeNumber).collect(Collectors.toList()));
                }
                // 设置项目code
                if (StringUtils.isNotBlank(templateSchemaConfig.getTempSchemeId())) {
                    // The item codes requested are those of every item defined in the config's
                    // template scheme.
                    List<ReportItemData> reportItemList = externalFiDataService.getRptItemDataBySchemeId(templateSchemaConfig.getTempSchemeId());
                    req.setReportItemCodes(reportItemList.stream().map(ReportItemData::getItemNumber).collect(Collectors.toList()));
                }
                // 设置期间
                List<String> periodList = generateComparePeriods(reportWritingParam.getReportPeriodCode(),
                        config.getYoyPeriodNum(), config.getPopPeriodNum(), config.isYoySelected(), config.isPopSelected(), reportWritingParam.getReportPeriodType().getSelectValue());
                req.setPeriodCodes(periodList);
                logger.info("查询报表入参：{}",JsonUtils.serializeObject(req));
                // The period codes sent are sorted and de-duplicated, so responses cover the
                // current period and any comparison periods in chronological order.
                FiRptItemDataDTO fiRptItemDataDTO = fiReportTableDataQueryService.queryReportTableData(req);
                // 忽略空数据
                if (Objects.isNull(fiRptItemDataDTO) || CollectionUtils.isEmpty(fiRptItemDataDTO.getAagResults())) {
                    continue;
                }
                // 非合报- 返回核算信息多个核算维度， 当传入核算维度时只展示对应的核算维度的数据
                if (FiReportTypeEnum.INDIVIDUAL_REPORT == req.getReportType()) {
                    // StringUtils.equals treats two nulls as equal, so an accounting code absent
                    // from the writing parameters matches only AAG entries whose code is also
                    // null.
                    List<AAGResultDTO> filterAAGResultDTOList =  fiRptItemDataDTO.getAagResults().stream().filter((x)-> (StringUtils.equals(x.getAccountingSystem().getCode(),reportWritingParam.getAcctSysCode()) &&
                            StringUtils.equals(x.getAccountingOrganization().getCode(),reportWritingParam.getAcctOrgCode()) &&
                            StringUtils.equals(x.getAccountingPolicy().getCode(),reportWritingParam.getAcctPolicyCode()))).collect(Collectors.toList());

                    // No matching accounting dimension means this schema contributes nothing, even
                    // though the query itself returned data.
                    if (CollectionUtils.isEmpty(filterAAGResultDTOList)) {
                        continue;
                    }else {
                        fiRptItemDataDTO.setAagResults(filterAAGResultDTOList);
                    }
                }

                // 当报告项目类型多选时，返回数据筛选
                filterRptData(fiRptItemDataDTO, req.getReportItemDataTypeCodes());

                logger.info("查询报表返回数据：{}",JsonUtils.serializeObject(fiRptItemDataDTO));

                // By this point filterRptData has already rewritten the DTO's rows in place, so
                // the wrapper holds the trimmed columns.
                result.add(new FiRptItemDataDTOWrapper(fiRptItemDataDTO, templateSchemaConfig));
            }
            logger.info("ParagraphReportTableServiceImpl_queryParagraphData success：{}", JsonUtils.serializeObject(result.stream().map(FiRptItemDataDTOWrapper::getFiRptItemDataDTO).collect(Collectors.toList())));
            return result;
        } catch (Exception e) {
            logger.error("章节查询财务报表数据失败，msg ：{}", ExceptionUtils.getStackTrace(e));
            return Collections.emptyList();
        }
    }

    @Override
    public List<FiStdRptItemDataDTOWrapper> queryParagraphDataFromStdRpt(FrameworkReportTableConfig config, ReportWritingParam reportWritingParam) {
        try {
            logger.info("config_参数：{}",JsonUtils.serializeObject(config));
            logger.info("reportWritingParam_参数：{}",JsonUtils.serializeObject(reportWritingParam));

            List<FiStdRptItemDataDTOWrapper> result = new ArrayList<>(16);

            List<FrameworkReportTableConfig.StandardRptConfig> standardRptConfigs = config.getStandardRptConfigs();

            CompanyParamType companyParam = reportWritingParam.getCompanyParamType();
            // A consolidation-scope company parameter ends the call before any config is queried,
            // returning the still-empty list.
            if (companyParam == CompanyParamType.CONSOLIDATIONSCOPE) {
                logger.info("queryParagraphDataFromStdRpt:本公司参数为合并范围 返回空");
                return result;
            }

            for (FrameworkReportTableConfig.StandardRptConfig standardRptConfig : standardRptConfigs) {
                // Each config has its own try, so a failure here is logged and skipped while later
                // configs still contribute.
                try {
                    // Unlike the template path, this request never carries consolidation codes;
                    // the accounting codes are set for every report type.
                    FiItemDimensionParam req = new FiItemDimensionParam();
                    List<PeriodReportItemResultDTO> periodReportItemResults = new ArrayList<>(16);
                    req.setReportType(convertReportType(standardRptConfig.getRptType()));
                    FiPeriodTypeEnum fiPeriodTypeEnum = convertPeriodType(reportWritingParam.getReportPeriodType());
                    req.setPeriodType(fiPeriodTypeEnum);

                    req.setAmountUnitCode(reportWritingParam.getAmountUnitCode());
                    req.setCurrencyCode(reportWritingParam.getCurrencyCode());

                    req.setAccountingOrgCode(reportWritingParam.getAcctOrgCode());
                    req.setAccountingPolicyCode(reportWritingParam.getAcctPolicyCode());
                    req.setAccountingSysCode(reportWritingParam.getAcctSysCode());

                    // 设置标准报表项目类型code 目前存的是enum
                    List<String> rptItemTypes = standardRptConfig.getRptItemTypes();

                    // 设置项目code
                    String tableNum = standardRptConfig.getNumber();
                    // The keys of this number-to-name map are both the item numbers requested and,
                    // later, the filter for which returned items get a row.
                    Map<String, String> stdItemNumNameMap = standardRptDataQueryService.getStandardRptItemNumNameFromTableNum(tableNum);
                    Set<String> standardRptItemNumbers = stdItemNumNameMap.keySet();


                    // 设置期间
                    Set<String> periods = new HashSet<>();
                    List<String> periodList = generateComparePeriods(reportWritingParam.getReportPeriodCode(),
                            config.getYoyPeriodNum(), config.getPopPeriodNum(), config.isYoySelected(), config.isPopSelected(), reportWritingParam.getReportPeriodType().getSelectValue());
                    // The set is what the provider takes, while the ordered periodList is kept so
                    // the output follows chronological order.
                    periods.addAll(periodList);

                    logger.info("查询标准报表项目数据入参：{}",JsonUtils.serializeObject(req));
                    BusinessModelStdRptItemDataProvider businessModelStdRptItemDataProvider = new BusinessModelStdRptItemDataProvider(req);
                    // Map<项目编码,Map<期间,Map<项目数据类型,期间金额>>>
                    Map<String, Map<String, Map<FiItemDataType, String>>> itemDatas = businessModelStdRptItemDataProvider.request(periods, standardRptItemNumbers);
                    logger.info("查询标准报表项目数据返回数据：{}",JsonUtils.serializeObject(itemDatas));

                    // 忽略空数据
                    if (Objects.isNull(itemDatas)) {
                        continue;
                    }
                    periodReportItemResults = convertToPeriodReportItemResultDTO(itemDatas, stdItemNumNameMap,periodList,rptItemTypes);
                    logger.info("组装数据：{}",JsonUtils.serializeObject(periodReportItemResults));
                    result.add(new FiStdRptItemDataDTOWrapper(periodReportItemResults, standardRptConfig));
                } catch (Exception e) {
                    logger.info("章节查询某行配置的标准财务报表数据失败，已跳过 msg ：{}", ExceptionUtils.getStackTrace(e));
                }
            }

            logger.info("最终数据：{}",JsonUtils.serializeObject(result));
            return result;
        } catch (Exception e) {
            logger.error("章节查询标准财务报表数据失败，msg ：{}", ExceptionUtils.getStackTrace(e));
            return Collections.emptyList();
        }
    }

    /**
     * @Description 当报告项目类型多选时，返回数据筛选
     */
    public void filterRptData(FiRptItemDataDTO fiRptItemDataDTO,List<String> rptItemDataTypeCodes ) {
        // Turns requested type codes into column indices in the order requested; unknown codes are
        // dropped, and equivalent codes such as "1" and "001" both add index 3, repeating that
        // column.
        List<Integer> indices = new ArrayList<>(16);
        for (String code : rptItemDataTypeCodes) {
            Integer idx = TYPE_INDEX_MAP.get(code);
            if (idx == null) {
                continue;
            }
            indices.add(idx);
        }
        // 2) 遍历每个 AAGResult 的每个 PeriodReportItemResult
        for (PeriodReportItemResultDTO periodResult : fiRptItemDataDTO.getAagResults().stream()
                .flatMap(aagResult -> aagResult.getPeriodReportItemResults().stream()).collect(Collectors.toList())) {
            List<List<String>> filtered = new ArrayList<>(16);

            for (List<String> item : periodResult.getReportItemResults()) {
                List<String> filteredItem = new ArrayList<>(16);
                // 保留 code（索引 0）和 name（索引 1）
                filteredItem.add(item.get(0));
                filteredItem.add(item.get(1));
                // 依次保留指定索引上的值
                for (Integer idx : indices) {
                    filteredItem.add(item.get(idx));
                }
                filtered.add(filteredItem);
            }
            // 用新的列替换原来的
            periodResult.setReportItemResults(filtered);
        }
    }

    /**
     * @Description 标准报表格式转化
     */
    public List<PeriodReportItemResultDTO> convertToPeriodReportItemResultDTO(
            Map<String, Map<String, Map<FiItemDataType, String>>> itemDatas, Map<String, String> stdItemNumNameMap,
            List<String> periodList,List<String> rptItemTypes) {
        // Reshapes the nested item-period-type map into one result per period in periodList order,
        // each row holding item code, name and one value per requested type.
        List<PeriodReportItemResultDTO> resultList = new ArrayList<>(16);
        for (String period : periodList) {
            PeriodReportItemResultDTO periodResult = new PeriodReportItemResultDTO();
            periodResult.setPeriod(period);
            List<List<String>> reportItems = new ArrayList<>(16);
            // 转换为有序集合
            Map<String, Map<String, Map<FiItemDataType, String>>> sortedItemDatas = new TreeMap<>(itemDatas);
            for (Map.Entry<String, Map<String, Map<FiItemDataType, String>>> itemEntry : sortedItemDatas.entrySet()) {
                String itemCode = itemEntry.getKey();
                String itemName = stdItemNumNameMap.get(itemCode);
                // Items without a name in the standard table's map, whether missing or empty, get
                // no row.
                if (StringUtils.isEmpty(itemName)) {
                    continue;
                }
                List<String> row = new ArrayList<>(16);
                row.add(itemCode);
                row.add(itemName);

                Map<FiItemDataType, String> typeValueMap = itemEntry.getValue().get(period);
                // An item with no data for this period gets no row here, so different periods can
                // hold different row sets.
                if (typeValueMap == null || typeValueMap.isEmpty()) {
                    continue;
                }

                // 俩个封装命令统一，防止不一致后失效代码进行一层转化
                for (String projectType : rptItemTypes) {
                    String value = "";
                    if (typeValueMap != null){
                        // 转成以value为key的新map
                        Map<String, String> newMap = typeValueMap.entrySet().stream()
                                .collect(Collectors.toMap(
                                        k -> k.getKey().getValue(),
                                        v -> v.getValue(),
                                        (v1, v2) -> v1 ));

                        // valueOf throws IllegalArgumentException for a name that is not a
                        // constant; the per-config catch in queryParagraphDataFromStdRpt then
                        // skips that whole config.
                        StandardRptItemDataType standardRptItemDataType = StandardRptItemDataType.valueOf(projectType);

                        // A missing value becomes an empty string, so every row keeps a width of
                        // two plus the number of requested types.
                        value = newMap.getOrDefault(standardRptItemDataType.getValue(),"");
                    }
                    row.add(value);
                }
                reportItems.add(row);
            }
            periodResult.setReportItemResults(reportItems);
            resultList.add(periodResult);
        }

        return resultList;
    }


    /**
     * "3" maps to REPORT, "1" or "10" to individual, "2" or "11" to consolidated, and anything
     * else to null; a null argument throws NullPointerException from the string switch.
     */
    public static FiReportTypeEnum convertReportType(String reportType) {
        switch (reportType) {
            case "3":
                return FiReportTypeEnum.REPORT;
            case "10":
            case "1":
                return FiReportTypeEnum.INDIVIDUAL_REPORT;
            case "11":
            case "2":
                return FiReportTypeEnum.CONSOLIDATED_REPORT;
            default:
                return null;
        }
    }

    /**
     * Any cycle other than the four listed maps to null, and a null argument throws
     * NullPointerException from the enum switch.
     */
    public static FiPeriodTypeEnum convertPeriodType(ReportItemGetDataCycle periodType) {
        switch (periodType) {
            case MONTH:
                return FiPeriodTypeEnum.MONTHLY;
            case QUARTER:
                return FiPeriodTypeEnum.QUARTERLY;
            case HALF_YEAR:
                return FiPeriodTypeEnum.SEMI_ANNUAL;
            case YEAR:
                return FiPeriodTypeEnum.ANNUAL;
            default:
                return null;
        }
    }
    /**
     * @Description 获取期间值
     */
    public List<String> generateComparePeriods(String period, int yoyPeriodNum, int popPeriodNum,
                                               boolean yoySelected, boolean popSelected,
                                               String periodType) {

        // Example: period "2024-03", type "4", yoy 1 and pop 2 both selected gives yoy [2023-03,
        // 2024-03] and pop [2024-01, 2024-02, 2024-03], merged into [2023-03, 2024-01, 2024-02,
        // 2024-03].
        boolean hasYoyOrPop = yoySelected || popSelected;
        if (hasYoyOrPop) {
            logger.info("generateComparePeriods_start:yoy: {}, pop:{}, yoyNum:{}, popNum:{}", yoySelected, popSelected, yoyPeriodNum, popPeriodNum);
        }

        List<String> result = new ArrayList<>();
        // The base date is parsed even when no comparison is selected, so the period must still be
        // in a parsable form.
        LocalDate baseDate = parseBaseDate(period, periodType);
        // 先保留本期
        if (!yoySelected && !popSelected) {
            // The raw period string is returned verbatim only here; with comparisons the current
            // period comes from the i = 0 step of each list, in reformatted form.
            result.add(period);
        }
        // 按照 yoyPeriodNum 生成同比
        if (yoySelected) {
            result.addAll(generateYoYList(baseDate, yoyPeriodNum, periodType));
        }
        // 按照 popPeriodNum 生成环比
        if (popSelected) {
            result.addAll(generatePopList(baseDate, popPeriodNum, periodType));
        }
        // 去重并排序
        Set<String> uniqueSet = new LinkedHashSet<>(result);
        List<String> sortedList = new ArrayList<>(uniqueSet);
        sortedList.sort(null); // String 字典序

        if (hasYoyOrPop) {
            logger.info("generateComparePeriods_end：{}", JsonUtils.serializeObject(sortedList));
        }
        return sortedList;
    }

    /**
     * @Description 解析基础出 LocalDate
     */
    private LocalDate parseBaseDate(String period, String periodType) {
        // Reads the year from characters 0-3 and the number from characters 5-6; character 4 is
        // not checked. A shorter string throws StringIndexOutOfBoundsException and non-digits
        // throw NumberFormatException.
        int year = Integer.parseInt(period.substring(0, 4));
        int numPart = Integer.parseInt(period.substring(5, 7));
        switch (periodType) {
            case "4": // 月度：YYYY-MM
                return LocalDate.of(year, numPart, 1);
            case "5": // 季度：YYYY-Q，取本季首月
                // A quarter number becomes its first month, e.g. "2024-03" gives (3-1)*3+1 = 7, so
                // July 1, 2024; a quarter above 4 gives an invalid month and LocalDate.of throws.
                int quarterMonth = (numPart - 1) * 3 + 1;
                return LocalDate.of(year, quarterMonth, 1);
            case "6": // 半年：YYYY-01 或 YYYY-02
                // Any half-year number other than 1 is treated as the second half.
                int halfYearMonth = numPart == 1 ? 1 : 7;
                return LocalDate.of(year, halfYearMonth, 1);
            case "7": // 年度：YYYY-01
                // The annual number part is ignored but has already been parsed, so it must still
                // be numeric.
                return LocalDate.of(year, 1, 1);
            default:
                throw new IllegalArgumentException("未知的报表周期类型：" + periodType);
        }
    }

    /**
     * @Description 生成同比期间列表
     */
    private List<String> generateYoYList(LocalDate baseDate, int periodNum, String periodType) {
        List<String> list = new ArrayList<>(16);
        // Runs from the oldest period to the base (i = 0), so the list is chronological; a
        // negative count runs no steps and gives an empty list, not even the base.
        for (int i = periodNum; i >= 0; i--) {
            // Base dates are always the first of a month, so stepping back years never clamps the
            // day.
            LocalDate targetDate = baseDate.minusYears(i);
            list.add(formatByPeriodType(targetDate, periodType));
        }
        return list;
    }

    /**
     * @Description 生成环比期间列表
     */
    private List<String> generatePopList(LocalDate baseDate, int periodNum, String periodType) {
        List<String> list = new ArrayList<>(16);
        for (int i = periodNum; i >= 0; i--) {
            LocalDate targetDate;

            // Quarterly example: base 2024-01-01 with count 2 gives 2023-07-01, 2023-10-01 and
            // 2024-01-01, formatted as "2023-03", "2023-04", "2024-01".
            switch (periodType) {
                case "4": // 月度
                    targetDate = baseDate.minusMonths(i);
                    break;
                case "5": // 季度
                    targetDate = baseDate.minusMonths(3 * i);
                    break;
                case "6": // 半年
                    targetDate = baseDate.minusMonths(6 * i);
                    break;
                case "7": // 年度
                    targetDate = baseDate.minusYears(i);
                    break;
                default:
                    throw new IllegalArgumentException("未知的报表周期类型：" + periodType);
            }
            list.add(formatByPeriodType(targetDate, periodType));
        }
        return list;
    }

    /**
     * @Description 根据 periodType 格式化时间
     */
    private String formatByPeriodType(LocalDate date, String periodType) {
        // Every format pads the second part to two digits, which matches the two characters
        // parseBaseDate reads at positions 5-6.
        int year = date.getYear();
        switch (periodType) {
            case "4": // 月度 → YYYY-MM
                return String.format("%d-%02d", year, date.getMonthValue());
            case "5": // 季度 → YYYY-Q
                // For example, October gives (10-1)/3+1 = 4, so a 2023-10-01 date formats as
                // "2023-04".
                int q = (date.getMonthValue() - 1) / 3 + 1;
                return String.format("%d-%02d", year, q);
            case "6": // 半年 → YYYY-01 或 YYYY-02
                int half = date.getMonthValue() <= 6 ? 1 : 2;
                return String.format("%d-%02d", year, half);
            case "7": // 年度 → YYYY-01
                // Annual codes always end in "-01", whatever month the date holds.
                return String.format("%d-01", year);
            default:
                throw new IllegalArgumentException("未知的周期类型：" + periodType);
        }
    }
}
