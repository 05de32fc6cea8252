/*
 * Tests the paragraph data services used for report writing against a local HTTP server fed from
 * examples/erp.json, started once on a free port before all tests and stopped after them. Before
 * each test the example store is copied into the temp directory with its fixed server URL
 * rewritten to the real port, then loaded. Results go through Main.toJson and back into fastjson
 * so assertions read plain JSON fields. The metrics test also starts a market data server from
 * examples/market.json and loads its own store.
 */
package kd.laver.dfa.erp.business.reportframework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.laver.dfa.erp.business.reportframework.impl.ParagraphReportTableServiceImpl;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import stubs.ErpServer;
import stubs.Main;
import stubs.MarketData;
import stubs.Store;

/** Paragraph data for report writing, with the ERP replacement on a free port. */
class ParagraphJobsTest {

    /**
     * Company parameters shared by the report table calls; the metrics test rewrites its org code,
     * period and period type with replace.
     */
    private static final String ORG = "{\"acctOrgCode\":\"ORG01\",\"acctSysCode\":\"SYS01\",\"acctPolicyCode\":\"POL01\",\"reportPeriodCode\":\"2024-05\","
            + "\"reportPeriodType\":\"MONTH\",\"companyParamType\":\"ORG\"}";

    private static HttpServer server;

    @TempDir
    Path dir;

    @BeforeAll
    static void startErp() throws Exception {
        // Port 0 lets the system pick a free port; store() reads the chosen port back from the
        // server address.
        server = ErpServer.start(0, Path.of("examples/erp.json"));
    }

    @AfterAll
    static void stopErp() {
        server.stop(0);
    }

    @BeforeEach
    void store() throws Exception {
        Path file = dir.resolve("store.json");
        // Without this rewrite the services would call the port fixed in the example file instead
        // of this server.
        Files.writeString(file, Files.readString(Path.of("examples/erp-store.json"))
                .replace("http://127.0.0.1:18765", "http://127.0.0.1:" + server.getAddress().getPort()));
        Store.get().load(file);
    }

    /**
     * Serialising whatever Main.call returns and parsing it as an array gives every test the same
     * JSON view of the result.
     */
    private static JSONArray call(String service, String method, String... args) throws Exception {
        return JSON.parseArray(Main.toJson(Main.call(service, method, args)));
    }

    /** each range (its own, year-on-year, period-on-period by one period of the type) stamped on the one row per account it gave */
    @ParameterizedTest
    @CsvSource({
            "MONTH, 202405, 202405, '202405-202405:1300 202305-202305:1100 202404-202404:1000'",
            "QUARTER, 202404, 202406, '202404-202406:1300 202304-202306:1100 202401-202403:950'",
            "HALF_YEAR, 202401, 202406, '202401-202406:1300 202301-202306:1100 202307-202312:1250'",
            "YEAR, 2024-1, 202412, '202401-202406:1300 202301-202306:1100 202301-202306:1100 202307-202312:1250 202307-202312:1250'"})
    void glBalances(String type, String start, String end, String expected) throws Exception {
        // One account, 1001 with direction "1", with year-on-year and period-on-period each set to
        // one period; for MONTH that means the requested month, the same month a year earlier and
        // the month before.
        JSONArray rows = call("ParagraphGLAcctBalanceService", "queryParagraphData", "{\"accountViewConfigList\":[{\"acctViewMessageList\":[{\"number\":\"1001\","
                + "\"dc\":\"1\"}]}],\"acctTableNumber\":\"T01\",\"yoySelected\":true,\"yoyPeriodNum\":1,\"popSelected\":true,\"popPeriodNum\":1}",
                String.format("{\"accountBookNumber\":\"B01\",\"startPeriodNumber\":\"%s\",\"endPeriodNumber\":\"%s\",\"reportPeriodType\":\"%s\"}", start, end, type));
        // Each row becomes "start-end:endDebitLocal" and rows are joined by spaces, so the
        // expected string also fixes the row order.
        assertEquals(expected, rows.stream().map(r -> (JSONObject) r).map(r -> r.getString("startPeriodNumber") + "-" + r.getString("endPeriodNumber")
                + ":" + r.getBigDecimal("endDebitLocal").intValue()).collect(Collectors.joining(" ")));
    }

    @Test
    void erpReportTable() throws Exception {
        // One template scheme with data types 001 and 002 and period-on-period by one period, so
        // two periods come back, the previous one first, each row holding code, name and one value
        // per data type.
        JSONArray result = call("ParagraphReportTableService", "queryParagraphData", "{\"popSelected\":true,\"popPeriodNum\":1,\"templateSchemaConfigs\":"
                + "[{\"tempSchemeId\":\"S1\",\"rptType\":\"1\",\"rptItemTypes\":[{\"itemDataTypeNumber\":\"001\"},{\"itemDataTypeNumber\":\"002\"}]}]}", ORG);
        assertEquals("[{\"period\":\"2024-04\",\"reportItemResults\":[[\"ZC001\",\"货币资金\",\"800\",\"800\"]]},{\"period\":\"2024-05\",\"reportItemResults\":"
                + "[[\"ZC001\",\"货币资金\",\"800\",\"1000\"]]}]", result.getJSONObject(0).getJSONObject("fiRptItemDataDTO").getJSONArray("aagResults")
                .getJSONObject(0).getJSONArray("periodReportItemResults").toJSONString());
    }

