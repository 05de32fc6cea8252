/*
 * Computes financial metric values for listed companies, for the caller's own company and for an
 * industry average. Each of the three paths first loads quota records by number through
 * queryMetricsItem, which throws when none match. The listed-company path picks each quota's China
 * and/or overseas indicator numbers from the market types of the requested stock codes, then hands
 * them to a listed-company builder. The inner path converts the records to FiQuota objects for a
 * company-inner builder whose data provider depends on the calculation type. The industry path
 * resolves the org's industry code, loads global indicator parameters and calls the market data
 * adapter.
 */
package kd.laver.dfa.erp.business.fimetrics.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.business.utils.PeriodUtil;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fimetrics.FinMetricsValueService;
import kd.laver.dfa.erp.business.fimetrics.metricbuilder.FiMetricsDataBuilder;
import kd.laver.dfa.erp.business.fimetrics.metricbuilder.impl.CompanyInnerMetricsDataBuilder;
import kd.laver.dfa.erp.business.fimetrics.metricbuilder.impl.ListedCompanyMetricsDataBuilder;
import kd.laver.dfa.erp.business.industry.IndustryService;
import kd.laver.dfa.erp.business.industry.impl.IndustryServiceImpl;
import kd.laver.dfa.erp.common.dto.MetricsDataQueryDTO;
import kd.laver.dfa.erp.is.stdrptdata.StdRptItemDataProviderFactory;
import kd.laver.dfa.is.fin.data.entity.IpoCompanyInfo;
import kd.laver.dfa.is.fin.data.service.ListedCompanyService;
import kd.laver.dfa.is.fin.data.service.impl.ListedCompanyServiceImpl;
import kd.laver.dfa.is.report.converter.FiQuotaConverter;
import kd.laver.dfa.is.report.enums.MarketCompanyType;
import kd.laver.dfa.is.report.enums.StockType;
import kd.laver.dfa.is.report.pojo.model.quota.CompanyInfo;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuota;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;
import kd.laver.dfa.persondfa.adapter.IpoIndustryInfo;
import kd.laver.dfa.persondfa.adapter.MarketCompanyDataAdapter;
import kd.laver.dfa.persondfa.adapter.dto.IndicatorParmDto;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatisticsDTO;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatsRequest;

public class FinMetricsValueServiceImpl implements FinMetricsValueService {

    private static final Log logger = LogFactory.getLog(FinMetricsValueServiceImpl.class);
    private static final String ENTITY_QUOTA_INFO = "dfa_quota_info";
    /**
     * Created once per service instance and used only by calculateIndustryAverage.
     */
    private final IndustryService industryService = new IndustryServiceImpl();

