/*
 * Answers an indicator comparison request on one of two paths, chosen by the first compare group's
 * service id. Ids found in the category name map go to industry analysis results, which give one
 * value per company plus an average. Any other id goes to global metric data, which gives a value
 * series per company over the report dates of each indicator's trend type. On both paths the
 * response gets a period label and a relation id. Fresh queries are also saved as a search-plan
 * record under that relation id, so the record and the response can be linked.
 */
package kd.laver.dfa.erp.business.fimetrics.impl;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.vo.CompanySearchVO;
import kd.laver.dfa.business.entity.vo.HistoryDetailsVO;
import kd.laver.dfa.business.entity.vo.HistoryInfoVO;
import kd.laver.dfa.business.entity.vo.IndicatorReportValueVO;
import kd.laver.dfa.business.entity.vo.IndicatorVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyDataVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyQuotaVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyServiceVO;
import kd.laver.dfa.business.entity.vo.QuotaRuleAnalysisVO;
import kd.laver.dfa.business.entity.vo.ReportDateVO;
import kd.laver.dfa.business.entity.vo.TrendTypeVO;
import kd.laver.dfa.business.enums.QuotaUnitType;
import kd.laver.dfa.business.enums.TrendType;
import kd.laver.dfa.business.fin.FinrptAnalysisCommonService;
import kd.laver.dfa.business.fin.impl.FinrptAnalysisCommonServiceImpl;
import kd.laver.dfa.business.utils.AverageIndustryUtils;
import kd.laver.dfa.business.utils.DateUtil;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fimetrics.MetricCompareService;
import kd.laver.dfa.erp.business.fimetrics.metricbuilder.MetricCompareBuilder;
import kd.laver.dfa.is.report.enums.SwitchUnitEN;
import kd.laver.dfa.is.report.enums.SwitchUnitZH;
import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;
import kd.laver.dfa.is.report.service.FiQuotaOpenService;
import kd.laver.dfa.is.report.service.FiRptItemOpenService;
import kd.laver.dfa.is.report.service.impl.FiQuotaOpenServiceImpl;
import kd.laver.dfa.is.report.service.impl.FiRptItemOpenServiceImpl;

/**
 * Builds indicator comparisons across companies, either from global metric data with trend series
 * or from industry analysis results. New queries on either path are also saved as search history.
 */
public class MetricCompareServiceImpl implements MetricCompareService {

    private static final Log logger = LogFactory.getLog(MetricCompareServiceImpl.class);
    /**
     * Entity names used for loading and saving; SERVICENAME is written into the servicename field
     * of every saved search-plan record.
     */
    private static final String LISTED_COMPANY = "dfa_listed_company_all";
    private static final String SEARCH_PLAN = "dfa_bm_search_plan";
    private static final String SERVICENAME = "listedCompanyComapre";
    private static final String ENTITY_GLOBAL_STOCK_METRIC = "global_stock_metric";
    private static final String ENTITY_QUOTA_INFO = "dfa_quota_info";

    private FinrptAnalysisCommonService finrptAnalysisCommonService;
    private FiQuotaOpenService fiQuotaOpenService;
    private MetricCompareBuilder metricCompareBuilder;
    private FiRptItemOpenService fiRptItemOpenService;
    
    /**
     * Each collaborator is created directly here, so every instance of this class has its own
     * service objects.
     */
    public MetricCompareServiceImpl() {
        this.finrptAnalysisCommonService = new FinrptAnalysisCommonServiceImpl();
        this.fiQuotaOpenService = new FiQuotaOpenServiceImpl();
        this.metricCompareBuilder = new MetricCompareBuilder();
        this.fiRptItemOpenService = new FiRptItemOpenServiceImpl();
    }

    /**
     * Maps category service ids to display names. Whether an id is a key here decides the path in
     * metricCompare. The map also names the groups on the industry path and in convertHistory.
     */
    private Map<String, String> MAP = new HashMap<String, String>(16) {
        {
            put("profitAbility", "盈利能力");
            put("profitQuality", "盈利质量");
            put("growthAbility", "成长能力");
            put("capitalStructure", "资本结构");
            put("solveAbility", "偿债能力");
            put("operatingAbility", "营运能力");
            put("developAbility", "研发能力");
            put("controlAbility", "费控能力");
            put("cashFlow", "现金流");
            put("assetQuality", "资产质量");
            put("companySize", "公司规模");
            put("debtSize", "债务规模");
            put("perEfficiency", "人均效率");
            put("deveDetails", "研发详情");
            put("recommend", "推荐");
        }
    };