    /** the chosen data type columns are kept in every accounting result, not only the first */
    @Test
    void columnsFilteredInEveryResult() {
        // The row has code, name and four value columns; keeping only data type 001 leaves code,
        // name and 800.
        String aag = "{\"periodReportItemResults\":[{\"period\":\"2024-05\",\"reportItemResults\":[[\"ZC001\",\"货币资金\",\"1000\",\"800\",\"\",\"\"]]}]}";
        // Two identical accounting results, so the assertion can read the second one.
        FiRptItemDataDTO dto = JSON.parseObject("{\"aagResults\":[" + aag + "," + aag + "]}", FiRptItemDataDTO.class);
        new ParagraphReportTableServiceImpl().filterRptData(dto, List.of("001"));
        assertEquals("[[ZC001, 货币资金, 800]]", dto.getAagResults().get(1).getPeriodReportItemResults().get(0).getReportItemResults().toString());
    }

    @Test
    void standardReportTable() throws Exception {
        // The second config mixes YEAR_TO_DATE with the unknown NONE.
        JSONArray result = call("ParagraphReportTableService", "queryParagraphDataFromStdRpt", "{\"standardRptConfigs\":[{\"rptType\":\"1\",\"number\":\"ZCFZB\","
                + "\"rptItemTypes\":[\"ENDING_BALANCE\",\"BEGINNING_YEAR\"]},{\"rptType\":\"1\",\"number\":\"LRB\",\"rptItemTypes\":[\"YEAR_TO_DATE\",\"NONE\"]}]}", ORG);
        // the second config names an unknown data type and is skipped on its own
        assertEquals(1, result.size());
        // Reads the first row set of the only result, which comes from the ZCFZB config with its
        // two data types.
        assertEquals("[[\"BS001\",\"货币资金\",\"100\",\"80\"]]", result.getJSONObject(0).getJSONArray("periodReportItemResults").getJSONObject(0)
                .getJSONArray("reportItemResults").toJSONString());
    }

    /** listed and own-company values for the quarter and the one before, and the industry average, on the metrics example store */
    @Test
    void metrics() throws Exception {
        // Its own market data server on a free port; the finally block stops it even when an
        // assertion fails.
        HttpServer market = MarketData.start(0, Path.of("examples/market.json"));
        try {
            JSONObject store = JSON.parseObject(Files.readString(Path.of("examples/metrics-store.json")));
            // Points the configured market data URL at this server's actual port.
            store.getJSONObject("config").put("dfa_market_data_url", "http://127.0.0.1:" + market.getAddress().getPort());
            // Adds a report dimension whose org, system and policy codes equal those of the
            // request built below.
            store.getJSONObject("data").put("dfa_rpt_dimension", JSON.parseArray("[{\"id\":71,\"datasrctype\":\"2\",\"tenant_datacenter\":0,"
                    + "\"reporttype\":\"REPORT\",\"acctorgcode\":\"ORG001\",\"acctsyscode\":\"SYS01\",\"acctpolicycode\":\"POL01\",\"currencycode\":\"CNY\","
                    + "\"amountunitcode\":\"JEDW01_SYS\"}]"));
            Path file = dir.resolve("metrics.json");
            Files.writeString(file, store.toJSONString());
            Store.get().load(file);
            // One metric group with ROE and ZCFZL, one listed company and period-on-period by one
            // period; the org becomes ORG001 and the period type QUARTER.
            JSONObject result = JSON.parseObject(Main.toJson(Main.call("ParagraphFiMetricsService", "queryParagraphData", new String[]{
                    "{\"metricGroupConfigList\":[{\"groupName\":\"盈利\",\"groupCode\":\"G1\",\"metricConfigList\":[{\"metricCode\":\"ROE\"},{\"metricCode\":\"ZCFZL\"}]}],"
                            + "\"companyList\":[{\"companyCode\":\"600000\",\"companyName\":\"浦发银行\"}],\"popSelected\":true,\"popPeriodNum\":1}",
                    ORG.replace("ORG01", "ORG001").replace("2024-05", "2024-02").replace("MONTH", "QUARTER")})));
            // Each company prints its name and, per period, quotaNumber=value pairs, with
            // companies joined by "|"; the second entry has no company name and shows null for the
            // earlier period's values.
            assertEquals("浦发银行 2024-06-30 ROE_CN=4.3 ZCFZL_CN=92 2024-03-31 ROE_CN=2.1 ZCFZL_CN=91|null 2024-02 ROE=70.00 ZCFZL=60.00 2024-01 ROE=null ZCFZL=null",
                    result.getJSONArray("metricsDataList").stream().map(c -> (JSONObject) c).map(c -> c.getString("companyName") + c.getJSONArray("data").stream()
                            .map(p -> (JSONObject) p).map(p -> " " + p.getString("period") + p.getJSONArray("data").stream().map(v -> (JSONObject) v)
                                    .map(v -> " " + v.getString("quotaNumber") + "=" + v.getString("value")).collect(Collectors.joining())).collect(Collectors.joining()))
                            .collect(Collectors.joining("|")));
            // Takes the first industry average for one report date and prints industry code, date,
            // indicator and average.
            assertEquals("J66 2024-06-30 ROE_CN 5.7", result.getJSONArray("industryAverage").stream().map(a -> (JSONObject) a).filter(a -> a.getString("reportDate")
                    .equals("2024-06-30")).map(a -> a.getString("industryCode") + " 2024-06-30 " + a.getString("indicator") + " " + a.getString("average")).findFirst().get());
        } finally {
            market.stop(0);
        }
    }
}
