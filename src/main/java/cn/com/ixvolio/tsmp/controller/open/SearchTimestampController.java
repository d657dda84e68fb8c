/*
 * Serves the web endpoints that list, download, delete, destroy and restore stored timestamp
 * records. Storage work goes to SearchTimestampService, and most handlers write an audit entry
 * through OperationLogService. Live records are read with search, and backup records with
 * searchBackup or searchBackUp. Deleting a live record calls deleteAndBackup, and recovery calls
 * recoveryTimestamp on a backup record. Download handlers Base64-decode a stored reply or query
 * and stream it as an attachment. Destroy handlers first parse the stored reply and refuse while
 * any embedded certificate is still inside its validity period, optionally asking a configured SVS
 * service. Paths under /backend are limited by AdminPassport roles, and several of them forward to
 * the /open handlers.
 */
package cn.com.ixvolio.tsmp.controller.open;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;
import cn.com.ixvolio.tsmp.service.OperationLogService;
import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.service.open.SearchTimestampService;
import cn.com.ixvolio.tsmp.vo.SvsVO;

import com.syan.netonej.common.CMSSignedDataUtil;
import com.syan.netonej.exception.NetonejExcepption;
import com.syan.netonej.http.client.SVSClient;
import com.syan.netonej.http.entity.NetoneSVS;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.util.TextUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.impl.util.Base64;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.tsp.TimeStampResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Each handler builds its own local result map, so the fields below hold only injected
 * collaborators shared across requests, not per-request state.
 */
@Controller
public class SearchTimestampController extends BaseController {
    private Logger logger = Logger
            .getLogger(SearchTimestampController.class);
    @Autowired
    private SearchTimestampService searchTimestampService;
    @Autowired
    private OperationLogService logService;
    /**
     * Read only by the two destroy handlers, to get the SVS address used for certificate checks.
     */
    @Autowired
    private SystemSettingService settingService;

    /**
     * Returns only the view name for the search page; the POST mapping on the same path answers
     * that page's table queries.
     */
    @RequestMapping(value = "/open/timestamp/search", method = RequestMethod.GET)
    public String searchTimestamp() {
        return "/open/search_timestamp";
    }

    @ResponseBody
    @RequestMapping(value = "/open/timestamp/search", method = RequestMethod.POST)
    public HashMap<String, Object> doSearchTimestamp(
            @ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
        // These filter values come straight from the request rather than from dtc, and either one
        // is null when its parameter is absent.
        String condition = request.getParameter("condition");
        String value = request.getParameter("value");

        List<TimestampModel> timestampModels = searchTimestampService.search(
                condition, value, dtc);

        // The audit outcome depends only on whether both condition and value are non-empty, not on
        // what the search returned. The search above runs either way, and its list is returned as
        // is. For example, condition "hash" with value "" is logged as a failure even if rows come
        // back.
        if (condition != null && !"".equals(condition) && value != null
                && !"".equals(value)) {
            logService.logTimestamp("检索时间戳", "成功",
                    getAdmin().getAccount(), getAdminID(), getAdminID(),
                    getRemoteAddress());
        } else {
            logService.logTimestamp("检索时间戳", "失败",
                    getAdmin().getAccount(), getAdminID(), getAdminID(),
                    getRemoteAddress());
        }
        HashMap<String, Object> respMap = new HashMap<>();
        // respMap is handed to the inherited fillResponseMap together with the models and the
        // table criteria, and the same map is then returned as the JSON body.
        fillResponseMap(timestampModels, dtc, respMap);

        return respMap;
    }