    @Override
    public ListedCompanyCompareVO metricCompare(ListedCompanyCompareRequest request, boolean isIndustryAverage) {
        // Only the first group's service id is checked, so a request that mixes categories follows
        // whichever path its first group selects. The compare list must hold at least one group.
        if (StringUtils.isEmpty(MAP.get(request.getListedCompanyCompareList().get(0).getServiceId()))) {
            return getGlobalQuotaData(request);
        }
        return getHistoryQuotaData(request, isIndustryAverage);
    }

    /**
     * 获取全局指标值
     *
     * @param request request
     */
    protected ListedCompanyCompareVO getGlobalQuotaData(ListedCompanyCompareRequest request) {
        long startTime = System.currentTimeMillis();
        ListedCompanyCompareVO listedCompanyCompareVO = new ListedCompanyCompareVO();
        List<ListedCompanyServiceVO> listedCompanyCompareList = new ArrayList<ListedCompanyServiceVO>(16);

        List<CodeName> stockCodeList = request.getStockList();
        Map<String, List<CodeName>> stockCodeMap = stockCodeList.stream()
                .collect(Collectors.groupingBy(CodeName::getCode));

        // The report date must contain a dash, with the month as the second part. The months 03,
        // 06 and 09 give the quarterly and half-year labels, and any other month gives the annual
        // label. For example, "2023-06-30" splits to ["2023","06","30"] and the label becomes
        // "2023年半年报".
        String[] reportDateStr = request.getReportDate().split("-");
        listedCompanyCompareVO.setReportDate(
                reportDateStr[0].concat("年")
                        .concat(Objects.equals(reportDateStr[1], "03") ? "一季报"
                                : Objects.equals(reportDateStr[1], "06") ? "半年报"
                                : Objects.equals(reportDateStr[1], "09") ? "三季报" : "年报")
        );

        // The 32-character hex id (a UUID with its dashes removed) ties this response to the
        // history record saved below.
        listedCompanyCompareVO.setRelationId(UUID.randomUUID().toString().replace("-", ""));
        // The code list is taken from the grouping map, so duplicate codes collapse and the order
        // follows the map, not the request. It is taken before current companies are merged in, so
        // global data is fetched for the listed stocks only, while stockCodeMap later also
        // resolves the names of current companies.
        listedCompanyCompareVO.setStockCodeList(new ArrayList<>(stockCodeMap.keySet()));

        // A non-empty current-company list switches the item entity, the data source and the unit
        // handling further down.
        boolean isCurrCompany = !CollectionUtils.isEmpty(request.getCurrCompanyList());
        if (isCurrCompany) {
            stockCodeMap.putAll(request.getCurrCompanyList().stream().collect(Collectors.groupingBy(CodeName::getCode)));
        }

        List<Object> quotaKeyList = new ArrayList<>(16);
        Map<String, List<String>> indicatorReportMap = new HashMap<>(16);
        List<String> reportDate = new ArrayList<>(16);

        for (ListedCompanyCompareRequest.ListedCompanyCompare m : request.getListedCompanyCompareList()) {
            for (ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo n : m.getIndicatorInfoList()) {
                // A fresh query always resets every indicator to the current-period trend. Only
                // history replays and trend switches keep the trend type from the request, and
                // even then an empty one falls back to current period.
                if (StringUtils.isEmpty(n.getCurrentTrendType()) || (!request.isHistory() && !request.isSwitchTrendType())) {
                    n.setCurrentTrendType(TrendType.CURRENT_PERIOD.getValue());
                }
                quotaKeyList.add(n.getIndicatorId());
                // The list of dates for each indicator is stored under the String form of its id,
                // because later lookups use String.valueOf. If the same indicator appears in two
                // groups, the later entry replaces the earlier one.
                List<String> report = TrendType.getTrendReportDate(n.getCurrentTrendType(), request.getReportDate());
                indicatorReportMap.put(String.valueOf(n.getIndicatorId()), report);
                reportDate.addAll(report);
            }
        }
        // The union of all indicators' dates, with duplicates removed, is the single date set the
        // data service is asked for.
        reportDate = reportDate.stream().distinct().collect(Collectors.toList());

        // A null result, from no ids or no loaded objects, returns early. The response then has
        // only the period label, relation id and stock codes; it has no compare list, and no
        // history is saved.
        List<FiRptItem> items = getLLMItems(quotaKeyList, isCurrCompany);
        if (CollectionUtils.isEmpty(items)) {
            return listedCompanyCompareVO;
        }

        long startTimeI = System.currentTimeMillis();
        // With current companies present, the item list sent for listed stocks comes from the
        // report-metric service instead of the loaded items. The result nests stock code, then
        // report date, then quota number, then value string.
        Map<String, Map<String, Map<String, String>>> globalQuotaData = fiQuotaOpenService
                .getGlobalQuotaData(listedCompanyCompareVO.getStockCodeList(), reportDate, !isCurrCompany ? items : fiRptItemOpenService.getRptMetric2LLMItems(quotaKeyList, listedCompanyCompareVO.getStockCodeList()));
        logger.info("指标对比，计算指标值耗时：{}", (System.currentTimeMillis() - startTimeI));
        logger.info("指标对比，所获取的指标值：{}", SerializationUtils.toJsonString(globalQuotaData));

        // Flattens the nested result into one row per value and groups the rows by quota number.
        // For example, {"600000":{"2023-06-30":{"Q1":"1.5"}}} becomes a row {stockCode=600000,
        // reportDate=2023-06-30, quotaNumber=Q1, quotaValue=1.5} under key "Q1". A null or empty
        // result gives an empty map, so every indicator later takes the no-data branch.
        Map<String, List<Map<String, String>>> globalQuotaDataMap = !CollectionUtils.isEmpty(globalQuotaData)
                ? globalQuotaData.entrySet().stream()
                .flatMap(stockCode -> stockCode.getValue().entrySet().stream()
                        .flatMap(date -> date.getValue().entrySet().stream()
                                .map(quotaNumber -> {
                                    Map<String, String> entryMap = new HashMap<String, String>();
                                    entryMap.put("stockCode", stockCode.getKey());
                                    entryMap.put("reportDate", date.getKey());
                                    entryMap.put("quotaNumber", quotaNumber.getKey());
                                    entryMap.put("quotaValue", quotaNumber.getValue());
                                    return entryMap;
                                })))
                .collect(Collectors.groupingBy(entry -> entry.get("quotaNumber"))) : new HashMap<>(16);

        // The listed data is converted against the requested keys first, and the converted map is
        // then passed on for current-company data. convertListCompareData reads this same map, so
        // both steps must run before it.
        if (isCurrCompany) {
            listedCompanyCompareVO.setCurrCompanyCodeList(request.getCurrCompanyList().stream().map(CodeName::getCode).collect(Collectors.toList()));
            globalQuotaDataMap = metricCompareBuilder.convertListedCompanyQuotaData(quotaKeyList, globalQuotaDataMap);
            metricCompareBuilder.getCurrCompanyQuotaData(request, items, reportDate, globalQuotaDataMap);
        }

        long startTimeS = System.currentTimeMillis();
        // Besides returning the history entries, this call fills listedCompanyCompareList in
        // place, which is why that list is set on the response only afterwards.
        List<HistoryDetailsVO> historyDetailsList = convertListCompareData(request, items, globalQuotaDataMap, stockCodeMap, listedCompanyCompareList, indicatorReportMap);
        // 历史记录数据存储
        if (!request.isHistory() && !request.isSwitchTrendType()) {
            // History is saved only for fresh queries, so a replay or trend switch does not add a
            // duplicate record.
            saveHistory(request, listedCompanyCompareVO.getRelationId(), request.getReportDate(), historyDetailsList);
        }
        logger.info("指标对比，记录组装耗时：{}", (System.currentTimeMillis() - startTimeS));

        listedCompanyCompareVO.setListedCompanyCompareList(listedCompanyCompareList);

        logger.info("智能财务分析-指标对比总耗时：{}ms", (System.currentTimeMillis() - startTime));
        return listedCompanyCompareVO;
    }

