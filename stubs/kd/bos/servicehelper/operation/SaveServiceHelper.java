// Stand-in for the host's save service, over the stand-in store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import stubs.Store;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        Store.get().save(dataEntities);
        return dataEntities;
    }

    public static Object[] save(DynamicObject[] dataEntities, OperateOption option) {
        return save(dataEntities);
    }

    /**
     * This always reports success and ignores the option, while the host's save operation runs its
     * validations and can report failure.
     */
    public static OperationResult saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
        Store.get().save(dataEntities);
        return new OperationResult(true, null);
    }

    public static void update(DynamicObject dataEntity) {
        Store.get().save(dataEntity);
    }

    public static void update(DynamicObject[] dataEntities) {
        Store.get().save(dataEntities);
    }
}
