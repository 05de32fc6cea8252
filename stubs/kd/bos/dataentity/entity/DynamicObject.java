// Stand-in for the host platform's data row: field values typed by the entity's schema,
// base-data references as nested rows, entries as row collections.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import stubs.Values;

/**
 * Keeps every field in an insertion-ordered map seeded with the schema's defaults. A type with no
 * fields is flat and accepts any name as given. Other types coerce each value by its field type
 * and throw IllegalArgumentException for unknown names. Dotted names walk nested references.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Map.Entry<String, Object> field : type.getFields().entrySet()) {
            values.put(field.getKey(), Values.defaultValue(field.getValue()));
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void set(String name, Object value) {
        if (type.isFlat()) {
            values.put(name, value);
            return;
        }
        Object fieldType = type.getFields().get(name);
        // Example: if "org" is typed "ref:…", then set("org_id", 5) is stored under "org" through
        // Values.coerce.
        if (fieldType == null && isRefId(name)) {
            // "ref_id": the reference given by its primary key
            name = name.substring(0, name.length() - 3);
            fieldType = type.getFields().get(name);
        }
        if (fieldType == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no field " + name);
        }
        values.put(name, Values.coerce(fieldType, value));
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object ref = get(name.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
        }
        if (type.isFlat()) {
            return null;
        }
        if (isRefId(name)) {
            Object ref = get(name.substring(0, name.length() - 3));
            // An unset reference read as "ref_id" gives 0L here, not null.
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : 0L;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no field " + name);
    }

    /** "ref_id" names the primary key of the reference field "ref" */
    private boolean isRefId(String name) {
        return name.endsWith("_id") && String.valueOf(type.getFields().get(name.substring(0, name.length() - 3))).startsWith("ref:");
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof Date) {
            return Values.formatDate((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        return getBigDecimal(name).longValue();
    }

    public int getInt(String name) {
        return getBigDecimal(name).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? BigDecimal.ZERO : Values.toDecimal(value);
    }

    public boolean getBoolean(String name) {
        return Values.toBoolean(get(name));
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value instanceof LocaleString) {
            return (LocaleString) value;
        }
        return value == null ? new LocaleString() : new LocaleString(value.toString());
    }

    /** the values as they are held, for the stand-in's own store */
    public Map<String, Object> getValues() {
        return values;
    }

    /** query rows (flat) are equal when their selected values are; rows loaded as entities by identity */
    @Override
    public boolean equals(Object other) {
        if (!type.isFlat() || !(other instanceof DynamicObject) || !((DynamicObject) other).type.isFlat()) {
            return this == other;
        }
        return type.getName().equals(((DynamicObject) other).type.getName()) && values.equals(((DynamicObject) other).values);
    }

    @Override
    public int hashCode() {
        return type.isFlat() ? values.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
