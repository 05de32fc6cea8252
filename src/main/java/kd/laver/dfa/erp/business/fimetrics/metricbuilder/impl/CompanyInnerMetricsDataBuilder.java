/*
 * Computes one company's financial metric values across several business periods. build first
 * gathers, for every metric, the standard report item numbers and virtual periods it needs. It
 * maps each business period to its real periods and fetches item data for all of them in a single
 * provider request. calculateMetrics then packs per-period, per-metric input for the quota
 * analysis service. The returned strings become FiQuotaValue objects, which are grouped by period
 * into a single FiCompanyQuotaValue marked as the current company, with percent values scaled and
 * other values rounded to two decimals.
 */
package kd.laver.dfa.erp.business.fimetrics.metricbuilder.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.NumberUtil;
import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.FiQuotaAnalysisService;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.impl.FiQuotaAnalysisServiceImpl;
import kd.laver.dfa.erp.is.stdrptdata.StdRptItemDataProvider;
import kd.laver.dfa.is.report.enums.FiCompanyTypeEnum;
import kd.laver.dfa.is.report.enums.FiQuotaUnitEnum;
import kd.laver.dfa.is.report.enums.datatype.BalanceSheetItemDataType;
import kd.laver.dfa.is.report.enums.datatype.CashFlowItemDataType;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.enums.datatype.ProfitStatementItemDataType;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuota;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuotaDetailsValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuotaValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiReportValue;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

public class CompanyInnerMetricsDataBuilder extends AbstractMetricsDataBuilder {

    private static final Log logger = LogFactory.getLog(CompanyInnerMetricsDataBuilder.class);

    private static final List<FiItemDataType> BASE_ITEM_DATA_TYPE_LIST = Arrays.asList(BalanceSheetItemDataType.ENDING_BALANCE,
            BalanceSheetItemDataType.BEGINNING_YEAR, CashFlowItemDataType.CURRENT_PERIOD,
            CashFlowItemDataType.YEAR_TO_DATE, ProfitStatementItemDataType.CURRENT_PERIOD,
            ProfitStatementItemDataType.YEAR_TO_DATE);

    private final FiItemDimensionParam dimensionParam;

    private final FiQuotaAnalysisService fiQuotaAnalysisService;

    private final List<String> periods;

    private final List<FiQuota> fiQuotas;

    private final StdRptItemDataProvider itemDataProvider;

    /**
     * The analysis service is created here, so each builder instance uses its own
     * FiQuotaAnalysisServiceImpl; the other collaborators are supplied by the caller.
     */
    public CompanyInnerMetricsDataBuilder(FiItemDimensionParam dimensionParam, List<String> periods, List<FiQuota> fiQuotas, StdRptItemDataProvider itemDataProvider) {
        this.dimensionParam = dimensionParam;
        this.fiQuotaAnalysisService = new FiQuotaAnalysisServiceImpl();
        this.periods = periods;
        this.fiQuotas = fiQuotas;
        this.itemDataProvider = itemDataProvider;
    }

    @Override
    public List<FiCompanyQuotaValue> build() {
        // The trace value is used only to prefix the log lines below, so a null value just prints
        // "null" in the logs.
        String trace = ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get();
        List<Long> quotaIds = fiQuotas.stream().map(FiQuota::getQuotaId).collect(Collectors.toList());
        Map<Long, Pair<List<String>, Set<String>>> conditionMap = loadQuotaDataCondition(quotaIds);

        // Sets remove duplicates when several metrics depend on the same report item or virtual
        // period, so each one is requested from the provider only once.
        Set<String> standardRptItemNumberSet = new HashSet<>(16);
        Set<String> virtualPeriodSet = new HashSet<>(16);
        // 得到标准报表项编码集合
        for (Map.Entry<Long, Pair<List<String>, Set<String>>> entry : conditionMap.entrySet()) {
            Pair<List<String>, Set<String>> condition = entry.getValue();
            List<String> standardRptItemNumbers = condition.getKey();
            standardRptItemNumberSet.addAll(standardRptItemNumbers);
            Set<String> virtualPeriods = condition.getValue();
            virtualPeriodSet.addAll(virtualPeriods);
        }

        Set<String> allRealPeriods = new HashSet<>(16);
        // Each business period keeps its own mapping, and calculateMetrics looks it up again per
        // period. The mapping's keys are the real periods, and their union across all business
        // periods is what gets queried.
        Map<String, Map<String, String>> periodMappingPool = new HashMap<>(periods.size());
        for (String period : periods) {
            // 得到所有的真实期间
            Map<String, String> periodMapping = convertPeriodMap(virtualPeriodSet, dimensionParam.getPeriodType(), period);
            periodMappingPool.put(period, periodMapping);
            allRealPeriods.addAll(periodMapping.keySet());
        }
        // 根据标准报表项编码集合和真实期间，取到真实期间和报表项的数据
        Map<String, Map<String, Map<FiItemDataType, String>>> itemValueMap = itemDataProvider.request(allRealPeriods, standardRptItemNumberSet);
        logger.info("{} buildMultiPeriodMultiQuota_RESULT:{}", trace, JsonUtils.serializeObject(itemValueMap));

        List<FiQuotaValue> quotaValues = new ArrayList<>(16);
        // 通过指标集合和期间计算出值
        Map<String, Map<Long, String>> quotaValMap = calculateMetrics(quotaIds,
                periodMappingPool, itemValueMap);
        // 填充业务期间对应的指标值集合
        for (String period : periods) {
            // A period missing from the service result is skipped, so it yields no FiQuotaValue
            // and later no FiReportValue at all.
            Map<Long, String> valMap = quotaValMap.get(period);
            if (Objects.isNull(valMap)) {
                continue;
            }
            // 循环单个指标对象
            for (FiQuota fiQuota : fiQuotas) {
                String value = valMap.get(fiQuota.getQuotaId());
                FiQuotaValue quotaValue = new FiQuotaValue(fiQuota);
                if (value != null) {
                    // The service's string is parsed as-is, and a non-numeric string throws
                    // NumberFormatException out of build.
                    quotaValue.setValue(new BigDecimal(value));
                }
                quotaValue.setPeriod(period);
                quotaValues.add(quotaValue);
            }
        }
        logger.info("{} buildMultiPeriodMultiQuota_0，result：{}", trace, SerializationUtils.toJsonString(quotaValues));

        // The result always holds exactly one element, because all periods and quotas belong to
        // the current company.
        return Collections.singletonList(convertToCompanyQuotaValue(quotaValues));
    }