    /**
     * 行业指标分析表中获取历史指标
     *
     * @param request         request
     * @param isIndustryAverage 是否行业平均
     */
    protected ListedCompanyCompareVO getHistoryQuotaData(ListedCompanyCompareRequest request, boolean isIndustryAverage) {
        long startTime = System.currentTimeMillis();
        ListedCompanyCompareVO listedCompanyCompareVO = new ListedCompanyCompareVO();
        List<ListedCompanyServiceVO> listedCompanyCompareList = new ArrayList<ListedCompanyServiceVO>(16);

        long startTimeF = System.currentTimeMillis();
        // The timing around this line covers only reading the date from the request; no latest
        // period is looked up here.
        String reportDate = request.getReportDate();
        logger.info("指标对比，获取最新报告期耗时：{}", (System.currentTimeMillis() - startTimeF));

        List<CodeName> stockCodeList = request.getStockList();

        String[] reportDateStr = reportDate.split("-");
        listedCompanyCompareVO.setReportDate(
                reportDateStr[0].concat("年")
                        .concat(Objects.equals(reportDateStr[1], "03") ? "一季报"
                                : Objects.equals(reportDateStr[1], "06") ? "半年报"
                                : Objects.equals(reportDateStr[1], "09") ? "三季报" : "年报")
        );

        // Each stock is wrapped in a map under the key "ipogpdm", which is the shape passed to
        // industryAnalysis.
        List<Map<String, Object>> stockCodeMap = stockCodeList.stream().map(entry -> {
            Map<String, Object> map = new HashMap<String, Object>(16);
            map.put("ipogpdm", entry.getCode());
            return map;
        }).collect(Collectors.toList());
        // 获取A公司名称
        Map<String, String> stockName = getStockName(stockCodeList);

        listedCompanyCompareVO.setRelationId(UUID.randomUUID().toString().replace("-", ""));
        listedCompanyCompareVO.setStockCodeList(stockCodeList.stream().map(CodeName::getCode).collect(Collectors.toList()));

        List<Object> quotaKeyList = new ArrayList<>(16);
        request.getListedCompanyCompareList().forEach(m ->
                m.getIndicatorInfoList().forEach(n -> quotaKeyList.add(n.getIndicatorId())));

        long startTimeI = System.currentTimeMillis();
        // The indicator ids, the market marker "A", the parsed report date, the average flag and
        // the stock maps are passed; the second argument is null.
        List<QuotaRuleAnalysisVO> quotaValue = finrptAnalysisCommonService.industryAnalysis(quotaKeyList, null
                , "A", DateUtil.strToDate(reportDate)
                , isIndustryAverage, stockCodeMap);
        logger.info("指标对比，计算指标值耗时：{}", (System.currentTimeMillis() - startTimeI));

        if (CollectionUtils.isEmpty(quotaValue)) {
            return listedCompanyCompareVO;
        }
        // Results are grouped by quota key and looked up with the request's indicator id object,
        // so the key and id types must match for a lookup to hit.
        Map<Object, List<QuotaRuleAnalysisVO>> listMap = quotaValue.stream()
                .collect(Collectors.groupingBy(QuotaRuleAnalysisVO::getQuotaKey));

        long startTimeS = System.currentTimeMillis();
        List<HistoryDetailsVO> historyDetailsList = new ArrayList<>(16);
        for (ListedCompanyCompareRequest.ListedCompanyCompare req : request.getListedCompanyCompareList()) {
            ListedCompanyServiceVO listedCompanyCompare = new ListedCompanyServiceVO();
            listedCompanyCompare.setServiceId(req.getServiceId());
            listedCompanyCompare.setServiceName(MAP.get(req.getServiceId()));
            List<ListedCompanyQuotaVO> result = new ArrayList<>(16);

            List<ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo> quota = req.getIndicatorInfoList();
            for (ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo quotaInfo : quota) {
                List<QuotaRuleAnalysisVO> list = listMap.get(quotaInfo.getIndicatorId());
                ListedCompanyQuotaVO listedCompanyCompareData = new ListedCompanyQuotaVO();
                listedCompanyCompareData.setIndicatorId(quotaInfo.getIndicatorId());
                listedCompanyCompareData.setIndicatorName(quotaInfo.getIndicatorName());

                // The unit comes from the first result's unit code. "元" becomes "万元" for the
                // perEfficiency group and "亿元" for all other groups, so a money unit "元" is shown
                // as "亿元" and the values below are divided to match.
                String unit = Objects.requireNonNull(QuotaUnitType.getByValue(String.valueOf(list.get(0).getUnit()))).getDescription();
                boolean flag = Objects.equals("perEfficiency", req.getServiceId());
                unit = flag ? unit.replace("元", "万元") : unit.replace("元", "亿元");
                listedCompanyCompareData.setUnit(unit);

                List<ListedCompanyDataVO> listedCompanyQuotaDataList = new ArrayList<ListedCompanyDataVO>(16);
                for (QuotaRuleAnalysisVO company : list) {
                    ListedCompanyDataVO listedCompanyQuotaData = new ListedCompanyDataVO();
                    // Only the part of "name/stocktype" before the slash is shown.
                    listedCompanyQuotaData.setStockName(stockName.get(company.getStockCode()).split("/")[0]);

                    // 获取对应的指标值
                    String convertValue = amount2String(company.getOriginAmount(), company.getUnit());
                    // Money values are scaled to the displayed unit: divided by 10,000 for
                    // perEfficiency, and by 100,000,000 otherwise, at two decimals with HALF_UP
                    // rounding. For example, 123456789.00 / 100,000,000 gives 1.23.
                    if (StringUtils.isNotEmpty(unit) && StringUtils.isNotEmpty(convertValue) && unit.contains(QuotaUnitType.MONEY.getDescription())) {
                        convertValue = new BigDecimal(convertValue).divide(BigDecimal.valueOf(flag ? 10000L : 100000000L), 2, RoundingMode.HALF_UP).toString();
                    }

                    listedCompanyQuotaData.setIndicatorValue(convertValue);
                    listedCompanyQuotaDataList.add(listedCompanyQuotaData);
                }

                // 计算平均值
                java.util.List<String> sum = listedCompanyQuotaDataList.stream().map(ListedCompanyDataVO::getIndicatorValue)
                        .filter(x -> StringUtils.isNotEmpty(x) && !Objects.equals("", x)).collect(Collectors.toList());
                logger.info("平均值集合：{}", SerializationUtils.toJsonString(sum));
                // Empty values are skipped. If no company has a value, the average is null. The
                // values are already converted to the shown unit, so the mean is only rounded.
                listedCompanyCompareData.setIndicatorAverageValue(!CollectionUtils.isEmpty(sum)
                        ? AverageIndustryUtils.arithmeticMean(sum.stream().map(BigDecimal::new).collect(Collectors.toList())).setScale(2, RoundingMode.HALF_UP).toString() : null);
                listedCompanyCompareData.setListedCompanyList(listedCompanyQuotaDataList);
                result.add(listedCompanyCompareData);
            }
            listedCompanyCompare.setIndicatorInfoList(result);
            if (!request.isHistory()) {
                // A null service name makes convertHistory take the name from MAP, which always
                // holds this group's id on this path.
                convertHistory(req, historyDetailsList, null);
            }
            listedCompanyCompareList.add(listedCompanyCompare);
        }
        logger.info("指标对比，记录组装耗时：{}", (System.currentTimeMillis() - startTimeS));

        // 历史记录数据存储
        if (!request.isHistory()) {
            // Unlike the global path, there is no trend-switch check here; only the history flag
            // stops the save.
            saveHistory(request, listedCompanyCompareVO.getRelationId(), reportDate, historyDetailsList);
        }

        listedCompanyCompareVO.setListedCompanyCompareList(listedCompanyCompareList);
        logger.info("智能财务分析-公司对比总耗时：{}ms", (System.currentTimeMillis() - startTime));
        return listedCompanyCompareVO;
    }

