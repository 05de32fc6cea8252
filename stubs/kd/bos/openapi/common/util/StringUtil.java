// Stand-in for the host's open API string utilities.
package kd.bos.openapi.common.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
