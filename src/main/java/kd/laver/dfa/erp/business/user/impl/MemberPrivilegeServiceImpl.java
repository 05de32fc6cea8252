/*
 * Client for a remote member-privilege HTTP API, always scoped to the current user taken from
 * UserCtx. tryCreate reads the app id, secret and base URL from system config, and it is the only
 * way to build an instance. Each public method builds a URL under /openapi/member/agent/{userId}
 * and sends it through doRequest, which adds HMAC-SHA256 signature headers. The JSON reply goes to
 * parseResponse, which turns empty, unparseable, null or unsuccessful replies into KDBizException.
 * PRIVILEGE_MAP translates the caller's type keys into remote privilege codes;
 * checkMemberPrivilege is a read-only pre-check, while deductPrivilege posts a deduction.
 */
package kd.laver.dfa.erp.business.user.impl;

import com.fasterxml.jackson.core.type.TypeReference;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.api.client.HttpMethod;
import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.util.StringUtil;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.HttpClientUtil;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;
import kd.laver.dfa.erp.business.user.MemberPrivilegeService;
import kd.laver.dfa.erp.business.user.model.ApiResponse;
import kd.laver.dfa.erp.business.user.model.MemberInfo;
import kd.laver.dfa.erp.business.user.model.MemberPrivilegeUsage;

public class MemberPrivilegeServiceImpl implements MemberPrivilegeService {

    private static final Log logger = LogFactory.getLog(MemberPrivilegeServiceImpl.class);

    /**
     * Keyed by the type string callers pass in; each value holds a "code" sent to the remote API
     * and a "name" used as scene and remark. It is built once and unmodifiable, so its three keys
     * are the only types the validating methods accept.
     */
    private static final Map<String, Map<String, String>> PRIVILEGE_MAP = createPrivilegeMap();


    /**
     * Base URL of the member service; it may end in a slash, which normalizeBaseUrl strips before
     * any path is appended.
     */
    private final String baseUrl;


    private final String appId;


    /**
     * Key for the HMAC-SHA256 signature in doRequest; only the app id and the resulting signature
     * go into headers, never this value.
     */
    private final String appSecret;

    private static Map<String, Map<String, String>> createPrivilegeMap() {
        Map<String, Map<String, String>> map = new HashMap<>();

        Map<String, String> reportAnalysis = new HashMap<>();
        reportAnalysis.put("code", "report_analysis");
        // Names are resolved through ResManagerCustom once, when the class initialises this static
        // map, and not per request.
        reportAnalysis.put("name", ResManagerCustom.loadKDString("财报分析", "MemberPrivilegeServiceImpl_0", "laver-dfa-service"));
        map.put("one_company_fin_rpt", reportAnalysis);

        Map<String, String> reportComparison = new HashMap<>();
        reportComparison.put("code", "report_comparison");
        reportComparison.put("name", ResManagerCustom.loadKDString("财报对比", "MemberPrivilegeServiceImpl_1", "laver-dfa-service"));
        map.put("two_company_fin_rpt_pk", reportComparison);

        Map<String, String> metricsComparison = new HashMap<>();
        metricsComparison.put("code", "metrics_comparison");
        metricsComparison.put("name", ResManagerCustom.loadKDString("指标对比", "MemberPrivilegeServiceImpl_2", "laver-dfa-service"));
        map.put("metrics_comparison", metricsComparison);

        return Collections.unmodifiableMap(map);
    }

    /**
     * A blank value in any of the three config entries aborts creation with one KDBizException, so
     * a misconfigured system fails here rather than on the first remote call.
     */
    public static MemberPrivilegeService tryCreate() {
        String appId = SysConfigServiceHelper.getConfigValue("us_app_id");
        String appSecret = SysConfigServiceHelper.getConfigValue("us_app_secret");
        String baseUrl = SysConfigServiceHelper.getConfigValue("dfa_cbb_url");

        if (StringUtils.isBlank(appId) || StringUtils.isBlank(appSecret) || StringUtils.isBlank(baseUrl)) {
            throw new KDBizException(ResManagerCustom.loadKDString("会员服务系统配置缺失，请联系管理员配置 appId、appSecret 和 baseUrl", "MemberPrivilegeServiceImpl_3", "laver-dfa-service"));
        }
        return new MemberPrivilegeServiceImpl(appId, appSecret, baseUrl);
    }