    /**
     * 获取A公司名称
     *
     * @param stockCodeS 公司code集合
     * @return Map key: 股票代码，Value：股票名称
     */
    protected Map<String, String> getStockName(List<CodeName> stockCodeS) {
        DynamicObject[] companyList = BusinessDataServiceHelper.load(LISTED_COMPANY, "number,name,stocktype"
                , new QFilter[]{new QFilter("number", "in", stockCodeS.stream().map(CodeName::getCode).collect(Collectors.toList()))});
        return Arrays.stream(companyList)
                .collect(Collectors.toMap(item -> item.getString("number")
                        , item -> item.getString("name").concat("/").concat(item.getString("stocktype")), (v1, v2) -> v2));
    }

    /**
     * A null amount gives null. A percent unit is multiplied by 100 and other units are kept as
     * they are, both rounded to two decimals with HALF_UP; for example, 0.12345 as percent gives
     * 12.345, which rounds to 12.35. units must not be null whenever the value is not null.
     */
    protected String amount2String(BigDecimal value, Integer units) {
        return null != value ? !Objects.equals(QuotaUnitType.PERCENT.getValue(), units.toString()) ? value.setScale(2, RoundingMode.HALF_UP).toString()
                : value.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toString() : null;
    }

    /**
     * 结构我们想要的报文
     *
     * @param request                       request
     * @param items                         指标项
     * @param globalQuotaDataMap            指标数据
     * @param stockCodeMap                  公司列表 Map
     * @param listedCompanyCompareList      响应Vo
     * @param indicatorReportMap            报告期指标
     */
    protected List<HistoryDetailsVO> convertListCompareData(ListedCompanyCompareRequest request, List<FiRptItem> items
            , Map<String, List<Map<String, String>>> globalQuotaDataMap, Map<String, List<CodeName>> stockCodeMap
            , List<ListedCompanyServiceVO> listedCompanyCompareList, Map<String, List<String>> indicatorReportMap) {
        // Walks each requested group and indicator, turns the rows for each indicator into
        // per-company series, fills the response list passed in, and collects history entries for
        // fresh queries.
        List<HistoryDetailsVO> historyDetailsList = new ArrayList<>(16);
        // One grouping names each service by group code; the other maps an indicator id to its
        // item, whose code is the key into the quota rows.
        Map<String, List<FiRptItem>> itemsGroupMap = items.stream().collect(Collectors.groupingBy(FiRptItem::getGroupCode));
        Map<String, List<FiRptItem>> itemsMap = items.stream().collect(Collectors.groupingBy(FiRptItem::getId));

        for (ListedCompanyCompareRequest.ListedCompanyCompare req : request.getListedCompanyCompareList()) {
            ListedCompanyServiceVO listedCompanyCompare = new ListedCompanyServiceVO();
            listedCompanyCompare.setServiceId(req.getServiceId());
            // The group name is taken from the first item in the matching group, so every
            // requested service id must match the group code of at least one loaded item.
            listedCompanyCompare.setServiceName(itemsGroupMap.get(req.getServiceId()).get(0).getGroupName());

            List<ListedCompanyQuotaVO> result = new ArrayList<>(16);
            List<ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo> quota = req.getIndicatorInfoList();
            for (ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo quotaInfo : quota) {
                // 获取对应的指标数据
                List<Map<String, String>> globalQuotaMap = globalQuotaDataMap.get(itemsMap.get(String.valueOf(quotaInfo.getIndicatorId())).get(0).getCode());
                ListedCompanyQuotaVO listedCompanyCompareData = new ListedCompanyQuotaVO();

                listedCompanyCompareData.setIndicatorId(quotaInfo.getIndicatorId());
                listedCompanyCompareData.setIndicatorName(quotaInfo.getIndicatorName());

                List<TrendTypeVO> list = new ArrayList<>(16);
                // Every trend type is offered for each indicator, whatever trend is currently
                // selected.
                Arrays.stream(TrendType.values()).forEach(bean -> list.add(new TrendTypeVO(bean.getValue(), bean.getName())));
                listedCompanyCompareData.setTrendTypes(list);

                listedCompanyCompareData.setCurrentTrendType(quotaInfo.getCurrentTrendType());

                // 多公司
                List<ListedCompanyDataVO> listedCompanyQuotaDataList = new ArrayList<ListedCompanyDataVO>(16);
                if (null == globalQuotaMap || globalQuotaMap.isEmpty()) {
                    // With no rows, the builder fills the company list from the request, and the
                    // indicator's unit is left unset.
                    metricCompareBuilder.dealResData(request, indicatorReportMap, quotaInfo, listedCompanyQuotaDataList);
                } else {
                    listedCompanyCompareData.setUnit(convertGlobalQuotaData(request, globalQuotaMap, stockCodeMap, itemsMap, listedCompanyQuotaDataList, indicatorReportMap, quotaInfo));
                }

                // 报告期排序
                listedCompanyQuotaDataList.forEach(bean -> bean.getIndicatorValues().sort(Comparator.comparing(IndicatorReportValueVO::getReportDate)));
                listedCompanyCompareData.setListedCompanyList(listedCompanyQuotaDataList);
                result.add(listedCompanyCompareData);
            }
            listedCompanyCompare.setIndicatorInfoList(result);
            if (!request.isHistory() && !request.isSwitchTrendType()) {
                // The group name resolved above is passed on as the fallback name for
                // convertHistory.
                convertHistory(req, historyDetailsList, listedCompanyCompare.getServiceName());
            }
            listedCompanyCompareList.add(listedCompanyCompare);
        }
        return historyDetailsList;
    }

