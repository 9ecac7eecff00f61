/*
 * Stand-in for the platform's DataEntityCacheManager: the local cache of rows of one data type,
 * keyed by primary key and shared by every manager of a type of the same name.
 */
package kd.bos.orm.datamanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataEntityCacheManager {

    private static final Map<String, Map<Object, DynamicObject>> CACHES = new ConcurrentHashMap<>();

    private final Map<Object, DynamicObject> rows;

    public DataEntityCacheManager(DynamicObjectType type) {
        rows = CACHES.computeIfAbsent(type.getName(), name -> new ConcurrentHashMap<>());
    }

    /**
     * 放入一行缓存（平台的部分，供示例和测试使用）
     */
    public void put(Object pk, DynamicObject row) {
        rows.put(pk, row);
    }

    /**
     * 读取一行缓存，没有则为null（平台的部分，供示例和测试使用）
     */
    public DynamicObject get(Object pk) {
        return rows.get(pk);
    }

    public void removeByDt() {
        rows.clear();
    }

    public void removeByPrimaryKey(Object... pks) {
        for (Object pk : pks) {
            rows.remove(pk);
        }
    }
}
