/*
 * Runs the financial data services against ErpServer, which serves examples/erp.json over HTTP,
 * with the Store rebuilt from examples/erp-store.json for each test. store rewrites the first
 * data-source environment row so its endpoint, secret and source type point at the running server,
 * then loads it. Most tests run once per source type and expect the same answers from both. call
 * serializes each result under key "r" and parses it back, so assertions read JSON whatever Java
 * type the service returned.
 */
package kd.laver.dfa.erp.is;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.is.datasourceintegrate.DataSrcIntegrator;
import kd.laver.dfa.erp.is.datasourceintegrate.DataSrcIntegratorFactoryImpl;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.utils.ReportPeriodUtils;
import stubs.ErpServer;
import stubs.Main;
import stubs.Store;

/** The ERP data jobs through both adapters (source type "0" and "1"), against the ERP replacement on a free port. */
class ErpJobsTest {

    /**
     * Made absolute so the server and the store's dfa_erp_data_file entry resolve the same file
     * whatever the working directory.
     */
    private static final Path DATA = Path.of("examples/erp.json").toAbsolutePath();
    /**
     * Queries one book for one period, 202405, and accounts 1001 and 6001 with direction values 1
     * and -1. Tests narrow or widen it by plain string replacement.
     */
    private static final String BOOK_QUERY = "{\"accountBookNumber\":\"B01\",\"startPeriodNumber\":\"202405\",\"endPeriodNumber\":\"202405\","
            + "\"acctTableNumber\":\"T01\",\"accountNumberList\":[\"1001\",\"6001\"],\"accountViewDCList\":[\"1\",\"-1\"]}";
    /**
     * The %s slot takes the query period through String.format.
     */
    private static final String ITEM_QUERY = "{\"reportType\":\"INDIVIDUAL_REPORT\",\"periodType\":\"MONTHLY\",\"aagKeyInfos\":[{\"accountingOrganizationCode\":\"ORG01\","
            + "\"accountingSystemCode\":\"SYS01\",\"accountingPolicyCode\":\"POL01\"}],\"reportItemCodes\":[\"ZC001\",\"LR001\"],\"queryPeriods\":[\"%s\"]}";
    /**
     * An individual monthly dimension for ORG01/SYS01/POL01, passed to both standard report
     * providers.
     */
    private static final String DIMENSION = "{\"reportType\":\"INDIVIDUAL_REPORT\",\"periodType\":\"MONTHLY\",\"accountingOrgCode\":\"ORG01\","
            + "\"accountingSysCode\":\"SYS01\",\"accountingPolicyCode\":\"POL01\"}";

    /**
     * A single server serves the whole class; it is started before any test and stopped after all
     * of them.
     */
    private static HttpServer server;

    @TempDir
    Path dir;

    @BeforeAll
    static void startErp() throws Exception {
        // Port 0 lets the system choose a free port, which store later reads back from the server
        // address.
        server = ErpServer.start(0, DATA);
    }

    @AfterAll
    static void stopErp() {
        server.stop(0);
    }