    /**
     * Appends one history entry per call, recording the group's indicators with their selected
     * trend types and the full list of trend choices. A name from MAP takes priority over the name
     * passed in.
     */
    protected void convertHistory(ListedCompanyCompareRequest.ListedCompanyCompare req
            , List<HistoryDetailsVO> historyDetailsList, String serviceName) {
        HistoryDetailsVO historyDetailsVO = new HistoryDetailsVO();
        historyDetailsVO.setServiceId(req.getServiceId());
        historyDetailsVO.setServiceName(StringUtils.isNotEmpty(MAP.get(req.getServiceId())) ? MAP.get(req.getServiceId()) : serviceName);

        List<IndicatorVO> indicatorList = new ArrayList<>(16);
        req.getIndicatorInfoList().forEach(bean -> {
            IndicatorVO indicatorVO = new IndicatorVO();
            indicatorVO.setIndicatorId(bean.getIndicatorId());
            indicatorVO.setIndicatorName(bean.getIndicatorName());
            indicatorVO.setCurrentTrendType(bean.getCurrentTrendType());
            List<TrendTypeVO> list = new ArrayList<>(16);
            Arrays.stream(TrendType.values())
                    .forEach(m -> list.add(new TrendTypeVO(m.getValue(), m.getName())));
            indicatorVO.setTrendTypes(list);
            indicatorList.add(indicatorVO);
        });
        historyDetailsVO.setIndicatorInfoList(indicatorList);
        historyDetailsList.add(historyDetailsVO);
    }