    private MemberPrivilegeServiceImpl(String appId, String appSecret, String baseUrl) {
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public MemberInfo getMemberInfo() {
        return getMemberData();
    }

    @Override
    public void deductPrivilege(String type) {
        // Empty or unknown types are rejected before any remote call, so only the three
        // PRIVILEGE_MAP keys ever reach the deduction endpoint.
        if (StringUtil.isEmpty(type) || !PRIVILEGE_MAP.containsKey(type)) {
            throw new KDBizException(String.format(ResManagerCustom.loadKDString("无效的命令类型: %s", "MemberPrivilegeServiceImpl_4", "laver-dfa-service"), type));
        }
        Map<String, String> def = PRIVILEGE_MAP.getOrDefault(type, PRIVILEGE_MAP.get("metrics_comparison"));
        String privilegeCode = def.get("code");
        String privilegeName = def.get("name");
        // The current request id becomes the businessId, tying this deduction to the request that
        // triggered it.
        String businessId = RequestContext.get().getRequestId();

        // Example: a base with a trailing slash and user 42 give
        // base/openapi/member/agent/42/privileges/deduct, with no doubled slash.
        String url = normalizeBaseUrl(baseUrl)
                + "/openapi/member/agent/"
                + UserCtx.get().getUserId()
                + "/privileges/deduct";

        // The same localized privilege name is sent as both scene and remark.
        Map<String, String> body = new HashMap<>();
        body.put("privilegeCode", privilegeCode);
        body.put("scene", privilegeName);
        body.put("businessId", businessId);
        body.put("remark", privilegeName);

        logger.info(String.format("执行会员权益扣减，请求参数 => agent用户ID: %s, 权益编码: %s, businessId: %s, 请求体: %s",
                UserCtx.get().getUserId(), privilegeCode, businessId, body));

        try {
            // The reply carries no data payload, so parseResponse is called only for its checks,
            // which throw when the call failed.
            String jsonResult = doRequest(url, HttpMethod.POST, body);

            // 使用 TypeReference 解析响应，Data 为空
            ApiResponse<Void> response = parseResponse(
                    jsonResult,
                    new TypeReference<ApiResponse<Void>>() {},
                    ResManagerCustom.loadKDString("扣减会员权益", "MemberPrivilegeServiceImpl_5", "laver-dfa-service"),
                    url
            );
            logger.info(String.format("会员权益扣减成功，agent用户ID: %s, 权益编码: %s",
                    UserCtx.get().getUserId(), privilegeCode));
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            logger.error(String.format("扣减会员权益异常，agent用户ID: %s, 权益编码: %s, 异常信息: %s",
                    UserCtx.get().getUserId(), privilegeCode, e.getMessage()), e);
            throw new KDBizException(new ErrorCode("500", e.getMessage()));
        }
    }

    @Override
    public List<MemberPrivilegeUsage> getMemberPrivilegeUsages(String type) {
        // Delegates to getPrivilegeUsageData, so an empty or unknown type returns every privilege
        // of the user instead of failing.
        return getPrivilegeUsageData(type);
    }

    @Override
    public void checkMemberPrivilege(String type) {
        // Checks run in a fixed order, each throwing KDBizException: invalid type, membership not
        // valid (code 10001), an overseas user asking for metrics_comparison, then no uses left
        // (code 10002). Passing all of them returns normally and deducts nothing; a caller still
        // has to call deductPrivilege separately.
        if (StringUtil.isEmpty(type) || !PRIVILEGE_MAP.containsKey(type)) {
            throw new KDBizException(String.format(ResManagerCustom.loadKDString("无效的命令类型: %s", "MemberPrivilegeServiceImpl_4", "laver-dfa-service"), type));
        }

        MemberInfo memberInfo = getMemberData();
        if (!memberInfo.getValid()) {
            throw new KDBizException(new ErrorCode("10001", ResManagerCustom.loadKDString("当前您使用的是免费版本，暂不支持使用此功能，升级会员可获得更多权益", "MemberPrivilegeServiceImpl_6", "laver-dfa-service")));
        }
        // Overseas users are refused metrics_comparison even with a valid membership; the other
        // two types are not affected by this check.
        if (UserCtx.get().getOverseasUser() && "metrics_comparison".equals(type)){
            throw new KDBizException(ResManagerCustom.loadKDString("暂不支持使用此功能，敬请期待！", "MemberPrivilegeServiceImpl_16", "laver-dfa-service"));
        }
        // Because the query is filtered by this type's privilege code, only the first returned
        // entry is read.
        List<MemberPrivilegeUsage> usages = getPrivilegeUsageData(type);

        MemberPrivilegeUsage usage = usages.get(0);
        // A remaining count of zero means the quota for this privilege is used up.
        if (usage.getRemainingCount() == 0) {
            throw new KDBizException(new ErrorCode("10002", ResManagerCustom.loadKDString("当前的使用次数已用完，升级会员可获得更多使用次数", "MemberPrivilegeServiceImpl_7", "laver-dfa-service")));
        }

    }

    private List<MemberPrivilegeUsage> getPrivilegeUsageData(String type) {
        // Empty or unknown types leave privilegeCode empty, which drops the query parameter below
        // and asks for all of the user's privileges rather than throwing.
        String privilegeCode = "";
        if (!StringUtil.isEmpty(type)) {
            Map<String, String> def = PRIVILEGE_MAP.get(type);
            if (def != null) {
                privilegeCode = def.getOrDefault("code", "");
            }
        }

        String cleanBaseUrl = normalizeBaseUrl(baseUrl);

        String url = cleanBaseUrl
                + "/openapi/member/agent/"
                + UserCtx.get().getUserId()
                + "/privileges";

        // Example: type two_company_fin_rpt_pk yields
        // .../agent/{userId}/privileges?privilegeCode=report_comparison.
        if (!StringUtil.isEmpty(privilegeCode)) {
            url += "?privilegeCode=" + privilegeCode;
        }

        try {
            String resultJson = doRequest(url, HttpMethod.GET, null);

            // 使用 TypeReference 解析响应
            ApiResponse<List<MemberPrivilegeUsage>> response = parseResponse(
                    resultJson,
                    new TypeReference<ApiResponse<List<MemberPrivilegeUsage>>>() {},
                    ResManagerCustom.loadKDString("获取会员权益信息", "MemberPrivilegeServiceImpl_8", "laver-dfa-service"),
                    url
            );
            return response.getData();
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            logger.error(String.format("获取会员权益使用情况异常，agent用户ID: %s, 权益编码: %s, 异常信息: %s",
                    UserCtx.get().getUserId(), privilegeCode, e.getMessage()), e);
            throw new KDBizException(new ErrorCode("500", e.getMessage()));
        }
    }

    /**
     * Fetches the current user's member record from base/openapi/member/agent/{userId}; shared by
     * getMemberInfo and checkMemberPrivilege, with the same rethrow-or-wrap error handling as the
     * other calls.
     */
    private MemberInfo getMemberData() {
        String url = normalizeBaseUrl(baseUrl)
                + "/openapi/member/agent/"
                + UserCtx.get().getUserId();
        try {
            String resultJson = doRequest(url, HttpMethod.GET, null);
            // 使用 TypeReference 解析响应
            ApiResponse<MemberInfo> response = parseResponse(
                    resultJson,
                    new TypeReference<ApiResponse<MemberInfo>>() {},
                    ResManagerCustom.loadKDString("获取会员信息", "MemberPrivilegeServiceImpl_9", "laver-dfa-service"),
                    url
            );
            return response.getData();
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            logger.error(String.format("获取会员信息异常，agent用户ID: %s, 异常信息: %s",
                    UserCtx.get().getUserId(), e.getMessage()), e);
            throw new KDBizException(new ErrorCode("500", e.getMessage()));
        }

    }

    /**
     * Signs and sends one call. The signed string is the app id, then the millisecond timestamp,
     * then the JSON body, or empty text when the body is null; e.g. app id a1, timestamp 1000 and
     * a GET give a11000.
     */
    private String doRequest(String url, HttpMethod method, Map<String, String> body) throws Exception {
        long timestamp = Instant.now().toEpochMilli();
        // A fresh random UUID for each call, sent as X-Nonce.
        String nonce = UUID.randomUUID().toString();

        String bodyJson = "";
        if (body != null) {
            bodyJson = JsonUtils.serializeObject(body);
        }
        // The timestamp is read once and used both in the signed string and in X-Timestamp, so the
        // two always match.
        String dataToSign = appId + timestamp + bodyJson;

        String signature = hmacSha256Hex(appSecret, dataToSign);

        // 构建请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", appId);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        headers.put("X-Nonce", nonce);
        headers.put("X-Signature", signature);
        headers.put("Content-Type", "application/json");

        String response;
        if (method == HttpMethod.POST) {
            // The body map is serialized again here for the POST payload.
            response = HttpClientUtil.postAppJson(url, headers, JsonUtils.serializeObject(body));
        } else if (method == HttpMethod.GET) {
            response = HttpClientUtil.get(url, headers, null);
        } else {
            throw new KDBizException(String.format(ResManagerCustom.loadKDString("请求方法不允许: %s", "MemberPrivilegeServiceImpl_10", "laver-dfa-service"), method));
        }
        return response;
    }

    /**
     * HMAC-SHA256 签名计算
     */
    private String hmacSha256Hex(String secret, String message) {
        // Key and message are both encoded as UTF-8; any JCA failure, such as an unknown algorithm
        // or invalid key, is reported as one KDBizException.
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec =
                    new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            hmac.init(keySpec);
            byte[] hash = hmac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest becomes a 64-character lowercase hex string.
            return bytesToHex(hash);
        } catch (Exception e) {
            throw new KDBizException(ResManagerCustom.loadKDString("签名计算失败（HMAC-SHA256）", "MemberPrivilegeServiceImpl_11", "laver-dfa-service"));
        }
    }

