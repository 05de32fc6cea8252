/*
 * Turns a metric's formula into a number: it loads metric definitions, expands metric references
 * into report-item tokens, collects the item codes and date keys those tokens need, then rewrites
 * each token into a literal and evaluates the result. getAllQuotaInfo supplies the definitions
 * that analysisExp2BottomExp and recursionExpression use to expand a formula. expressParsing tells
 * a caller which items and date keys to fetch. quotaCalculate reads those fetched values from
 * params under "itemData", with matchItem turning each item token into an amount, and hands the
 * rewritten expression to specialQuotaAnalysis and formulaCalculate. No state is shared between
 * calls apart from the static logger and constants.
 */
package kd.laver.dfa.erp.business.fimetrics.analysissvc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.business.enums.QuotaUnitType;
import kd.laver.dfa.business.utils.DateUtil;
import kd.laver.dfa.business.utils.PeriodUtil;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.CalculatorUtils;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.common.enums.CalculationbasisType;
import kd.laver.dfa.erp.common.enums.DataDimension;
import kd.laver.dfa.erp.common.enums.PeriodType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;

import org.apache.commons.math3.util.FastMath;

public class FiQuotaAnalysisDataBuilder {

    private final static Log logger = LogFactory.getLog(FiQuotaAnalysisDataBuilder.class);

    /**
     * Function token as written in formulas; quotaCalculate compares it case-insensitively and
     * swaps it for MATH_ABS.
     */
    private final static String ABS = "ABS";

    /**
     * Annualisation token; quotaCalculate replaces it with the number of days covered by the
     * current period.
     */
    private final static String ANNUAL_MARKER = "A";

    private final static String TTM = "TTM";

    private final static String MRQ = "MRQ";

    private final static String DOT = ".";

    /**
     * Function name written into the evaluable expression; specialQuotaAnalysis checks for it to
     * decide whether the joined expression goes down the special path.
     */
    private final static String MATH_ABS = "Math.abs";

    /**
     * Days per quarter used for annualisation; months use 30, half years 180 and years 360 in
     * quotaCalculate.
     */
    private final static int QUARTER_DAYS = 90;

    /**
     * Power operator; when present, specialQuotaAnalysis takes a root instead of letting the
     * engine evaluate it.
     */
    private final static String POWER_OPERATOR = "^";

    /**
     * Year placeholder that quotaCalculate keeps in the expression unchanged when it is not an
     * item token.
     */
    private final static String YEAR_N_MARKER = "N";

    /**
     * 查询所有的金融指标
     */
    public DynamicObjectCollection getAllQuotaInfo() {
        // An empty filter array returns every metric row; the selected fields are the ones later
        // read by name (number, calculationbasis, formularule, units, year).
        return QueryServiceHelper.query(
                "dfa_quota_info",
                "id,number,name,showname,isenable,calculationbasis,valuetype,accuracy,units,datasources,notcalculate,formularule,businessrelation,year",
                new QFilter[]{});
    }

    /**
     * 表达式解析处理
     *
     * @param quota         指标对象
     * @param quotaListInfo 所有指标对象集合
     */
    public List<String> analysisExp2BottomExp(DynamicObject quota, DynamicObjectCollection quotaListInfo) {
        // Spaces are stripped before splitting so that tokens compare exactly against metric
        // numbers and operators.
        String formularule = quota.getString("formularule").replace(" ", "");

        if (StringUtils.isEmpty(formularule)) {
            return null;
        }

        // Metrics whose calculation basis matches none of the branches below return this list
        // empty rather than null.
        List<String> newExpression = new ArrayList<String>(16);
        // 拆分表达式
        final List<String> expression = CalculatorUtils.splitFormula(formularule, false);

        // Formulas built on other metrics, alone or mixed with financial quotas, need expansion;
        // report and database formulas already hold only leaf tokens.
        if (Objects.equals(CalculationbasisType.QUOTA.getValue(), quota.getString("calculationbasis")) || Objects.equals(CalculationbasisType.FINANCIAL_QUOTA.getValue(), quota.getString("calculationbasis"))) {
            recursionExpression(quotaListInfo, expression, newExpression);
        } else if (Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(), quota.getString("calculationbasis"))) {
            newExpression.addAll(expression);
        } else if (Objects.equals(CalculationbasisType.DATABASE.getValue(), quota.getString("calculationbasis"))) {
            newExpression.addAll(expression);
        }