    protected void saveHistory(ListedCompanyCompareRequest request, String relationId, String reportDate
            , List<HistoryDetailsVO> historyDetailsList) {
        // Builds one search-plan record and saves it: the period, the companies and the indicator
        // groups go into values_tag as JSON, together with a title, creation time, user and
        // relation id.
        DynamicObject historyList = new DynamicObject(EntityMetadataCache.getDataEntityType(SEARCH_PLAN));

        HistoryInfoVO historyInfoVO = new HistoryInfoVO();
        List<CompanySearchVO> companyDetailsList = new ArrayList<CompanySearchVO>(16);
        ReportDateVO reportDateVO = new ReportDateVO();
        reportDateVO.setPeriodCode(reportDate);
        reportDateVO.setYear(reportDate.split("-")[0].concat("年"));
        // Uses the same month-to-label rule as the response label, so the saved period matches
        // what was shown.
        reportDateVO.setPeriod(Objects.equals("03", reportDate.split("-")[1]) ? "一季报"
                : Objects.equals("06", reportDate.split("-")[1]) ? "半年报"
                : Objects.equals("09", reportDate.split("-")[1]) ? "三季报" : "年报");
        // The stock list is added before any current companies, so they come first in the saved
        // company list and in the title.
        request.getStockList().forEach(str -> companyDetailsList.add(new CompanySearchVO(str.getCode(), str.getName())));
        if (!CollectionUtils.isEmpty(request.getCurrCompanyList())) {
            request.getCurrCompanyList().forEach(str -> companyDetailsList.add(new CompanySearchVO(str.getCode(), str.getName())));
        }
        historyInfoVO.setReportDate(reportDateVO);
        historyInfoVO.setCompanyList(companyDetailsList);
        historyInfoVO.setServiceNameList(historyDetailsList);
        historyInfoVO.setCreateTime(new Date());
        // The title is built from the completed VO, so the company list and report date must be
        // set before this call.
        String recordTitle = getRecordTitle(historyInfoVO);
        historyList.set("createtime", historyInfoVO.getCreateTime());
        historyList.set("recordtitle", recordTitle);
        historyList.set("userid", UserCtx.get().getUserId());
        historyList.set("servicename", SERVICENAME);
        historyList.set("values_tag", JSON.toJSONString(historyInfoVO));
        historyList.set("relationid", relationId);
        SaveServiceHelper.save(new DynamicObject[]{historyList});
    }

