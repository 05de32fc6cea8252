// Stand-in for the host's data loading service, over the stand-in store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import stubs.Store;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(Store.get().type(entityName));
    }

    /**
     * The default flag and the option are ignored here, so the object is as blank as from the
     * one-argument form, where the host would fill field defaults when asked.
     */
    public static DynamicObject newDynamicObject(String entityName, boolean setDefault, OperateOption option) {
        return newDynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null, -1);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return load(entityName, selectProperties, filters, orderBy, -1);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy, int top) {
        return Store.get().select(entityName, filters, orderBy, top).stream()
                .map(row -> Store.get().project(row, selectProperties)).toArray(DynamicObject[]::new);
    }

    public static DynamicObject[] load(Object[] pkArray, DynamicObjectType type) {
        List<Object> pks = Arrays.asList(pkArray);
        return Store.get().select(type.getName(), new QFilter("id", "in", pks).toArray(), null, -1).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return first(Store.get().select(entityName, new QFilter("id", "=", pk).toArray(), null, 1));
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return first(Store.get().select(entityName, filters, null, 1));
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject row = loadSingle(entityName, filters);
        return row == null ? null : Store.get().project(row, selectProperties);
    }

    /**
     * There is no cache in this stub: this method and loadFromCache read the store afresh on every
     * call.
     */
    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        return loadSingle(pk, type.getName());
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        Store.get().select(entityName, filters, null, -1).forEach(row -> rows.put(row.getPkValue(), row));
        return rows;
    }

    private static DynamicObject first(List<DynamicObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
