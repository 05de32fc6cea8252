// The host stand-in's value rules: field defaults and conversions by schema type.
package stubs;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;

public final class Values {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Values() {
    }

    public static Object defaultValue(Object fieldType) {
        if (fieldType instanceof Map) {
            return new DynamicObjectCollection();
        }
        switch (String.valueOf(fieldType)) {
            case "string":
            case "text":
                return "";
            case "long":
                return 0L;
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "bool":
                return false;
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Object coerce(Object fieldType, Object value) {
        if (value == null || fieldType instanceof Map) {
            return value == null ? defaultValue(fieldType) : value;
        }
        String type = String.valueOf(fieldType);
        switch (type) {
            case "string":
            case "text":
                return value instanceof Date ? formatDate((Date) value) : value.toString();
            case "long":
                return "".equals(value) ? 0L : toDecimal(value).longValue();
            case "int":
                return "".equals(value) ? 0 : toDecimal(value).intValue();
            case "decimal":
                return "".equals(value) ? BigDecimal.ZERO : toDecimal(value);
            case "bool":
                return toBoolean(value);
            case "date":
                return toDate(value);
            case "locale":
                if (value instanceof LocaleString) {
                    return value;
                }
                if (value instanceof Map) {
                    LocaleString locale = new LocaleString();
                    ((Map<String, Object>) value).forEach((k, v) -> locale.put(k, v == null ? null : v.toString()));
                    return locale;
                }
                return new LocaleString(value.toString());
            default:
                if (type.startsWith("ref:") && !(value instanceof DynamicObject)) {
                    return Store.get().loadRef(type.substring(4), value);
                }
                return value;
        }
    }

    public static BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof DynamicObject) {
            return toDecimal(((DynamicObject) value).getPkValue());
        }
        return new BigDecimal(value.toString().trim());
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT.substring(0, Math.min(text.length(), DATE_FORMAT.length()))).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /** compares a field value with a filter value, the way a database column compares with a parameter */
    public static int compare(Object left, Object right) {
        if (left instanceof DynamicObject) {
            left = ((DynamicObject) left).getPkValue();
        }
        if (right instanceof DynamicObject) {
            right = ((DynamicObject) right).getPkValue();
        }
        if (left == null || right == null) {
            return left == right ? 0 : (left == null ? -1 : 1);
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(toBoolean(left), toBoolean(right));
        }
        if (left instanceof Date || right instanceof Date) {
            Date l = toDate(left);
            Date r = toDate(right);
            return l == null || r == null ? String.valueOf(l).compareTo(String.valueOf(r)) : l.compareTo(r);
        }
        if (left instanceof Number || right instanceof Number) {
            try {
                return toDecimal(left).compareTo(toDecimal(right));
            } catch (NumberFormatException e) {
                return left.toString().compareTo(right.toString());
            }
        }
        return left.toString().compareTo(right.toString());
    }
}
