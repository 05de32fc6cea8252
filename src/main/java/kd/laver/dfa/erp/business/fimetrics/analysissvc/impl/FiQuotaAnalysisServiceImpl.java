/*
 * Resolves quota records into bottom-level expressions and evaluates quota formulas across
 * periods. The single and batch lookups follow the same path: load the quota record or records,
 * load the full quota collection through the data builder, expand each record's expression against
 * that collection, and parse the result with the record's "year" value. quotaListCalculate walks a
 * period → quota → item-data map and computes each quota through the same builder. Failures are
 * collected per quota id and logged after the loop, so one failing quota does not abort the
 * others.
 */
package kd.laver.dfa.erp.business.fimetrics.analysissvc.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.FiQuotaAnalysisDataBuilder;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.FiQuotaAnalysisService;

public class FiQuotaAnalysisServiceImpl implements FiQuotaAnalysisService {

    private static final Log logger = LogFactory.getLog(FiQuotaAnalysisServiceImpl.class);
    private static final String ENTITY_QUOTA_INFO = "dfa_quota_info";

    @Override
    public Map<String, Set<String>> getQuotaExpressDetails(Long quotaId) {
        // When no record is found this returns null instead of an empty map, so callers must
        // null-check the result.
        DynamicObject quotaInfo = BusinessDataServiceHelper.loadSingleFromCache(quotaId, EntityMetadataCache.getDataEntityType(ENTITY_QUOTA_INFO));

        if (null == quotaInfo) {
            return null;
        }

        FiQuotaAnalysisDataBuilder fiQuotaAnalysisDataBuilder = new FiQuotaAnalysisDataBuilder();
        // The whole quota collection is passed to the expansion together with this one record, not
        // just the record alone.
        DynamicObjectCollection quotaCollection = fiQuotaAnalysisDataBuilder.getAllQuotaInfo();
        List<String> newExpression = fiQuotaAnalysisDataBuilder.analysisExp2BottomExp(quotaInfo, quotaCollection);
        return fiQuotaAnalysisDataBuilder.expressParsing(newExpression, quotaInfo.getString("year"));
    }

    @Override
    public Map<Long, Map<String, Set<String>>> getQuotasExpressDetails(List<Long> quotaIds) {

        // An empty load result also yields null rather than an empty map.
        DynamicObject[] quotaInfos = BusinessDataServiceHelper.load(quotaIds.toArray(), EntityMetadataCache.getDataEntityType(ENTITY_QUOTA_INFO));
        if (null == quotaInfos || quotaInfos.length == 0) {
            return null;
        }

        // The primary key is cast to Long to index the records by id. Collectors.toMap throws
        // IllegalStateException on a repeated key.
        Map<Long, DynamicObject> quotaInfoMap = Arrays.stream(quotaInfos).collect(Collectors.toMap(q -> (Long) q.getPkValue(), Function.identity()));
        FiQuotaAnalysisDataBuilder fiQuotaAnalysisDataBuilder = new FiQuotaAnalysisDataBuilder();
        DynamicObjectCollection quotaCollection = fiQuotaAnalysisDataBuilder.getAllQuotaInfo();

        // The parallel stream shares one builder and one quota collection across threads. Each
        // requested id is expected to have a loaded record and to appear once in quotaIds, because
        // toMap rejects duplicate keys.
        return quotaIds.parallelStream()
                .collect(Collectors.toMap(Function.identity(), quotaId -> {
                    DynamicObject quotaInfo = quotaInfoMap.get(quotaId);
                    List<String> newExpression = fiQuotaAnalysisDataBuilder.analysisExp2BottomExp(quotaInfo, quotaCollection);
                    return fiQuotaAnalysisDataBuilder.expressParsing(newExpression, quotaInfo.getString("year"));
                }));
    }

