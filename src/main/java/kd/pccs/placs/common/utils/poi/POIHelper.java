/*
 * Moves data between front-end table configurations in JSON and .xls workbooks through Apache POI.
 * Header helpers pull column keys, names and must-fill keys out of a JSON column list. exportExcel
 * writes two hidden rows, a hash of the column keys and the keys themselves, then a name row and
 * data from the fourth row, and stores the file in the temporary file cache. importExcel reads
 * such a file from the attachment service, rejects it unless its stored hash matches the caller's,
 * and returns each data row as objects of key, name and value.
 */
package kd.pccs.placs.common.utils.poi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * handle excel
 *
 */
public class POIHelper {
    
    private static final Log logger = LogFactory.getLog(POIHelper.class);
    
    /**
     * These keys name the fields of a header column object and also of each cell object built by
     * importExcel.
     */
    public static final String COLUMNKEY = "columnKey";
    
    public static final String COLUMNNAME = "columnName";
    
    public static final String MUSTFILL = "mustFill";
    
    // cell value
    public static final String CELLVALUE = "cellValue";
    
    /**
     * 从前端表格配置获取列标
     * @param header 表头
     * @return 列标
     */
    public static List<String> getColumnKeys(JSONArray header) {
        // A null or empty header yields null rather than an empty list, so callers must check for
        // null.
        if (header == null || header.isEmpty()) {
            return null;
        }
        List<String> columnKeys = new ArrayList<>(10);
        for (Object columnObj : header) {
            // Each element is turned to text and reparsed, so elements may be JSONObjects or JSON
            // strings; a column without the key adds null to the list.
            JSONObject column = JSONObject.parseObject(columnObj.toString());
            columnKeys.add(column.getString(COLUMNKEY));
        }
        return columnKeys;
    }
    
    /**
     * 从前端表格配置获取列名
     * @param header 表头
     * @return 列名
     */
    public static List<String> getColumnNames(JSONArray header) {
        // Same null-on-empty rule as getColumnKeys; the names come back in header order.
        if (header == null || header.isEmpty()) {
            return null;
        }
        List<String> columnNames = new ArrayList<>(10);
        for (Object columnObj : header) {
            JSONObject column = JSONObject.parseObject(columnObj.toString());
            columnNames.add(column.getString(COLUMNNAME));
        }
        return columnNames;
    }
    
    /**
     * 从前端表格配置获取必录列
     * @param header 表头
     * @return 必录列集合
     */
    public static List<String> getMustFillColumn(JSONArray header) {
        // 判空
        if (header == null || header.isEmpty()) {
            return null;
        }
        List<String> columnKeys = new ArrayList<>(10);
        for (Object columnObj : header) {
            JSONObject column = JSONObject.parseObject(columnObj.toString());
            // getBooleanValue treats a missing flag as false, so only columns explicitly marked
            // must-fill are kept, and their keys, not names, are returned.
            if (column.getBooleanValue(MUSTFILL)) {
                columnKeys.add(column.getString(COLUMNKEY));
            }
        }
        return columnKeys;
    }
    
