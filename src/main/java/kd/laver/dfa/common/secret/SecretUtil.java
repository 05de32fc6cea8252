package kd.laver.dfa.common.secret;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;

/**
 * AES-GCM 加解密，密钥取自系统配置 dfa_secret_key；密文为 Base64(IV + 密文)
 */
public class SecretUtil {

    private static final String KEY_CONFIG = "dfa_secret_key";
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static EncryptionResult encrypt(String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return new EncryptionResult(Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array()));
    }

    public static String decrypt(EncryptionResult result) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(result.getEncryptedData());
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(data, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        String key = SysConfigServiceHelper.getConfigValue(KEY_CONFIG);
        if (StringUtils.isBlank(key)) {
            throw new GeneralSecurityException("secret key is not configured");
        }
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /** 加密结果 */
    public static class EncryptionResult {

        private final String encryptedData;

        public EncryptionResult(String encryptedData) {
            this.encryptedData = encryptedData;
        }

        public String getEncryptedData() {
            return encryptedData;
        }
    }
}