    /**
     * Company names are joined with " VS ", then the year, period and a localised suffix are
     * appended, for example "A VS B2023年半年报指标对比" with the default text. Titles longer than 500
     * characters are cut to the first 500.
     */
    private String getRecordTitle(HistoryInfoVO historyInfoVO) {
        StringBuilder sb = new StringBuilder();
        String companyStr = historyInfoVO.getCompanyList().stream().map(CompanySearchVO::getStockName)
                .collect(Collectors.joining(" VS "));
        String title = sb.append(companyStr).append(historyInfoVO.getReportDate().getYear()).append(historyInfoVO.getReportDate().getPeriod())
                .append(ResManagerCustom.loadKDString("指标对比", "ListedCompanyCompareServiceImpl_1", "laver-dfa-erp-service", new Object[0])).toString();
        return title.length() > 500 ? title.substring(0, 500) : title;
    }

    /**
     * 获取指标配置信息
     *  @param ids       指标ID
     * @param isCurrCompany 是否当前公司
     */
    protected List<FiRptItem> getLLMItems(List<Object> ids, boolean isCurrCompany) {
        // Both empty ids and an empty load return null rather than an empty list, and the caller
        // checks for both through isEmpty.
        if (CollectionUtils.isEmpty(ids)) return null;
        // Objects are loaded by primary key from the global metric entity, or from the quota info
        // entity when current companies are present.
        DynamicObject[] metricObjs = BusinessDataServiceHelper.load(
                ids.toArray(), EntityMetadataCache.getDataEntityType(!isCurrCompany ? ENTITY_GLOBAL_STOCK_METRIC : ENTITY_QUOTA_INFO));
        if (null == metricObjs || metricObjs.length == 0) return null;

        List<FiRptItem> result = new ArrayList<FiRptItem>(16);
        Arrays.stream(metricObjs).forEach(bean -> {
            FiRptItem fiRptItem = new FiRptItem(bean.getString("number"), bean.getString("name"));
            // Global metrics carry switch units and optional parameters. Parameters are set only
            // when both the names and the values are present, and each is split on commas into a
            // list in matching order.
            if (!isCurrCompany) {
                fiRptItem.setSwitchUnitZN(SwitchUnitZH.getByValue(bean.getString("switch_unit_zh")));
                fiRptItem.setSwitchUnitEN(SwitchUnitEN.getByValue(bean.getString("switch_unit_en")));

                String params = bean.getString("params");
                String paramsValues = bean.getString("param_values");
                if (StringUtils.isNotEmpty(params) && StringUtils.isNotEmpty(paramsValues)) {
                    fiRptItem.setParams(Arrays.stream(params.split(",")).collect(Collectors.toList()));
                    fiRptItem.setParamsValues(Arrays.stream(paramsValues.split(",")).collect(Collectors.toList()));
                }
            } else {
                // Quota info items carry only a unit code, which later resolves through
                // QuotaUnitType.
                fiRptItem.setUnit(bean.getString("units"));
            }
            // The group fields are read through the group reference and give the service id and
            // name used in convertListCompareData.
            fiRptItem.setGroupCode(bean.getString("group.number"));
            fiRptItem.setGroupName(bean.getString("group.name"));
            fiRptItem.setId(bean.getString("id"));
            result.add(fiRptItem);
        });
        return result;
    }