    /**
     * 将json内容写入excel【已弃用】
     * @param fileName
     * @param sheetName
     * @param header
     * @param columnKey
     * @param mustFillColumn
     * @param data
     * @return
     */
    @SdkDeprecated
    public static String exportExcel(String fileName, String sheetName, String[] header, String[] columnKey,
        List<String> mustFillColumn, JSONArray data) {
        // 声明一个工作簿
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet(sheetName);
        // 声明样式
        HSSFDataFormat dataFormat = wb.createDataFormat();
        // columnKeyHash
        Row columnKeyHashRow = sheet.createRow(0);
        // Height zero hides the hash row from the user while keeping it readable for importExcel's
        // template check.
        columnKeyHashRow.setHeight((short)0);
        Cell columnKeyHashCell = columnKeyHashRow.createCell(0);
        // Cell A1 holds the hash of the whole key list; importExcel compares it with the hash the
        // caller supplies.
        columnKeyHashCell.setCellValue(stringArrayToHash(columnKey));
        // columnKey
        Row columnKeyRow = sheet.createRow(1);
        // The key row is hidden too; importExcel reads it to label each imported cell.
        columnKeyRow.setHeight((short)0);
        // columnName
        // 创建表头的列名行
        Row nameRow = sheet.createRow(2);
        
        // 表头字体格式
        CellStyle titleCellStyle = wb.createCellStyle();
        titleCellStyle.setAlignment(HorizontalAlignment.CENTER);
        titleCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 设置边框
        titleCellStyle.setBorderTop(BorderStyle.THIN);
        titleCellStyle.setBorderLeft(BorderStyle.THIN);
        titleCellStyle.setBorderRight(BorderStyle.THIN);
        titleCellStyle.setBorderBottom(BorderStyle.THIN);
        titleCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
        // 设置各列宽度
        for (int i = 0; i < header.length; i++) {
            // Width is in 1/256 of a character, doubled over the UTF-8 byte count; e.g. a
            // two-character Chinese name is 6 bytes, so 6*2*256 = 3072, about twelve characters
            // wide. Long names are capped at POI's largest width of 255 characters.
            sheet.setColumnWidth(i, Math.min(header[i].getBytes(StandardCharsets.UTF_8).length * 2 * 256, 255 * 256));
            
            // 列标
            Cell columnKeyCell = columnKeyRow.createCell(i);
            columnKeyCell.setCellValue(columnKey[i]);
            columnKeyCell.setCellStyle(titleCellStyle);
            // 列名
            Cell nameCell = nameRow.createCell(i);
            // mustFillColumn holds column keys (as getMustFillColumn gives them); matching
            // columns get a red font and a trailing asterisk.
            if (mustFillColumn != null && mustFillColumn.contains(columnKey[i])) {
                // 必录字段
                CellStyle mustFillColumnStyle = wb.createCellStyle();
                mustFillColumnStyle.setAlignment(HorizontalAlignment.CENTER);
                mustFillColumnStyle.setVerticalAlignment(VerticalAlignment.CENTER);
                // 设置边框
                mustFillColumnStyle.setBorderTop(BorderStyle.THIN);
                mustFillColumnStyle.setBorderLeft(BorderStyle.THIN);
                mustFillColumnStyle.setBorderRight(BorderStyle.THIN);
                mustFillColumnStyle.setBorderBottom(BorderStyle.THIN);
                mustFillColumnStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                mustFillColumnStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                // 字体颜色
                Font headFont = wb.createFont();
                headFont.setColor(IndexedColors.RED.getIndex());
                mustFillColumnStyle.setFont(headFont);
                // 设置值及样式
                nameCell.setCellValue(header[i] + "*");
                nameCell.setCellStyle(mustFillColumnStyle);
            } else {
                nameCell.setCellValue(header[i]);
                nameCell.setCellStyle(titleCellStyle);
            }
        }
        // 添加数据的样式
        CellStyle cellStyle = wb.createCellStyle();
        // 设置边框
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        // 设置文本格式
        cellStyle.setDataFormat(dataFormat.getFormat("@"));
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                // 从第四行开始设置数据
                Row dataRow = sheet.createRow(i + 3);
                // 填充数据
                
                // 列表查询，数据格式为JSONObject，key=columnKey
                if (data.get(i) instanceof JSONObject) {
                    // Object rows are read by column key, so cells follow the columnKey order and
                    // a missing key leaves an empty cell.
                    JSONObject jsonObject = data.getJSONObject(i);
                    for (int j = 0; j < columnKey.length; j++) {
                        Cell dataCell = dataRow.createCell(j);
                        dataCell.setCellValue(
                            jsonObject.get(columnKey[j]) == null ? null : jsonObject.get(columnKey[j]).toString());
                        // 样式
                        dataCell.setCellStyle(cellStyle);
                    }
                }
                // 多据项查询，数据格式为JSONArray，其中每个元素为JSONObject{columnKey,columnName,cellValue}
                else if (data.get(i) instanceof JSONArray) {
                    // Array rows are written by position: the j-th element's cellValue goes to
                    // column j, whatever key it holds.
                    JSONArray jsonArray = data.getJSONArray(i);
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jsonObject = JSONObject.parseObject(jsonArray.get(j).toString());
                        Cell dataCell = dataRow.createCell(j);
                        dataCell.setCellValue(jsonObject.getString(CELLVALUE));
                        // 样式
                        dataCell.setCellStyle(cellStyle);
                    }
                }
            }
        }
        // 文件名校验
        if (StringUtils.isBlank(fileName)) {
            // A blank name falls back to the current time in milliseconds; the ".xls" suffix is
            // always appended.
            fileName = System.currentTimeMillis() + ".xls";
        } else {
            fileName = fileName + ".xls";
        }
        // 输出为byteArray
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            wb.write(os);
        } catch (IOException e) {
            logger.error(e);
        }
        // 字节数组
        byte[] content = os.toByteArray();
        InputStream in = new ByteArrayInputStream(content);
        // 存临时文件
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, in, 5000);
        // 释放内存
        try {
            wb.close();
        } catch (IOException e) {
            logger.error(e);
        }
        return url;
    }
    
    /**
     * 从excel导入数据，返回json
     * @param url 文件地址
     * @param columnHashCode 列标的hashcode
     * @return 导入数据，JSONArray，每个元素为JSONArray[{columnKey,columnName,cellValue}]
     */
    public static JSONArray importExcel(String url, String columnHashCode) {
        // A blank url or a read error yields an empty (or partly filled) array rather than an
        // exception.
        JSONArray jsonArray = new JSONArray();
        // 读取excel文件的文件流
        if (StringUtils.isNotBlank(url)) {
            // 获取上传附件服务
            FileService service = FileServiceFactory.getAttachmentFileService();
            // The stream, file system and workbook are closed once reading ends, also on error.
            try (InputStream in = service.getInputStream(url);
                POIFSFileSystem fs = new POIFSFileSystem(in);
                // 创建一个工作簿
                HSSFWorkbook wb = new HSSFWorkbook(fs)) {
                // 工作表对象
                HSSFSheet sheet = wb.getSheetAt(0);
                // 总行数
                int rowNum = sheet.getLastRowNum();
                // 第二行列标
                HSSFRow columnKeyRow = sheet.getRow(1);
                // 列名
                HSSFRow headerRow = sheet.getRow(2);
                // 校验模板
                HSSFRow columnKeyHashRow = sheet.getRow(0);
                // A missing hash cell means the file did not come from exportExcel, so the import
                // stops with a business exception.
                if (columnKeyHashRow == null || columnKeyHashRow.getCell(0) == null) {
                    throw new KDBizException(ResManager.loadKDString("请使用正确的模板。", "POIHelper_1", "pccs-placs-common", new Object[0]));
                }
                // Forcing the cell to string makes the stored hash, which may have been read as a
                // number, comparable as text.
                columnKeyHashRow.getCell(0).setCellType(CellType.STRING);
                String columnKeyHashCellValue = columnKeyHashRow.getCell(0).getStringCellValue();
                // The check fails if the column keys changed since export, because their joined
                // hash differs.
                if (!StringUtils.equals(columnKeyHashCellValue, columnHashCode)) {
                    throw new KDBizException(ResManager.loadKDString("请使用正确的模板。", "POIHelper_1", "pccs-placs-common", new Object[0]));
                }
                // 总列数
                int columnNum = columnKeyRow.getLastCellNum();
                // The bound is inclusive since getLastRowNum is the last row's index; rows 0 to 2
                // are the header block.
                for (int j = 3; j <= rowNum; j++) {
                    // 读取的行
                    JSONArray jsonRow = new JSONArray();
                    // 将某一行的数据装入json对象,第四行开始
                    for (int i = 0; i < columnNum; i++) {
                        // A row may be absent in the sheet, in which case every cell of it comes
                        // back as an empty string.
                        HSSFRow dataRow = sheet.getRow(j);
                        JSONObject jsonObject = new JSONObject();
                        // 列标
                        columnKeyRow.getCell(i).setCellType(CellType.STRING);
                        // 列名
                        headerRow.getCell(i).setCellType(CellType.STRING);
                        // 创建json对象
                        jsonObject.put(COLUMNKEY, columnKeyRow.getCell(i).getStringCellValue());
                        jsonObject.put(COLUMNNAME, headerRow.getCell(i).getStringCellValue());
                        // 数据可能为空
                        String value = "";
                        if (dataRow != null && dataRow.getCell(i) != null) {
                            // 数据
                            dataRow.getCell(i).setCellType(CellType.STRING);
                            value = dataRow.getCell(i).getStringCellValue();
                        }
                        jsonObject.put(CELLVALUE, value);
                        // Each cell object repeats the column's key and name so the caller can map
                        // values without the header.
                        jsonRow.add(jsonObject);
                    }
                    jsonArray.add(jsonRow);
                }
            } catch (IOException e) {
                logger.error(e);
            }
        }
        return jsonArray;
    }
    
    /**
     * 将字符串数组转为一个hash值
     * @param stringArray
     * @return 转换后的整数
     */
    public static String stringArrayToHash(String[] stringArray) {
        // 拼接所有字符串
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < stringArray.length; i++) {
            str.append(stringArray[i]);
            if (i != stringArray.length - 1) {
                str.append(',');
            }
        }
        // Keys are joined with commas before hashing, so ["a","b"] hashes the string "a,b", giving
        // "94679"; order matters and an empty array hashes the empty string.
        return String.valueOf(str.toString().hashCode());
    }

    /**
     * 读取excel第一行的非空单元格作为表头
     */
    public static List<String> getHeadByExcel(String url){
        // 读取excel文件的文件流
        List<String> headKeys = new ArrayList<>();
        // Same empty-list result as importExcel when the url is blank or reading fails.
        if (StringUtils.isNotBlank(url)) {
            // 获取上传附件服务
            FileService service = FileServiceFactory.getAttachmentFileService();
            // The stream, file system and workbook are closed once reading ends, also on error.
            try (InputStream in = service.getInputStream(url);
                POIFSFileSystem fs = new POIFSFileSystem(in);
                // 创建一个工作簿
                HSSFWorkbook wb = new HSSFWorkbook(fs)) {
                // 工作表对象
                HSSFSheet sheet = wb.getSheetAt(0);
                // 第一行
                HSSFRow headRow = sheet.getRow(0);
                // 总列数
                // An absent first row has no columns.
                int columnNum = headRow == null ? 0 : headRow.getLastCellNum();
                for (int i = 0; i < columnNum; i++) {
                    // An undefined cell is skipped like an empty one.
                    if (headRow.getCell(i) == null) {
                        continue;
                    }
                    // 数据
                    headRow.getCell(i).setCellType(CellType.STRING);
                    String headKey = headRow.getCell(i).getStringCellValue();
                    // Empty cells are skipped, so the returned list can be shorter than the column
                    // count and positions may shift.
                    if(!"".equals(headKey)){
                        headKeys.add(headKey);
                    }
                }
            } catch (IOException e) {
                logger.error(e);
            }
        }
        return headKeys;
    }
}
