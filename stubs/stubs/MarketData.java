// Stand-in for the listed-company market-data service: metric values per stock and report date, industry
// statistics and industry analysis values, served on 127.0.0.1 from a JSON data file.
// Usage: java -cp ... stubs.MarketData PORT DATAFILE   (PORT 0 = a free port; prints the URL to set as
// config "dfa_market_data_url"). Data file: {"values":{stock:{"yyyy-MM-dd":{metric:"value"}}},
// "industries":{stock:[level1 code, level2 code, ...]}, "analysis":{quotaKey:{"unit":n,"values":{stock:{date:"value"}}}}}
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Each handler gets the request body as a JSON object and a freshly parsed copy of the data file,
 * and its return value is written as JSON with status 200. Any runtime or I/O failure becomes
 * status 400, with the exception text as the body. A missing section reads as empty, and a path
 * through the data that ends early gives null.
 */
public final class MarketData {

    private final JSONObject data;

    private MarketData(Path file) throws IOException {
        data = JSON.parseObject(Files.readString(file));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** starts the server; each request reads the data file afresh */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(server, "/quota", file, MarketData::quota);
        route(server, "/industry/statistics", file, MarketData::statistics);
        route(server, "/industry/analysis", file, MarketData::analysis);
        server.start();
        return server;
    }

    private interface Handler {
        Object handle(MarketData market, JSONObject request);
    }

    private static void route(HttpServer server, String path, Path file, Handler handler) {
        server.createContext(path, exchange -> {
            byte[] out;
            int status = 200;
            try {
                JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                out = JSON.toJSONString(handler.handle(new MarketData(file), request)).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException | IOException e) {
                status = 400;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
    }

    private JSONObject section(String name) {
        JSONObject section = data.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /** stock -> date -> metric -> value, for the asked stocks, dates and item codes that have a value */
    private Object quota(JSONObject request) {
        Map<String, Map<String, Map<String, String>>> result = new LinkedHashMap<>();
        for (String stock : request.getJSONArray("stockCodes").toJavaList(String.class)) {
            for (String date : request.getJSONArray("reportDates").toJavaList(String.class)) {
                for (Object item : request.getJSONArray("items")) {
                    String code = ((JSONObject) item).getString("code");
                    String value = value(section("values"), stock, date, code);
                    if (value != null) {
                        result.computeIfAbsent(stock, k -> new LinkedHashMap<>()).computeIfAbsent(date, k -> new LinkedHashMap<>()).put(code, value);
                    }
                }
            }
        }
        return result;
    }

    /** per indicator and report date: count, average, median, max and min over the industry's stocks */
    private Object statistics(JSONObject request) {
        String industry = request.getString("industryCode");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object param : request.getJSONArray("indicatorParams")) {
            String indicator = ((JSONObject) param).getString("indicator");
            for (String date : request.getJSONArray("reportDates").toJavaList(String.class)) {
                List<BigDecimal> values = peers(industry, stock -> value(section("values"), stock, date, indicator));
                values.sort(null);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("industryCode", industry);
                row.put("industryLevel", request.getIntValue("industryLevel"));
                row.put("indicator", indicator);
                row.put("reportDate", date);
                row.put("count", values.size());
                if (!values.isEmpty()) {
                    int n = values.size();
                    row.put("average", mean(values));
                    // With four sorted values 1, 2, 3 and 4, the median is the mean of the second
                    // and third, 2.5; with three values it is the middle one.
                    row.put("median", n % 2 == 1 ? values.get(n / 2) : mean(values.subList(n / 2 - 1, n / 2 + 1)));
                    row.put("max", values.get(n - 1));
                    row.put("min", values.get(0));
                }
                result.add(row);
            }
        }
        return result;
    }

    /** per quota key and stock: its value at the date, or the mean over its industry when industryAverage */
    private Object analysis(JSONObject request) {
        String date = request.getString("reportDate");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object key : request.getJSONArray("quotaKeys")) {
            JSONObject quota = section("analysis").getJSONObject(String.valueOf(key));
            if (quota == null) {
                continue;
            }
            JSONObject values = quota.getJSONObject("values");
            for (String stock : request.getJSONArray("stockCodes").toJavaList(String.class)) {
                String value = value(values, stock, date);
                BigDecimal amount = value == null ? null : new BigDecimal(value);
                JSONArray industries = section("industries").getJSONArray(stock);
                if (request.getBooleanValue("industryAverage") && industries != null && !industries.isEmpty()) {
                    // With industryAverage set, the stock's own value is replaced by the mean over
                    // the stocks in its last listed industry code, which is the deepest level.
                    // When no peer has a value, the mean is null and the row is skipped.
                    amount = mean(peers(industries.getString(industries.size() - 1), s -> value(values, s, date)));
                }
                if (amount == null) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("quotaKey", key);
                row.put("stockCode", stock);
                row.put("unit", quota.getInteger("unit"));
                row.put("originAmount", amount);
                result.add(row);
            }
        }
        return result;
    }

    /** the values of the stocks that belong to the industry (at any level) */
    private List<BigDecimal> peers(String industry, Function<String, String> valueOf) {
        List<BigDecimal> values = new ArrayList<>();
        section("industries").forEach((stock, codes) -> {
            String value = ((JSONArray) codes).contains(industry) ? valueOf.apply(stock) : null;
            if (value != null && !value.isEmpty()) {
                values.add(new BigDecimal(value));
            }
        });
        return values;
    }

    private static BigDecimal mean(List<BigDecimal> values) {
        return values.isEmpty() ? null : values.stream().reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
    }

    private static String value(JSONObject root, String... path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof JSONObject ? ((JSONObject) node).get(key) : null;
        }
        return node == null ? null : node.toString();
    }
}