    @Override
    public List<FiCompanyQuotaValue> calculateListedCompany(MetricsDataQueryDTO metricsDataQuery) {
        // This returns before any quota lookup, so an empty company list gives an empty result
        // even when the metric numbers match nothing.
        if (CollectionUtils.isEmpty(metricsDataQuery.getListedCompanyInfos())) {
            return new LinkedList<>();
        }
        logger.info("{} 指标计算，当前请求参数：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(metricsDataQuery));
        // 查询指标项，确认指标项对应的是中国公司还是全球公司
        // 1. 查询基础数据的指标项
        DynamicObject[] quotaInfoObjs = queryMetricsItem(metricsDataQuery.getMetricNumbers());
        // 2. 查询公司信息
        ListedCompanyService listedCompanyService = new ListedCompanyServiceImpl();
        // The request's company codes are used as the stock codes for the lookup.
        List<IpoCompanyInfo> listedCompanyInfos = listedCompanyService.getCompanyInfoByStockCodes(
                metricsDataQuery.getListedCompanyInfos().stream().map(CompanyInfo::getCompanyCode).collect(Collectors.toList()));
        // Each company's stock type is mapped to a market type. An unrecognised stock type makes
        // requireNonNull throw NullPointerException. Only the list of market types is kept, so the
        // pairing of type to company is lost.
        List<MarketCompanyType> stockType = listedCompanyInfos.stream()
                .map(x -> Objects.requireNonNull(StockType.getByValue(x.getStockType())).getMarketCompanyType()).collect(Collectors.toList());
        // 匹配公司类型，确认中国上市公司 还是全球上市公司
        List<String> globalQuotas = new ArrayList<>(16);
        // For each quota, the China indicator number is added if any company is China-market, and
        // the overseas number is added if any company is global. With one company of each kind, a
        // quota that has both numbers contributes both. Since this is a list, numbers shared by
        // several quotas appear more than once.
        Arrays.stream(quotaInfoObjs).forEach(bean -> {
            if (stockType.contains(MarketCompanyType.CHINA) && StringUtils.isNotBlank(bean.getString("compindicators.number"))) {
                globalQuotas.add(bean.getString("compindicators.number"));
            }
            if (stockType.contains(MarketCompanyType.GLOBAL) && StringUtils.isNotBlank(bean.getString("oscompindicators.number"))) {
                globalQuotas.add(bean.getString("oscompindicators.number"));
            }
        });

        // No quota has a number for the market types present, so an empty list is returned.
        if (CollectionUtils.isEmpty(globalQuotas)) {
            logger.error("{}没有找到匹配的中国公司指标或者全球指标", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get());
            return new LinkedList<>();
        }
        // 3. 查询
        List<String> periods = PeriodUtil.convertCSRCQuarterlyReportDate(metricsDataQuery.getPeriodType(),
                metricsDataQuery.getPeriodCodes());
        // The builder gets the request's own company list, the matched indicator numbers and the
        // report dates converted just above from the period type and codes.
        FiMetricsDataBuilder quotaDataBuilder = new ListedCompanyMetricsDataBuilder(metricsDataQuery.getListedCompanyInfos(),
                globalQuotas, periods);
        List<FiCompanyQuotaValue> companyQuotaValueList = quotaDataBuilder.build();

        logger.info("{} 指标计算，返回结果：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(companyQuotaValueList));
        return companyQuotaValueList;
    }

    @Override
    public List<FiCompanyQuotaValue> calculateCompanyInner(MetricsDataQueryDTO metricsDataQuery) {
        // Unlike the listed-company path, there is no empty-request check here. An unmatched
        // metric list surfaces as the exception thrown by queryMetricsItem.
        logger.info("{} 指标计算，当前请求参数：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(metricsDataQuery));
        DynamicObject[] quotaInfoObjs = queryMetricsItem(metricsDataQuery.getMetricNumbers());
        // 将指标转换为基础数据获取组件可识别的指标
        List<FiQuota> fiQuotas = FiQuotaConverter.convert(quotaInfoObjs);
        // The same dimension parameter drives both the builder and the provider factory, and the
        // calculation type selects which provider is created.
        FiItemDimensionParam itemDimensionParam = new FiItemDimensionParam(metricsDataQuery);
        FiMetricsDataBuilder quotaDataBuilder = new CompanyInnerMetricsDataBuilder(itemDimensionParam,
                metricsDataQuery.getPeriodCodes(), fiQuotas, StdRptItemDataProviderFactory.createInstance(itemDimensionParam,
                metricsDataQuery.getMetricCalculationType()));
        List<FiCompanyQuotaValue> companyQuotaValueList = quotaDataBuilder.build();
        logger.info("{} 当前本公司查询结果数据为：{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(companyQuotaValueList));
        return companyQuotaValueList;
    }

    @Override
    public List<IndustryStatisticsDTO> calculateIndustryAverage(MetricsDataQueryDTO metricsDataQuery, String orgCode) {
        String trace = ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get();
        logger.info("{} 开始统计行业均值, orgCode:{}", trace, orgCode);
        // Everything runs inside one try block, so any exception here, including
        // queryMetricsItem's, ends in an error log and an empty list. In the other two methods
        // such exceptions propagate.
        try {
            // 1. 获取本公司所在行业的行业代码
            IpoIndustryInfo industryInfo = this.industryService.currentIndustryInfo(orgCode);
            // Without an industry configuration for the org there is no code to average over.
            if (Objects.isNull(industryInfo)) {
                logger.error("{} 未找到匹配的行业配置, 无法进行行业均值计算.{}", trace, orgCode);
                return new LinkedList<>();
            }

            // 2. 拉取指标数据
            DynamicObject[] metrics = queryMetricsItem(metricsDataQuery.getMetricNumbers());
            // The LinkedHashSet removes duplicate indicator numbers and keeps first-seen order.
            // Unlike the listed-company path, both China and overseas numbers are always added.
            Set<String> globalMetricsNumbers = new LinkedHashSet<>();
            for (DynamicObject metric : metrics) {
                if (StringUtils.isNotBlank(metric.getString("compindicators.number"))) {
                    globalMetricsNumbers.add(metric.getString("compindicators.number"));
                }
                if (StringUtils.isNotBlank(metric.getString("oscompindicators.number"))) {
                    globalMetricsNumbers.add(metric.getString("oscompindicators.number"));
                }
            }
            // 3. 查询全球指标，用于查询行业均值
            DynamicObject[] metricObjs = BusinessDataServiceHelper.load("global_stock_metric",
                    "number,name,switch_unit_zh,switch_unit_en,params,param_values",
                    new QFilter[]{
                            new QFilter("number", "in", globalMetricsNumbers.toArray()),
                    });
            // 4. 拼装参数，调用行业均值计算接口
            IndustryStatsRequest request = new IndustryStatsRequest();
            String codeLevel1 = industryInfo.getCodeLevel1();
            String codeLevel2 = industryInfo.getCodeLevel2();
            String codeLevel3 = industryInfo.getCodeLevel3();
            // The deepest non-empty level wins: level 3, then 2, then 1. For example, level1 "A",
            // level2 "AB" and an empty level3 give industryCode "AB" and level 2.
            int level = 0;
            String industryCode = "";
            if (StringUtils.isNotEmpty(codeLevel3)) {
                industryCode = codeLevel3;
                level = 3;
            } else if (StringUtils.isNotEmpty(codeLevel2)) {
                industryCode = codeLevel2;
                level = 2;
            } else if (StringUtils.isNotEmpty(codeLevel1)) {
                industryCode = codeLevel1;
                level = 1;
            } else {
                // None of the three level codes is set, so no request can be built.
                logger.error("{} 行业配置编码获取失败, 获取行业均值失败.{}", trace, orgCode);
                return new LinkedList<>();
            }

            request.setIndustryCode(industryCode);
            request.setIndustryLevel(level);
            // Report dates come from the same quarterly conversion that the listed-company path
            // uses.
            request.setReportDates(PeriodUtil.convertCSRCQuarterlyReportDate(metricsDataQuery.getPeriodType(), metricsDataQuery.getPeriodCodes()));
            // One parameter DTO is built per indicator record found, so numbers with no record are
            // left out of the request.
            request.setIndicatorParams(Arrays.stream(metricObjs)
                    .map(e -> {
                        IndicatorParmDto dto = new IndicatorParmDto();
                        dto.setIndicator(e.getString("number"));
                        // params and param_values are each split on commas into ordered lists, for
                        // example "p1,p2" gives [p1, p2]. A missing field throws, and the outer
                        // catch turns that into an empty result.
                        dto.setIndiparams(Arrays.stream(e.getString("params").split(",")).collect(Collectors.toList()));
                        dto.setIndiparamsValue(Arrays.stream(e.getString("param_values").split(",")).collect(Collectors.toList()));
                        return dto;
                    }).collect(Collectors.toList()));
            logger.info("{} 获取行业均值请求参数:{}", trace, SerializationUtils.toJsonString(request));
            // The adapter's list is returned as is.
            return MarketCompanyDataAdapter.getIndustryStatistics(request);
        } catch (Exception e) {
            logger.error("{} 获取行业均值失败,orgCode:{}, e:{}", trace, orgCode, e);
            return new LinkedList<>();
        }
    }

    /**
     * 查询指标
     */
    private DynamicObject[] queryMetricsItem(List<String> metricNumbers) {
        // 1. 查询基础数据的指标项
        DynamicObject[] quotaInfoObjs = BusinessDataServiceHelper.load(ENTITY_QUOTA_INFO,
                "number,name,showname,units,businessrelation,compindicators.number,oscompindicators.number",
                new QFilter[]{
                        new QFilter("number", "in", metricNumbers),
                });
        // 指标数据不允许为空
        if (Objects.isNull(quotaInfoObjs) || quotaInfoObjs.length == 0) {
            // An unmatched number list is treated as an error, and the message carries the
            // requested numbers as JSON. The listed-company and inner paths let this propagate,
            // while the industry path catches it.
            throw new RuntimeException(String.format("未找到指标数据, 指标列表:%s", JsonUtils.serializeObject(metricNumbers)));
        }
        // The records are loaded with the selected fields only, which include the two
        // indicator-number paths that callers read.
        return quotaInfoObjs;
    }
}
