/*
 * Reads a whole stream into a UTF-8 string and closes it through try-with-resources, even when
 * reading throws.
 */
package kd.laver.dfa.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 输入流工具
 */
public class InputStreamUtil {

    /** 按 UTF-8 读出全部内容并关闭流 */
    public static String convertToString(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
