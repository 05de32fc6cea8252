// Stand-in for the host platform's entity type: an entity's name and its fields, read from the project's schema.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {

    private final String name;
    /** field name -> type: string, text, long, int, decimal, bool, date, locale, ref:ENTITY, or a nested type for an entry */
    private final Map<String, Object> fields;

    public DynamicObjectType(String name, Map<String, Object> fields) {
        this.name = name;
        this.fields = fields == null ? new LinkedHashMap<>() : fields;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    /** a flat type (query rows): any field may be set */
    public boolean isFlat() {
        return fields.isEmpty();
    }
}
