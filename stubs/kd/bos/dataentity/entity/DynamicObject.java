/*
 * Stand-in for the platform's DynamicObject: a data object of a type, holding one collection for
 * each entry of that type.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /**
     * 取分录的数据集合，类型上没有该分录则抛出异常
     */
    public DynamicObjectCollection getDynamicObjectCollection(String entryName) {
        return entries.computeIfAbsent(entryName, name -> new DynamicObjectCollection(type.getEntryType(name)));
    }
}
