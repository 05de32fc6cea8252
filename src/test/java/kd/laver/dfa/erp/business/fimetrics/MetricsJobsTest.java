/*
 * Runs the metric services end to end through Main.call, against a store loaded from the metrics
 * example file. Two local HTTP servers answer the market-data and ERP requests. The servers start
 * once for the whole class. Before each test the store file is copied into a temp directory with
 * the servers' real ports written into it. run turns a service reply into fastjson values; items,
 * addMetrics and values build inputs and read results. The tests cover formula evaluation,
 * own-company, listed-company and industry values, comparisons with saved history, and the metric
 * catalogue.
 */
package kd.laver.dfa.erp.business.fimetrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.CalculatorUtils;
import kd.laver.dfa.erp.business.fimetrics.analysissvc.impl.FiQuotaAnalysisServiceImpl;
import stubs.ErpServer;
import stubs.Main;
import stubs.MarketData;
import stubs.Store;

/**
 * The metric jobs on examples/metrics-store.json, with the market-data stand-in serving examples/market.json and the
 * ERP stand-in serving examples/erp.json.
 */
@SuppressWarnings("unchecked")
class MetricsJobsTest {

    /**
     * Shared by all tests; started in startMarket and stopped in stopMarket.
     */
    private static HttpServer market;
    private static HttpServer erp;

    @TempDir
    Path dir;

    @BeforeAll
    static void startMarket() throws Exception {
        // Port 0 is passed and the actual port is read back in store(), which relies on @BeforeAll
        // running before every @BeforeEach.
        market = MarketData.start(0, Path.of("examples/market.json"));
        erp = ErpServer.start(0, Path.of("examples/erp.json"));
    }

    @AfterAll
    static void stopMarket() {
        market.stop(0);
        erp.stop(0);
    }

    @BeforeEach
    void store() throws Exception {
        Path file = dir.resolve("store.json");
        // Rewrites the two fixed local service URLs in the example store to the ports these
        // servers got, so the services the store names are the ones started here.
        Files.writeString(file, Files.readString(Path.of("examples/metrics-store.json"))
                .replace("http://127.0.0.1:18090", "http://127.0.0.1:" + market.getAddress().getPort())
                .replace("http://127.0.0.1:18765", "http://127.0.0.1:" + erp.getAddress().getPort()));
        Store.get().load(file);
    }

    /** result of ./run SERVICE METHOD ARGS..., as JSON */
    private static Object run(String service, String method, String... args) throws Exception {
        // Main.call returns the Java result; Main.toJson then JSON.parse turn it into a JSONObject
        // or JSONArray, which the tests cast to JSONObject or List.
        return JSON.parse(Main.toJson(Main.call(service, method, args)));
    }

    /**
     * Reads the arguments in threes: an item number, then two values. For example,
     * items("1001","200","150") gives {1001=[200,150]}. A length that is not a multiple of three
     * throws ArrayIndexOutOfBoundsException, and a repeated number keeps the last pair.
     */
    private static Map<String, String[]> items(String... numberValues) {
        Map<String, String[]> items = new HashMap<>();
        for (int i = 0; i < numberValues.length; i += 3) {
            items.put(numberValues[i], new String[]{numberValues[i + 1], numberValues[i + 2]});
        }
        return items;
    }

    /** metrics without unit: one with a blank formula, one on report items and metrics (basis 5), one on that one (basis 3) */
    private static void addMetrics() {
        // Each row holds an id, a number, a calculation basis and a formula. MIX100's formula
        // names MIX by its number, so 610 depends on 609.
        String[][] metrics = {{"608", "EMPTY", "0", ""}, {"609", "MIX", "5", "2001.QMS/1001.QMS"}, {"610", "MIX100", "3", "MIX*100"}};
        for (String[] metric : metrics) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("dfa_quota_info");
            row.set("id", Long.parseLong(metric[0]));
            row.set("number", metric[1]);
            row.set("showname", metric[1]);
            row.set("units", "0");
            row.set("calculationbasis", metric[2]);
            row.set("formularule", metric[3]);
            row.set("year", "");
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }

