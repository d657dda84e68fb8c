/*
 * Exports three kinds of logs for a date range as a zip holding one .xlsx workbook, with
 * AdminPassport limiting access to three admin roles. Each export handler first counts the
 * matching rows; above 1,000,000 it re-renders its form page with the dates and a message instead
 * of exporting. Otherwise it sets the zip download headers, asks the matching service for a
 * Workbook and hands it to writeData, which streams the zip into the response and records the
 * outcome in the operation log. The handlers then return null because the body has already been
 * written.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.service.OperationLogService;
import cn.com.ixvolio.tsmp.service.SqlLogService;
import cn.com.ixvolio.tsmp.service.TimestampLogService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/backend/backup")
public class BackupController extends BaseController{
    private Logger logger = Logger.getLogger(BackupController.class);

    /**
     * Operation names that writeData records in the operation log, one per export handler.
     */
    final String EXPORT_OPT_LOG = "导出操作日志";
    final String EXPORT_TIMESTAMP_LOG = "导出时间戳日志";
    final String EXPORT_DATABASE_LOG = "数据库表日志";

    @Autowired
    private OperationLogService logService;

    @Autowired
    private TimestampLogService timestampLogService;

    @Autowired
    private SqlLogService sqlLogService;


    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/database", method = RequestMethod.GET)
    public String showDatabaseLog(){
        return "backend/backup/database";
    }


    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/database/export", method = RequestMethod.POST)
    public String exportDatabaseLogs(@RequestParam("startDate") String startDate,
                                      @RequestParam("endDate") String endDate,
                                      ModelMap modelMap,
                                      HttpServletRequest request,
                                      HttpServletResponse response){
        // The same map of raw request strings goes to both the count and the export, so the size
        // check and the workbook cover the same rows.
        HashMap<String, Object> param = new HashMap<>();
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        Integer total = sqlLogService.countSqlLogs(param);
        // Exactly 1,000,000 rows still exports; only larger counts are refused.
        if(total > 1000000){//当记录数大于100万行时,提示
            modelMap.put("startDate", startDate);
            modelMap.put("endDate", endDate);
            modelMap.put("msg", "您导出的数据量过大, 请尝试缩小时间范围再继续导出");
            return "backend/backup/database";
        }
        //开始导出流程
        String fileName = "tsmp-database-" + startDate + "-" + endDate + "";
        // Headers are set before writeData touches the output stream, since they can no longer
        // change once the body has started.
        response.setContentType("application/zip");
        response.setHeader("Cache-Control", "max-age=0");
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".zip");
        Workbook workbook = sqlLogService.exportSqlLogs(param, total);
        writeData(workbook, request, response, fileName, EXPORT_DATABASE_LOG);
        // Returning null from a handler that takes HttpServletResponse tells Spring the response
        // is already handled, so no view is rendered.
        return null;
    }


    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/timestamp", method = RequestMethod.GET)
    public String showTimestampLog(){
        return "backend/backup/timestamp";
    }


    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/timestamp/export", method = RequestMethod.POST)
    public String exportTimestampLogs(@RequestParam("startDate") String startDate,
                                      @RequestParam("endDate") String endDate,
                                      ModelMap modelMap,
                                      HttpServletRequest request,
                                      HttpServletResponse response){
        HashMap<String, Object> param = new HashMap<>();
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        // Same flow as the database export, using the timestamp log service and its own form page.
        Integer total = timestampLogService.countTimestampLogs(param);
        if(total > 1000000){//当记录数大于100万行时,提示
            modelMap.put("startDate", startDate);
            modelMap.put("endDate", endDate);
            modelMap.put("msg", "您导出的数据量过大, 请尝试缩小时间范围再继续导出");
            return "backend/backup/timestamp";
        }
        //开始导出流程
        String fileName = "tsmp-timestamp-" + startDate + "-" + endDate + "";
        response.setContentType("application/zip");
        response.setHeader("Cache-Control", "max-age=0");
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".zip");
        Workbook workbook = timestampLogService.exportTimestampLogs(param, total);
        writeData(workbook, request, response, fileName, EXPORT_TIMESTAMP_LOG);
        return null;
    }

    /**
     * <p> 把workbook压缩为zip后写入到response.getOutputStream()中,
     * @param workbook
     * @param request
     * @param response
     * @param fileName
     * @param opttype
     * */
    private void writeData(Workbook workbook,
                           HttpServletRequest request,
                           HttpServletResponse response, String fileName,
                           String opttype){
        // The whole workbook is first written to an in-memory byte array, then copied in 1024-byte
        // chunks into a single zip entry named fileName.xlsx, so memory use holds the serialized
        // workbook plus the copy made by toByteArray.
        ZipOutputStream zipOutputStream = null;
        ByteArrayOutputStream byteArrayout = null;
        ByteArrayInputStream byteArrayIn = null;
        ZipEntry entry = null;
        int bufferLen = 1024;
        byte[] data = new byte[bufferLen];
        int size;
        try {
            zipOutputStream = new ZipOutputStream(response.getOutputStream());
            byteArrayout = new ByteArrayOutputStream();
            workbook.write(byteArrayout);
            // The workbook is closed right after serializing, so it cannot be written a second
            // time.
            workbook.close();
            byteArrayIn = new ByteArrayInputStream(
                    byteArrayout.toByteArray());
            entry = new ZipEntry(fileName + ".xlsx");
            zipOutputStream.putNextEntry(entry);
            BufferedInputStream bis = new BufferedInputStream(
                    byteArrayIn);
            while ((size = bis.read(data, 0, bufferLen)) != -1) {
                zipOutputStream.write(data, 0, size);
            }
            bis.close();
            // closeEntry and close write the zip's closing records; without them the download
            // would be a truncated archive.
            zipOutputStream.closeEntry();
            zipOutputStream.flush();
            zipOutputStream.close();
            byteArrayout.close();
            byteArrayIn.close();
            // The success entry uses the session user ID and the request's remote address, with
            // -127 passed as a fixed argument.
            logService.logOperation(opttype, "成功", "xlsx",
                    -127, getUserID(), request.getRemoteAddr());
            data = null;
            entry = null;
        } catch (Exception e) {
            // Any exception during serialization or copying, such as a write to a closed client
            // connection, is logged as a failed export and not rethrown.
            logService.logOperation(opttype, "失败", "xlsx",
                    -127, getUserID(), request.getRemoteAddr());
            data = null;
            entry = null;
        } finally {
            try {
                // These closes repeat the ones in the try for the path where an exception skipped
                // them; closing these stream types a second time has no effect.
                if (byteArrayIn != null) {
                    byteArrayIn.close();
                }
                if (byteArrayout != null) {
                    byteArrayout.close();
                }
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public String showAllLogs(){
        return "backend/backup/all";
    }

    @AdminPassport({"super_admin", "system_admin", "audit_admin"})
    @RequestMapping(value = "/export", method = RequestMethod.POST)
    public String exportLogs(@RequestParam("startDate") String startDate,
                              @RequestParam("endDate") String endDate,
                              ModelMap modelMap,
                              HttpServletRequest request,
                              HttpServletResponse response){
        HashMap<String, Object> param = new HashMap<>();
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        // This variant counts and exports through OperationLogService, the same service writeData
        // uses to record the export itself.
        Integer total = logService.countOperationLogs(param);
        if(total > 1000000){//当记录数大于100万行时,提示
            modelMap.put("startDate", startDate);
            modelMap.put("endDate", endDate);
            modelMap.put("msg", "您导出的数据量过大, 请尝试缩小时间范围再继续导出");
            return "backend/backup/all";
        }
        //开始导出流程
        String fileName = "tsmp-oplog-" + startDate + "-" + endDate + "";
        response.setContentType("application/zip");
        response.setHeader("Cache-Control", "max-age=0");
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".zip");
        Workbook workbook = logService.exportOperationLogs(param, total);
        writeData(workbook, request, response, fileName, EXPORT_OPT_LOG);
        return null;
    }

}
