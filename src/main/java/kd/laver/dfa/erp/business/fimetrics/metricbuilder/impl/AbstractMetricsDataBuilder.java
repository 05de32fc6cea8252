/*
 * Serves as the base for metric data builders. It works out which standard report items and
 * relative periods a quota formula needs, maps those relative periods onto actual periods, and
 * arranges fetched item values into the per-period input the formula is computed from. Formula
 * details come from the quota analysis service and each item's statement type from the report item
 * service. Both answers are kept in per-instance maps so repeat lookups skip the service.
 * buildQuotaCalculateData takes the actual-to-relative mapping produced by convertPeriodMap
 * together with item values keyed by actual period.
 */
package kd.laver.dfa.erp.business.fimetrics.metricbuilder.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.FiQuotaAnalysisService;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.impl.FiQuotaAnalysisServiceImpl;
import kd.laver.dfa.erp.business.fimetrics.metricbuilder.FiMetricsDataBuilder;
import kd.laver.dfa.erp.is.firptitem.FiRptItemService;
import kd.laver.dfa.erp.is.firptitem.impl.FiRptItemServiceImpl;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiStatementEnum;
import kd.laver.dfa.is.report.enums.datatype.BalanceSheetItemDataType;
import kd.laver.dfa.is.report.enums.datatype.CashFlowItemDataType;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.enums.datatype.ProfitStatementItemDataType;

/**
 * Implementations supply build(); the caches below belong to one builder instance, so a new
 * instance fetches every formula and statement type again.
 */
public abstract class AbstractMetricsDataBuilder implements FiMetricsDataBuilder {
    private final static Log logger = LogFactory.getLog(AbstractMetricsDataBuilder.class);
    // <quotaId,itemDataCode, periodNumber>
    private final Map<Long, Pair<List<String>, Set<String>>> quotaDataConditionMap = new HashMap<>(16);
    /**
     * Caches the statement type of each standard item number and is filled by getStatementEnum.
     */
    private final Map<String, FiStatementEnum> standardItemStatementMap = new HashMap<>(8);

    protected FiRptItemService rptItemService = new FiRptItemServiceImpl();
    private final FiQuotaAnalysisService fiQuotaAnalysisService = new FiQuotaAnalysisServiceImpl();


    /**
     * 加载指标的取数条件，远程解析公式并缓存
     * @param quotaId 指标id
     * @return 取数的报表项+时间配置
     */
    protected Pair<List<String>, Set<String>> loadQuotaDataCondition(long quotaId) {
        // A hit returns the cached pair. A miss asks the analysis service to parse the formula and
        // stores the result under the id.
        Pair<List<String>, Set<String>> quotaDataCondition = quotaDataConditionMap.get(quotaId);
        if (quotaDataCondition == null) {
            Map<String, Set<String>> quotaCondition = fiQuotaAnalysisService.getQuotaExpressDetails(quotaId);
            // Copies the "item" set into a list; the service result must contain an "item" entry,
            // or the copy throws NullPointerException.
            List<String> standardRptItemNumbers = new ArrayList<>(quotaCondition.get("item"));
            // The "date" set holds relative periods in the form year offset, "-", period offset,
            // as read by convertPeriod.
            Set<String> virtualPeriods = quotaCondition.get("date");
            quotaDataCondition = Pair.instance(standardRptItemNumbers, virtualPeriods);
            quotaDataConditionMap.put(quotaId, quotaDataCondition);
        }
        return quotaDataCondition;
    }

    /**
     * 加载指标的取数条件，远程解析公式并缓存
     * @return 取数的报表项+时间配置
     */
    protected Map<Long, Pair<List<String>, Set<String>>> loadQuotaDataCondition(List<Long> quotaIds) {
        Map<Long, Pair<List<String>, Set<String>>> result = new HashMap<>(quotaIds.size());
        // Only ids missing from the cache go to the batch service call, so a fully cached list
        // makes no remote request.
        List<Long> quotaIds4NOT = new ArrayList<>();
        for (long quotaId : quotaIds) {
            Pair<List<String>, Set<String>> quotaDataCondition = quotaDataConditionMap.get(quotaId);
            if (quotaDataCondition == null) {
                quotaIds4NOT.add(quotaId);
            } else {
                result.put(quotaId, quotaDataCondition);
            }
        }
        if (!quotaIds4NOT.isEmpty()) {
            Map<Long, Map<String, Set<String>>> quotaConditions = fiQuotaAnalysisService.getQuotasExpressDetails(quotaIds4NOT);
            // Ids the service leaves out of its answer are absent from the result and stay
            // uncached, so they are requested again next time.
            for (Map.Entry<Long, Map<String, Set<String>>> entry : quotaConditions.entrySet()) {
                Map<String, Set<String>> quotaCondition = entry.getValue();
                List<String> standardRptItemNumbers = new ArrayList<>(quotaCondition.get("item"));
                Set<String> virtualPeriods = quotaCondition.get("date");
                Pair<List<String>, Set<String>> quotaDataCondition = Pair.instance(standardRptItemNumbers, virtualPeriods);
                quotaDataConditionMap.put(entry.getKey(), quotaDataCondition);
                result.put(entry.getKey(), quotaDataCondition);
            }
        }
        return result;
    }

