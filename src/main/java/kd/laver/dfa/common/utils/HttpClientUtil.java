/*
 * Two HTTP helpers. postAppJson hands the request to the platform HttpClientUtils and wraps
 * IOException as unchecked. get builds a query string and sends it through one shared JDK
 * HttpClient with a 10-second connect timeout. It returns the body as UTF-8 text whatever the
 * status code.
 */
package kd.laver.dfa.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.util.HttpClientUtils;

/**
 * HTTP 请求工具
 */
public class HttpClientUtil {

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /** POST application/json，返回响应体；连接失败抛 UncheckedIOException */
    public static String postAppJson(String url, Map<String, String> headers, String body) {
        try {
            return HttpClientUtils.postjson(url, headers, body == null ? "" : body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET，参数拼接到地址上，返回响应体 */
    public static String get(String url, Map<String, String> headers, Map<String, Object> params) throws IOException {
        if (params != null && !params.isEmpty()) {
            // Values are URL-encoded but keys are not. The joiner is & when the URL already has a
            // ?, so a?x=1 plus y=2 gives a?x=1&y=2.
            url += (url.contains("?") ? "&" : "?") + params.entrySet().stream()
                    .map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&"));
        }
        return send(HttpRequest.newBuilder(URI.create(url)).GET(), headers);
    }

    private static String send(HttpRequest.Builder request, Map<String, String> headers) throws IOException {
        if (headers != null) {
            headers.forEach(request::header);
        }
        try {
            return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag before rethrowing lets callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