    // itemDataMap 说明
    // {periodId1:{quotaId1:{orgId1:{params:[paramsId1]},orgId2:{params:[paramsid2]}},quotaId2:{}},periodId2:{}}
    @Override
    public Map<String, Map<Long, String>> quotaListCalculate(Map<String, Object> map) {
        // The trace id comes from a thread-local and prefixes every log line, so the entries of
        // one run can be grouped.
        String trace = ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get();
        logger.info("{} 开始进行多期额度计算, input data map:{}", trace, JsonUtils.serializeObject(map));

        FiQuotaAnalysisDataBuilder fiQuotaAnalysisDataBuilder = new FiQuotaAnalysisDataBuilder();
        // Loaded once here and reused for every period and quota below.
        DynamicObjectCollection quotaCollection = fiQuotaAnalysisDataBuilder.getAllQuotaInfo();

        // 存放周期计算结果 {周期E:{指标ID：指标值}}
        Map<String, Map<Long, String>> result = new HashMap<>(16);

        // 1. 先找到所有涉及到的指标
        Map<String, Map<Long, Object>> itemDataMap = (Map<String, Map<Long, Object>>) map.get("itemDataMap");
        // Collects the distinct quota ids across all periods so each record is loaded once. For
        // example, {P1:{7:…, 9:…}, P2:{7:…}} gives {7, 9}.
        Set<Long> quotaIds = itemDataMap.values().stream()
                .flatMap(quotaMap -> quotaMap.keySet().stream())
                .collect(Collectors.toSet());

        // 2. 根据指标id，查找到指标数据
        DynamicObject[] quotaInfos = BusinessDataServiceHelper.load(quotaIds.toArray(), EntityMetadataCache.getDataEntityType(ENTITY_QUOTA_INFO));
        // With no records there is nothing to compute, so an empty map is returned, not null.
        if (null == quotaInfos || quotaInfos.length == 0) {
            return result;
        }
        Map<Long, DynamicObject> quotaInfoMap = Arrays.stream(quotaInfos).collect(Collectors.toMap(q -> (Long) q.getPkValue(), Function.identity()));
        // Keyed by quota id, so if one quota fails in several periods only the last exception is
        // kept and logged.
        Map<Long, Exception> exceptionMap = new HashMap<>(8);
        // 3. 遍历计算指标公式
        itemDataMap.forEach((period, quotaMap) -> {
            Map<Long, String> quotaResult = new HashMap<>(16);
            quotaMap.forEach((quotaKey, quotaValue) -> {
                long quotaId = quotaKey;
                // The try sits inside the per-quota loop, so a failure drops only this quota for
                // this period. A failed quota gets no entry at all, while a quota with no data
                // gets an entry whose value is null.
                try {
                    //设置公式中传递的参数（月、年）
                    Map<String, Object> quotaCalculateParam = new HashMap<>();
                    // periodType comes from the top-level request and is the same for every quota.
                    // curr_period is the current period key, and itemData is this quota's org →
                    // params map.
                    quotaCalculateParam.put("periodType", map.get("periodType"));
                    quotaCalculateParam.put("curr_period", period);
                    quotaCalculateParam.put("itemData", quotaValue);

                    logger.info("{}:quotaId:{},quotaCalculateParam:{}", trace, quotaId, SerializationUtils.toJsonString(quotaCalculateParam));
                    // Stays null when there is no usable data, so the quota still shows up in the
                    // period's result with a null value.
                    String quotaVal = null;
                    // 没有任何数据 不进行指标计算，无意义 直接计算会报错
                    if (null != quotaValue && !isAllInnerValuesNull((Map) quotaValue)) {
                        Map<String, String> valMap = fiQuotaAnalysisDataBuilder.quotaCalculate(quotaCollection, quotaInfoMap.get(quotaId), quotaCalculateParam);
                        // Only the "value" entry of the builder's returned map is kept.
                        quotaVal = valMap.get("value");
                    }
                    quotaResult.put(quotaId, quotaVal);
                } catch (Exception e) {
                    exceptionMap.put(quotaId, e);
                }
            });
            // Every period is added, even when all of its quotas failed and its map is empty.
            result.put(period, quotaResult);
        });
        // Errors are logged only after all periods are done, one line per failing quota id.
        if (!exceptionMap.isEmpty()) {
            for (Map.Entry<Long, Exception> exEntry : exceptionMap.entrySet()) {
                logger.error("{} 智能财务计算指标值异常 指标ID: {} , exception : {} ", trace, exEntry.getKey(), exEntry.getValue());
            }
        }
        return result;
    }

    /**
     * 判断map的values是否全为空
     *
     * @param map 待检查的Map
     * @return 如果每个内层map的所有值都为空则返回true，否则返回false
     */
    private boolean isAllInnerValuesNull(Map<String, Map<String, String[]>> map) {
        // A null or empty map counts as having no data.
        if (map == null || map.isEmpty()) {
            return true;
        }

        for (Map.Entry<String, Map<String, String[]>> outerEntry : map.entrySet()) {
            Map<String, String[]> innerMap = outerEntry.getValue();

            // Orgs with no params map are skipped instead of ending the check.
            if (innerMap == null || innerMap.isEmpty()) {
                continue;
            }

            for (Map.Entry<String, String[]> innerEntry : innerMap.entrySet()) {
                String[] value = innerEntry.getValue();

                if (value == null || value.length <= 0) {
                    continue;
                }

                // Returns false at the first non-blank string anywhere. For example,
                // {org1:{params:[" ", ""]}, org2:{params:["x"]}} skips org1 because both strings
                // are blank, then finds "x" under org2 and returns false.
                if (Arrays.stream(value).anyMatch(StringUtils::isNotBlank)) {
                    return false;
                }
            }
        }
        // Reached only when no inner array holds a non-blank string.
        return true;
    }
}
