/*
 * Builds platform entity identifiers from an app id and an entity code, and uses them to look up
 * entity metadata types and to clear the local data-entity cache. The bill type comes from the
 * metadata cache; entry and sub-entry types are then read from an empty instance of the parent
 * type, so each lookup depends on the one above it.
 */
package kd.pccs.placs.common.utils.ext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 元数据工具类
 *
 */
public class MetaDataUtil {

    /**
     * 获取实体id
     * @param appId
     * @param entityId
     * @return
     */
    @SdkDeprecated
    public static String getEntityId(String appId, String entityId) {
        // Joins the two parts with an underscore, e.g. appId "abc" and entityId "bill" give
        // "abc_bill"; the same key is used by every lookup in this class.
        return String.format("%s_%s", appId, entityId);
    }

    /**
     *获取单据的动态类型
     * @param appId appId
     * @param entityCode  单据标识
     * @return DynamicObjectType
     */
    public static DynamicObjectType getDT(String appId,String entityCode){
        return EntityMetadataCache.getDataEntityType(getEntityId(appId, entityCode));
    }

    /**
     * 获取单据上分录的动态类型
     * @param appId appId
     * @param entityCode  单据标识
     * @param entityName  分录标识
     * @return DynamicObjectType
     */
    @SdkDeprecated
    public static DynamicObjectType getEntryDT(String appId,String entityCode,String entityName){
        // An empty DynamicObject of the bill type is created only so that its entry collection can
        // report the entry's own type; the entry name must exist on the bill.
        return new DynamicObject(getDT(appId, entityCode))
                .getDynamicObjectCollection(entityName)
                .getDynamicObjectType();
    }

    /**
     * 获取二级分录的类型
     * @param appId appId
     * @param entityCode 单据标识
     * @param parentEntry 父分录标识
     * @param entityName 子分录标识
     * @return DynamicObjectType
     */
    @SdkDeprecated
    public static DynamicObjectType getSubEntryDT(String appId,String entityCode,String parentEntry,String entityName){
        // Same technique one level down: an empty entry object is built from getEntryDT's result
        // and the sub-entry collection's type is read from it.
        return new DynamicObject(getEntryDT(appId, entityCode,parentEntry))
                .getDynamicObjectCollection(entityName)
                .getDynamicObjectType();
    }

    /**
     * 清除本地缓存中的单据数据
     */
    public static void clearEntryBaseCache(String appId,String entity,Object... pks){
        MainEntityType entityType =EntityMetadataCache.getDataEntityType(MetaDataUtil.getEntityId(appId, entity));
        // 传入主键则仅清主键缓存，否则全清除
        final DataEntityCacheManager cacheManager = new DataEntityCacheManager(entityType);
        // A null or empty key array clears every cached row of the entity type; otherwise only the
        // given primary keys are removed.
        if(null==pks || pks.length==0) {
            cacheManager.removeByDt();
        }else {
            cacheManager.removeByPrimaryKey(pks);
        }
    }
}