    /**
     * Builds a map from period to quota id to that quota's input data, using each period's own
     * real-period mapping. It sends this map with the period type name and the period list to
     * quotaListCalculate. The result is keyed by period and then quota id, with values as strings.
     */
    private Map<String, Map<Long, String>> calculateMetrics(List<Long> metricsIds,
                                                            Map<String, Map<String, String>> periodMappingPool,
                                                            Map<String, Map<String, Map<FiItemDataType, String>>> itemValueMap) {
        Map<String, Map<Long, Object>> itemDataMap = new HashMap<>(this.periods.size());
        for (String period : periods) {
            Map<Long, Object> quotaMap = new HashMap<>(metricsIds.size());
            for (long quotaId : metricsIds) {
                Map<String, Map<String, String[]>> itemData = buildQuotaCalculateData(quotaId,
                        periodMappingPool.get(period), itemValueMap);
                quotaMap.put(quotaId, itemData);
            }
            itemDataMap.put(period, quotaMap);
        }
        // itemDataMap can only be empty when periods is empty; in that case the analysis service
        // is not called.
        if (itemDataMap.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Object> quotaListCalculateParam = new HashMap<>();
        quotaListCalculateParam.put("periodType", this.dimensionParam.getPeriodType().name());
        quotaListCalculateParam.put("periods", periods);
        quotaListCalculateParam.put("itemDataMap", itemDataMap);
        return this.fiQuotaAnalysisService.quotaListCalculate(quotaListCalculateParam);
    }

    /**
     * Null entries and entries with a blank period are filtered out before grouping. groupingBy
     * collects into a HashMap, so the report values do not follow the order of the input periods.
     */
    private static FiCompanyQuotaValue convertToCompanyQuotaValue(List<FiQuotaValue> quotaValues) {

        FiCompanyQuotaValue companyQuotaValue = new FiCompanyQuotaValue();
        companyQuotaValue.setCompanyType(FiCompanyTypeEnum.CURR_COMPANY);
        List<FiReportValue> reportValues = new ArrayList<>(16);
        logger.info("指标计算，转换前数据：{}", SerializationUtils.toJsonString(quotaValues));
        logger.info("指标计算，转换前数据是否存在对象为null：{}", quotaValues.stream().anyMatch(Objects::isNull));
        Map<String, List<FiQuotaValue>> quotaValuesGroup = quotaValues.stream()
                .filter(x -> Objects.nonNull(x) && StringUtils.isNotBlank(x.getPeriod()))
                .collect(Collectors.groupingBy(FiQuotaValue::getPeriod));

        for (Map.Entry<String, List<FiQuotaValue>> entry : quotaValuesGroup.entrySet()) {
            FiReportValue fiReportValue = new FiReportValue();
            fiReportValue.setPeriod(entry.getKey());
            List<FiQuotaDetailsValue> quotaDetailsValues = new ArrayList<>();
            entry.getValue().forEach(quotaValue -> {
                FiQuotaDetailsValue quotaDetailsValue = new FiQuotaDetailsValue();
                // String.valueOf turns a null code into the text "null" instead of failing.
                quotaDetailsValue.setQuotaNumber(String.valueOf(quotaValue.getCode()));
                BigDecimal value = quotaValue.getValue();
                if(null != value) {
                    // Percent metrics go through NumberUtil.multiply100, and all other metrics are
                    // rounded HALF_UP to two places, for example 12.345 becomes 12.35. Null values
                    // are passed through unchanged.
                    value = FiQuotaUnitEnum.PERCENT == quotaValue.getUnit() ?
                            NumberUtil.multiply100(value) : value.setScale(2, RoundingMode.HALF_UP);
                }
                quotaDetailsValue.setValue(value);
                quotaDetailsValue.setShowName(quotaValue.getShowName());
                quotaDetailsValue.setUnit(quotaValue.getUnit().getTitle());
                quotaDetailsValues.add(quotaDetailsValue);
            });
            fiReportValue.setData(quotaDetailsValues);
            reportValues.add(fiReportValue);
        }
        companyQuotaValue.setData(reportValues);
        return companyQuotaValue;
    }

}
