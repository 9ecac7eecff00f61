/*
 * Stand-in for the platform's EntityMetadataCache: bill types registered on this machine, looked up
 * by entity id; an unknown id fails.
 */
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    /**
     * 注册单据类型，以其名称为实体id（平台的部分，供示例和测试使用）
     */
    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String entityId) {
        MainEntityType type = TYPES.get(entityId);
        if (type == null) {
            throw new IllegalArgumentException("unknown entity: " + entityId);
        }
        return type;
    }
}
