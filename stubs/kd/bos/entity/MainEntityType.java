// Stand-in for the host's main entity type.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, Map<String, Object> fields) {
        super(name, fields);
    }
}
