// Stand-in for the ERP systems behind the data source: the OpenAPI paths (source type "0"), the WebAPI
// paths (source type "1") and their logins, served on 127.0.0.1 from a JSON data file, filtered by each
// request. Usage: java -cp ... stubs.ErpServer PORT DATAFILE   (PORT 0 = a free port; prints the base URL
// to put as "endpoint" in dfa_datasource_env.connectinfojson_tag, with a trailing "/" for source type "1").
// Data file: {"login":{accountId,user,appId,appSecret,identity},
//  "openapi":{LIST:[rows]}  LIST = gl_accountbook, bd_period, bd_period_type, bd_accounttable, bd_element,
//            bd_accountview, balance (rows also carry accountbook, period), schemes (with items:[..]),
//  "webapi":{"forms":{FORMID:[rows keyed by field key]}, "balance":[rows keyed by field key, plus
//            FACCTBOOK, FYEAR, FPERIOD]}  (balance rows are per period; a range query gets one row per line),
//  "report":{"dimensions":[..], "groups":[..], "items":{GROUP:[..]}, "itemData":[{reportType, periodType,
//            org, sys, policy (or scheme, scope), period, rows:[[code,name,v2,v3,v4,v5]]}]}}
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ErpServer {

    private static final Pattern CONDITION = Pattern.compile("\\s*([\\w.]+)\\s*(=|in)\\s*\\(?\\s*('[^']*'(?:\\s*,\\s*'[^']*')*|\\d+)\\s*\\)?\\s*", Pattern.CASE_INSENSITIVE);

    private final Path file;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private ErpServer(Path file) {
        this.file = file;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** starts the server; each request reads the data file afresh */
    public static HttpServer start(int port, Path file) throws IOException {
        ErpServer erp = new ErpServer(file);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", erp::handle);
        server.start();
        return server;
    }

    /** the data file */
    public static JSONObject data(Path file) {
        try {
            return JSON.parseObject(Files.readString(file));
        } catch (IOException e) {
            throw new IllegalStateException("ERP data file " + file + " not readable", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject data = data(file);
        Object reply;
        try {
            reply = path.startsWith("/kapi/") ? openApi(path, body, data, ex)
                    : path.startsWith("/auth/") ? login(path, body, data.getJSONObject("login"), ex) : webApi(path, body, data, ex);
        } catch (RuntimeException e) {
            reply = fail(path, "bad request: " + e);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject fail(String path, String message) {
        return path.startsWith("/kapi/") ? new JSONObject().fluentPut("status", false).fluentPut("message", message)
                : new JSONObject().fluentPut("code", "401").fluentPut("message", message);
    }

    /** /auth/token (OpenAPI) and /auth/session (WebAPI): the credentials must match the data file's login */
    private Object login(String path, JSONObject body, JSONObject login, HttpExchange ex) {
        boolean ok = body != null && Arrays.stream(new String[]{"accountId", "user", "appId", "appSecret"})
                .allMatch(k -> login.getString(k).equals(body.getString(k)));
        if (path.equals("/auth/token")) {
            ok = ok && login.getString("identity").equals(ex.getRequestHeaders().getFirst("x-acgw-identity"));
        }
        if (!ok) {
            return new JSONObject().fluentPut("status", false).fluentPut("message", "login refused");
        }
        String token = UUID.randomUUID().toString();
        // Tokens never expire, and one set serves both logins, so a WebAPI session id also passes
        // the OpenAPI access-token check, unlike the two separate systems this imitates.
        tokens.add(token);
        return path.equals("/auth/token") ? new JSONObject().fluentPut("status", true).fluentPut("data", new JSONObject().fluentPut("accessToken", token))
                : new JSONObject().fluentPut("sessionId", token);
    }

    private Object openApi(String path, JSONObject body, JSONObject data, HttpExchange ex) {
        if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("accesstoken")))) {
            return fail(path, "invalid access token");
        }
        JSONObject lists = data.getJSONObject("openapi");
        if (path.endsWith("/getreportdata_fi_ai")) {
            JSONObject result = reportData(data, body.getJSONObject("params"));
            return new JSONObject().fluentPut("status", true).fluentPut("errorCode", result.get("code"))
                    .fluentPut("message", result.get("message")).fluentPut("data", result.get("data"));
        }
        if (path.endsWith("/balance/query")) {
            List<String> accounts = body.getJSONArray("accountNumberList").toJavaList(String.class);
            return ok(ranged(filter(lists.getJSONArray("balance"), r -> r.getString("accountbook").equals(body.getString("accountBookNumber"))
                    && accounts.contains(r.getString("accountnumber")) && between(r.getString("period"), body.getString("startPeriodNumber"), body.getString("endPeriodNumber"))),
                    r -> r.getString("period"), List.of("beginfor", "beginlocal"), List.of("debitfor", "creditfor", "debitlocal", "creditlocal"),
                    "accountnumber", "currencyname", "assgrpList"));
        }
        if (path.endsWith("/getWizardSchemeItemDataType")) {
            return ok(lists.getJSONArray("schemes"));
        }
        if (path.endsWith("/getWizardSchemeRptItem")) {
            String id = body.getJSONObject("param").getString("tempSchemeId");
            JSONArray items = new JSONArray();
            filter(lists.getJSONArray("schemes"), s -> s.getString("tempSchemeId").equals(id)).forEach(s -> items.addAll(((JSONObject) s).getJSONArray("items")));
            return ok(items);
        }
        // .../LIST/getList: rows whose fields equal every given condition ("number" under a parent with isleaf "1")
        String[] parts = path.split("/");
        JSONObject where = body.getJSONObject("data");
        boolean leaves = "1".equals(where.getString("isleaf"));
        JSONArray rows = filter(lists.getJSONArray(parts[parts.length - 2]), r -> where.entrySet().stream()
                .allMatch(c -> c.getValue() == null || !r.containsKey(c.getKey()) || (leaves && c.getKey().equals("number")
                        ? r.getString("number").startsWith(c.getValue().toString()) : String.valueOf(c.getValue()).equals(r.getString(c.getKey())))));
        int size = body.getIntValue("pageSize");
        int from = Math.min(rows.size(), (body.getIntValue("pageNo") - 1) * size);
        return ok(new JSONObject().fluentPut("rows", rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("status", true).fluentPut("data", data);
    }

    private Object webApi(String path, JSONObject body, JSONObject data, HttpExchange ex) {
        if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("kdservice-sessionid")))) {
            return fail(path, "session expired");
        }
        JSONArray params = body.getJSONArray("parameters");
        JSONObject report = data.getJSONObject("report");
        String service = path.contains("KDSReportAPIStub.") ? path.replaceAll(".*KDSReportAPIStub\\.([A-Za-z]+),.*", "$1")
                : path.replaceAll(".*DynamicFormService\\.([A-Za-z]+)\\..*", "$1");
        switch (service) {
            case "ExecuteBillQuery": {
                JSONObject q = params.getJSONObject(0);
                return project(filter(data.getJSONObject("webapi").getJSONObject("forms").getJSONArray(q.getString("FormId")),
                        r -> matches(r, q.getString("FilterString"))), q.getString("FieldKeys"));
            }
            case "GetSysReportData": {
                JSONObject q = params.getJSONObject(1);
                JSONObject m = q.getJSONObject("Model");
                // Year and period are joined and compared as text, so a range orders correctly
                // only when the request and the data file write periods with the same width: year
                // 2024 with period 2 gives 20242, which sorts after 202410.
                String from = m.getString("FSTARTYEAR") + m.getString("FSTARTPERIOD");
                String to = m.getString("FENDYEAR") + m.getString("FENDPERIOD");
                JSONArray rows = filter(data.getJSONObject("webapi").getJSONArray("balance"), r -> r.getString("FACCTBOOK")
                        .equals(m.getJSONObject("FACCTBOOKID").getString("FNumber")) && between(r.getString("FYEAR") + r.getString("FPERIOD"), from, to));
                rows = ranged(rows, r -> r.getString("FYEAR") + r.getString("FPERIOD"), List.of("FBEGINDEBIT", "FBEGINDEBITLOCAL", "FBEGINCREDIT", "FBEGINCREDITLOCAL"),
                        List.of("FDEBIT", "FDEBITLOCAL", "FCREDIT", "FCREDITLOCAL", "FPROFIT", "FPROFITLOCAL"), "FBALANCEID", "FCyName", "FDETAILNUMBER");
                return new JSONObject().fluentPut("Result", new JSONObject().fluentPut("Rows", project(rows, q.getString("FieldKeys"))));
            }
            case "GetReportDataForAi":
                return reportData(data, params.getJSONObject(0));
            case "GetRptUsedDimesion":
                return new JSONObject().fluentPut("code", "0").fluentPut("data", report.get("dimensions"));
            case "GetReportGroupItems":
                return new JSONObject().fluentPut("code", "0").fluentPut("data", report.get("groups"));
            case "GetReportItems":
                return new JSONObject().fluentPut("code", "0").fluentPut("data",
                        report.getJSONObject("items").getOrDefault(params.getJSONObject(0).getJSONObject("group").getString("number"), new JSONArray()));
            default:
                return fail(path, "unknown service " + service);
        }
    }

    /**
     * a balance report over a period range: one row per line (same KEY values), with the begin fields of its first
     * period, the period amounts (SUMS) added up and the rest (ending, year-to-date) from its last period
     */
    private static JSONArray ranged(JSONArray rows, Function<JSONObject, String> period, List<String> begins, List<String> sums, String... key) {
        rows.sort(Comparator.comparing(r -> period.apply((JSONObject) r)));
        Map<String, JSONObject> lines = new LinkedHashMap<>();
        for (Object o : rows) {
            JSONObject r = (JSONObject) o;
            String k = Arrays.stream(key).map(f -> String.valueOf(r.get(f))).collect(Collectors.joining("|"));
            JSONObject sofar = lines.get(k);
            JSONObject line = new JSONObject(new HashMap<>(r));
            if (sofar != null) {
                begins.forEach(f -> line.put(f, sofar.get(f)));
                sums.forEach(f -> line.put(f, add(sofar.get(f), r.get(f))));
            }
            lines.put(k, line);
        }
        return new JSONArray(new ArrayList<>(lines.values()));
    }

    /** a sum in the amounts' own form: numbers stay numbers, text amounts ("1,000.00") stay text */
    private static Object add(Object a, Object b) {
        BigDecimal sum = amount(a).add(amount(b));
        return a instanceof String || b instanceof String ? String.format(Locale.ROOT, "%,.2f", sum) : sum;
    }

    private static BigDecimal amount(Object v) {
        return v == null || v.toString().isBlank() ? BigDecimal.ZERO : new BigDecimal(v.toString().replace(",", ""));
    }

    /** report item data for the query (ExternalFiItemDataQueryParam): one AAG result per key, one period result per period */
    public static JSONObject reportData(JSONObject data, JSONObject q) {
        JSONArray stored = data.getJSONObject("report").getJSONArray("itemData");
        List<String> codes = q.getJSONArray("reportItemCodes") == null ? new ArrayList<>() : q.getJSONArray("reportItemCodes").toJavaList(String.class);
        JSONArray aagResults = new JSONArray();
        boolean found = false;
        // a consolidated report has no AAG keys: one result over its scheme and scope
        JSONArray keys = q.getJSONArray("aagKeyInfos") == null ? new JSONArray().fluentAdd(new JSONObject()) : q.getJSONArray("aagKeyInfos");
        for (Object k : keys) {
            JSONObject key = (JSONObject) k;
            JSONArray periods = new JSONArray();
            for (Object period : q.getJSONArray("queryPeriods")) {
                JSONArray rows = new JSONArray();
                for (Object e : filter(stored, e -> e.getString("reportType").equals(q.getString("reportType"))
                        && e.getString("periodType").equals(q.getString("periodType")) && e.getString("period").equals(period)
                        && same(e.getString("org"), key.getString("accountingOrganizationCode"))
                        && same(e.getString("sys"), key.getString("accountingSystemCode"))
                        && same(e.getString("policy"), key.getString("accountingPolicyCode"))
                        && same(e.getString("scheme"), q.getString("consolidationSchemeCode"))
                        && same(e.getString("scope"), q.getString("consolidationScopeCode")))) {
                    ((JSONObject) e).getJSONArray("rows").stream().filter(r -> codes.isEmpty() || codes.contains(((JSONArray) r).getString(0))).forEach(rows::add);
                }
                found |= !rows.isEmpty();
                periods.add(new JSONObject().fluentPut("period", period).fluentPut("reportItemResults", rows));
            }
            aagResults.add(new JSONObject().fluentPut("accountingOrganization", new JSONObject().fluentPut("code", key.get("accountingOrganizationCode")))
                    .fluentPut("accountingSystem", new JSONObject().fluentPut("code", key.get("accountingSystemCode")))
                    .fluentPut("accountingPolicy", new JSONObject().fluentPut("code", key.get("accountingPolicyCode")))
                    .fluentPut("periodReportItemResults", periods));
        }
        return found ? new JSONObject().fluentPut("code", "0").fluentPut("message", "").fluentPut("data", new JSONObject().fluentPut("aagResults", aagResults))
                : new JSONObject().fluentPut("code", "49600").fluentPut("message", "no data");
    }

    /** a blank key matches any stored value */
    private static boolean same(String stored, String asked) {
        return asked == null || asked.isEmpty() || asked.equals(stored);
    }

    private static boolean between(String value, String from, String to) {
        return value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
    }

    private static JSONArray filter(JSONArray rows, java.util.function.Predicate<JSONObject> test) {
        JSONArray result = new JSONArray();
        if (rows != null) {
            rows.stream().map(JSONObject.class::cast).filter(test).forEach(result::add);
        }
        return result;
    }

    /** a WebAPI filter string: conditions "F = 'v'", "F = 1" or "F in('a','b')" joined by "and" */
    static boolean matches(JSONObject row, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        for (String condition : filter.split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(condition);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported filter " + condition);
            }
            List<String> values = new ArrayList<>();
            for (String v : m.group(3).split("\\s*,\\s*")) {
                values.add(v.replaceAll("^'|'$", ""));
            }
            if (!values.contains(String.valueOf(row.get(m.group(1))))) {
                return false;
            }
        }
        return true;
    }

    /** rows as arrays of the field keys' values, in their order */
    private static JSONArray project(JSONArray rows, String fieldKeys) {
        JSONArray result = new JSONArray();
        for (Object r : rows) {
            JSONArray values = new JSONArray();
            for (String key : fieldKeys.split(",")) {
                values.add(((JSONObject) r).get(key));
            }
            result.add(values);
        }
        return result;
    }
}
