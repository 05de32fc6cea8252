// Stand-in for the host's entity metadata: the types come from the project's schema resource.
package kd.bos.entity;

import stubs.Store;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return Store.get().type(entityName);
    }
}
