/*
 * Drives the report factory service through Main.call, against a store written fresh for each test
 * in a temp directory. The store holds two frameworks, user records, search plans, process steps,
 * a data source and dimension rows for one org. call encodes arguments as JSON and create makes a
 * report through createReport. report and read inspect the saved row and the downloaded files. The
 * tests follow a report through save, download, translation, rename and delete, and also check
 * period ranges, paging of user records, and the pick lists built from dimension rows.
 */
package kd.laver.dfa.erp.business.fireportfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.msgjet.MsgSendFactory;
import kd.bos.util.Pair;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.TaskInfo;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import stubs.Main;
import stubs.Store;

class ReportFactoryJobsTest {

    // 一个段落配置了非合并的标准报表：REPORT + REPORT_IS_NON_CONSOLIDATED
    private static final String OUTLINE = JSON.toJSONString("{\"title\":\"F\",\"allParagraphs\":[{\"paragraphName\":\"A\",\"paragraphContent\":\"x\",\"level\":1,"
            + "\"paragraphDataSource\":{\"reportTableConfig\":{\"standardRptConfigs\":[{\"rptType\":\"1\",\"number\":\"ZCFZB\"}]}}}]}");

    /**
     * Markdown body with a heading, a paragraph and a table; the table part alone is also stored
     * as report 7's data source.
     */
    private static final String MD = "# 经营概况\n收入 1,200 万元。\n\n| 项目 | 2023 | 2024 |\n|----|----|----|\n| 收入 | 1 | 2 |\n";

    @TempDir
    Path dir;

    @BeforeEach
    void store() throws Exception {
        Path file = dir.resolve("store.json");
        // OUTLINE is already a JSON string literal, so framework_tag holds the outline as text,
        // not as a nested object. Framework 1 has datasrctype 0; framework 2 has datasrctype 1 and
        // is the one whose reports keep file paths.
        String frame = "{\"id\":%d,\"title\":\"框架\",\"ispreset\":\"0\",\"creator\":1001,\"datasrctype\":\"%s\",\"framework_tag\":" + OUTLINE + "}";
        // The createtime day is one digit placed after a 0, so only 1 to 9 give a valid time. The
        // day also sets the record order.
        String scenario = "{\"id\":%d,\"userid\":\"1001\",\"scenario_type\":\"%s\",\"scenario_condition\":\"{}\",\"io_contextid\":\"c%d\","
                + "\"io_status\":\"%s\",\"delete\":false,\"report_title\":\"S%d\",\"createtime\":\"2024-05-0%d 10:00:00\"}";
        String plan = "{\"id\":%d,\"userid\":\"%s\",\"recordtitle\":\"%s\",\"values_tag\":\"{}\",\"createtime\":\"2024-05-0%d 09:00:00\"}";
        // The current user is 1001. Scenario records are 31 (analysis, running) and 32 (compare,
        // completed), and io context c31 is completed. Search plans 51 and 52 belong to 1001 and
        // plan 53 to 2002. There are steps and a data source for report 7 and four dimension rows.
        Files.writeString(file, "{\"user\":{\"id\":1001,\"name\":\"Alice\"},\"data\":{\"dfa_rptframework\":["
                + String.format(frame, 1, "0") + "," + String.format(frame, 2, "1") + "],"
                + "\"dfa_scenario_user_record\":[" + String.format(scenario, 31, "fin_rpt_analysis", 31, "running", 31, 1) + ","
                + String.format(scenario, 32, "fin_rpt_pk", 32, "completed", 32, 2) + "],"
                + "\"dfa_io_context\":[{\"id\":41,\"contextid\":\"c31\",\"status\":\"completed\",\"report_title\":\"分析报告\",\"report_url\":\"/r.pdf\"}],"
                + "\"dfa_bm_search_plan\":[" + String.format(plan, 51, "1001", "A VS B", 1) + "," + String.format(plan, 52, "1001", "C VS D", 3) + ","
                + String.format(plan, 53, "2002", "A VS D", 4) + "],"
                + "\"dfa_rsprocess\":[{\"id\":61,\"bizid\":7,\"agentname\":\"写作\",\"thinkcontent_tag\":\"[{\\\"title\\\":\\\"取数\\\"}]\"}],"
                + "\"dfa_datasource_env\":[{\"id\":1,\"number\":\"SYS_GC\",\"ispreset\":\"1\",\"envtype\":\"9\",\"srctype\":\"0\"}],"
                + "\"dfa_dsenv_rigroup\":[{\"id\":1,\"datasrcenv\":1,\"datasourcetype\":\"0\"}],\"dfa_rpt_dimension\":["
                + dim(81, "REPORT", "MONTHLY", "2024-03") + "," + dim(82, "INDIVIDUAL_REPORT", "MONTHLY", "2024-02") + ","
                + dim(83, "REPORT", "QUARTERLY", "2024-01") + "," + dim(84, "CONSOLIDATED_REPORT", "MONTHLY", "2024-03") + "],"
                + "\"dfa_reportdatasource\":[{\"id\":71,\"reportid\":7,\"sourcetype\":\"ERP\",\"sourcedata_tag\":" + JSON.toJSONString(MD.substring(MD.indexOf('|'))) + "}]}}");
        Store.get().load(file);
    }

