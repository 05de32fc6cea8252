// Stand-in for the host's query filter: a condition on a field (dotted paths through references and
// entries), joined with and/or, evaluated on the stored rows.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import stubs.Store;
import stubs.Values;

/**
 * Filters are evaluated in Java over the stored rows here, whereas the host turns them into
 * database queries; an unknown operator is refused only when a row is tested, in matches.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** whether a row matches; conditions are taken left to right, and before or */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        List<Boolean> ors = new ArrayList<>();
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            if ("and".equals(nest[0])) {
                result = result && next;
            } else {
                ors.add(result);
                result = next;
            }
        }
        ors.add(result);
        return ors.contains(true);
    }

    private boolean testSelf(DynamicObject row) {
        for (Object left : values(row, property)) {
            if (matches(left)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> values(Object obj, String path) {
        List<Object> result = new ArrayList<>();
        if (obj instanceof DynamicObjectCollection) {
            for (DynamicObject entry : (DynamicObjectCollection) obj) {
                result.addAll(values(entry, path));
            }
            return result;
        }
        if (!(obj instanceof DynamicObject)) {
            result.add(null);
            return result;
        }
        DynamicObject row = (DynamicObject) obj;
        int dot = path.indexOf('.');
        if (dot < 0 || row.containsProperty(path)) {
            Object v = row.get(path);
            // an unset reference reads as primary key 0, as in the host's tables
            boolean unsetRef = v == null && String.valueOf(row.getDynamicObjectType().getFields().get(path)).startsWith("ref:");
            result.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : unsetRef ? 0L : v);
            return result;
        }
        return values(row.get(path.substring(0, dot)), path.substring(dot + 1));
    }

    private boolean matches(Object left) {
        switch (cp) {
            case "=":
                return Values.compare(left, value) == 0;
            case "!=":
            case "<>":
                return Values.compare(left, value) != 0;
            case ">":
                return left != null && Values.compare(left, value) > 0;
            case ">=":
                return left != null && Values.compare(left, value) >= 0;
            case "<":
                return left != null && Values.compare(left, value) < 0;
            case "<=":
                return left != null && Values.compare(left, value) <= 0;
            case "in":
                return in(left);
            case "not in":
                return !in(left);
            case "like":
                // Matching here is case-sensitive and spans line breaks, while a database's LIKE
                // may ignore case, depending on its collation.
                return left != null && left.toString().matches(likePattern(String.valueOf(value)));
            case "is null":
                return Store.isBlank(left);
            case "is not null":
                return !Store.isBlank(left);
            default:
                throw new IllegalArgumentException("unknown filter operator " + cp);
        }
    }

    private boolean in(Object left) {
        Collection<?> candidates = Store.asCollection(value);
        for (Object candidate : candidates) {
            if (Values.compare(left, candidate) == 0) {
                return true;
            }
        }
        return false;
    }

    private static String likePattern(String like) {
        StringBuilder regex = new StringBuilder("(?s)");
        for (char c : like.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " more");
    }
}
