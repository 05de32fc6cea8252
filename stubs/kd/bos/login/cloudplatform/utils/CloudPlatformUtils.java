// Stand-in for the host's cloud platform (SMS codes, account binding, app credentials). A sent code is
// printed and recorded in the store's config ("cloud_platform_sent_codes"); binding accepts only that
// code. Created apps live in memory; their secret comes back AES-GCM encrypted under the seed secret.
package kd.bos.login.cloudplatform.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONObject;

import kd.bos.login.cloudplatform.model.CloudPlatformConfigInfo;
import kd.bos.login.cloudplatform.model.CloudPlatformResult;
import stubs.Store;
import stubs.StoreScoped;

public class CloudPlatformUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final StoreScoped<Map<String, String>> APPS = new StoreScoped<>(HashMap::new);

    public static CloudPlatformResult sendVcodeByCloudPlatform(CloudPlatformConfigInfo info, Map<String, Object> body) {
        if (blank(info.getAppId(), info.getAppStr(), info.getServiceId())) {
            return new CloudPlatformResult(false, "app not authorised", null);
        }
        // The code is six zero-padded digits, so 42 gives "000042". A later send to the same phone
        // overwrites the earlier code.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sentCodes().put(String.valueOf(body.get("phone")), code);
        System.err.println("SMS to " + body.get("phone") + ": verification code " + code);
        return new CloudPlatformResult(true, "ok", null);
    }

    public static CloudPlatformResult getBindCodeByCloudPlatform(CloudPlatformConfigInfo info, Map<String, Object> body) {
        if (blank(info.getAppId(), info.getAppStr())) {
            return new CloudPlatformResult(false, "app not authorised", null);
        }
        String sent = sentCodes().getString(String.valueOf(body.get("phone")));
        // The vcode must equal the recorded string exactly. A matched code is not removed, so it
        // keeps working.
        boolean match = sent != null && sent.equals(body.get("vcode"));
        return new CloudPlatformResult(match, match ? "ok" : "verification code is wrong", null);
    }

    public static CloudPlatformResult createAppSecretByCloudPlatform(CloudPlatformConfigInfo info, List<Map<String, String>> products) {
        if (blank(info.getSeedId(), info.getSeedStr()) || products.isEmpty()) {
            return new CloudPlatformResult(false, "seed app not authorised", null);
        }
        String appId = UUID.randomUUID().toString();
        synchronized (APPS) {
            // Each app gets a random UUID as its secret, held per store through StoreScoped.
            APPS.get().put(appId, UUID.randomUUID().toString());
        }
        return new CloudPlatformResult(true, "ok", appId);
    }

    public static CloudPlatformResult getAppSecretByCloudPlatform(CloudPlatformConfigInfo info, String appId) throws Exception {
        String secret;
        synchronized (APPS) {
            secret = APPS.get().get(appId);
        }
        if (secret == null || blank(info.getSeedStr())) {
            return new CloudPlatformResult(false, "no app " + appId, null);
        }
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        byte[] encrypted = gcm(Cipher.ENCRYPT_MODE, info.getSeedStr(), iv).doFinal(secret.getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        // appSrt is the Base64 of the 12-byte IV, then the ciphertext, then the 16-byte tag, which
        // is the layout decryptGCM reads. For example, a 36-character UUID secret gives 64 bytes,
        // which is 88 Base64 characters.
        data.put("appSrt", Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + encrypted.length).put(iv).put(encrypted).array()));
        return new CloudPlatformResult(true, "ok", data.toJSONString());
    }

    public static String decryptGCM(String seed, String cipherText) throws Exception {
        byte[] data = Base64.getDecoder().decode(cipherText);
        return new String(gcm(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(data, 12)).doFinal(data, 12, data.length - 12),
                StandardCharsets.UTF_8);
    }

    private static Cipher gcm(int mode, String seed, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static JSONObject sentCodes() {
        return Store.get().configObject("cloud_platform_sent_codes");
    }

    private static boolean blank(String... values) {
        // The literal string "null" also counts as blank.
        return Arrays.stream(values).anyMatch(v -> v == null || v.trim().isEmpty() || "null".equals(v));
    }
}
