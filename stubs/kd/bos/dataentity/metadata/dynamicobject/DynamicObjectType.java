/*
 * Stand-in for the platform's DynamicObjectType: a named data type that holds the types of its
 * entries (collections) by name.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

public class DynamicObjectType {

    private final String name;

    private final Map<String, DynamicObjectType> entryTypes = new HashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 添加分录类型，以其名称为分录标识
     */
    public DynamicObjectType addEntryType(DynamicObjectType entryType) {
        entryTypes.put(entryType.getName(), entryType);
        return this;
    }

    /**
     * 按分录标识取分录类型，类型上没有该分录则抛出异常
     */
    public DynamicObjectType getEntryType(String entryName) {
        DynamicObjectType entryType = entryTypes.get(entryName);
        if (entryType == null) {
            throw new IllegalArgumentException(name + " has no entry " + entryName);
        }
        return entryType;
    }
}