    @Test
    void formulaEngine() throws Exception {
        addMetrics();
        // Each id's entry lists the report items ('item') and the date keys ('date') that its
        // formula reads. The single-id call below must return the same entry for 602 as this batch
        // call does.
        JSONObject parsed = (JSONObject) run("FiQuotaAnalysisService", "getQuotasExpressDetails", "[602,605,606]");
        assertEquals(Set.of("1001", "2001"), Set.copyOf(parsed.getJSONObject("605").getJSONArray("item").toJavaList(String.class)));
        assertEquals(Set.of("0-0", "2-0"), Set.copyOf(parsed.getJSONObject("606").getJSONArray("date").toJavaList(String.class)));
        assertEquals(parsed.get("602"), run("FiQuotaAnalysisService", "getQuotaExpressDetails", "602"));

        // Each item number maps to two values; for 1001 the pair is 200 and 150, the pair averaged
        // in the 604 check below.
        Map<String, String[]> balance = items("1001", "200", "150", "2001", "100", "90", "6001", "30", "360");
        Map<Long, Object> quotas = new HashMap<>();
        // Every quota reads this balance under date key 0-0. 606 is then replaced with its own
        // map, because its formula reads two date keys.
        for (long id : new long[]{602, 604, 605, 607, 608, 610}) {
            quotas.put(id, Map.of("0-0", balance));
        }
        quotas.put(606L, Map.of("0-0", items("6001", "30", "121"), "2-0", items("6001", "20", "100")));
        Map<String, Object> params = new HashMap<>();
        params.put("periodType", "MONTHLY");
        // Input is nested as period code, then quota id, then date key, then item number with its
        // two values. The result is keyed by period and then by quota id.
        params.put("itemDataMap", Map.of("2024-03", quotas));
        Map<Long, String> values = new FiQuotaAnalysisServiceImpl().quotaListCalculate(params).get("2024-03");
        assertEquals("0.5", values.get(602L));
        assertEquals("50", values.get(605L));
        // 360 / ((200 + 150) / 2) * 360 / A, A = 90 days for March
        assertEquals(8.2286, Double.parseDouble(values.get(604L)), 1e-4);
        // (121 / 100) ^ (1 / 2) - 1
        assertEquals(0.1, Double.parseDouble(values.get(606L)), 1e-9);
        // "(2001.QMS/1001.QMS" is refused: the quota is there with no value
        assertTrue(values.containsKey(607L));
        assertNull(values.get(607L));
        // 608 has a blank formula, so like 607 it stays in the map with a null value.
        assertTrue(values.containsKey(608L));
        assertNull(values.get(608L));
        // 610 is MIX*100 with MIX (609) from the same balance, so 50 means MIX evaluated to 0.5.
        assertEquals("50", values.get(610L));
        // Unbalanced parentheses raise IllegalArgumentException rather than giving a value.
        assertThrows(IllegalArgumentException.class, () -> CalculatorUtils.calculateLifeScriptEngine("(1+2"));
        // 3*2+1 = 7, returned as the string 7 with no decimals.
        assertEquals("7", CalculatorUtils.calculateLifeScriptEngine("Math.abs(-3)*2-(-1)"));
    }

    /** quota number -> value of the first company's first period */
    private static Map<String, BigDecimal> values(Object result) {
        // HashMap keeps null values, so a quota with no value is present with null. A repeated
        // quotaNumber keeps the last value. Only company 0 and its period 0 are read.
        Map<String, BigDecimal> values = new HashMap<>();
        ((List<JSONObject>) result).get(0).getJSONArray("data").getJSONObject(0).getJSONArray("data")
                .forEach(v -> values.put(((JSONObject) v).getString("quotaNumber"), ((JSONObject) v).getBigDecimal("value")));
        return values;
    }

