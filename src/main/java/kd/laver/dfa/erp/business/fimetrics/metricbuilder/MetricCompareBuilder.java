/*
 * Prepares the current-company side of a peer comparison of financial metrics and reshapes the
 * combined result. getCurrCompanyQuotaData builds one query per current company from that
 * company's data source settings. It runs the query through the metric value service and appends
 * the rows, grouped by metric number, into a map the caller owns. convertListedCompanyQuotaData
 * can then rekey that map onto quota info numbers. dealResData works on a separate list of
 * per-company values and pads it so each company carries a value slot for every report date of one
 * indicator.
 */
package kd.laver.dfa.erp.business.fimetrics.metricbuilder;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.business.entity.vo.IndicatorReportValueVO;
import kd.laver.dfa.business.entity.vo.ListedCompanyCompareRequest;
import kd.laver.dfa.business.entity.vo.ListedCompanyDataVO;
import kd.laver.dfa.business.utils.PeriodUtil;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.erp.business.fimetrics.FinMetricsValueService;
import kd.laver.dfa.erp.business.fimetrics.impl.FinMetricsValueServiceImpl;
import kd.laver.dfa.erp.common.dto.MetricsDataQueryDTO;
import kd.laver.dfa.erp.common.dto.QueryParamConfig;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.MetricCalculationType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;

/**
 * 构造同业对比最新金融指标数据服务类
 */
public class MetricCompareBuilder {
    private static final Log logger= LogFactory.getLog(MetricCompareBuilder.class);
    /**
     * 金融指标单据码
     *
     */
    private  static final String ENTITY_QUOTA_INFO = "dfa_quota_info";

    /**
     * 本地数据源单据码
     *
     */
    private  static final String ENTITY_DATASOURCE = "dfa_datasource";

    private FinMetricsValueService finMetricsValueService=new FinMetricsValueServiceImpl();


