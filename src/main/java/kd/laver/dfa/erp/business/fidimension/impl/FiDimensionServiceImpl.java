/*
 * Keeps the dfa_rpt_dimension entity filled with the dimension combinations for which report data
 * exists, and answers lookups against it. syncBusinessDimension replaces the records of the
 * current data source with those fetched from the external financial data service.
 * syncStdRptTableBusinessDimension appends records derived from imported rows, stored as manual
 * import with data center 0, and skips any whose key already exists. The three read methods limit
 * results to manual-import records plus those of the current data source reported by
 * DataSourceService, then add report-type or dimension-value filters.
 */
package kd.laver.dfa.erp.business.fidimension.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.business.datasource.impl.DataSourceServiceImpl;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.common.enums.FinReportType;
import kd.laver.dfa.erp.common.enums.PeriodType;
import kd.laver.dfa.erp.common.enums.RptDataSourceTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.converter.FiRptDimensionConverter;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AcctDimensionRptDTO;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class FiDimensionServiceImpl implements FiDimensionService {

    private final Log logger = LogFactory.getLog(FiDimensionServiceImpl.class);

    private static final String ENTITY_NAME = "dfa_rpt_dimension";
    /**
     * Field list loaded for existing records and by getOne and getList; it holds both codes and
     * names, while the duplicate key in the import sync uses codes only.
     */
    private static final String ENTITY_PROPERTIES = "reporttype,periodtype,conschecode,conschename,conscopecode,conscopename,acctsyscode,acctsysname,acctorgcode,acctorgname,acctpolicycode,acctpolicyname,currencycode,currencyname,amountunitcode,amountunitname,period";
    private static final String ENTITY_DATASRCTYPE_PROP = "datasrctype";

    /**
     * Supplies the current data source id and type; it is asked again on every sync and query, so
     * results follow whatever source it reports at call time.
     */
    private DataSourceService dataSourceService = new DataSourceServiceImpl();

    @Override
    public void syncBusinessDimension() {
        // 查询外部财务数据中的维度
        Response<List<AcctDimensionRptDTO>> acctDimensionRptListResponse =
                new ExternalFiDataServiceImpl().getRptDataAcctDimensions();
        // Only the code "0" counts as success; any other code aborts before anything is deleted,
        // so the stored dimensions stay as they were.
        if (!"0".equals(acctDimensionRptListResponse.getCode())) {
            throw new KDBizException(acctDimensionRptListResponse.getMessage());
        }
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        RptDataSourceTypeEnum rptDataSourceTypeEnum = RptDataSourceTypeEnum.ofEnum(dataSrcBriefInfo.getDataSrcType());
        Long datasourceId = dataSrcBriefInfo.getDataSrcId();
        // Every record is built before the delete runs; the delete then removes only records with
        // this data center id and this source type, and the new list is saved in their place, so
        // records of other data centers or source types are kept.
        List<DynamicObject> acctDimensionRptDomainList = acctDimensionRptListResponse.getData().stream()
                .map(acctDimensionRpt -> create(rptDataSourceTypeEnum, datasourceId, acctDimensionRpt))
                .collect(Collectors.toList());
        // 清除旧数据
        DeleteServiceHelper.delete(ENTITY_NAME, new QFilter[]{
                new QFilter("tenant_datacenter", "=", datasourceId),
                new QFilter(ENTITY_DATASRCTYPE_PROP, "=", rptDataSourceTypeEnum.getVal())
        });
        // 保存新数据
        SaveServiceHelper.save(acctDimensionRptDomainList.toArray(new DynamicObject[0]));
    }


    /**
     * 数据导入时,根据导入的数据,同步维度
     *
     * @param stdReportDataList 导入的数据
     */
    @Override
    public void syncStdRptTableBusinessDimension(List<DynamicObject> stdReportDataList) {
        logger.info("导入数据成功, 开始进行维度保存");

        // Every exception is logged and swallowed, so a failed dimension sync never fails the
        // import that called it; an empty input list ends here too, because get(0) throws.
        try {
            // 查询当前已经存在的所有导入维度
            DynamicObject[] existedDataList = BusinessDataServiceHelper.load(ENTITY_NAME, ENTITY_PROPERTIES,
                    new QFilter[]{new QFilter("datasrctype", "=", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal())});
            // 过滤掉已经重复的列表:
            // 1. 根据id加载导入数据的完整信息
            DynamicObject[] fullStdReportDataList = BusinessDataServiceHelper.load(
                    stdReportDataList.stream().map(e -> e.getLong("id"))
                            .toArray(), stdReportDataList.get(0).getDynamicObjectType());
            // 2. 构建成对应的维度数据
            List<DynamicObject> beforeDistinctDimension = Arrays.stream(fullStdReportDataList)
                    .map(this::convertToDimension).collect(Collectors.toList());
            // 3. 构造唯一key,并根据key进行去重:
            List<String> groupByFields = Arrays.stream("reporttype,periodtype,conschecode,conscopecode,acctsyscode,acctorgcode,acctpolicycode,currencycode,amountunitcode,period"
                    .split(",")).collect(Collectors.toList());
            // The key joins the ten code fields with "_" in a fixed order, so two records that
            // differ only in a name field count as duplicates. For example, the values "R", "M"
            // and eight empty codes give "R_M" followed by eight underscores.
            Function<DynamicObject, String> uniqueKeyGenerator =
                    obj -> groupByFields.stream().map(obj::getString).collect(Collectors.joining("_"));
            // 构造已存在的字段所有集合
            Set<String> existKeys = Arrays.stream(existedDataList)
                    .map(uniqueKeyGenerator)
                    .collect(Collectors.toSet());

            // 过滤维度列表,即beforeDistinctDimension
            List<DynamicObject> afterDistinctDimension = new LinkedList<>();
            // Each new key is also added to existKeys, so within one import batch only the first
            // record with a given key is saved.
            for (DynamicObject dynamicObject : beforeDistinctDimension) {
                String uk = uniqueKeyGenerator.apply(dynamicObject);
                if (existKeys.contains(uk)) {
                    continue;
                }
                existKeys.add(uk);
                afterDistinctDimension.add(dynamicObject);
            }
            // Only records whose key is neither stored already nor repeated earlier in the batch
            // are saved.
            SaveServiceHelper.save(afterDistinctDimension.toArray(new DynamicObject[0]));
        } catch (Exception e) {
            logger.error("syncStdRptTableBusinessDimension failure：{}", ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * 根据当前导入的实际数据，构建成维度数据
     *
     * @param stdReportData 导入的数据
     * @return 构建的维度数据
     */
    private DynamicObject convertToDimension(DynamicObject stdReportData) {
        // Maps one imported row to a dimension record; syncStdRptTableBusinessDimension calls it
        // on the rows after reloading them by id.
        DynamicObject rptDimensionObj = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        // 维度数据,是通过导入生成的
        rptDimensionObj.set("datasrctype", RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
        // Data center 0 marks a record as not tied to a data source; the read methods add 0 to
        // their data-center filter so these records are found.
        rptDimensionObj.set("tenant_datacenter", 0L);
        // 保存报表类型
        rptDimensionObj.set("reporttype", FinReportType.
                getByValue(stdReportData.getString("report_type")).toRptTypeEnum().getValue());
        // 保存周期类型
        rptDimensionObj.set("periodtype", PeriodType.getByType(stdReportData.getString("cycle")).getNumber());
        // Imported rows are treated as non-consolidated, so the scheme and scope fields are set to
        // empty strings.
        rptDimensionObj.set("conschecode", "");  // 合并方案编码
        rptDimensionObj.set("conschename", "");  // 合并方案名
        rptDimensionObj.set("conscopecode", ""); // 合并范围编码
        rptDimensionObj.set("conscopename", ""); // 合并范围名
        // 会计主体部分
        rptDimensionObj.set("acctsyscode", stdReportData.getString("accountingsys.number"));    // 核算体系编码
        // These dotted paths read properties of referenced objects, which the full reload by id in
        // the caller supplies.
        rptDimensionObj.set("acctsysname", stdReportData.getString("accountingsys.name"));    // 核算体系名称
        rptDimensionObj.set("acctorgcode", stdReportData.getString("ipoorg.number"));    // 会计主体编码
        rptDimensionObj.set("acctorgname", stdReportData.getString("ipoorg.name")); // 会计主体名称
        // Imported rows carry no accounting policy, so both policy fields are left empty.
        rptDimensionObj.set("acctpolicycode", ""); // 会计政策编码
        rptDimensionObj.set("acctpolicyname", ""); // 会计政策名称
        // 维度货币部分
        rptDimensionObj.set("currencycode", stdReportData.getString("currencycode"));  // 货币编码
        rptDimensionObj.set("currencyname", stdReportData.getString("currencyname"));  // 货币名称
        rptDimensionObj.set("amountunitcode", stdReportData.getString("amountunitcode"));   // 金额单位编码
        rptDimensionObj.set("amountunitname", stdReportData.getString("amountunitname"));   // 金额单位名称
        // The period is the year, a dash and the period number padded to two digits: "3" becomes
        // "03", while "12" is kept.
        String period = stdReportData.getString("year") + "-" +
                (stdReportData.getString("period").length() == 1 ? "0" + stdReportData.getString("period") : stdReportData.getString("period"));
        if (StringUtils.isNotEmpty(period)) {
            if (!period.contains("-")) {
                if (period.length() == 4) {
                    period = period + "-01";
                } else if (period.length() > 4) {
                    period = period.substring(0, 4) + "-" + period.substring(4);
                }
            }
            rptDimensionObj.set("period", period);
        }
        // The timestamp and the current user are set at build time, not at save time.
        rptDimensionObj.set("createdatefield", new Date()); // 维度记录生成时间
        rptDimensionObj.set("createrfield", RequestContext.get().getCurrUserId()); // 维度记录创建人
        return rptDimensionObj;
    }


    @Override
    public List<DynamicObject> query(String selectFields, String... reportTypes) {
        // Every record must match both the source-type list and the data-center list; the two
        // lists are checked independently.
        List<QFilter> qFilters = new ArrayList<>(8);
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        List<String> dataSrcList = new LinkedList<>();
        List<Long> tenantList = new LinkedList<>();
        // 查询手工录入的维度及当前数据源的维度
        dataSrcList.add(RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
        // Data center 0 is where imported records are stored.
        tenantList.add(0L);
        // Without data-source info, only manual-import records with data center 0 can match.
        if (Objects.nonNull(dataSrcBriefInfo)) {
            dataSrcList.add(RptDataSourceTypeEnum.ofEnum(dataSrcBriefInfo.getDataSrcType()).getVal());
            tenantList.add(dataSrcBriefInfo.getDataSrcId());
        }
        qFilters.add(new QFilter(ENTITY_DATASRCTYPE_PROP, "in", dataSrcList));
        qFilters.add(new QFilter("tenant_datacenter", "in", tenantList));

        // A null or empty array adds no report-type filter; one value is matched with "=", more
        // values with "in".
        if (reportTypes != null && reportTypes.length > 0) {
            if (reportTypes.length == 1) {
                qFilters.add(new QFilter(FiDimensionEnum.REPORT_TYPE.getDimensionCode(), "=", reportTypes[0]));
            } else {
                qFilters.add(new QFilter(FiDimensionEnum.REPORT_TYPE.getDimensionCode(), "in", Arrays.asList(reportTypes)));
            }
        }
        List<DynamicObject> dimensionList = QueryServiceHelper.query(
                ENTITY_NAME, selectFields, qFilters.toArray(new QFilter[0])
        );
        // Duplicates, as judged by the objects' own equality, are dropped, and the first
        // occurrence keeps its place.
        return dimensionList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Uses the same source filters as query, plus one equality filter per non-empty dimension
     * value.
     */
    @Override
    public FiRptDimension getOne(long dataCenterId, Map<FiDimensionEnum, String> dimensionValMap) {
        List<QFilter> qFilters = new ArrayList<>(8);
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        List<String> dataSrcList = new LinkedList<>();
        List<Long> tenantList = new LinkedList<>();
        // 查询手工录入的维度及当前数据源的维度
        dataSrcList.add(RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
        tenantList.add(0L);
        if (Objects.nonNull(dataSrcBriefInfo)) {
            dataSrcList.add(RptDataSourceTypeEnum.ofEnum(dataSrcBriefInfo.getDataSrcType()).getVal());
            tenantList.add(dataSrcBriefInfo.getDataSrcId());
        }
        qFilters.add(new QFilter(ENTITY_DATASRCTYPE_PROP, "in", dataSrcList));
        qFilters.add(new QFilter("tenant_datacenter", "in", tenantList));

        qFilters.addAll(buildDimensionFilters(dimensionValMap));
        DynamicObject dimension = BusinessDataServiceHelper.loadSingle(
                ENTITY_NAME, ENTITY_PROPERTIES, qFilters.toArray(new QFilter[0])
        );
        // No matching record gives null rather than an empty dimension.
        if (dimension == null) {
            return null;
        }
        return FiRptDimensionConverter.convert(dimension);
    }

    /**
     * Applies the same filters as getOne but returns every match, deduplicated before conversion.
     */
    @Override
    public List<FiRptDimension> getList(Map<FiDimensionEnum, String> dimensionValMap) {
        List<QFilter> qFilters = new ArrayList<>(8);
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        List<String> dataSrcList = new LinkedList<>();
        List<Long> tenantList = new LinkedList<>();
        // 查询手工录入的维度及当前数据源的维度
        dataSrcList.add(RptDataSourceTypeEnum.MANUAL_IMPORT.getVal());
        tenantList.add(0L);
        if (Objects.nonNull(dataSrcBriefInfo)) {
            dataSrcList.add(RptDataSourceTypeEnum.ofEnum(dataSrcBriefInfo.getDataSrcType()).getVal());
            tenantList.add(dataSrcBriefInfo.getDataSrcId());
        }
        qFilters.add(new QFilter("datasrctype", "in", dataSrcList));
        qFilters.add(new QFilter("tenant_datacenter", "in", tenantList));
        qFilters.addAll(buildDimensionFilters(dimensionValMap));
        List<DynamicObject> dimensionList = QueryServiceHelper.query(
                ENTITY_NAME, ENTITY_PROPERTIES, qFilters.toArray(new QFilter[0])
        );
        dimensionList = dimensionList.stream().distinct().collect(Collectors.toList());
        return FiRptDimensionConverter.convert(dimensionList);
    }

    /**
     * Builds one dimension record from an external DTO, tagged with the given source type and data
     * center id.
     */
    private DynamicObject create(RptDataSourceTypeEnum rptDataSourceTypeEnum,
                                 long tenantDataCenterId,
                                 AcctDimensionRptDTO acctDimensionRpt) {
        DynamicObject rptDimensionObj = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        // 来源类型
        rptDimensionObj.set("datasrctype", rptDataSourceTypeEnum.getVal());
        // The caller passes a boxed Long here, which is unboxed into this long.
        rptDimensionObj.set("tenant_datacenter", tenantDataCenterId);
        // 报表类型
        rptDimensionObj.set("reporttype", acctDimensionRpt.getReportType() != null ? acctDimensionRpt.getReportType().name() : "");
        // 周期类型
        rptDimensionObj.set("periodtype", acctDimensionRpt.getPeriodType() != null ? acctDimensionRpt.getPeriodType().name() : "");
        // 合并方案
        rptDimensionObj.set("conschecode", acctDimensionRpt.getConsolidationSchemeCode());
        rptDimensionObj.set("conschename", acctDimensionRpt.getConsolidationSchemeName());
        // 合并范围
        rptDimensionObj.set("conscopecode", acctDimensionRpt.getConsolidationScopeCode());
        rptDimensionObj.set("conscopename", acctDimensionRpt.getConsolidationScopeName());
        // 核算体系
        rptDimensionObj.set("acctsyscode", acctDimensionRpt.getAccountingSystemCode());
        rptDimensionObj.set("acctsysname", acctDimensionRpt.getAccountingSystemName());
        // 会计主体
        rptDimensionObj.set("acctorgcode", acctDimensionRpt.getAccountingOrganizationCode());
        rptDimensionObj.set("acctorgname", acctDimensionRpt.getAccountingOrganizationName());
        // 会计政策
        rptDimensionObj.set("acctpolicycode", acctDimensionRpt.getAccountingPolicyCode());
        rptDimensionObj.set("acctpolicyname", acctDimensionRpt.getAccountingPolicyName());
        // 货币
        rptDimensionObj.set("currencycode", acctDimensionRpt.getCurrencyCode());
        rptDimensionObj.set("currencyname", acctDimensionRpt.getCurrencyName());
        // 金额单位
        rptDimensionObj.set("amountunitcode", acctDimensionRpt.getAmountUnitCode());
        rptDimensionObj.set("amountunitname", acctDimensionRpt.getAmountUnitName());
        // 周期
        String period = acctDimensionRpt.getPeriod();
        // A null or empty period leaves the field unset. A value without a dash is normalized: a
        // four-character value gets "-01" appended, and a longer one is split after its fourth
        // character, so "YYYYMM" becomes "YYYY-MM". A value shorter than four characters, or one
        // that already has a dash, is stored as it is.
        if (StringUtils.isNotEmpty(period)) {
            // 统一为 yyyy-MM 格式
            if (!period.contains("-")) {
                if (period.length() == 4) {
                    period = period + "-01";
                } else if (period.length() > 4) {
                    period = period.substring(0, 4) + "-" + period.substring(4);
                }
            }
            rptDimensionObj.set("period", period);  // 期间
        }
        // 同步得到的维度记录生成时间
        rptDimensionObj.set("createdatefield", new Date());
        // The creator is the user of the current request, so a sync records whoever triggered it.
        rptDimensionObj.set("createrfield", RequestContext.get().getCurrUserId());
        return rptDimensionObj;
    }

    /**
     * A null map gives no filters. Entries with empty values and the STATEMENT_TYPE entry are
     * skipped; every other entry becomes an equality filter on the column named by its dimension
     * code.
     */
    private List<QFilter> buildDimensionFilters(Map<FiDimensionEnum, String> dimensionValMap) {
        List<QFilter> qFilters = new ArrayList<>();
        if (dimensionValMap != null) {
            for (Map.Entry<FiDimensionEnum, String> entry : dimensionValMap.entrySet()) {
                if (!StringUtils.isEmpty(entry.getValue())) {
                    if (entry.getKey() == FiDimensionEnum.STATEMENT_TYPE) {
                        continue;
                    }
                    qFilters.add(new QFilter(entry.getKey().getDimensionCode(), "=", entry.getValue()));
                }
            }
        }
        return qFilters;
    }

    private RptDataSourceTypeEnum convert(EnvLinkeTypeEnum envLinkeTypeEnum) {
        switch (envLinkeTypeEnum) {
            case XK_FLAGSHIP:
                return RptDataSourceTypeEnum.XK_FLAGSHIP;
            case XK_ENTERPRISE:
                return RptDataSourceTypeEnum.XK_ENTERPRISE;
            default:
                return RptDataSourceTypeEnum.MANUAL_IMPORT;
        }
    }
}
