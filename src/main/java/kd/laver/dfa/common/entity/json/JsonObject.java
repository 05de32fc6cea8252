package kd.laver.dfa.common.entity.json;

import java.util.LinkedHashMap;

/**
 * 有序的 JSON 对象，按 Map 序列化
 */
public class JsonObject extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