    @Test
    void ownCompanyValues() throws Exception {
        addMetrics();
        // Template fields, in order: a metric-number JSON array, period type, one period code,
        // report type, org code and calculation type. System, policy and currency are fixed.
        String query = "{\"metricNumbers\":%s,\"periodType\":\"%s\",\"periodCodes\":[\"%s\"],\"reportType\":\"%s\",\"accountingOrgCode\":\"%s\","
                + "\"accountingSysCode\":\"SYS01\",\"accountingPolicyCode\":\"POL01\",\"currencyCode\":\"CNY\",\"metricCalculationType\":\"%s\"}";
        // business model rows
        Map<String, BigDecimal> values = values(run("FinMetricsValueService", "calculateCompanyInner", String.format(query,
                "[\"ZCFZL\",\"ROE\",\"SR\",\"ZCZZL\",\"SRZZ2\",\"BAD\",\"EMPTY\",\"MIX100\"]", "QUARTERLY", "2024-02", "REPORT", "ORG001", "ANALY_FRAMEWORK")));
        // Values are scaled to two decimals, and BigDecimal.equals compares scale, so the expected
        // values keep their trailing zeros.
        assertEquals(new BigDecimal("60.00"), values.get("ZCFZL"));
        assertEquals(new BigDecimal("70.00"), values.get("ROE"));
        assertEquals(new BigDecimal("560.00"), values.get("SR"));
        assertEquals(new BigDecimal("0.59"), values.get("ZCZZL"));
        assertEquals(new BigDecimal("18.32"), values.get("SRZZ2"));
        // BAD and EMPTY come back with null values instead of being dropped or failing the call.
        assertTrue(values.containsKey("BAD"));
        assertNull(values.get("BAD"));
        assertTrue(values.containsKey("EMPTY"));
        assertNull(values.get("EMPTY"));
        assertEquals(new BigDecimal("60.00"), values.get("MIX100"));
        // ERP report items mapped to the standard ones
        values = values(run("FinMetricsValueService", "calculateCompanyInner", String.format(query,
                "[\"ZCFZL\",\"SR\"]", "MONTHLY", "2024-05", "INDIVIDUAL_REPORT", "ORG01", "OTHERS")));
        assertEquals(Map.of("ZCFZL", new BigDecimal("20.00"), "SR", new BigDecimal("1500.00")), values);
    }

    @Test
    void listedCompanyValues() throws Exception {
        // A quarterly period code is asked for; the reply names the period by the quarter's end
        // date.
        Object result = run("FinMetricsValueService", "calculateListedCompany", "{\"metricNumbers\":[\"ROE\",\"ZCFZL\"],"
                + "\"listedCompanyInfos\":[{\"companyCode\":\"600000\",\"companyName\":\"浦发银行\"}],\"periodType\":\"QUARTERLY\",\"periodCodes\":[\"2024-02\"]}");
        JSONObject company = ((List<JSONObject>) result).get(0);
        assertEquals("浦发银行", company.getString("companyName"));
        JSONObject period = company.getJSONArray("data").getJSONObject(0);
        assertEquals("2024-06-30", period.getString("period"));
        // Listed-company values come back under the requested numbers with a _CN suffix.
        assertEquals(Map.of("ROE_CN", new BigDecimal("4.3"), "ZCFZL_CN", new BigDecimal("92")), values(result));
    }

    @Test
    void industryAverageAndLookup() throws Exception {
        // ORG001 resolves to an industry whose level-2 code is J66, and J66 is then looked up by
        // number for its level-1 name.
        assertEquals("J66", ((JSONObject) run("IndustryService", "currentIndustryInfo", "\"ORG001\"")).getString("codeLevel2"));
        assertEquals("金融业", ((JSONObject) run("IndustryService", "getIndustryInfoByNumber", "\"J66\"")).getString("nameLevel1"));
        List<JSONObject> stats = (List<JSONObject>) run("FinMetricsValueService", "calculateIndustryAverage",
                "{\"metricNumbers\":[\"ROE\"],\"periodType\":\"QUARTERLY\",\"periodCodes\":[\"2024-02\"]}", "\"ORG001\"");
        assertEquals(1, stats.size());
        assertEquals("J66", stats.get(0).getString("industryCode"));
        assertEquals("2024-06-30", stats.get(0).getString("reportDate"));
        // compareTo ignores scale, so the check passes whether the average comes back as 5.7 or
        // 5.70.
        assertEquals(0, new BigDecimal("5.7").compareTo(stats.get(0).getBigDecimal("average")));
    }

