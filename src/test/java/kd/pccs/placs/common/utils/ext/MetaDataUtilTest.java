/*
 * Checks MetaDataUtil against bill types registered in EntityMetadataCache and rows put into
 * DataEntityCacheManager. Each test registers its bill under its own entity id, because the
 * registry and the row caches are static maps shared across the whole run. The row caches are
 * keyed by type name, so a manager built here sees the rows that MetaDataUtil clears for the same
 * bill.
 */
package kd.pccs.placs.common.utils.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.datamanager.DataEntityCacheManager;

public class MetaDataUtilTest {

    /**
     * Registers a bill with no entries under its own name, which is the entity id that lookups by
     * app and bill code resolve to.
     */
    private static MainEntityType registerBill(String entityId) {
        MainEntityType bill = new MainEntityType(entityId);
        EntityMetadataCache.register(bill);
        return bill;
    }

    /**
     * Builds a manager over the bill's shared row cache and puts one fresh row per key. Keys here
     * are Long, so a lookup with an int would box to Integer and miss them.
     */
    private static DataEntityCacheManager cacheRows(MainEntityType bill, Object... pks) {
        DataEntityCacheManager cache = new DataEntityCacheManager(bill);
        for (Object pk : pks) {
            cache.put(pk, new DynamicObject(bill));
        }
        return cache;
    }

    @Test
    public void looksUpBillEntryAndSubEntryTypes() {
        MainEntityType bill = registerBill("app_bill");
        DynamicObjectType subEntry = new DynamicObjectType("subentry");
        DynamicObjectType entry = new DynamicObjectType("entry").addEntryType(subEntry);
        bill.addEntryType(entry);

        assertEquals("app_bill", MetaDataUtil.getEntityId("app", "bill"));
        assertSame(bill, MetaDataUtil.getDT("app", "bill"));
        assertSame(entry, MetaDataUtil.getEntryDT("app", "bill", "entry"));
        assertSame(subEntry, MetaDataUtil.getSubEntryDT("app", "bill", "entry", "subentry"));
    }

    /**
     * The bill is registered without entries, so the entry lookup throws.
     */
    @Test(expected = IllegalArgumentException.class)
    public void entryNameTheBillLacksFails() {
        registerBill("app_plain");
        MetaDataUtil.getEntryDT("app", "plain", "entry");
    }

    @Test
    public void clearsOnlyTheGivenKeys() {
        DataEntityCacheManager cache = cacheRows(registerBill("app_keys"), 1L, 2L, 3L);

        MetaDataUtil.clearEntryBaseCache("app", "keys", 1L, 3L);

        assertNull(cache.get(1L));
        assertNotNull(cache.get(2L));
        assertNull(cache.get(3L));
    }

    @Test
    public void noKeysOrNullKeysClearTheWholeBillButNotOthers() {
        DataEntityCacheManager all = cacheRows(registerBill("app_all"), 1L, 2L);
        DataEntityCacheManager nulls = cacheRows(registerBill("app_nulls"), 1L);
        DataEntityCacheManager other = cacheRows(registerBill("app_other"), 1L);

        MetaDataUtil.clearEntryBaseCache("app", "all");
        // The cast passes a null array rather than an array holding one null element. The test
        // expects this to clear the whole bill, the same as passing no keys.
        MetaDataUtil.clearEntryBaseCache("app", "nulls", (Object[]) null);

        assertNull(all.get(1L));
        assertNull(all.get(2L));
        assertNull(nulls.get(1L));
        assertNotNull(other.get(1L));
    }
}