    @ResponseBody
    @RequestMapping(value = "/open/timestamp/backup/search", method = RequestMethod.POST)
    public HashMap<String, Object> doSearchBackupTimestamp(
            @ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
        String condition = request.getParameter("condition");
        String value = request.getParameter("value");
        // backupValue is passed only to the service and plays no part in the success test below.
        String backupValue = request.getParameter("backupValue");
        // Unlike doSearchTimestamp, the audit entry is written before the search runs, so it
        // exists even if searchBackUp throws.
        if (condition != null && !"".equals(condition) && value != null
                && !"".equals(value)) {
            logService.logTimestamp("检索时间戳备份结果", "成功",
                    getAdmin().getAccount(), getAdminID(), getAdminID(),
                    getRemoteAddress());
        } else {
            logService.logTimestamp("检索时间戳备份结果", "失败",
                    getAdmin().getAccount(), getAdminID(), getAdminID(),
                    getRemoteAddress());
        }
        List<TimestampModel> timestampModels = searchTimestampService
                .searchBackUp(condition, value, backupValue, dtc);

        HashMap<String, Object> respMap = new HashMap<>();
        fillResponseMap(timestampModels, dtc, respMap);

        return respMap;
    }

    /**
     * This is the admin-restricted path. It reuses the public handler's logic by a direct Java
     * call, so the results and audit entries are identical.
     */
    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/search", method = RequestMethod.POST)
    public HashMap<String, Object> adminSearchTimestamp(
            @ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
        return doSearchTimestamp(dtc, request);
    }

    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/backup/search", method = RequestMethod.POST)
    public HashMap<String, Object> adminSearchDeleteTimestamp(
            @ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
        return doSearchBackupTimestamp(dtc, request);
    }