    protected String convertGlobalQuotaData(ListedCompanyCompareRequest request, List<Map<String, String>> globalQuotaMap, Map<String, List<CodeName>> stockCodeMap
            , Map<String, List<FiRptItem>> itemsMap
            , List<ListedCompanyDataVO> listedCompanyQuotaDataList, Map<String, List<String>> indicatorReportMap
            , ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo quotaInfo) {
        // Returns the display unit and adds one company entry per stock to the list passed in.
        // Each entry has its headline value at the request date and a series limited to the
        // indicator's trend dates.
        boolean isCurrCompany = !CollectionUtils.isEmpty(request.getCurrCompanyList());
        // The display unit text and the raw unit value come from the switch unit for global items,
        // or from the quota unit type for current-company items.
        String unit = !isCurrCompany ? itemsMap.get(String.valueOf(quotaInfo.getIndicatorId()))
                .get(0).getSwitchUnitZN().getUnit() : QuotaUnitType.getByValue(itemsMap.get(String.valueOf(quotaInfo.getIndicatorId())).get(0).getUnit()).getDescription();
        String unitValue = !isCurrCompany ? itemsMap.get(String.valueOf(quotaInfo.getIndicatorId())).get(0).getSwitchUnitZN().getValue() : itemsMap.get(String.valueOf(quotaInfo.getIndicatorId())).get(0).getUnit();

        // Rows are regrouped by stock code, so each company gets one entry that holds all of its
        // dates.
        Map<String, List<Map<String, String>>> companyMap = globalQuotaMap.stream().collect(Collectors.groupingBy(item -> item.get("stockCode")));
        // An AtomicReference lets the lambda below change the returned unit. Once one money value
        // sets it to "亿元", it stays that way for all later companies and for the return value.
        AtomicReference<String> newUnit = new AtomicReference<>(unit);
        companyMap.forEach((key, value) -> {
            ListedCompanyDataVO listedCompanyQuotaData = new ListedCompanyDataVO();
            List<IndicatorReportValueVO> indicatorList = new ArrayList<>(16);
            for (Map<String, String> company : value) {
                // The name is taken from the stock map, which on this path also holds current
                // companies, so every stock code in the rows must have a name there.
                listedCompanyQuotaData.setStockName(stockCodeMap.get(company.get("stockCode")).get(0).getName());

                String quotaValue = company.get("quotaValue");
                if (!isCurrCompany) {
                    // Global values are formatted through the switch unit's display rule.
                    quotaValue = SwitchUnitZH.getByValue(unitValue).getShowVal(quotaValue);
                } else {
                    if (Objects.equals(QuotaUnitType.MONEY.getValue(), unitValue) && StringUtils.isNotEmpty(quotaValue)) {
                        // For current companies, money values are divided by 100,000,000 to two
                        // decimals; for example, "250000000" becomes 2.50.
                        quotaValue = new BigDecimal(quotaValue).divide(BigDecimal.valueOf(100000000L), 2, RoundingMode.HALF_UP).toPlainString();
                        newUnit.set("亿元");
                    }
                }

                if (StringUtils.isNotEmpty(quotaValue)) {
                    // Any occurrence of the unit text is removed so the value can be parsed.
                    // Values in no unit or in yuan are then rescaled to two decimals.
                    quotaValue = quotaValue.replace(newUnit.get(), "");
                    if (Objects.equals(SwitchUnitZH.NONE.getValue(), unitValue) || Objects.equals(SwitchUnitZH.YUAN.getValue(), unitValue)) {
                        quotaValue = new BigDecimal(quotaValue).setScale(2, RoundingMode.HALF_UP).toPlainString();
                    }
                }

                // Only the row for the requested report date becomes the company's headline value;
                // the other rows exist only for the series.
                if (Objects.equals(request.getReportDate(), company.get("reportDate"))) {
                    listedCompanyQuotaData.setIndicatorValue(quotaValue);
                }
                IndicatorReportValueVO indicatorValues = new IndicatorReportValueVO();
                indicatorValues.setReportDate(company.get("reportDate"));
                indicatorValues.setValue(quotaValue);
                // Rows whose date is not in this indicator's trend dates are dropped, because the
                // fetch used the union of dates across all indicators.
                if (indicatorReportMap.get(String.valueOf(quotaInfo.getIndicatorId())).contains(indicatorValues.getReportDate())) {
                    indicatorList.add(indicatorValues);
                }
            }
            listedCompanyQuotaData.setIndicatorValues(indicatorList);
            listedCompanyQuotaDataList.add(listedCompanyQuotaData);
        });
        // After the companies from the data are added, the builder processes the same list again
        // with the request and the trend dates.
        metricCompareBuilder.dealResData(request, indicatorReportMap, quotaInfo, listedCompanyQuotaDataList);
        return newUnit.get();
    }
}
