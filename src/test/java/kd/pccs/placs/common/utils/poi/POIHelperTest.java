/*
 * Checks how POIHelper reads JSON column headers, exports and imports .xls templates, and reads a
 * sheet's head row. Exported files are read back with HSSFWorkbook to check their layout.
 * writeSheet builds other sheets by hand to show how a missing row or cell is treated. An import
 * is tied to its column keys through the hash from stringArrayToHash, and a mismatch ends in
 * KDBizException.
 */
package kd.pccs.placs.common.utils.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kd.bos.exception.KDBizException;

public class POIHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keys and names pair by index: column a is shown as 名称 and column b as 金额.
     */
    private static final String[] KEYS = {"a", "b"};

    private static final String[] NAMES = {"名称", "金额"};

    /** Writes a one-sheet .xls whose row 0 is absent when firstRow is null; null cells stay undefined. */
    private String writeSheet(String[] firstRow, String[] secondRow) throws IOException {
        File file = folder.newFile();
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = wb.createSheet();
            String[][] rows = {firstRow, secondRow};
            for (int r = 0; r < rows.length; r++) {
                // A null row is never created, so sheet.getRow returns null for it.
                if (rows[r] != null) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows[r].length; c++) {
                        // A null cell is not created at all, unlike an empty string, which lets
                        // the tests compare the two.
                        if (rows[r][c] != null) {
                            row.createCell(c).setCellValue(rows[r][c]);
                        }
                    }
                }
            }
            wb.write(out);
        }
        return file.getPath();
    }

    private static void assertCell(JSONObject cell, String key, String name, String value) {
        assertEquals(key, cell.getString(POIHelper.COLUMNKEY));
        assertEquals(name, cell.getString(POIHelper.COLUMNNAME));
        assertEquals(value, cell.getString(POIHelper.CELLVALUE));
    }

    /**
     * fail throws an AssertionError, which the catch below does not take, so an import that
     * returns normally still fails the test.
     */
    private static void assertWrongTemplate(String url, String hash) {
        try {
            POIHelper.importExcel(url, hash);
            fail("expected KDBizException");
        } catch (KDBizException e) {
            assertEquals("请使用正确的模板。", e.getMessage());
        }
    }

    @Test
    public void readsKeysNamesAndMustFillKeysFromObjectsAndStrings() {
        JSONArray header = new JSONArray();
        header.add(JSONObject.parseObject("{\"columnKey\":\"a\",\"columnName\":\"A\",\"mustFill\":true}"));
        // Header entries may be JSON objects or JSON strings, and both are read the same way.
        header.add("{\"columnKey\":\"b\",\"columnName\":\"B\"}");
        header.add("{\"columnKey\":\"c\",\"columnName\":\"C\",\"mustFill\":false}");

        assertEquals(Arrays.asList("a", "b", "c"), POIHelper.getColumnKeys(header));
        assertEquals(Arrays.asList("A", "B", "C"), POIHelper.getColumnNames(header));
        // Only a mustFill of true counts; false and an absent flag are both left out.
        assertEquals(Collections.singletonList("a"), POIHelper.getMustFillColumn(header));
    }

    @Test
    public void nullOrEmptyHeaderGivesNull() {
        assertNull(POIHelper.getColumnKeys(null));
        assertNull(POIHelper.getColumnNames(new JSONArray()));
        assertNull(POIHelper.getMustFillColumn(new JSONArray()));
    }

    @Test
    public void exportedTemplateHasItsLayoutAndImportsBack() throws IOException {
        // The first row is an object keyed by column key and lacks b; the second is an array of
        // cellValue objects taken in column order.
        JSONArray data = JSONArray.parseArray("[{\"a\":\"x\"},[{\"cellValue\":\"y\"},{\"cellValue\":\"2\"}]]");

        String url = POIHelper.exportExcel("template", "Sheet1", NAMES, KEYS, Collections.singletonList("a"), data);

        assertTrue(url.endsWith("template.xls"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(url))) {
            Sheet sheet = wb.getSheetAt(0);
            // Rows 0 and 1 are hidden by a height of zero. Row 0 holds the value checked here and
            // row 1 the column keys. Row 2 shows the names, with an asterisk after each must-fill
            // column.
            assertEquals("94679", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals(0, sheet.getRow(0).getHeight());
            assertEquals(0, sheet.getRow(1).getHeight());
            assertEquals("b", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("名称*", sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals("金额", sheet.getRow(2).getCell(1).getStringCellValue());
        }

        JSONArray rows = POIHelper.importExcel(url, POIHelper.stringArrayToHash(KEYS));
        assertEquals(2, rows.size());
        assertCell(rows.getJSONArray(0).getJSONObject(0), "a", "名称*", "x");
        // The missing b comes back as an empty string, and each cell carries the column name as
        // written in the sheet, asterisk included.
        assertCell(rows.getJSONArray(0).getJSONObject(1), "b", "金额", "");
        assertCell(rows.getJSONArray(1).getJSONObject(0), "a", "名称*", "y");
        assertCell(rows.getJSONArray(1).getJSONObject(1), "b", "金额", "2");
    }

    @Test
    public void blankFileNameBecomesMillis() {
        String url = POIHelper.exportExcel(" ", "Sheet1", NAMES, KEYS, null, null);

        assertTrue(url, new File(url).getName().matches("\\d+\\.xls"));
    }

    @Test
    public void importRefusesWrongHashAndSheetWithoutHashCell() throws IOException {
        String url = POIHelper.exportExcel("refused", "Sheet1", NAMES, KEYS, null, null);

        // The same keys in another order give a hash the template refuses. A sheet with the keys
        // in row 1 but no row 0 is refused too.
        assertWrongTemplate(url, POIHelper.stringArrayToHash(new String[] {"b", "a"}));
        assertWrongTemplate(writeSheet(null, KEYS), POIHelper.stringArrayToHash(KEYS));
        // A blank URL yields an empty result instead of an exception.
        assertTrue(POIHelper.importExcel(" ", "94679").isEmpty());
    }

    @Test
    public void headRowKeepsNonEmptyCells() throws IOException {
        String url = writeSheet(new String[] {"名称", "", "金额"}, null);

        assertEquals(Arrays.asList("名称", "金额"), POIHelper.getHeadByExcel(url));
        // An empty-string cell and an undefined cell are both dropped from the head row.
        assertEquals(Arrays.asList("名称", "金额"), POIHelper.getHeadByExcel(writeSheet(new String[] {"名称", null, "金额"}, null)));
        // A missing row 0, or an empty URL, gives an empty list.
        assertTrue(POIHelper.getHeadByExcel(writeSheet(null, KEYS)).isEmpty());
        assertTrue(POIHelper.getHeadByExcel("").isEmpty());
    }
}