    /**
     * 下载时间戳的二进制码
     */
    @ResponseBody
    @RequestMapping(value = "/open/timestamp/download", method = RequestMethod.GET)
    public HashMap<String, Object> downloadTsrContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("STATUS", false);
        // A missing or non-numeric id makes Integer.valueOf throw NumberFormatException before
        // anything is written, and this method does not catch it.
        int id = Integer.valueOf(request.getParameter("id"));
        TimestampModel timestampModel = searchTimestampService.search(id);
        if (timestampModel != null) {
            String timestamp = timestampModel.getTimestamp();
            String target = timestampModel.getTarget();
            // The download name falls back to the record's hash when target is null or empty. For
            // example, target "" and hash "ab12" give the file name "ab12.tsr".
            if (target == null || "".equals(target)) {
                target = timestampModel.getHash();
            }
            // The stream is taken before reset(). reset() clears the status, the headers and any
            // buffered body, so only the headers set below go out with the bytes. On an already
            // committed response reset() throws IllegalStateException, which the catch below
            // handles.
            OutputStream os = response.getOutputStream();
            try {
                response.reset();
                response.setContentType("application/timestamp-reply");
                response.setHeader("Content-Disposition",
                        "attachment; filename=" + target + ".tsr");

                // The reply is stored as Base64 text. The decoded bytes are written unchanged as
                // the file body.
                byte[] buffer = Base64.decode(timestamp.getBytes());
                os.write(buffer);
                os.flush();
                logService
                        .logTimestamp("下载时间戳", "成功",
                                getAdmin().getAccount(), getAdminID(),
                                getAdminID(), getRemoteAddress());
                resultMap.put("STATUS", true);

            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载时间戳", "失败",
                        getAdmin().getAccount(), getAdminID(), getAdminID(),
                        getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        // After flush() the response is committed, so null is returned and the map is not used.
        // The map reaches the client only when no bytes were sent, for example when no record
        // matches the id and STATUS stays false.
        return response.isCommitted() ? null : resultMap;
    }

    /**
     * 下载备份时间戳的二进制码
     */
    @ResponseBody
    @RequestMapping(value = "/open/timestamp/backup/download", method = RequestMethod.GET)
    public HashMap<String, Object> downloadBackupTsrContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("STATUS", false);
        int id = Integer.valueOf(request.getParameter("id"));
        // The flow is the same as downloadTsrContext, but the record comes from the backup set.
        // The audit detail is the record's timestamp hash rather than the admin account.
        TimestampModel timestampModel = searchTimestampService.searchBackup(id);
        if (timestampModel != null) {
            String timestamp = timestampModel.getTimestamp();
            String target = timestampModel.getTarget();
            if (target == null || "".equals(target)) {
                target = timestampModel.getHash();
            }
            OutputStream os = response.getOutputStream();
            try {
                response.reset();
                response.setContentType("application/timestamp-reply");
                response.setHeader("Content-Disposition",
                        "attachment; filename=" + target + ".tsr");

                byte[] buffer = Base64.decode(timestamp.getBytes());
                os.write(buffer);
                os.flush();
                logService
                        .logTimestamp("下载备份时间戳",
                                "成功", timestampModel.getTimestampHash(),
                                getAdminID(), getAdminID(), getRemoteAddress());

                resultMap.put("STATUS", true);

            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载备份时间戳",
                        "失败", timestampModel.getTimestampHash(), getAdminID(),
                        getAdminID(), getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        return response.isCommitted() ? null : resultMap;
    }

    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadTsrContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // This is the admin-only path for the live-reply download, with the same behaviour and
        // return rule as the public handler.
        return downloadTsrContext(request, response);
    }

    /**
     * 下载时间戳请求 管理员
     */
    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestampreq/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadReqContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("STATUS", false);
        int id = Integer.valueOf(request.getParameter("id"));
        TimestampModel timestampModel = searchTimestampService.search(id);
        if (timestampModel != null) {
            // This streams the stored request, not the reply. That is why the content type, the
            // .tsq extension and the decoded field differ from the reply downloads, while the id
            // lookup, the name fallback and the null-on-commit return are the same.
            String timestampReq = timestampModel.getTimeStampReq();
            String target = timestampModel.getTarget();
            if (target == null || "".equals(target)) {
                target = timestampModel.getHash();
            }
            OutputStream os = response.getOutputStream();
            try {
                response.reset();
                response.setContentType("application/timestamp-query");
                response.setHeader("Content-Disposition",
                        "attachment; filename=" + target + ".tsq");

                byte[] buffer = Base64.decode(timestampReq.getBytes());
                os.write(buffer);
                os.flush();
                logService
                        .logTimestamp("下载时间戳请求", "成功",
                                getAdmin().getAccount(), getAdminID(),
                                getAdminID(), getRemoteAddress());
                resultMap.put("STATUS", true);

            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载时间戳请求", "失败",
                        getAdmin().getAccount(), getAdminID(), getAdminID(),
                        getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        return response.isCommitted() ? null : resultMap;
    }

    /**
     * 下载备份时间戳 管理员
     */
    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/backup/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadBackupTsrContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // This is the admin-only path for the backup-reply download. It delegates directly and
        // behaves the same.
        return downloadBackupTsrContext(request, response);
    }

    /**
     * 下载备份时间戳请求 管理员
     */
    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestampreq/backup/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadBackupReqContext(
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("STATUS", false);
        int id = Integer.valueOf(request.getParameter("id"));
        // This is the backup-set counterpart of adminDownloadReqContext. It logs under the same
        // operation name as the live-request download.
        TimestampModel timestampModel = searchTimestampService.searchBackup(id);
        if (timestampModel != null) {
            String timestampReq = timestampModel.getTimeStampReq();
            String target = timestampModel.getTarget();
            if (target == null || "".equals(target)) {
                target = timestampModel.getHash();
            }
            OutputStream os = response.getOutputStream();
            try {
                response.reset();
                response.setContentType("application/timestamp-query");
                response.setHeader("Content-Disposition",
                        "attachment; filename=" + target + ".tsq");

                byte[] buffer = Base64.decode(timestampReq.getBytes());
                os.write(buffer);
                os.flush();
                logService
                        .logTimestamp("下载时间戳请求", "成功",
                                getAdmin().getAccount(), getAdminID(),
                                getAdminID(), getRemoteAddress());
                resultMap.put("STATUS", true);

            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载时间戳请求", "失败",
                        getAdmin().getAccount(), getAdminID(), getAdminID(),
                        getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        // The method returns null once the bytes are committed, and the status map only when
        // nothing was sent.
        return response.isCommitted() ? null : resultMap;
    }

    @AdminPassport({ "super_admin", "system_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/{id}/delete", method = RequestMethod.POST)
    public HashMap<String, Object> deleteTsr(@PathVariable("id") String id) {

        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // The path id is a String and is converted here. A non-numeric id throws
        // NumberFormatException, which is not caught in this method.
        TimestampModel timestampModel = searchTimestampService.search(Integer
                .valueOf(id));

        if (timestampModel != null) {
            // The service returns an int count, and any positive value counts as success. data
            // carries the record's timestamp hash in both outcomes.
            int result = searchTimestampService.deleteAndBackup(timestampModel);

            resultMap.put("STATUS", result > 0);
            resultMap.put("data", timestampModel.getTimestampHash());

            if (result > 0) {
                logService.logTimestamp("删除时间戳", "成功",
                        timestampModel.getTimestampHash(), getAdminID(),
                        getAdminID(), getRemoteAddress());
            } else {
                logService.logTimestamp("删除时间戳", "失败",
                        timestampModel.getTimestampHash(), getAdminID(),
                        getAdminID(), getRemoteAddress());
            }
        } else {
            resultMap.put("STATUS", false);
            // MSG is set only when no record exists. A failed delete of an existing record reports
            // just STATUS false.
            resultMap.put("MSG", "时间戳不存在");
            logService.logTimestamp("删除时间戳", "失败",
                    "时间戳不存在", getAdminID(), getAdminID(), getRemoteAddress());
        }

        return resultMap;
    }

    /**
     * 销毁时间戳
     */
    @AdminPassport({ "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/{id}/destroy", method = RequestMethod.POST)
    public HashMap<String, Object> destroyTsr(@PathVariable("id") String id) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // result stays 0 unless destroyTimestamp is reached, which happens only after every
        // certificate passes the validity loop below.
        int result = 0;
        TimestampModel timestampModel = searchTimestampService.search(Integer
                .valueOf(id));
        if (timestampModel != null) {
            SvsVO svsVO = settingService.querySVSService();
            SVSClient svsClient = null;
            if (!TextUtils.isEmpty(svsVO.getUrl())) {// SVS验签
                String ip = svsVO.getUrl().split(":")[0];
                String port = svsVO.getUrl().split(":")[1];
                svsClient = new SVSClient(ip, port);
            }
            // 解码时间戳响应
            byte[] timestamp = Base64
                    .decode(timestampModel.getTimestamp().getBytes());
            // Only failures inside this try become a STATUS false map. The lookups and decoding
            // above it propagate to the caller.
            try {
                TimeStampResponse timeStampResponse = new TimeStampResponse(
                        timestamp);
                // The token is re-read as CMS signed data so that the certificates embedded in the
                // reply can be listed.
                CMSSignedDataUtil cms = new CMSSignedDataUtil(timeStampResponse
                        .getTimeStampToken().getEncoded());
                List<X509CertificateHolder> certificates = cms
                        .getCertificates();
                // Destruction goes ahead only when each certificate is either expired or, with SVS
                // configured, gets a non-200 verification status. An empty certificate list passes
                // straight through. For example, with no SVS configured, a certificate whose
                // notAfter is one day ahead throws at the else branch and nothing is destroyed,
                // while one that expired yesterday is skipped.
                for (X509CertificateHolder holder : certificates) {
                    if (System.currentTimeMillis() <= holder.getNotAfter()
                            .getTime()) {
                        if (svsClient != null) { // 调用svs验签
                            NetoneSVS netoneSVS = svsClient
                                    .verifyCertificate(org.apache.commons.codec.binary.Base64
                                            .encodeBase64String(holder
                                                    .getEncoded()));

                            // A 200 status from SVS is taken to mean the certificate still
                            // verifies, which blocks destruction. Any other status lets the loop
                            // move on to the next certificate.
                            if (netoneSVS.getStatusCode() == 200) {
                                throw new Exception(
                                        "证书在有效期范围内(通过证书链、CRL等验证),暂时无法删除！");
                            }
                        } else {
                            throw new Exception("证书在有效期范围内,暂时无法删除！");
                        }
                    }
                }
                // This is reached only when the loop finished without throwing. STATUS is true for
                // any positive count, and data carries the raw count.
                result = searchTimestampService.destroyTimestamp(timestampModel);

                resultMap.put("STATUS", result > 0);
                resultMap.put("data", result);
                if (result > 0) {
                    logService.logTimestamp("销毁时间戳",
                            "成功", timestampModel.getTimestampHash(),
                            getAdminID(), getAdminID(), getRemoteAddress());
                } else {
                    logService.logTimestamp("销毁时间戳",
                            "失败", timestampModel.getTimestampHash(),
                            getAdminID(), getAdminID(), getRemoteAddress());
                }

            } catch (NetonejExcepption e) {// 验签服务异常
                // SVS client errors are reported with a fixed message. This catch is listed before
                // the general one. The blocking exceptions thrown in the loop land in the general
                // catch instead.
                resultMap.put("STATUS", false);
                resultMap.put("MSG", "验签服务连接失败或异常");
                logService.logTimestamp("销毁时间戳", "失败",
                        "验签服务连接失败或异常", getAdminID(), getAdminID(),
                        getRemoteAddress());
            } catch (Exception e) {
                resultMap.put("STATUS", false);
                // The validity messages thrown in the loop surface here as both MSG and the audit
                // detail, so the caller can see why destruction was refused.
                resultMap.put("MSG", e.getMessage());
                logService.logTimestamp("销毁时间戳", "失败",
                        e.getMessage(), getAdminID(), getAdminID(),
                        getRemoteAddress());
            }

        } else {
            resultMap.put("STATUS", false);
            // A missing record gets a fixed MSG, and the audit entry is written under a shorter
            // operation name than the other destroy entries.
            resultMap.put("MSG", "时间戳对象不存在");
            logService.logTimestamp("销毁", "失败",
                    "时间戳对象不存在", getAdminID(), getAdminID(), getRemoteAddress());
        }

        return resultMap;
    }

    /**
     * 销毁备份时间戳
     */
    @AdminPassport({ "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/backup/{id}/destroy", method = RequestMethod.POST)
    public HashMap<String, Object> destroyBackupTsr(
            @PathVariable("id") String id) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        int result = 0;
        // This is the backup-set counterpart of destroyTsr. It applies the same SVS setup, the
        // same certificate validity loop and the same error mapping, but ends in
        // destroyBackupTimestamp.
        TimestampModel timestampModel = searchTimestampService
                .searchBackup(Integer.valueOf(id));
        if (timestampModel != null) {
            SvsVO svsVO = settingService.querySVSService();
            SVSClient svsClient = null;
            if (!TextUtils.isEmpty(svsVO.getUrl())) {// SVS验签
                String ip = svsVO.getUrl().split(":")[0];
                String port = svsVO.getUrl().split(":")[1];
                svsClient = new SVSClient(ip, port);
            }
            // 解码时间戳响应
            byte[] timestamp = Base64
                    .decode(timestampModel.getTimestamp().getBytes());
            try {
                TimeStampResponse timeStampResponse = new TimeStampResponse(
                        timestamp);
                CMSSignedDataUtil cms = new CMSSignedDataUtil(timeStampResponse
                        .getTimeStampToken().getEncoded());
                List<X509CertificateHolder> certificates = cms
                        .getCertificates();
                // Same rule as the live destroy: each unexpired certificate blocks destruction
                // unless SVS is configured and returns a non-200 status for it.
                for (X509CertificateHolder holder : certificates) {
                    if (System.currentTimeMillis() <= holder.getNotAfter()
                            .getTime()) {
                        if (svsClient != null) { // 调用svs验签
                            NetoneSVS netoneSVS = svsClient
                                    .verifyCertificate(org.apache.commons.codec.binary.Base64
                                            .encodeBase64String(holder
                                                    .getEncoded()));

                            if (netoneSVS.getStatusCode() == 200) {
                                throw new Exception(
                                        "证书在有效期范围内(通过证书链、CRL等验证),暂时无法删除！");
                            }
                        } else {
                            throw new Exception("证书在有效期范围内,暂时无法删除！");
                        }
                    }
                }
                // This is reached only after the loop completes, and any positive count is
                // reported as success.
                result = searchTimestampService
                        .destroyBackupTimestamp(timestampModel);

                resultMap.put("STATUS", result > 0);
                resultMap.put("data", result);
                if (result > 0) {
                    logService.logTimestamp(
                            "销毁备份时间戳", "成功",
                            timestampModel.getTimestampHash(), getAdminID(),
                            getAdminID(), getRemoteAddress());
                } else {
                    logService.logTimestamp(
                            "销毁备份时间戳", "失败",
                            timestampModel.getTimestampHash(), getAdminID(),
                            getAdminID(), getRemoteAddress());
                }

            } catch (NetonejExcepption e) {// 验签服务异常
                resultMap.put("STATUS", false);
                // A failure of the SVS client produces a fixed message. Refusals from the validity
                // loop fall to the general catch below.
                resultMap.put("MSG", "验签服务连接失败或异常");
                logService.logTimestamp("销毁备份时间戳",
                        "失败", "验签服务连接失败或异常", getAdminID(), getAdminID(),
                        getRemoteAddress());
            } catch (Exception e) {
                resultMap.put("STATUS", false);
                resultMap.put("MSG", e.getMessage());
                logService.logTimestamp("销毁备份时间戳",
                        "失败", e.getMessage(), getAdminID(), getAdminID(),
                        getRemoteAddress());
            }

        } else {
            resultMap.put("STATUS", false);
            // This branch covers an id that matches no backup record; nothing is parsed or
            // destroyed.
            resultMap.put("MSG", "时间戳对象不存在");
            logService.logTimestamp("销毁备份时间戳", "失败",
                    "时间戳对象不存在", getAdminID(), getAdminID(),
                    getRemoteAddress());
        }

        return resultMap;
    }

    /**
     * 恢复删除时间戳
     */
    @AdminPassport({ "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/backend/system/timestamp/backup/{id}/recovery", method = RequestMethod.POST)
    public HashMap<String, Object> recoveryBackupTsr(
            @PathVariable("id") String id) {

        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        int result = 0;
        // Recovery works only on backup records, so an id taken from the live list will not match
        // here.
        TimestampModel timestampModel = searchTimestampService
                .searchBackup(Integer.valueOf(id));
        if (timestampModel != null) {
            result = searchTimestampService.recoveryTimestamp(timestampModel);

            // data carries the raw count from recoveryTimestamp, and STATUS is true for any
            // positive value.
            resultMap.put("data", result);
            if (result > 0) {
                resultMap.put("STATUS", true);
                logService.logTimestamp("恢复时间戳",
                        "成功", timestampModel.getTimestampHash(), getAdminID(),
                        getAdminID(), getRemoteAddress());
            } else {
                resultMap.put("STATUS", false);
                logService.logTimestamp("恢复时间戳",
                        "失败", timestampModel.getTimestampHash(), getAdminID(),
                        getAdminID(), getRemoteAddress());
            }
        } else {
            // The not-found case sets no MSG, only STATUS false and an audit entry.
            resultMap.put("STATUS", false);

            logService.logTimestamp("恢复时间戳", "失败",
                    "时间戳对象不存在", getAdminID(), getAdminID(),
                    getRemoteAddress());
        }

        return resultMap;
    }

    /**
     * Returns only the view name for the deleted-records page, whose table posts to the handler
     * below.
     */
    @RequestMapping(value = "/open/timestamp/tsaDel", method = RequestMethod.GET)
    public String timeStampDelList() {
        return "/open/tsa_del_list";
    }

    @ResponseBody
    @RequestMapping(value = "/open/timestamp/tsaDel", method = RequestMethod.POST)
    public HashMap<String, Object> doSearchTimestampDelList(
            @ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
        // This runs the same backup query as doSearchBackupTimestamp, but writes no audit entry
        // and has no AdminPassport restriction.
        String condition = request.getParameter("condition");
        String value = request.getParameter("value");
        String backupValue = request.getParameter("backupValue");
        List<TimestampModel> timestampModels = searchTimestampService
                .searchBackUp(condition, value, backupValue, dtc);

        HashMap<String, Object> respMap = new HashMap<>();
        fillResponseMap(timestampModels, dtc, respMap);
        return respMap;
    }
}
