// Stand-in for the host's delete service, over the stand-in store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import stubs.Store;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        return Store.get().delete(entityName, filters);
    }

    public static int delete(String entityName, QFilter[] filters, int batchSize) {
        return delete(entityName, filters);
    }
}