    @Test
    void comparisonBothPaths() throws Exception {
        // %s is the group id and %d the indicator id. G1 with 501 and profitAbility with 601 take
        // the two comparison paths for the same two stocks.
        String request = "{\"reportDate\":\"2024-06-30\",\"stockList\":[{\"code\":\"600000\",\"name\":\"浦发银行\"},{\"code\":\"600036\",\"name\":\"招商银行\"}],"
                + "\"listedCompanyCompareList\":[{\"serviceId\":\"%s\",\"indicatorInfoList\":[{\"indicatorId\":%d,\"indicatorName\":\"ROE\"}]}]}";
        JSONObject global = (JSONObject) run("MetricCompareService", "metricCompare", String.format(request, "G1", 501), "false");
        JSONObject service = global.getJSONArray("listedCompanyCompareList").getJSONObject(0);
        assertEquals("盈利能力", service.getString("serviceName"));
        Map<String, String> byName = new HashMap<>();
        service.getJSONArray("indicatorInfoList").getJSONObject(0).getJSONArray("listedCompanyList")
                .forEach(c -> byName.put(((JSONObject) c).getString("stockName"), ((JSONObject) c).getString("indicatorValue")));
        // Values are two-decimal strings. They are matched by stock name, so the order of the list
        // does not matter.
        assertEquals(Map.of("浦发银行", "4.30", "招商银行", "7.10"), byName);

        JSONObject industry = (JSONObject) run("MetricCompareService", "metricCompare", String.format(request, "profitAbility", 601), "false");
        JSONObject quota = industry.getJSONArray("listedCompanyCompareList").getJSONObject(0).getJSONArray("indicatorInfoList").getJSONObject(0);
        // The industry path adds the industry average, the same 5.7 seen in
        // industryAverageAndLookup, as a two-decimal string.
        assertEquals("5.70", quota.getString("indicatorAverageValue"));
        assertEquals("浦发银行", quota.getJSONArray("listedCompanyList").getJSONObject(0).getString("stockName"));
        // the own company's quarterly value is shown at the report date
        JSONObject withOwn = (JSONObject) run("MetricCompareService", "metricCompare", "{\"reportDate\":\"2024-06-30\","
                + "\"stockList\":[{\"code\":\"600000\",\"name\":\"浦发银行\"}],\"currCompanyList\":[{\"code\":\"ORG001\",\"name\":\"本公司\"}],"
                + "\"listedCompanyCompareList\":[{\"serviceId\":\"G2\",\"indicatorInfoList\":[{\"indicatorId\":602,\"indicatorName\":\"资产负债率\"}]}]}", "false");
        // Entries from currCompanyList follow the listed stocks, so after one listed stock the own
        // company is entry 1.
        assertEquals("60.00", withOwn.getJSONArray("listedCompanyCompareList").getJSONObject(0).getJSONArray("indicatorInfoList")
                .getJSONObject(0).getJSONArray("listedCompanyList").getJSONObject(1).getString("indicatorValue"));
        // every comparison is kept as search history
        assertEquals(3, Store.get().rows("dfa_bm_search_plan").size());
    }

    @Test
    void catalogue() throws Exception {
        // Filters group G2 by a name fragment and asks for the first page, with a page size of 1.
        JSONObject list = (JSONObject) run("FiMetricParamQueryService", "getFiMetricList",
                "{\"indicatorGroup\":\"G2\",\"indicatorName\":\"率\",\"pageIndex\":1,\"pageSize\":1}", "true");
        assertEquals(1, list.getIntValue("total"));
        assertEquals("资产负债率", list.getJSONArray("indicatorList").getJSONObject(0).getString("indicatorName"));
        assertEquals("G0", list.getJSONArray("serviceList").getJSONObject(0).getString("serviceId"));
        JSONObject config = (JSONObject) run("FiMetricParamQueryService", "getFiMetricGroupConfig",
                "{\"selectCompany\":true,\"groupCode\":\"G1\",\"searchCode\":\"率\"}");
        assertEquals("ROE", config.getJSONArray("metricGroupConfigList").getJSONObject(0).getJSONArray("metricConfigList")
                .getJSONObject(0).getString("metricCode"));
        // getFiMetricGroupconfig, with a lower-case c, is called separately from
        // getFiMetricGroupConfig and returns two entries.
        assertEquals(2, ((List<?>) run("FiMetricParamQueryService", "getFiMetricGroupconfig", "true")).size());
    }
}