    /**
     * 转换虚拟分析期间
     * @param virtualPeriods 解析指标表达式中的期间值
     * @param periodType 期间类型
     * @param period 当前期间
     * @return 实际期间->虚拟期间的映射
     */
    protected Map<String, String> convertPeriodMap(Set<String> virtualPeriods, FiPeriodTypeEnum periodType, String period) {
        // Keys are actual periods and values are relative ones. If two relative periods resolve to
        // the same actual period, only the one iterated last is kept. Quarterly example: current
        // Y-02 with relative periods 0-0 and 1-0 gives Y-02 mapped to 0-0 and (Y-1)-02 mapped to
        // 1-0.
        Map<String, String> result = new HashMap<>(virtualPeriods.size());
        for (String virtualPeriod : virtualPeriods) {
            result.put(convertPeriod(virtualPeriod, periodType, period), virtualPeriod);
        }
        return result;
    }

    /**
     * 转换指标虚拟期间为实际期间
     * @param virtualPeriod 指标表达式计算的虚拟期间
     * @param periodType 当前期间类型
     * @param period 当前期间，格式：年-期间，年度期间只需年份
     * @return 模拟期间的实际值
     */
    private String convertPeriod(String virtualPeriod, FiPeriodTypeEnum periodType, String period) {
        // The first part of the relative period is subtracted from the year and the second from
        // the period number.
        String[] pArray = virtualPeriod.split("-");
        int yearNum = Integer.parseInt(pArray[0]);
        int periodNum = Integer.parseInt(pArray[1]);

        String[] thisPeriodArray = period.split("-");
        int thisYear = Integer.parseInt(thisPeriodArray[0]);
        // For ANNUAL the current period counts as 0, so only the year part is needed; every other
        // type needs a "-" followed by a period number.
        int thisPeriod = periodType == FiPeriodTypeEnum.ANNUAL ? 0 : Integer.parseInt(thisPeriodArray[1]);

        int realYear = thisYear - yearNum;
        int realPeriod = thisPeriod - periodNum;

        int missYear; //需要减掉的年数
        // A result of zero or below means the offset reached into earlier years, so the period is
        // wrapped back into range and the extra years are subtracted. Java integer division
        // truncates toward zero and % keeps the sign, which makes the formulas work. Quarterly
        // example: Y-02 with 0-3 gives -1, missYear = 1 - (-1 / 4) = 1, period = 4 + (-1 % 4) = 3,
        // so the result is (Y-1)-03.
        if (realPeriod <= 0) {
            missYear = 0;
            switch (periodType) {
                case MONTHLY:
                    // Monthly example: Y-03 with 1-5 gives year Y-1 and period -2, then missYear 1
                    // and period 12 - 2 = 10, so the result is (Y-2)-10. A result of exactly 0
                    // becomes month 12 of the year before.
                    missYear = 1 - realPeriod / 12; //向上取整
                    realPeriod = 12 + realPeriod % 12;
                    break;
                case QUARTERLY:
                    missYear = 1 - realPeriod / 4;
                    realPeriod = 4 + realPeriod % 4;
                    break;
                case SEMI_ANNUAL:
                    missYear = 1 - realPeriod / 2;
                    realPeriod = 2 + realPeriod % 2;
                    break;
                case ANNUAL: //年度取数时期间偏移折算为年份，期间固定为01
                    // With the period taken as 0, realPeriod is minus the period offset, so that
                    // offset counts whole years: Y with 0-1 gives (Y-1)-01.
                    return String.valueOf(realYear + realPeriod).concat("-01");
                default:
                    break;
            }
            realYear -= missYear;
        }
        // Pads single-digit periods to two digits, so 3 becomes "-03".
        if (realPeriod < 10) {
            return String.valueOf(realYear).concat("-0").concat(String.valueOf(realPeriod));
        }
        return String.valueOf(realYear).concat("-").concat(String.valueOf(realPeriod));
    }