    /** the example store pointed at the running replacement, with the given source type and app secret */
    private void store(String type, String secret) throws Exception {
        // Parsed fresh on every call, so edits made by an earlier call never carry over.
        JSONObject store = JSON.parseObject(Files.readString(Path.of("examples/erp-store.json")));
        store.getJSONObject("config").put("dfa_erp_data_file", DATA.toString());
        JSONObject env = store.getJSONObject("data").getJSONArray("dfa_datasource_env").getJSONObject(0);
        // Only the type "1" endpoint gets a trailing slash; type "0" uses the bare host and port.
        JSONObject conn = env.getJSONObject("connectinfojson_tag").fluentPut("appSec", secret)
                .fluentPut("endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + ("1".equals(type) ? "/" : ""));
        // The edited connection object is written back as a JSON string, the form the column
        // holds.
        env.fluentPut("srctype", type).put("connectinfojson_tag", conn.toJSONString());
        // The item-group row gets the same source type as the environment row.
        store.getJSONObject("data").getJSONArray("dfa_dsenv_rigroup").getJSONObject(0).put("datasourcetype", type);
        Path file = dir.resolve("store.json");
        Files.writeString(file, store.toJSONString());
        Store.get().load(file);
    }

    private void store(String type) throws Exception {
        // The default secret, under which checkConnectStatus reports success.
        store(type, "czNjcmV0");
    }

    private static JSONObject call(String service, String method, String... args) throws Exception {
        // Main.toJson turns whatever the service returned, including lists, maps and null, into
        // JSON under "r"; parsing it back gives one uniform object to assert on.
        return JSON.parseObject(Main.toJson(new JSONObject().fluentPut("r", Main.call(service, method, args))));
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void connectionAndConfig(String type) throws Exception {
        store(type);
        assertEquals("s3cret", call("DataSourceService", "getConnectInfo").getJSONObject("r").getString("appSec"));
        // Saving a group changes the code reported by getDataSrcInfo.
        call("DataSourceService", "saveRepoItemGroup", "{\"code\":\"G02\",\"name\":\"B\"}");
        assertEquals("G02", call("DataSourceService", "getDataSrcInfo").getJSONObject("r").getJSONObject("repoGroup").getString("code"));
        // Existing comment above covers intent; with the group table emptied, the save below must
        // insert a row rather than update one.
        Store.get().delete("dfa_dsenv_rigroup", null); // no group row yet: the save makes it
        call("DataSourceService", "saveRepoItemGroup", "{\"code\":\"G03\",\"name\":\"C\"}");
        assertEquals("G03", call("DataSourceService", "getDataSrcInfo").getJSONObject("r").getJSONObject("repoGroup").getString("code"));
        // The default secret connects, while a different one makes the status check return false
        // instead of throwing.
        assertTrue(call("ExternalFiDataService", "checkConnectStatus").getBoolean("r"));
        store(type, "d3Jvbmc=");
        assertFalse(call("ExternalFiDataService", "checkConnectStatus").getBoolean("r"));
    }

    /** an integrator keeps the connection it was made with after another is made with a different one; the other's calls fail, as handled */
    @Test
    void integratorConnections() throws Exception {
        store("1");
        // Made while the store still carries the default secret.
        DataSrcIntegrator held = new DataSrcIntegratorFactoryImpl().getDataSrcIntegrator();
        store("1", "d3Jvbmc=");
        // Made after the store is rewritten with a different secret.
        DataSrcIntegrator failing = new DataSrcIntegratorFactoryImpl().getDataSrcIntegrator();
        // The failing integrator returns an empty balance list and an error message rather than
        // throwing.
        assertTrue(failing.getAcctBalanceTable(JSON.parseObject(BOOK_QUERY, GLBalanceDataQueryDTO.class)).isEmpty());
        assertEquals("拉取星空企业系统数据出错", failing.getRptDataAcctDimensions().getMessage());
        // The mapping service reads the current store too, so it reports that no report item could
        // be matched.
        assertEquals("未能匹配到报表项目", call("RptItemMappingService", "mapUltimateData", "null", "\"1\"", "\"G01\"").getString("r"));
        // The integrator made first still reaches the server.
        assertFalse(held.getAcctTableList().isEmpty());
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void glMasterData(String type) throws Exception {
        store(type);
        JSONArray books = call("ExternalFiDataService", "getAcctBook", "{\"data\":{}}").getJSONArray("r");
        // Expects one book, whose first period is 202401.
        assertEquals("1/202401", books.size() + "/" + books.getJSONObject(0).getString("startperiod_number"));
        // The second period of calendar PT01 is 202405.
        assertEquals("202405", call("ExternalFiDataService", "getAccountingCalendar", "\"PT01\"").getJSONArray("r").getJSONObject(1).getString("number"));
        assertEquals("E01", call("ExternalFiDataService", "getAcctTableList").getJSONArray("r").getJSONObject(0).getString("elementid_id"));
        assertEquals("4", call("ExternalFiDataService", "getAcctElementList", "\"E01\"").getJSONArray("r").getJSONObject(1).getString("accountType"));
        JSONArray accts = call("ExternalFiDataService", "getAcctList", "{\"data\":{\"accounttable_number\":\"T01\",\"elementTableId\":\"E01\"}}").getJSONArray("r");
        // Collects the first view number of each account, expecting 1001 then 6001.
        assertEquals("[1001, 6001]", accts.stream().map(e -> ((JSONObject) e).getJSONArray("acctViewList").getJSONObject(0).getString("number"))
                .collect(Collectors.toList()).toString());
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void glBalances(String type) throws Exception {
        store(type);
        JSONArray rows = call("ExternalFiDataService", "getAcctBalanceTable", BOOK_QUERY).getJSONArray("r");
        // One row per requested account.
        assertEquals(2, rows.size());
        // compareTo ignores BigDecimal scale, so 1300 and 1300.00 compare equal.
        assertEquals(0, rows.getJSONObject(0).getBigDecimal("endDebitLocal").compareTo(new java.math.BigDecimal(1300)));
        JSONObject revenue = rows.getJSONObject(1);
        // The revenue account 6001 carries a year-to-date profit of 1500 and assist group value
        // C001.
        assertEquals(0, revenue.getBigDecimal("yearToDateProfit").intValue() - 1500);
        assertEquals("C001", revenue.getJSONArray("assGrpList").getJSONObject(0).getString("valueNumber"));
        // the leaves of 6001, cached by the query above, are not asked for with 1001 alone
        assertEquals(1, call("ExternalFiDataService", "getAcctBalanceTable", BOOK_QUERY.replace(",\"6001\"", "")).getJSONArray("r").size());
        // two periods give one row per account: the first one's beginning, the amounts summed, the last one's ending
        JSONArray range = call("ExternalFiDataService", "getAcctBalanceTable", BOOK_QUERY.replace("\"startPeriodNumber\":\"202405", "\"startPeriodNumber\":\"202404")).getJSONArray("r");
        // For account 1001 over 202404 to 202405, there are 2 rows. The beginning of 900 is taken
        // from 202404, debits of 650 and credits of 250 are summed over both periods, and the
        // ending of 1300 is 900 + 650 − 250.
        assertEquals("2 900 650 250 1300", range.size() + Stream.of("beginDebitLocal", "debitLocal", "creditLocal", "endDebitLocal")
                .map(f -> " " + range.getJSONObject(0).getBigDecimal(f).intValue()).collect(Collectors.joining()));
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void reportData(String type) throws Exception {
        store(type);
        JSONObject data = call("ExternalFiDataService", "getRptItemData", String.format(ITEM_QUERY, "2024-05")).getJSONObject("r");
        // Each item row lists code, name and four amounts. ZC001 fills the first two amounts and
        // LR001 the last two; the rest print empty.
        assertEquals("[[ZC001, 货币资金, 1000, 800, , ], [LR001, 营业收入, , , 300, 1500]]", data.getJSONObject("data").getJSONArray("aagResults")
                .getJSONObject(0).getJSONArray("periodReportItemResults").getJSONObject(0).getJSONArray("reportItemResults").toString().replace("\"", "").replace(",", ", "));
        // Asking for period 2023-01 yields a reply whose code is 49600 instead of data.
        assertEquals("49600", call("ExternalFiDataService", "getRptItemData", String.format(ITEM_QUERY, "2023-01")).getJSONObject("r").getString("code"));
        assertEquals("SEMI_ANNUAL", call("ExternalFiDataService", "getRptDataAcctDimensions").getJSONObject("r").getJSONArray("data").getJSONObject(1).getString("periodType"));
        assertEquals("G01", call("ExternalFiDataService", "getGroupList", "\"zh_CN\"").getJSONObject("r").getJSONArray("data").getJSONObject(0).getString("number"));
        assertEquals(3, call("ExternalFiDataService", "getItemObjectList", "\"zh_CN\"", "{\"number\":\"G01\"}").getJSONObject("r").getJSONArray("data").size());
        // The first template scheme's id is fed back, JSON-quoted, to fetch that scheme's item
        // data.
        JSONObject scheme = call("ExternalFiDataService", "getTempSchemeList").getJSONArray("r").getJSONObject(0);
        assertEquals(2, scheme.getJSONArray("itemDataTypeList").size());
        assertEquals("ZC001", call("ExternalFiDataService", "getRptItemDataBySchemeId", JSON.toJSONString(scheme.getString("tempSchemeId")))
                .getJSONArray("r").getJSONObject(0).getString("itemNumber"));
        // The two adapters differ here: type "0" lists four item data types and type "1" lists
        // two.
        assertEquals(type.equals("0") ? 4 : 2, call("ExternalFiDataService", "getReportItemDataTypeList").getJSONArray("r").size());
        // A consolidated semi-annual query for scheme CS01 and scope SC01; the third cell of the
        // first item row is expected to be 9000.
        JSONObject table = call("FiReportTableDataQueryService", "queryReportTableData", "{\"reportType\":\"CONSOLIDATED_REPORT\",\"periodType\":\"SEMI_ANNUAL\","
                + "\"consolidationSchemeCode\":\"CS01\",\"consolidationScopeCode\":\"SC01\",\"periodCodes\":[\"2024-01\"]}").getJSONObject("r");
        assertEquals("9000", table.getJSONArray("aagResults").getJSONObject(0).getJSONArray("periodReportItemResults").getJSONObject(0)
                .getJSONArray("reportItemResults").getJSONArray(0).getString(2));
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void reportDimensions(String type) throws Exception {
        store(type);
        // Main.call is used directly because only the rows the task writes are inspected.
        Main.call("FiRptDimensionUpdateTask", "execute", new String[]{"null", "{}"});
        List<DynamicObject> rows = QueryServiceHelper.query("dfa_rpt_dimension", "datasrctype,reporttype,periodtype,period", null);
        // Each stored dimension row carries the store's source type, so both adapters write the
        // same two rows apart from that value.
        assertEquals("[" + type + "INDIVIDUAL_REPORTMONTHLY2024-05, " + type + "CONSOLIDATED_REPORTSEMI_ANNUAL2024-01]", rows.stream()
                .map(r -> r.getString("datasrctype") + r.getString("reporttype") + r.getString("periodtype") + r.getString("period")).collect(Collectors.toList()).toString());
        // 同一组织的年度报表行：ORG01 另有一个 REPORT 维度，取组织列表时不重复
        DynamicObject annual = Store.get().loadRef("dfa_fin_report_item_data", 1L);
        // Row 1 is copied under a new id, 5, with different report type and cycle values, before
        // the three rows are synced.
        annual.set("id", 5L);
        annual.set("report_type", "3");
        annual.set("cycle", "7");
        Store.get().save(annual);
        call("FiDimensionService", "syncStdRptTableBusinessDimension", "[{\"entity\":\"dfa_fin_report_item_data\",\"id\":1},{\"entity\":\"dfa_fin_report_item_data\",\"id\":3},"
                + "{\"entity\":\"dfa_fin_report_item_data\",\"id\":5}]");
        // After the sync, two dimension rows are of type INDIVIDUAL_REPORT.
        assertEquals(2, call("FiDimensionService", "query", "\"acctorgcode,period,datasrctype\"", "[\"INDIVIDUAL_REPORT\"]").getJSONArray("r").size());
        assertEquals("SC01", call("FiReportParamQueryService", "getConscopeList").getJSONArray("r").getJSONObject(0).getString("conscopeCode"));
        // ORG01 appears twice: once with system and policy codes, and once with both codes empty.
        assertEquals("[ORG01/SYS01/POL01, ORG01//]", call("FiReportParamQueryService", "getAcctList").getJSONArray("r").stream().map(o -> (JSONObject) o)
                .map(o -> o.getString("acctorgcode") + "/" + o.getString("acctsyscode") + "/" + o.getString("acctpolicycode")).collect(Collectors.toList()).toString());
        JSONObject one = call("FiReportParamQueryService", "getOne", "{\"REPORT_TYPE\":\"CONSOLIDATED_REPORT\"}").getJSONObject("r");
        assertEquals("SEMI_ANNUAL/CS01", one.getString("periodType") + "/" + one.getJSONObject("consolidationScheme").getString("code"));
        // Three dimension rows belong to ORG01.
        assertEquals(3, call("FiDimensionService", "getList", "{\"ACCT_ORG\":\"ORG01\"}").getJSONArray("r").size());
        // No dimension exists for period 1999-01, so the reply holds null under "r".
        assertNull(call("FiDimensionService", "getOne", "0", "{\"PERIOD\":\"1999-01\"}").get("r"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void itemMapping(String type) throws Exception {
        store(type);
        // Groups are saved under the store's source type, and mapping is then run for group G01.
        assertEquals("true", call("RptItemMappingService", "saveItemgroups", JSON.toJSONString(type), "[{\"number\":\"G01\",\"name\":\"G\"}]").getString("r"));
        assertEquals("true", call("RptItemMappingService", "mapUltimateData", "null", JSON.toJSONString(type), "\"G01\"").getString("r"));
        // "Goodwill:" matches the ERP item "Goodwill" once punctuation is stripped
        assertEquals("{LR001=IS001, ZC001=BS001, ZC009=BS009}", new java.util.TreeMap<>((Map<?, ?>) Main.call("FiRptItemService",
                "getCustomRptItemNumber", new String[]{"[\"BS001\",\"BS009\",\"IS001\"]"})).toString());
        // Two items in the same group both claim item code X1.
        String twice = "{\"datasrctype\":\"" + type + "\",\"itemList\":[{\"finreportitem_id\":11,\"itemnumber\":\"X1\",\"itemsgroup\":1},"
                + "{\"finreportitem_id\":21,\"itemnumber\":\"X1\",\"itemsgroup\":1}]}";
        // The save is rejected with a message that starts with the quoted duplicate code.
        assertTrue(call("RptItemMappingService", "saveMappingdata", twice).getString("r").startsWith("\"X1\".以上报表项目编码存在重复匹配"));
        assertEquals("INCOME_SHEET", call("FiRptItemService", "getStatementEnumByCustom", "\"LR001\"").getString("r"));
        assertEquals("BALANCE_SHEET", call("FiRptItemService", "getStatementEnumByStandard", "\"BS009\"").getString("r"));
        // The first standard balance-sheet item is BS001.
        assertEquals("BS001", call("FiRptItemService", "getStandardRptItems", "\"BALANCE_SHEET\"").getJSONArray("r").getJSONObject(0).getString("number"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"0", "1"})
    void standardReports(String type) throws Exception {
        store(type);
        // The same group save and mapping as in itemMapping, run first so the standard report
        // queries have mapped items.
        call("RptItemMappingService", "saveItemgroups", JSON.toJSONString(type), "[{\"number\":\"G01\",\"name\":\"G\"}]");
        call("RptItemMappingService", "mapUltimateData", "null", JSON.toJSONString(type), "\"G01\"");
        assertEquals("[ZCFZB, LRB]", call("StandardRptDataQueryService", "getStandardRptList").getJSONArray("r").stream()
                .map(r -> ((JSONObject) r).getString("number")).collect(Collectors.toList()).toString());
        // The item name keeps its trailing colon as held in the standard table.
        assertEquals("Goodwill:", call("StandardRptDataQueryService", "getStandardRptItemNumNameFromTableNum", "\"ZCFZB\"").getJSONObject("r").getString("BS009"));
        // The ERP provider and the business-model provider are asked for the same items, period
        // and dimension, and return different figures.
        JSONObject erp = call("ErpSystemStdRptItemDataProvider", "request", DIMENSION, "[\"2024-05\"]", "[\"BS001\",\"IS001\"]").getJSONObject("r");
        assertEquals("800/1500", erp.getJSONObject("BS001").getJSONObject("2024-05").getString("BEGINNING_YEAR") + "/"
                + erp.getJSONObject("IS001").getJSONObject("2024-05").getString("YEAR_TO_DATE"));
        JSONObject model = call("BusinessModelStdRptItemDataProvider", "request", DIMENSION, "[\"2024-05\"]", "[\"BS001\",\"IS001\"]").getJSONObject("r");
        assertEquals("100/30", model.getJSONObject("BS001").getJSONObject("2024-05").getString("ENDING_BALANCE") + "/"
                + model.getJSONObject("IS001").getJSONObject("2024-05").getString("CURRENT_PERIOD"));
    }

    @Test
    void previousPeriodWrapsIntoLastYear() {
        // A monthly period steps back one month, so January wraps to December of the previous
        // year.
        assertEquals("2023-12", ReportPeriodUtils.getPrePeriod(FiPeriodTypeEnum.MONTHLY, "2024-01"));
        // A quarterly period numbered 01 steps back to 04 of the previous year.
        assertEquals("2023-04", ReportPeriodUtils.getPrePeriod(FiPeriodTypeEnum.QUARTERLY, "2024-01"));
        // A semi-annual period numbered 02 steps back to 01 within the same year.
        assertEquals("2024-01", ReportPeriodUtils.getPrePeriod(FiPeriodTypeEnum.SEMI_ANNUAL, "2024-02"));
        // An annual period steps back one year and keeps its 01 number.
        assertEquals("2023-01", ReportPeriodUtils.getPrePeriod(FiPeriodTypeEnum.ANNUAL, "2024-01"));
    }
}