    /**
     * 字节数组转16进制字符串
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and prints the byte as unsigned: byte 10 gives 0a and byte
            // -1 gives ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 解析 API 响应，统一校验逻辑
     *
     * @param responseJson  HTTP 响应的 JSON 字符串
     * @param typeRef       响应类型引用
     * @param operationName 操作名称（用于错误提示）
     * @param url           请求 URL（用于日志记录）
     * @param <T>           响应数据类型
     * @return 解析后的响应对象
     * @throws KDBizException 当响应为空、解析失败、返回 null 或接口业务失败时抛出
     */
    private <T> T parseResponse(String responseJson, TypeReference<T> typeRef, String operationName, String url) {
        // 步骤 1：检查响应是否为空
        if (StringUtils.isBlank(responseJson)) {
            logger.error(String.format("[%s] 接口响应为空，URL: %s", operationName, url));
            throw new KDBizException(String.format(ResManagerCustom.loadKDString("%s接口响应为空，请稍后重试", "MemberPrivilegeServiceImpl_12", "laver-dfa-service"), operationName));
        }

        // 步骤 2：反序列化 JSON 响应
        T response;
        // Any deserialization failure is logged together with the raw response and replaced by a
        // generic message for the user.
        try {
            response = JsonUtils.deserializeObject(responseJson, typeRef);
        } catch (Exception e) {
            logger.error(String.format("[%s] 接口反序列化失败，URL: %s, 响应内容: %s",
                    operationName, url, responseJson), e);
            throw new KDBizException(ResManagerCustom.loadKDString("接口响应解析失败，请联系管理员", "MemberPrivilegeServiceImpl_13", "laver-dfa-service"));
        }

        // 步骤 3：检查反序列化结果是否为 null
        if (response == null) {
            logger.error(String.format("[%s] 反序列化后结果为 null，URL: %s, 响应内容: %s",
                    operationName, url, responseJson));
            throw new KDBizException(ResManagerCustom.loadKDString("接口数据异常，请稍后再试", "MemberPrivilegeServiceImpl_14", "laver-dfa-service"));
        }

        // 步骤 4：检查接口业务是否成功
        if (response instanceof ApiResponse) {
            ApiResponse<?> apiResponse = (ApiResponse<?>) response;
            if (!apiResponse.isSuccess()) {
                logger.error(String.format("[%s] 接口业务失败，URL: %s, Code: %s, Message: %s",
                        operationName, url, apiResponse.getCode(), apiResponse.getMessage()));
                throw new KDBizException(String.format(ResManagerCustom.loadKDString("接口调用失败：%s", "MemberPrivilegeServiceImpl_15", "laver-dfa-service"), apiResponse.getMessage()));
            }
        }

        return response;
    }

    private String normalizeBaseUrl(String url) {
        // Strips one trailing slash only: x/ becomes x, while x// keeps one slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
