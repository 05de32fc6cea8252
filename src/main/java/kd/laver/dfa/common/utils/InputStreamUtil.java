package kd.laver.dfa.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 输入流工具
 */
public class InputStreamUtil {

    /** 按 UTF-8 读出全部文本 */
    public static String convertToString(InputStream inputStream) throws IOException {
        return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
    }
}
