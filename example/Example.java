/*
 * One short run of every job of this library, as a caller runs it. The example does the platform's
 * part first (registers a bill type, puts rows into the data-entity cache) through the stand-ins in
 * stubs/, then calls MetaDataUtil and POIHelper and prints what they return.
 */

import java.util.List;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.pccs.placs.common.utils.ext.MetaDataUtil;
import kd.pccs.placs.common.utils.poi.POIHelper;

public class Example {

    public static void main(String[] args) {
        // The platform's part: a bill "demo_order" with entry "items" holding sub-entry "lots".
        MainEntityType bill = new MainEntityType("demo_order");
        bill.addEntryType(new DynamicObjectType("items").addEntryType(new DynamicObjectType("lots")));
        EntityMetadataCache.register(bill);

        System.out.println("entity id: " + MetaDataUtil.getEntityId("demo", "order"));
        System.out.println("bill type: " + MetaDataUtil.getDT("demo", "order").getName());
        System.out.println("entry type: " + MetaDataUtil.getEntryDT("demo", "order", "items").getName());
        System.out.println("sub-entry type: " + MetaDataUtil.getSubEntryDT("demo", "order", "items", "lots").getName());

        // The platform's part: two cached rows of the bill.
        DataEntityCacheManager cache = new DataEntityCacheManager(bill);
        cache.put(1L, new DynamicObject(bill));
        cache.put(2L, new DynamicObject(bill));
        MetaDataUtil.clearEntryBaseCache("demo", "order", 1L);
        System.out.println("after clearing key 1: row 1 cached " + (cache.get(1L) != null) + ", row 2 cached " + (cache.get(2L) != null));
        MetaDataUtil.clearEntryBaseCache("demo", "order");
        System.out.println("after clearing all: row 2 cached " + (cache.get(2L) != null));

        JSONArray header = JSONArray.parseArray("[{\"columnKey\":\"code\",\"columnName\":\"编码\",\"mustFill\":true},"
            + "{\"columnKey\":\"name\",\"columnName\":\"名称\"},{\"columnKey\":\"qty\",\"columnName\":\"数量\"}]");
        List<String> keys = POIHelper.getColumnKeys(header);
        List<String> names = POIHelper.getColumnNames(header);
        List<String> mustFill = POIHelper.getMustFillColumn(header);
        System.out.println("keys: " + keys + ", names: " + names + ", must-fill keys: " + mustFill);

        JSONArray data = JSONArray.parseArray("[{\"code\":\"A01\",\"name\":\"钢筋\",\"qty\":12},"
            + "[{\"cellValue\":\"A02\"},{\"cellValue\":\"水泥\"},{\"cellValue\":\"30\"}]]");
        String[] keyArray = keys.toArray(new String[0]);
        String url = POIHelper.exportExcel("demo", "Sheet1", names.toArray(new String[0]), keyArray, mustFill, data);
        System.out.println("exported to: " + url);
        System.out.println("imported: " + POIHelper.importExcel(url, POIHelper.stringArrayToHash(keyArray)));
        System.out.println("head row: " + POIHelper.getHeadByExcel(url));
        try {
            POIHelper.importExcel(url, "0");
        } catch (KDBizException e) {
            System.out.println("import with a wrong hash: " + e.getMessage());
        }
    }
}