    /**
     * Takes the item codes as metric codes and report dates in CSRC form. On return
     * globalQuotaDataMap has each company's rows appended under their quota number, and lists
     * already in the map are kept.
     */
    public  void getCurrCompanyQuotaData(ListedCompanyCompareRequest request, List<FiRptItem> items, List<String> reportDate,
                                              Map<String, List<Map<String, String>>> globalQuotaDataMap) {
        List<String> metricCode = items.stream().map(CodeName::getCode).collect(Collectors.toList());
        List<FiCompanyQuotaValue> companyQuotaData=new ArrayList<>(16);
        // Lambdas can only capture effectively final locals, so this holder lets the loop swap in
        // the current company's query on each pass; the inner period conversion reads the query
        // set for that same company.
        AtomicReference< MetricsDataQueryDTO> metricsDataQuery = new AtomicReference<>();
        request.getCurrCompanyList().forEach(n -> {
            metricsDataQuery.set(getMetricsDataQuery(n.getCode(), metricCode, reportDate));
            List< FiCompanyQuotaValue> currCompanyResult = null;
            try {
                // A failure for one company is logged with its code and the report dates and
                // leaves the result null, so that company adds nothing while the others continue.
                currCompanyResult = finMetricsValueService.calculateCompanyInner(metricsDataQuery.get());
            } catch (Exception e) {
                logger.error("指标对比本公司取数异常，公司：{}，报告期： {}", n.getCode(), SerializationUtils.toJsonString(reportDate), e);
            }
            if(!CollectionUtils.isEmpty(currCompanyResult)){
                currCompanyResult.forEach(n1->{
                    // Code and name come from the request entry and override whatever the service
                    // returned.
                    n1.setCompanyCode(n.getCode());
                    n1.setCompanyName(n.getName());
                    n1.getData().forEach(m ->{
                // Rewrites each period in place into the CSRC quarterly report date form, read in
                // the period type the query was built with.
                m.setPeriod((String) PeriodUtil.convertCSRCQuarterlyReportDate(metricsDataQuery.get().getPeriodType(), Collections.singletonList(m.getPeriod())).get(0));
                    });
                });
                companyQuotaData.addAll(currCompanyResult);
            }
        });
        // Flattens company, then period, then quota into one string map per value with the keys
        // companyType, stockCode, reportDate, quotaNumber and quotaValue, then groups these rows
        // by quotaNumber.
        Map<String, List<Map<String, String>>> companyQuotaDataMap = companyQuotaData.stream().flatMap(stockCode -> stockCode.getData().stream().flatMap(date -> date.getData().stream().map(quota -> {
            Map<String, String> entryMap = new HashMap<>();
            entryMap.put("companyType", stockCode.getCompanyType().getValue());
            entryMap.put("stockCode", stockCode.getCompanyCode());
            entryMap.put("reportDate", date.getPeriod());
            entryMap.put("quotaNumber", quota.getQuotaNumber());
            // A null quota value stays a null entry rather than the text "null".
            entryMap.put("quotaValue", null != quota.getValue() ? quota.getValue().toString() : null);
            return entryMap;
        }))).collect(Collectors.groupingBy(x -> x.get("quotaNumber")));
        // Appends rather than replaces, so rows from earlier calls under the same quota number are
        // kept.
        companyQuotaDataMap.forEach((key, value) -> globalQuotaDataMap.computeIfAbsent(key, k -> new ArrayList<>()).addAll(value));


    }
    /**
     * 指标对比 指标取数方案 -公式重构 构造查询条件
     *
     * @param companyCode 公司编码
     * @param metricCode  指标编码
     * @param reportDate  报告期
     * @return 查询条件
     */
    private MetricsDataQueryDTO getMetricsDataQuery(String companyCode, List<String> metricCode, List<String> reportDate) {
        // A DTO with no fields set is returned when no data source entry matches the company code.
        MetricsDataQueryDTO fiDimensionParam = new MetricsDataQueryDTO();
        // The filter selects a whole data source record that has a matching entry, not the entry
        // itself, which is why the entries are filtered again below.
        DynamicObject dataSource=BusinessDataServiceHelper.loadSingle(ENTITY_DATASOURCE,new QFilter[]{new QFilter("defaultparamentry.ipoorg_number", "=",companyCode)});
        if(null == dataSource || CollectionUtils.isEmpty(dataSource.getDynamicObjectCollection("defaultparamentry"))){
            return fiDimensionParam;
        }

        // A record may hold entries for several organisations, so the first entry whose number
        // equals the company code is used.
        DynamicObject source=dataSource.getDynamicObjectCollection("defaultparamentry")
                .stream().filter(x -> Objects.equals(x.getString("ipoorg_number"), companyCode)).findFirst().orElse(null);
        if(null == source ){
            return fiDimensionParam;
        }
        // The entry keeps its query settings as JSON text, parsed here into a QueryParamConfig.
        QueryParamConfig queryParamConfig=JSON.parseObject(source.getString("queryparamconfig_tag"), QueryParamConfig.class);
        // REPORT and INDIVIDUAL map to their own report types, and any other value, null included,
        // falls back to the consolidated report. Cycle values other than month, quarter or half
        // year fall back to ANNUAL. The period type must be set before the period codes, because
        // that conversion reads it back from this DTO.
        fiDimensionParam.setReportType(FinReportType.REPORT == queryParamConfig.getReportType() ?
                FiReportTypeEnum.REPORT : FinReportType.INDIVIDUAL == queryParamConfig.getReportType() ?
                FiReportTypeEnum.INDIVIDUAL_REPORT : FiReportTypeEnum.CONSOLIDATED_REPORT);
        // 期间类型
        fiDimensionParam.setPeriodType(Objects.equals(ReportItemGetDataCycle.MONTH.getSelectValue(), queryParamConfig.getCycle()) ?
                FiPeriodTypeEnum.MONTHLY : Objects.equals(ReportItemGetDataCycle.QUARTER.getSelectValue(), queryParamConfig.getCycle()) ?
                FiPeriodTypeEnum.QUARTERLY : Objects.equals(ReportItemGetDataCycle.HALF_YEAR.getSelectValue(), queryParamConfig.getCycle()) ?
                FiPeriodTypeEnum.SEMI_ANNUAL : FiPeriodTypeEnum.ANNUAL);
        // 账簿
        fiDimensionParam.setAccountingSysCode(Objects.nonNull(queryParamConfig.getAcctSys()) ? queryParamConfig.getAcctSys().getCode() : null);
        fiDimensionParam.setAccountingPolicyCode(Objects.nonNull(queryParamConfig.getAcctPolicy()) ? queryParamConfig.getAcctPolicy().getCode() : null);
        // 核算组织
        fiDimensionParam.setAccountingOrgCode(companyCode);
        // 币种
        fiDimensionParam.setCurrencyCode(Objects.nonNull(queryParamConfig.getCurrency()) ? queryParamConfig.getCurrency().getCode() : null);
        // 金额单位
        fiDimensionParam.setAmountUnitCode(Objects.nonNull(queryParamConfig.getAmountUnit()) ? queryParamConfig.getAmountUnit().getCode() : null);
        // 报告期
        fiDimensionParam.setPeriodCodes(PeriodUtil.convertCSRC2RealReportDate(fiDimensionParam.getPeriodType(), reportDate));
        // 指标
        fiDimensionParam.setMetricNumbers(metricCode);
        // 指标计算类型
        fiDimensionParam.setMetricCalculationType(MetricCalculationType.METRIC_COMPARE);

        return fiDimensionParam;
    }



