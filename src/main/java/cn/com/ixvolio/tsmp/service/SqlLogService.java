/*
 * Reads SQL log records through SqlLogMapper to list, count and export them to a spreadsheet. For
 * export, exportSqlLogs builds a streaming workbook with one "data" sheet and writes a four-column
 * header in row 0. It then fetches pages of 20000 by putting offset and limit into the caller's
 * map, and hands each page to writeSqlLogData. That method writes one row per record, starting
 * just below the rows already written. The given total, not the query results, decides how many
 * pages are fetched.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.mybatis.mapper.SqlLogMapper;
import cn.com.ixvolio.tsmp.mybatis.model.SqlLogModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SqlLog服务
 *
 */
@Service
public class SqlLogService extends BaseService {

    private Logger logger = Logger.getLogger(SqlLogService.class);

    @Autowired
    private SqlLogMapper logMapper;

    /**
     * Passes the map straight to selectSqlLogs, the same query the export pages through.
     */
    public List<SqlLogModel> selectTimestampLogs(Map paraMap) {
        return logMapper.selectSqlLogs(paraMap);
    }

    public int countSqlLogs(Map paraMap) {
        return logMapper.countSqlLogs(paraMap);
    }

    /**
     * The caller's map is changed in place: offset and limit keys are added and stay there after
     * return. A null total throws NullPointerException when it is unboxed.
     */
    public Workbook exportSqlLogs(HashMap<String, Object> param, Integer total) {

        Sheet sheet = null;
        List<SqlLogModel> logList = null;
        Row row = null;
        Cell cell = null;

        DataFormat format = null;
        CellStyle cellStyle = null;
        int titleIndex = 0;
        Font font = null;

        Workbook workbook = new SXSSFWorkbook();

        sheet = workbook.createSheet("data");

        // Width is given in 1/256ths of a character, so each of the first ten columns is about 20
        // characters wide.
        for (int i = 0; i < 10; i++)
            sheet.setColumnWidth(i, 5200);

        cellStyle = workbook.createCellStyle();
        format = workbook.createDataFormat();
        // "@" is the text data format, so the first 50 columns default to text cells.
        cellStyle.setDataFormat(format.getFormat("@"));

        for (int i = 0; i < 50; i++)
            sheet.setDefaultColumnStyle(i, cellStyle);

        row = sheet.createRow(0);

        font = workbook.createFont();
        font.setFontName("黑体");
        font.setFontHeightInPoints((short) 14);
        // The font goes onto the same style object that is already the default column style, so it
        // is shared rather than header-only.
        cellStyle.setFont(font);

        cell = row.createCell(titleIndex);
        cell.setCellStyle(cellStyle);
        cell.setCellValue("操作类型");

        titleIndex++;
        cell = row.createCell(titleIndex);
        cell.setCellStyle(cellStyle);
        cell.setCellValue("操作对象");

        titleIndex++;
        cell = row.createCell(titleIndex);
        cell.setCellStyle(cellStyle);
        cell.setCellValue("操作时间");

        titleIndex++;
        cell = row.createCell(titleIndex);
        cell.setCellStyle(cellStyle);
        cell.setCellValue("操作内容");

        titleIndex++;

        int limit = 20000;
        int page = 1;
        int offset = 0;
        // Example: total 45000 gives count 2, so full pages are read at offsets 0 and 20000. mod
        // is then 5000, so one more fetch starts at 40000. A total of 0 fetches nothing and leaves
        // only the header.
        int count = total / limit;
        int mod = 0;

        if (count != 0) {
            for (int i = 0; i < count; i++) {
                offset = (page - 1) * limit;
                param.put("offset", offset);
                param.put("limit", limit);
                logList = logMapper.selectSqlLogs(param);
                // The start row is offset + 1 because row 0 holds the header, so the first page
                // fills rows 1 to 20000.
                writeSqlLogData(logList, sheet, offset + 1);
                page++;
            }
        }
        mod = total % limit;
        if (mod != 0) {
            // page has already moved past every full page, so this offset follows the last full
            // block. The limit stays at 20000 and the query returns only what remains.
            offset = (page - 1) * limit;
            param.put("offset", offset);
            param.put("limit", limit);
            logList = logMapper.selectSqlLogs(param);
            writeSqlLogData(logList, sheet, offset + 1);
        }

        return workbook;
    }

    /**
     * Writes the action label, table name, log time and data for each record. A null list writes
     * nothing.
     */
    private void writeSqlLogData(List<SqlLogModel> logList, Sheet sheet, int index) {

        if (logList != null) {

            Row row = null;
            Cell cell = null;
            int columnIndex = 0;
            int rowIndex = index;
            String typeName = null;
            String data = null;

            for (SqlLogModel sqlLog : logList) {

                columnIndex = 0;

                row = sheet.createRow(rowIndex);

                cell = row.createCell(columnIndex);

                // 1: insert, 3: update
                switch (sqlLog.getAction()) {
                    case 1:
                        typeName = "新增记录";
                        break;
                    case 3:
                        typeName = "更新记录";
                        break;
                    default:
                        typeName = "其他日志";
                        break;
                }

                cell.setCellValue(typeName);
                columnIndex++;

                cell = row.createCell(columnIndex);
                cell.setCellValue(sqlLog.getTableName());
                columnIndex++;

                cell = row.createCell(columnIndex);
                // A null log time or null data throws NullPointerException here or at the replace
                // calls below.
                cell.setCellValue(sqlLog.getLogTime().toString());
                columnIndex++;

                cell = row.createCell(columnIndex);
                data = sqlLog.getData();
                // blank out embedded image values
                data = data.replaceAll("\"identity_image\":\"([^\"]*)\"", "\"identity_image\":\"\"");
                // The pattern keeps the key and empties only its quoted value, so "logo":"abc"
                // becomes "logo":"".
                data = data.replaceAll("\"logo\":\"([^\"]*)\"", "\"logo\":\"\"");
                cell.setCellValue(data);
                columnIndex++;

                // The row counter goes up once per record, so rows stay contiguous within a page.
                rowIndex++;

                sqlLog = null;
            }

            row = null;
            cell = null;
            typeName = null;
        }
    }

}
