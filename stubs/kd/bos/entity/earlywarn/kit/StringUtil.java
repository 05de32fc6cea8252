// Stand-in for the host's string kit.
package kd.bos.entity.earlywarn.kit;

public class StringUtil {

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
