// Stand-in for the host's ORM collection utilities.
package kd.bos.orm.util;

import java.util.Map;

public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
