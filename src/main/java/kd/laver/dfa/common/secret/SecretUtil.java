/*
 * Encrypts and decrypts strings with AES-256 in GCM mode, using a 32-byte key drawn from
 * SecureRandom when the class loads. Each encryption uses a fresh 12-byte IV, which is put in
 * front of the ciphertext before Base64 encoding; decrypt splits it off again. The key exists only
 * in memory, so only the same loaded class in the same process can decrypt a result; anywhere else
 * decrypt throws a GeneralSecurityException.
 */
package kd.laver.dfa.common.secret;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;


/**
 * AES-GCM 加解密，密钥在进程内随机生成、不保存也不可配置；密文为 Base64(IV + 密文)
 */
public class SecretUtil {

    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] KEY = new byte[32];

    static {
        RANDOM.nextBytes(KEY);
    }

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
        // The first 12 bytes are the IV. The rest is the ciphertext followed by the 16-byte GCM
        // tag, which doFinal checks before returning any plaintext.
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(data, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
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