    private static String dim(long id, String reportType, String periodType, String period) {
        // Only report types starting with CON get a scope: the inserted text closes conscopecode
        // as S1 and adds conscopename. Other rows get an empty conscopecode and no name.
        return "{\"id\":" + id + ",\"datasrctype\":\"2\",\"tenant_datacenter\":0,\"reporttype\":\"" + reportType + "\",\"periodtype\":\"" + periodType
                + "\",\"period\":\"" + period + "\",\"acctorgcode\":\"1001\",\"acctorgname\":\"Acme\",\"acctsyscode\":\"001\",\"acctsysname\":\"法人\","
                + "\"acctpolicycode\":\"001\",\"acctpolicyname\":\"准则\",\"currencycode\":\"CNY\",\"currencyname\":\"人民币\",\"amountunitcode\":\"JEDW01_SYS\","
                + "\"amountunitname\":\"元\",\"conscopecode\":\"" + (reportType.startsWith("CON") ? "S1\",\"conscopename\":\"集团" : "") + "\"}";
    }

    private static Object call(String method, Object... args) throws Exception {
        String[] json = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Strings that start with [ or { are sent as raw JSON, and (?s) lets multi-line JSON
            // match. Any other string is quoted, so PDF becomes "PDF" and MD becomes one JSON
            // string. Numbers and booleans go through String.valueOf, and null becomes null.
            json[i] = args[i] instanceof String && !((String) args[i]).matches("(?s)[\\[{].*") ? JSON.toJSONString(args[i]) : String.valueOf(args[i]);
        }
        // Exceptions from the service arrive wrapped in InvocationTargetException, so the tests
        // read getCause.
        return Main.call("FIReportFactoryService", method, json);
    }

    private static ReportInfo create(long frame, String periodType, String period) throws Exception {
        // The period name uses the text after index 5, so a code ending -03 gives 03. One file
        // path is attached.
        return (ReportInfo) call("createReport", "{\"rptFrameId\":" + frame + ",\"company\":{\"companyParamType\":\"ORG\",\"org\":{\"code\":\"1001\",\"name\":\"Acme\"}},"
                + "\"periodType\":{\"code\":\"" + periodType + "\"},\"period\":{\"code\":\"" + period + "\",\"name\":\"2024年" + period.substring(5) + "期\"},"
                + "\"filePathList\":[\"/u/a.pdf\"]}");
    }

    private static DynamicObject report(long id) {
        // Returns null once the row is gone, which is how deletion is checked.
        return Store.get().rows("dfa_frfreport").stream().filter(r -> r.getLong("reportid") == id).findFirst().orElse(null);
    }

    private static String read(String url) throws Exception {
        // Decoded as UTF-8 so the tests can check the leading text: %PDF for PDF, PK for the zip
        // container of DOCX, or the markdown itself.
        return new String(FileServiceUtil.downloadFileByFileId(url).readAllBytes(), "UTF-8");
    }

    @Test
    void createSaveReadDownloadTranslateRenameDelete() throws Exception {
        ReportInfo info = create(1, "MONTHLY", "2024-03");
        long id = info.getReportId();
        // The name is the org name, then the period name, then the framework title.
        assertEquals("Acme2024年03期框架", info.getReportName());
        InvocationTargetException generating = assertThrows(InvocationTargetException.class, () -> call("downloadFile", "PDF", id, "ZH"));
        assertEquals("report is generating, could not download", generating.getCause().getMessage());

        // Saving the markdown moves the status to SUCCESS and makes the downloads available.
        call("updateReportContentExt", MD, id, "ZH", true);
        assertEquals("SUCCESS", report(id).getString("status"));
        assertEquals(MD, ((ReportDetailInfo) call("getReportDetail", id)).getContent());
        assertTrue(read((String) call("downloadFile", "PDF", id, "ZH")).startsWith("%PDF"));
        assertTrue(read((String) call("downloadFile", "DOCX", id, "ZH")).startsWith("PK"));

        // Translation prefixes [EN] to the name and to the English markdown's first heading. It
        // stores the file links in downloadurlext and sends a success message to the session.
        assertEquals("[EN] " + info.getReportName(), call("reportTranslate", id, "req-1", "EN", "sess-1"));
        JSONObject ext = JSON.parseObject(report(id).getString("downloadurlext"));
        assertTrue(read(ext.getString("markdownEn")).startsWith("# [EN] 经营概况"));
        assertTrue(ext.containsKey("pdf") && ext.containsKey("word") && read(ext.getString("markdownZh")).equals(MD));
        assertTrue(MsgSendFactory.sent().stream().anyMatch(m -> m[0].endsWith("sess-1") && m[1].contains("success")));
        assertTrue(read((String) call("downloadFile", "PDF", id, "EN")).startsWith("%PDF"));

        assertEquals(true, call("modifyReportName", "{\"reportId\":" + id + ",\"reportName\":\"新名称\"}"));
        List<?> history = (List<?>) call("listHistoryReports", 1001);
        assertEquals("新名称", ((ReportInfo) history.get(0)).getReportName());
        // MONTHLY is stored as MONTH in the default parameters.
        assertEquals("MONTH", JSON.parseObject(report(id).getString("defaultparamext")).getString("reportPeriodType"));
        call("deleteRecord", id, "finRpt");
        assertEquals(null, report(id));
    }

    @Test
    void startAndEndPeriodsAndFileReports() throws Exception {
        // Each case gives the period type, the code, and the expected start and end as yyyyMM.
        // Quarter 02 spans 04 to 06, half 02 spans 07 to 12, a year spans 01 to 12, and a month
        // starts and ends on itself.
        String[][] cases = {{"MONTHLY", "2024-03", "202403", "202403"}, {"QUARTERLY", "2024-02", "202404", "202406"},
                {"SEMI_ANNUAL", "2024-02", "202407", "202412"}, {"ANNUAL", "2024-01", "202401", "202412"}};
        for (String[] c : cases) {
            JSONObject param = JSON.parseObject(report(create(1, c[0], c[1]).getReportId()).getString("defaultparamext"));
            // The period type is the failure message.
            assertEquals(c[2] + "-" + c[3], param.getString("startPeriodNumber") + "-" + param.getString("endPeriodNumber"), c[0]);
        }
        // Framework 2 keeps the uploaded file paths on the row as a JSON array.
        long file = create(2, "MONTHLY", "2024-03").getReportId();
        assertEquals("[\"/u/a.pdf\"]", report(file).getString("filepaths"));
        call("updateReportContentExt", MD, file, "ZH", false);
        List<?> history = (List<?>) call("listHistoryReports", 1001);
        assertEquals(1, history.size());
        assertEquals(null, ((ReportInfo) history.get(0)).getPeriodType());
    }

    @Test
    @SuppressWarnings("unchecked")
    void userRecordsPagedWithStatusThenDeleted() throws Exception {
        long id = create(1, "MONTHLY", "2024-03").getReportId();
        // The arguments are keyword, page size, cursor time and cursor id; null cursors mean the
        // first page. Records run newest first: the new report, plan 52 and record 32, then record
        // 31 and plan 51. Plan 53 belongs to user 2002 and never appears.
        Pair<List<UserRecordVO>, Boolean> page = (Pair<List<UserRecordVO>, Boolean>) call("listUserRecords", null, 3, null, null);
        assertEquals(List.of("finRpt", "finQuotaCompare", "finRptCompare"), page.getFirst().stream().map(UserRecordVO::getType).collect(Collectors.toList()));
        assertEquals(52L, page.getFirst().get(1).getRecordId());
        assertTrue(page.getSecond());
        UserRecordVO last = page.getFirst().get(2);
        // The next page starts after the last record's time and id.
        page = (Pair<List<UserRecordVO>, Boolean>) call("listUserRecords", null, 3, last.getCreateTime().getTime(), last.getRecordId());
        assertEquals(List.of(31L, 51L), page.getFirst().stream().map(UserRecordVO::getRecordId).collect(Collectors.toList()));
        assertFalse(page.getSecond());
        // Plan 53's title also contains the keyword, but it belongs to another user.
        page = (Pair<List<UserRecordVO>, Boolean>) call("listUserRecords", "A VS", 3, null, null);
        assertEquals(List.of(51L), page.getFirst().stream().map(UserRecordVO::getRecordId).collect(Collectors.toList()));
        // 运行中的记录按处理上下文刷新为完成
        assertEquals("completed", Store.get().loadRef("dfa_scenario_user_record", 31L).getString("io_status"));

        List<UserRecordStatusVO> status = (List<UserRecordStatusVO>) call("getUserRecordStatus",
                "[{\"type\":\"finRpt\",\"recordId\":" + id + "},{\"type\":\"finRptAnalysis\",\"recordId\":31}]");
        // The new report has no content yet, so its status is process; record 31 reads success
        // after the refresh.
        assertEquals("process,success", status.stream().map(UserRecordStatusVO::getStatus).collect(Collectors.joining(",")));

        // An analysis record is only flagged as deleted, while a search plan row is removed.
        call("deleteRecord", 31, "finRptAnalysis");
        call("deleteRecord", 51, "finQuotaCompare");
        assertTrue(Store.get().loadRef("dfa_scenario_user_record", 31L).getBoolean("delete"));
        assertEquals(List.of(52L, 53L), Store.get().rows("dfa_bm_search_plan").stream().map(r -> r.getLong("id")).collect(Collectors.toList()));
        // Renaming an id that has no row returns false instead of throwing.
        assertEquals(false, call("modifyReportName", "{\"reportId\":0,\"reportName\":\"x\"}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void processStepsDataSourcesAndVisibility() throws Exception {
        // Steps are read from the thinkcontent_tag JSON of the dfa_rsprocess row whose bizid is 7.
        List<TaskInfo> tasks = (List<TaskInfo>) call("listReportTask", 7);
        assertEquals("取数", tasks.get(0).getAgentSteps().get(0).getTitle());
        List<DatasourceInfo> sources = (List<DatasourceInfo>) call("listReportDatasource", 7);
        // The stored markdown table becomes one entry per column header, carrying its first-row
        // value: 1, then 2.
        assertEquals("2023=1,2024=2", sources.get(0).getDataList().stream()
                .map(d -> d.getHeader() + "=" + d.getDataDetailList().get(0).getDataValue()).collect(Collectors.joining(",")));
        FinPolicyParamVisibleVO visible = (FinPolicyParamVisibleVO) call("getFinPolicyParamVisible", "ORG", 1, null);
        assertTrue(visible.isAcctSysVisible());
    }

    @Test
    @SuppressWarnings("unchecked")
    void pickLists() throws Exception {
        // The consolidation scope comes from dimension row 84, even though scope visibility is
        // false.
        CompanyParamVO company = (CompanyParamVO) call("getCompanyParamData", 1);
        assertTrue(company.isOrgVisible() && company.getOrg().get(0).isExcel());
        assertEquals("Acme", company.getOrg().get(0).getOrg().getName());
        assertEquals("集团", company.getConsolidationScope().get(0).getName());
        assertFalse(company.isConsolidationScopeVisible() || company.isAcctBooksVisible());

        String org = "\"rptFrameId\":1,\"companyParamType\":\"ORG\",\"org\":{\"code\":\"1001\"}";
        // Periods are grouped by period type name and each list is joined in the order returned:
        // months newest first, then the one quarter.
        Map<String, String> periods = ((List<PeriodVO>) call("getReportPeriod", "{" + org + "}")).stream().collect(Collectors.toMap(
                p -> p.getPeriodType().getName(), p -> p.getPeriodList().stream().map(CodeName::getName).collect(Collectors.joining(","))));
        assertEquals(Map.of("月报", "2024年3月,2024年2月", "季报", "2024年第1季度"), periods);
        assertEquals(2, ((List<PeriodVO>) call("getPeriodList", "{\"code\":\"1001\"}")).size());
        assertEquals("Acme", ((List<CodeName>) call("getOrgList")).get(0).getName());

        String req = "{" + org + ",\"period\":{\"code\":\"2024-03\"},\"acctSys\":{\"code\":\"001\"},\"currency\":{\"code\":\"CNY\"}}";
        assertEquals("法人,准则,人民币,元", String.join(",", ((List<CodeName>) call("getAcctSysList", req)).get(0).getName(),
                ((List<CodeName>) call("getAcctPolicyList", req)).get(0).getName(), ((List<CodeName>) call("getCurrencyList", req)).get(0).getName(),
                ((List<CodeName>) call("getAmountUnitList", req)).get(0).getName()));
        // Framework 2 refuses the account-system list with a message about files.
        InvocationTargetException file = assertThrows(InvocationTargetException.class, () -> call("getAcctSysList", req.replace("\"rptFrameId\":1", "\"rptFrameId\":2")));
        assertTrue(file.getCause().getMessage().contains("文件"));
    }
}
