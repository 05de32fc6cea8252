// The host stand-in's database: every entity's rows held in one JSON store file (path in DFA_STORE),
// typed by the project's schema resource entities.json. Loaded before a call and written back after it.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/**
 * Keeps every row of the loaded file in memory and answers each load, select, query and delete by
 * scanning and filtering those rows in Java, unlike a database-backed host, so each lookup by key
 * walks the whole row list and nothing reaches disk until save(Path) writes the file.
 */
public final class Store {

    private static final Store INSTANCE = new Store();

    private final Map<String, MainEntityType> types = new LinkedHashMap<>();
    private JSONObject file = new JSONObject(true);
    private Path path;

    private Store() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("entities.json")) {
            JSONObject schema = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class,
                    com.alibaba.fastjson.parser.Feature.OrderedField);
            for (String entity : schema.keySet()) {
                types.put(entity, new MainEntityType(entity, withId(schema.getJSONObject(entity))));
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("entity schema entities.json not found", e);
        }
        clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> withId(Map<String, Object> fields) {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("id", "long");
        fields.forEach((k, v) -> all.put(k, v instanceof Map ? withId((Map<String, Object>) v) : v));
        return all;
    }

    public static Store get() {
        return INSTANCE;
    }

    public synchronized void clear() {
        file = new JSONObject(true);
        file.put("user", new JSONObject(true));
        file.put("config", new JSONObject(true));
        file.put("data", new JSONObject(true));
    }

    public synchronized void load(Path path) throws IOException {
        clear();
        this.path = path;
        if (Files.exists(path)) {
            JSONObject loaded = JSON.parseObject(Files.readString(path), JSONObject.class,
                    com.alibaba.fastjson.parser.Feature.OrderedField);
            file.putAll(loaded);
        }
    }

    public synchronized void save(Path path) throws IOException {
        Files.writeString(path, JSON.toJSONString(file, SerializerFeature.PrettyFormat,
                SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** where the file service stand-in keeps files: DFA_FILES, else "files" beside the store file */
    public Path filesDir() {
        String dir = System.getenv("DFA_FILES");
        if (dir != null && !dir.isEmpty()) {
            return Path.of(dir);
        }
        return path == null ? Path.of(System.getProperty("java.io.tmpdir"), "dfa-files")
                : path.toAbsolutePath().resolveSibling("files");
    }

    public synchronized JSONObject user() {
        return file.getJSONObject("user");
    }

    public synchronized JSONObject config() {
        return file.getJSONObject("config");
    }

    /** the object under a config key, made empty where absent: state that a stand-in keeps in the store */
    public synchronized JSONObject configObject(String key) {
        JSONObject object = config().getJSONObject(key);
        if (object == null) {
            object = new JSONObject(true);
            config().put(key, object);
        }
        return object;
    }

    public MainEntityType type(String entity) {
        MainEntityType type = types.get(entity);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + entity + " in entities.json");
        }
        return type;
    }

    private synchronized JSONArray raw(String entity) {
        type(entity);
        JSONObject data = file.getJSONObject("data");
        JSONArray rows = data.getJSONArray(entity);
        if (rows == null) {
            rows = new JSONArray();
            data.put(entity, rows);
        }
        return rows;
    }

    /** all rows of an entity, references resolved (one object per referenced row and call) */
    public synchronized List<DynamicObject> rows(String entity) {
        Map<String, DynamicObject> refs = new HashMap<>();
        List<DynamicObject> rows = new ArrayList<>();
        for (Object raw : raw(entity)) {
            rows.add(read(type(entity), (JSONObject) raw, refs, 0));
        }
        return rows;
    }

    public synchronized DynamicObject loadRef(String entity, Object pk) {
        return findRaw(entity, pk) == null ? null : read(type(entity), findRaw(entity, pk), new HashMap<>(), 1);
    }

    private JSONObject findRaw(String entity, Object pk) {
        for (Object raw : raw(entity)) {
            if (Values.compare(((JSONObject) raw).get("id"), pk) == 0) {
                return (JSONObject) raw;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private DynamicObject read(DynamicObjectType type, JSONObject raw, Map<String, DynamicObject> refs, int depth) {
        DynamicObject obj = new DynamicObject(type);
        for (Map.Entry<String, Object> field : type.getFields().entrySet()) {
            Object value = raw.get(field.getKey());
            if (value == null) {
                continue;
            }
            Object fieldType = field.getValue();
            if (fieldType instanceof Map) {
                DynamicObjectType entryType = new DynamicObjectType(type.getName() + "." + field.getKey(), (Map<String, Object>) fieldType);
                DynamicObjectCollection entries = obj.getDynamicObjectCollection(field.getKey());
                for (Object entry : (JSONArray) value) {
                    entries.add(read(entryType, (JSONObject) entry, refs, depth));
                }
            } else if (String.valueOf(fieldType).startsWith("ref:")) {
                String refEntity = fieldType.toString().substring(4);
                String key = refEntity + "#" + value;
                DynamicObject ref = refs.get(key);
                // Reading follows references only four levels deep, and a reference whose row is
                // absent from the file becomes null rather than being loaded from a real database,
                // so code that walks long reference chains sees nulls here.
                JSONObject refRaw = ref == null && depth < 4 ? findRaw(refEntity, value) : null;
                if (refRaw != null) {
                    ref = read(type(refEntity), refRaw, refs, depth + 1);
                    refs.put(key, ref);
                }
                obj.getValues().put(field.getKey(), ref);
            } else {
                obj.set(field.getKey(), value);
            }
        }
        return obj;
    }

    private static JSONObject write(DynamicObject obj) {
        JSONObject raw = new JSONObject(true);
        for (Map.Entry<String, Object> value : obj.getValues().entrySet()) {
            Object v = value.getValue();
            if (v instanceof DynamicObjectCollection) {
                JSONArray entries = new JSONArray();
                for (DynamicObject entry : (DynamicObjectCollection) v) {
                    if (entry.getLong("id") == 0) {
                        entry.set("id", ID.genLongId());
                    }
                    entries.add(write(entry));
                }
                v = entries;
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).getPkValue();
            } else if (v instanceof Date) {
                v = Values.formatDate((Date) v);
            } else if (v instanceof LocaleString) {
                v = new LinkedHashMap<>((LocaleString) v);
            }
            raw.put(value.getKey(), v);
        }
        return raw;
    }

    /** inserts or replaces rows by primary key, assigning one where it is 0 */
    public synchronized void save(DynamicObject... objs) {
        for (DynamicObject obj : objs) {
            if (obj.getLong("id") == 0) {
                obj.set("id", ID.genLongId());
            }
            JSONArray rows = raw(obj.getDynamicObjectType().getName());
            JSONObject old = findRaw(obj.getDynamicObjectType().getName(), obj.getPkValue());
            JSONObject raw = write(obj);
            if (old == null) {
                rows.add(raw);
            } else {
                old.putAll(raw);
            }
        }
    }

    public synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> doomed = select(entity, filters, null, -1);
        JSONArray rows = raw(entity);
        for (DynamicObject obj : doomed) {
            rows.remove(findRaw(entity, obj.getPkValue()));
        }
        return doomed.size();
    }

    /** the rows that match every filter, ordered ("f1 desc, f2") and cut to top (-1: all) */
    public synchronized List<DynamicObject> select(String entity, QFilter[] filters, String order, int top) {
        List<DynamicObject> rows = rows(entity).stream()
                .filter(row -> filters == null || java.util.Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .collect(Collectors.toList());
        if (order != null && !order.trim().isEmpty()) {
            Comparator<DynamicObject> comparator = null;
            for (String part : order.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> c = (a, b) -> Values.compare(a.get(words[0]), b.get(words[0]));
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    c = c.reversed();
                }
                comparator = comparator == null ? c : comparator.thenComparing(c);
            }
            rows.sort(comparator);
        }
        return top >= 0 && rows.size() > top ? new ArrayList<>(rows.subList(0, top)) : rows;
    }

    /** query rows: flat, keyed by the selected names; a field of an entry gives one row per entry */
    public synchronized DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String order, int top) {
        List<String> fields = parseFields(entity, selectFields);
        DynamicObjectCollection result = new DynamicObjectCollection();
        String entryName = fields.stream().filter(f -> f.contains(".")).map(f -> f.substring(0, f.indexOf('.')))
                .filter(f -> type(entity).getFields().get(f) instanceof Map).findFirst().orElse(null);
        for (DynamicObject row : select(entity, filters, order, -1)) {
            List<DynamicObject> entries = entryName == null ? java.util.Collections.singletonList(null)
                    : row.getDynamicObjectCollection(entryName);
            for (DynamicObject entry : entries) {
                DynamicObject flat = new DynamicObject(new DynamicObjectType(entity, null));
                for (String field : fields) {
                    Object value = entry != null && field.startsWith(entryName + ".")
                            ? entry.get(field.substring(entryName.length() + 1)) : row.get(field);
                    if (value instanceof DynamicObject) {
                        value = ((DynamicObject) value).getPkValue();
                    } else if (value instanceof LocaleString) {
                        value = value.toString();
                    }
                    flat.set(field, value);
                }
                result.add(flat);
            }
        }
        return top >= 0 && result.size() > top ? new DynamicObjectCollection(result.subList(0, top)) : result;
    }

    /** a loaded row cut to the id and the selected fields, as the host's load gives it */
    public DynamicObject project(DynamicObject row, String selectFields) {
        List<String> fields = parseFields(row.getDynamicObjectType().getName(), selectFields);
        if (fields.size() == row.getDynamicObjectType().getFields().size()) {
            return row;
        }
        Map<String, Object> subset = new LinkedHashMap<>();
        subset.put("id", "long");
        for (String field : fields) {
            String top = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
            Object fieldType = row.getDynamicObjectType().getFields().get(top);
            if (fieldType == null) {
                throw new IllegalArgumentException("entity " + row.getDynamicObjectType().getName() + " has no field " + top);
            }
            subset.put(top, fieldType);
        }
        DynamicObject projected = new DynamicObject(new MainEntityType(row.getDynamicObjectType().getName(), subset));
        subset.keySet().forEach(f -> projected.getValues().put(f, row.getValues().get(f)));
        return projected;
    }

    private List<String> parseFields(String entity, String selectFields) {
        if (selectFields == null || selectFields.trim().isEmpty() || "*".equals(selectFields.trim())) {
            return new ArrayList<>(type(entity).getFields().keySet());
        }
        List<String> fields = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            if (!field.trim().isEmpty()) {
                fields.add(field.trim());
            }
        }
        return fields;
    }

    /** whether a value is numeric zero or blank, as an unset reference or key */
    public static boolean isBlank(Object value) {
        return value == null || "".equals(value) || value instanceof Number && BigDecimal.ZERO.compareTo(Values.toDecimal(value)) == 0;
    }

    public static Collection<?> asCollection(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) value);
        }
        return java.util.Collections.singletonList(value);
    }
}