    /**
     * 替换上市公司指标数据list
     *
     * @param quotaKeyList          指标替换代号
     * @param globalQuotaDataMap 源数据list
     * @return 替换后的指标数据list
     */
    public  Map<String, List<Map<String, String>>> convertListedCompanyQuotaData(List<Object> quotaKeyList, Map<String, List<Map<String, String>>> globalQuotaDataMap) {
        // Loads the quota info records whose primary keys are in quotaKeyList.
        DynamicObject[] quotaInfos = BusinessDataServiceHelper.load(quotaKeyList.toArray(), EntityMetadataCache.getDataEntityType(ENTITY_QUOTA_INFO));
        Map<String, List<Map<String, String>>> result = new HashMap<>(16);
        // Each group of rows is checked against every quota info record. A row whose quotaNumber
        // equals the record's compindicators.number or oscompindicators.number is renamed to the
        // record's own number, and the group moves under that number.
        globalQuotaDataMap.forEach((key, value) -> {
            AtomicReference<String> keyAtomic = new AtomicReference<>(key);
            value.forEach(bean -> Arrays.stream(quotaInfos).forEach(quota -> {
                if(Objects.equals(bean.get("quotaNumber"), quota.getString("compindicators.number")) || Objects.equals(bean.get("quotaNumber"), quota.getString("oscompindicators.number")) ){
                    keyAtomic.set(quota.getString("number"));
                    // Rows are changed in place, so the maps held in globalQuotaDataMap are
                    // rewritten as well.
                    bean.put("quotaNumber",  quota.getString("number"));
                }
            }));
            // A group with no match keeps its old key. If rows match different records, the last
            // match sets the key, and groups ending on the same key are merged. For example, group
            // A whose rows match a record with compindicators.number A and number Q ends up under
            // Q.
            result.computeIfAbsent(keyAtomic.get(), k -> new ArrayList<>()).addAll(value);
        });
        return result;
    }

    /**
     * Pads listedCompanyQuotaDataList so each company of the request has an entry and each entry
     * holds a slot for every report date of quotaInfo's indicator; padded slots carry only the
     * report date.
     */
    public void dealResData(ListedCompanyCompareRequest request, Map<String, List<String>> indicatorReportMap, ListedCompanyCompareRequest.ListedCompanyCompare.IndicatorInfo quotaInfo, List<ListedCompanyDataVO> listedCompanyQuotaDataList) {
        // Covers the listed stocks plus the current companies, when there are any.
        List<CodeName> companyList=new ArrayList<>(request.getStockList());
        if(CollectionUtils.isNotEmpty(request.getCurrCompanyList())){
            companyList.addAll(request.getCurrCompanyList());
        }
        companyList.forEach(n -> {
            ListedCompanyDataVO listedCompanyQuotaData = new ListedCompanyDataVO();
            List<IndicatorReportValueVO> indicatorList = new ArrayList<>(16);
            // Report dates are looked up in indicatorReportMap under the indicator id as a string,
            // so that id must be present.
            indicatorReportMap.get(String.valueOf(quotaInfo.getIndicatorId())).forEach(m -> {
                // Each existing entry lacking this date gains an empty slot for it; the check
                // means repeating this for every company never adds a date twice.
                for(ListedCompanyDataVO l :listedCompanyQuotaDataList){
                    if(CollectionUtils.isEmpty(l.getIndicatorValues()) || l.getIndicatorValues().stream().noneMatch(item -> Objects.equals(item.getReportDate(), m))) {
                        IndicatorReportValueVO indicatorValues = new IndicatorReportValueVO();
                        indicatorValues.setReportDate(m);
                        l.getIndicatorValues().add(indicatorValues);
                    }
                }
                // Companies are matched by name. One without an entry collects an empty slot for
                // each date, and its new entry is appended only after all dates are processed.
                if(listedCompanyQuotaDataList.stream().noneMatch(item -> Objects.equals(item.getStockName(), n.getName()))){
                    listedCompanyQuotaData.setStockName(n.getName());
                    IndicatorReportValueVO indicatorValues = new IndicatorReportValueVO();
                    indicatorValues.setReportDate(m);
                    indicatorList.add(indicatorValues);
                }
            });
            // A company that already had an entry leaves indicatorList empty, so nothing is added
            // for it.
            if (!CollectionUtils.isEmpty(indicatorList)) {
                listedCompanyQuotaData.setIndicatorValues(indicatorList);
                listedCompanyQuotaDataList.add(listedCompanyQuotaData);
            }
        });

    }
}