    /**
     * 构造指标的取值公式数据
     * @param quotaId 指标id
     * @param periodMapping 期间映射：实际期间——>虚拟期间
     * @param itemValueMap 报表项取数结果
     * @return 新构造的指标取值数据
     */
    protected Map<String, Map<String, String[]>> buildQuotaCalculateData(long quotaId, Map<String, String> periodMapping, Map<String, Map<String, Map<FiItemDataType, String>>> itemValueMap) {
        //itemValueMap -> itemNumber, period -> itemDataType, value
        //                           -> standardItemNumber, period -> itemDataType, value
        Pair<List<String>, Set<String>> condition = loadQuotaDataCondition(quotaId);
        // The formula condition comes from the cache or the service. A relative period gets an
        // entry in the result only when periodMapping holds an actual period for it.
        List<String> standardRptItemNumbers = condition.getKey();
        Set<String> virtualPeriods = condition.getValue();
        Map<String, Map<String, String[]>> itemData = new HashMap<>(periodMapping.size());
        for (String virtualPeriod : virtualPeriods) {
            // Looks up the actual period by value. Relative periods with no mapping are skipped
            // and get no entry at all.
            Optional<String> realPeriodOption = periodMapping.entrySet().stream()
                    .filter(entry -> virtualPeriod.equals(entry.getValue()))
                    .map(Map.Entry::getKey)
                    .findFirst();
            if (!realPeriodOption.isPresent()) {
                continue;
            }
            String realPeriod = realPeriodOption.get();
            Map<String, String[]> itemValMap = itemData.get(virtualPeriod);
            if (itemValMap == null) {
                itemValMap = new HashMap<>(8);
                itemData.put(virtualPeriod, itemValMap);
            }
            logger.info("{}:standardRptItemNumbers:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(),
                    SerializationUtils.toJsonString(standardRptItemNumbers));
            // An item is skipped when its number is empty, when itemValueMap has nothing for it,
            // when it has no values for this actual period, or when its statement type cannot be
            // found. A skipped item is simply absent from the period's map.
            for (String standardItemNumber : standardRptItemNumbers) {
                if (StringUtils.isEmpty(standardItemNumber)) {
                    logger.info("{}:standardItemNumber 为空 跳过", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get());
                    continue;
                }
                Map<String, Map<FiItemDataType, String>> itemDataMap = itemValueMap.get(standardItemNumber);
                if (itemDataMap == null) {
                    continue;
                }
                Map<FiItemDataType, String> value = itemDataMap.get(realPeriod);
                if (value == null) {
                    continue;
                }
                FiStatementEnum statementEnum = getStatementEnum(standardItemNumber);
                if (statementEnum == null) {
                    logger.info("{}:statementEnum 为空 跳过", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get());
                    continue;
                }
                // Slot 0 and slot 1 have a fixed meaning per statement type. A data type missing
                // from the value map leaves its slot null, and an unlisted statement type stores
                // both slots as null.
                String[] values = new String[2];
                //每个报表项取两个值：资产负债表取期末与年初，现金流量表和利润表取本期与本年累计
                switch (statementEnum) {
                    case BALANCE_SHEET:
                        values[0] = value.get(BalanceSheetItemDataType.ENDING_BALANCE);// 期末
                        values[1] = value.get(BalanceSheetItemDataType.BEGINNING_YEAR);// 年初
                        logger.info("{}:BALANCE_SHEET:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(),
                                SerializationUtils.toJsonString(values));
                        break;
                    case CASH_FLOW_SHEET:
                        values[0] = value.get(CashFlowItemDataType.CURRENT_PERIOD);// 本期
                        values[1] = value.get(CashFlowItemDataType.YEAR_TO_DATE);//本年累计
                        logger.info("{}:CASH_FLOW_SHEET:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(),
                                SerializationUtils.toJsonString(values));
                        break;
                    case INCOME_SHEET:
                        values[0] = value.get(ProfitStatementItemDataType.CURRENT_PERIOD);// 本期
                        values[1] = value.get(ProfitStatementItemDataType.YEAR_TO_DATE);//本年累计
                        logger.info("{}:INCOME_SHEET:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(),
                                SerializationUtils.toJsonString(values));
                        break;
                    default:
                        break;
                }
                itemValMap.put(standardItemNumber, values);
            }
        }
        // Returns relative period, then standard item number, then the two values; for a balance
        // sheet item, "1-0" maps the item to its ending and year-start balances.
        return itemData;
    }

    /**
     * 获取标准数据项所属报表类型
     * @param standardRptItemNumber 标准数据项唯一标识
     * @return 报表类型
     */
    private FiStatementEnum getStatementEnum(String standardRptItemNumber) {
        // A null answer is stored but reads back as null, so items without a statement type are
        // looked up again on every call.
        FiStatementEnum statementEnum = standardItemStatementMap.get(standardRptItemNumber);
        if (statementEnum == null) {
            statementEnum = rptItemService.getStatementEnumByStandard(standardRptItemNumber);
            standardItemStatementMap.put(standardRptItemNumber, statementEnum);
        }
        return statementEnum;
    }
}