        return newExpression;
    }

    /**
     * 递归处理表达式计算
     *
     * @param quotaInfos    所有指标对象集合
     * @param expression    表达式集合
     * @param newExpression 最终表达式集合
     */
    public void recursionExpression(List<DynamicObject> quotaInfos, List<String> expression, List<String> newExpression) {
        // Each token is either copied or replaced by the tokens of the metric it names, so the
        // output keeps the input order.
        for (String expressionItem : expression) {
            if (Objects.equals("+", expressionItem) || Objects.equals("-", expressionItem) ||
                    Objects.equals("*", expressionItem) || Objects.equals("/", expressionItem) ||
                    Objects.equals("(", expressionItem) || Objects.equals(")", expressionItem)) {
                newExpression.add(expressionItem);
            } else {
                // parentFlag marks a token replaced by a report-based formula, and childFlag one
                // replaced by a nested or database formula; a token with neither flag names no
                // known metric and is copied as is.
                boolean parentFlag = false;
                boolean childFlag = false;
                for (DynamicObject bean : quotaInfos) {
                    if (Objects.equals(expressionItem, bean.getString("number"))) {
                        if (Objects.equals(CalculationbasisType.FINANCIAL_STATEMENTS.getValue(), bean.getString("calculationbasis"))) {
                            // The referenced formula is wrapped in parentheses, so a token used as
                            // "x*m" with m = a+b becomes "x*(a+b)" rather than "x*a+b".
                            newExpression.addAll(CalculatorUtils.splitFormula("(" + bean.getString("formularule").replace(" ", "") + ")", false));
                            parentFlag = true;
                            break;
                        } else if (Objects.equals(CalculationbasisType.QUOTA.getValue(), bean.getString("calculationbasis")) || Objects.equals(CalculationbasisType.FINANCIAL_QUOTA.getValue(), bean.getString("calculationbasis"))) {
                            // A metric built on metrics, alone or with report items, is expanded
                            // recursively until only non-metric tokens remain.
                            recursionExpression(quotaInfos, CalculatorUtils.splitFormula("(" + bean.getString("formularule").replace(" ", "") + ")", false), newExpression);
                            childFlag = true;
                        } else if (Objects.equals(CalculationbasisType.DATABASE.getValue(), bean.getString("calculationbasis"))) {
                            newExpression.addAll(CalculatorUtils.splitFormula("(" + bean.getString("formularule").replace(" ", "") + ")", false));
                            childFlag = true;
                            break;
                        }
                    }
                }
                if (!parentFlag && !childFlag) {
                    newExpression.add(expressionItem);
                }
            }
        }
    }

    /**
     * 解析表达式的科目集合和日期跨度集合
     *
     * @param newExpression 最终表达式
     * @return 科目集合和日期跨度集合
     */
    public Map<String, Set<String>> expressParsing(List<String> newExpression, String year) {
        // Empty input yields empty "item" and "date" sets.
        if (CollectionUtils.isEmpty(newExpression)) {
            // The two sets are new empty sets, but the map returned on this path is immutable.
            return Map.of("item", new HashSet<String>(), "date", new HashSet<String>());
        }

        Set<String> itemlist = new HashSet<>(16);
        Set<String> dateList = new HashSet<>(16);

        // 新增一个统计跨度
        if (newExpression.contains("TTM")) {
            // A TTM formula needs twelve trailing period keys, "0-0" through "0-11", whatever the
            // period type; matchItem later reads only as many of them as the period type has
            // periods.
            for (int i = 0; i < 12; i++) {
                dateList.add("0-" + i);
            }
        }

        for (String exp : newExpression) {
            boolean determine = Objects.equals("+", exp)
                    || Objects.equals("-", exp)
                    || Objects.equals("*", exp)
                    || Objects.equals("/", exp)
                    || Objects.equals("(", exp)
                    || Objects.equals(")", exp)
                    || StringUtils.isValidDigit(exp)
                    || Objects.equals("ABS", exp.toUpperCase())
                    || Objects.equals("A", exp.toUpperCase())
                    || Objects.equals("TTM", exp.toUpperCase())
                    || Objects.equals("MRQ", exp.toUpperCase());

            if (determine) {
                continue;
            }

            // A token such as "X.Y" is split at its last dot into item code X and dimension value
            // Y.
            String rptItem = kd.bos.dataentity.utils.StringUtils.substringBeforeLast(exp, DOT);
            DataDimension dataDimension = DataDimension.getByValue(kd.bos.dataentity.utils.StringUtils.substringAfterLast(exp, DOT));

            // Tokens without a recognised dimension, such as leftover metric numbers, add neither
            // an item nor a date key.
            if (null == dataDimension) {
                continue;
            }

            switch (dataDimension) {
                case CLOSING_BALANCE:
                case YEAR_OPENING_BALANCE:
                case INCURREND_BALANCE:
                case YEAR_BALANCE: // 当期余额、年初余额
                    dateList.add("0-0");
                    break;
                case LAST_YEAR_BALANCE:
                case LAST_YEAR_TOTAL_BALANCE: // 去年余额、去年累计余额
                case LAST_YEAR_CLOSING_BALANCE:
                    dateList.add("1-0");
                    break;
                case PRE_BALANCE: // 期初余额
                case PRE_CLOSING_BALANCE: // 上期期末余额
                    dateList.add("0-1");
                    break;
                case YEAR_BALANCE_N:
                case CLOSING_BALANCE_N: // 按指标年份取数
                    // For the year-based dimensions the key is the metric's year followed by "-0",
                    // the same key matchItem builds for those dimensions.
                    dateList.add(year + "-0");
                    break;
                default:
                    break;
            }
            // The item is collected for every recognised dimension, including ones the switch
            // gives no date key.
            itemlist.add(rptItem);

        }

        Map<String, Set<String>> result = new HashMap<String, Set<String>>(16);
        result.put("item", itemlist);
        result.put("date", dateList);
        return result;
    }

    /**
     * 指标计算
     *
     * @param quotaCollection 指标集合
     * @param quotaInfo       当前指标对象
     * @param params          参数
     */
    public Map<String, String> quotaCalculate(DynamicObjectCollection quotaCollection, DynamicObject quotaInfo, Map<String, Object> params) {

        logger.info("{}:quotaCalculate:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(params));

        // 解析表达式
        List<String> newExpression = Objects.requireNonNullElse(analysisExp2BottomExp(quotaInfo, quotaCollection), Collections.emptyList());
        List<String> convertNewExpression = new ArrayList<String>(16);

        String periodType = (String) params.get("periodType");
        // curr_period is expected as year and period joined by "-"; for monthly periods the two
        // parts are passed to DateUtil as year and month.
        String[] currPeriod = ((String) params.get("curr_period")).split("-");
        // 根据周期类型获取当前期间对应的日期
        Date newCurrPeriod = Objects.equals(PeriodType.MONTHLY.getNumber(), periodType) ? DateUtil.getYearMonth2Day(currPeriod[0], currPeriod[1]) : DateUtil.strToDate((String) (PeriodUtil.convertCSRCQuarterlyReportDate(FiPeriodTypeEnum.getByValue(periodType), Collections.singletonList((String) params.get("curr_period"))).get(0)));
        // 科目取数结果集合
        Map<String, Map<String, String[]>> itemData = null != params.get("itemData") ? (Map) params.get("itemData") : new HashMap<String, Map<String, String[]>>(16);

        logger.info("{}:newExpression:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(newExpression));

        // 计算表达式中的公式
        for (String exp : newExpression) {
            boolean determine = Objects.equals("+", exp)
                    || Objects.equals("-", exp)
                    || Objects.equals("*", exp)
                    || Objects.equals("/", exp)
                    || Objects.equals("(", exp)
                    || Objects.equals(")", exp)
                    || StringUtils.isValidDigit(exp);

            if (determine) {
                convertNewExpression.add(exp);
                continue;
            }

            if (Objects.equals(ABS, exp.toUpperCase())) {
                convertNewExpression.add(MATH_ABS);
                continue;
            }

            // 年化数据处理：按周期计算当前期间对应的天数
            if (Objects.equals(ANNUAL_MARKER, exp.toUpperCase())) {
                ReportItemGetDataCycle reportItemGetDataCycle = ReportItemGetDataCycle.getByValue(PeriodType.getByValue(periodType).getType());

                // The day count starts as 90 times the quarter count returned for the current
                // date, then is replaced when the period cycle is month, half year or year; for a
                // year cycle returning 1 the value is 360.
                String value = String.valueOf(QUARTER_DAYS * ReportItemGetDataCycle.getPeriodQuarter(newCurrPeriod, ReportItemGetDataCycle.QUARTER).intValue());
                value = Objects.equals(ReportItemGetDataCycle.MONTH, reportItemGetDataCycle) ? String.valueOf(30 * ReportItemGetDataCycle.getPeriodQuarter(newCurrPeriod, ReportItemGetDataCycle.MONTH).intValue()) : value;
                value = Objects.equals(ReportItemGetDataCycle.HALF_YEAR, reportItemGetDataCycle) ? String.valueOf(180 * ReportItemGetDataCycle.getPeriodQuarter(newCurrPeriod, ReportItemGetDataCycle.HALF_YEAR).intValue()) : value;
                value = Objects.equals(ReportItemGetDataCycle.YEAR, reportItemGetDataCycle) ? String.valueOf(360 * ReportItemGetDataCycle.getPeriodQuarter(newCurrPeriod, ReportItemGetDataCycle.YEAR).intValue()) : value;
                convertNewExpression.add(value);
                logger.info("{}:value:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), value);
                continue;
            }

            // TTM and MRQ only steer date-key selection in matchItem, so they add nothing to the
            // expression.
            if (Objects.equals(TTM, exp.toUpperCase()) || Objects.equals(MRQ, exp.toUpperCase())) { // TTM、MRQ
                continue;
            }

            boolean flag = matchItem(newExpression, exp, quotaInfo, itemData, convertNewExpression, periodType);

            if (!flag) {
                // An unmatched token becomes "0" unless it is a number, the abs function, the
                // power operator or the year marker, so a missing item reads as zero instead of
                // breaking evaluation.
                convertNewExpression.add(StringUtils.isValidDigit(exp) || Objects.equals(MATH_ABS, exp) || Objects.equals(POWER_OPERATOR, exp)
                        || Objects.equals(YEAR_N_MARKER, exp.toUpperCase()) ? exp : "0");
            }
        }

        logger.info("{}:lastValue:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(convertNewExpression));

        Map<String, String> value = null;

        // A metric year that is empty or "0" is passed as null.
        String specialAnalyExpression = specialQuotaAnalysis(convertNewExpression,
                StringUtils.isEmpty(quotaInfo.getString("year")) || Objects.equals("0", quotaInfo.getString("year")) ? null : Integer.valueOf(quotaInfo.getInt("year")));
        // A non-empty special expression takes precedence; otherwise the token list is joined and
        // evaluated.
        if (!StringUtils.isEmpty(specialAnalyExpression)) {
            // 处理特殊的表达式（表达式中存在次方、绝对值）
            value = formulaCalculate(null, specialAnalyExpression, quotaInfo.getInt("units"));
        } else {
            value = formulaCalculate(convertNewExpression, null, quotaInfo.getInt("units"));
        }

        return value;
    }

    /**
     * 匹配科目，根据不同的日期跨度取不同的值
     *
     * @param newExpression        公式表达式
     * @param exp                  拆分的表达式
     * @param quotaInfo            指标对象
     * @param itemData             待匹配的数据
     * @param convertNewExpression 最终的可计算表达式
     * @return true-找到了这个科目并且根据所需的日期跨度取值了，否则，返回false
     */
    public boolean matchItem(List<String> newExpression, String exp, DynamicObject quotaInfo, Map<String, Map<String, String[]>> itemData, List<String> convertNewExpression, String periodType) {
        String rptItem = kd.bos.dataentity.utils.StringUtils.substringBeforeLast(exp, DOT);
        DataDimension dataDimension = DataDimension.getByValue(kd.bos.dataentity.utils.StringUtils.substringAfterLast(exp, DOT));

        // Tokens with no recognised dimension return false, so quotaCalculate falls back to its
        // own literal or "0" substitution.
        if (dataDimension == null) {
            return false;
        }

        boolean flag = false;
        // 先根据数据纬度计算出跨度和字段位置
        Set<String> dateKey = new HashSet<String>(16);
        Integer valueIndex = null;

        // The TTM check is case-sensitive and applies only to the incurred-balance dimension; the
        // switch below still adds "0-0" and sets index 0, so a quarterly TTM sums the amounts
        // under "0-0" to "0-3".
        if (newExpression.contains("TTM") && Objects.equals(DataDimension.INCURREND_BALANCE, dataDimension)) {
            dealTTM(periodType, dateKey, valueIndex);
        }
        switch (dataDimension) {
            case YEAR_OPENING_BALANCE:
            case YEAR_BALANCE: // 年初余额、本年累计获取[1]
                dateKey.add("0-0");
                valueIndex = 1;
                break;
            case CLOSING_BALANCE:
            case INCURREND_BALANCE:
                dateKey.add("0-0");
                valueIndex = 0;
                break;
            case LAST_YEAR_BALANCE:
            case LAST_YEAR_CLOSING_BALANCE: // 去年期末余额只需要获取本期金额[0]
                dateKey.add("1-0");
                valueIndex = 0;
                break;
            case LAST_YEAR_TOTAL_BALANCE: // 去年同期累计需要获取本年累计[1]
                dateKey.add("1-0");
                valueIndex = 1;
                break;
            case PRE_BALANCE: // 期初余额
            case PRE_CLOSING_BALANCE: // 上期期末余额 只需要获取本期金额[0]
                dateKey.add("0-1");
                valueIndex = 0;
                break;
            case YEAR_BALANCE_N: // 按指标年份取本年累计[1]
                dateKey.add(quotaInfo.getString("year") + "-0");

                valueIndex = 1;
                break;
            case CLOSING_BALANCE_N: // 按指标年份取本期金额[0]
                dateKey.add(quotaInfo.getString("year") + "-0");
                valueIndex = 0;
                break;
            default:
                break;
        }

        logger.info("{}:dateKey:{}, valueIndex:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(dateKey), valueIndex);

        // 检查是否存在指定的值
        if (!kd.bos.orm.util.CollectionUtils.isEmpty(dateKey) && null != valueIndex && null != itemData && itemData.size() > 0) {
            // 存在就取出来
            BigDecimal amount = BigDecimal.ZERO;
            for (String date : dateKey) {
                Map<String, String[]> item = itemData.get(date);
                if (null == item) {
                    continue;
                }

                String[] value = item.get(rptItem);

                logger.info("{}:itemValue:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), SerializationUtils.toJsonString(value));
                if (null == value || value.length == 0) { continue; }

                // Index 0 is read from any non-empty array, but index 1 only when the array has a
                // second element, so a one-element array is skipped for cumulative dimensions.
                if (0 == valueIndex || (1 == valueIndex && value.length > 1)) {
                    // 多个日期跨度的科目值进行累加
                    amount = amount.add(StringUtils.isNotEmpty(value[valueIndex]) ? new BigDecimal(value[valueIndex]) : BigDecimal.ZERO);
                    flag = true;
                }
            }
            if (flag) {
                // Negative sums are parenthesised so that a preceding operator stays valid: "a-"
                // followed by -5 becomes "a-(-5)" rather than "a--5".
                convertNewExpression.add(amount.compareTo(BigDecimal.ZERO) >= 0 ? amount.toString() : "(" + amount + ")");
            }
        }

        return flag;
    }

    public void dealTTM(String periodType, Set<String> dateKey, Integer valueIndex) {
        // The number of trailing periods in a year: 12 for monthly, 4 for quarterly, 2 for
        // semi-annual and 1 otherwise; each adds a key "0-0" up to "0-(count-1)".
        int count = Objects.equals(PeriodType.MONTHLY, PeriodType.getByValue(periodType)) ? 12 : Objects.equals(PeriodType.QUARTERLY, PeriodType.getByValue(periodType)) ? 4 : Objects.equals(PeriodType.SEMI_ANNUAL, PeriodType.getByValue(periodType)) ? 2 : 1;

        for (int i = 0; i < count; i++) {
            dateKey.add("0-" + i);
            valueIndex = 0;
        }
    }

    /**
     * 处理特殊的表达式，绝对值和次方
     *
     * @param newExpression 计算表达式
     */
    public String specialQuotaAnalysis(List<String> newExpression, Integer year) {
        // Stays null when the expression has neither abs nor a power, which tells quotaCalculate
        // to use the plain path.
        String specialAnalyExpression = null;
        // 处理绝对值
        if (newExpression.contains(MATH_ABS)) {
            specialAnalyExpression = String.join("", newExpression);
        }
        // 处理次方 乘方时需要判断负数
        if (newExpression.contains(POWER_OPERATOR)) {
            String power = String.join("", newExpression);

            String beforePower = kd.bos.dataentity.utils.StringUtils.substringBeforeLast(power, POWER_OPERATOR);
            // The text after the last "^" loses its first five characters before it is appended
            // after the computed root.
            String afterPower = kd.bos.dataentity.utils.StringUtils.substringAfterLast(power, POWER_OPERATOR).substring(5);

            // The root is computed only when StringUtils.matchBracket accepts the joined
            // expression; otherwise the result stays as set by the abs branch, or null.
            boolean result = StringUtils.matchBracket(power);
            if (result) {
                StringBuilder sb = new StringBuilder();
                String before = kd.bos.dataentity.utils.StringUtils.substringBefore(power, "(");
                // The base is everything from the first "(" up to the last "^"; the text before
                // that first "(" is kept and put back in front of the result.
                String after = "(" + kd.bos.dataentity.utils.StringUtils.substringAfter(beforePower, "(");

                try {
                    // The magnitude is raised to 1/year and "*-1" is appended for a negative base,
                    // so a base of -8 with year 3 yields 2.0*-1.
                    String value = CalculatorUtils.calculateLifeScriptEngine(after);
                    // 先对绝对值开 year 次方根
                    sb.append(FastMath.pow(StringUtils.isNotBlank(value) ? FastMath.abs(Double.parseDouble(value)) : 0D, 1.0 / year));
                    // 计算结果为负数时，再乘以 -1
                    if (StringUtils.isNotBlank(value) && new BigDecimal(value).compareTo(BigDecimal.ZERO) < 0) {
                        sb.append("*-1");
                    }
                    // An exception while evaluating or converting is only logged, leaving the
                    // result as set before the power step.
                    specialAnalyExpression = StringUtils.isEmpty(before) ? sb + afterPower : before + sb + afterPower;
                } catch (Exception e) {
                    logger.error("智能财务请求指标计算，求平方根前判断是否为负数失败！{}", e.getMessage());
                }
            }
        }
        return specialAnalyExpression;
    }

    /**
     * 完整表达式的指标计算
     *
     * @param expression        可以计算的表达式
     * @param specialExpression 特殊的公式
     * @param units             单位
     */
    public Map<String, String> formulaCalculate(List<String> expression, String specialExpression, Integer units) {
        String value = null;
        try {
            // The token list wins when it is non-empty; the special expression is evaluated only
            // when the list is null or empty.
            value = CalculatorUtils.calculateLifeScriptEngine(CollectionUtils.isEmpty(expression) ? specialExpression : String.join("", expression));
            logger.info("智能财务请求指标计算 -- 最终表达式 expression : {}, express : {}, 指标值：{}", expression, specialExpression, value);
        } catch (Exception e) {
            // On a failed evaluation the returned map still holds the key "value", mapped to null.
            logger.error("智能财务请求指标计算，输入的表达式无效！");
        }

        Map<String, String> result = new HashMap<String, String>(16);
        result.put("value", value);
        // The unit description is looked up from the metric's integer unit code; an unknown code
        // makes requireNonNull throw.
        result.put("unit", Objects.requireNonNull(QuotaUnitType.getByValue(String.valueOf(units))).getDescription());
        return result;
    }
}
