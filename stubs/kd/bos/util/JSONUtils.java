// Stand-in for the host's JSON utilities.
package kd.bos.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static <T> T cast(String json, Class<T> clazz) throws IOException {
        return JSON.parseObject(json, clazz);
    }

    public static String toString(Object obj) throws IOException {
        return JSON.toJSONString(obj);
    }
}
