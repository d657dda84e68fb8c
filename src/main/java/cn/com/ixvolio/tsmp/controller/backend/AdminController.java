/*
 * Spring MVC handlers under /backend/admin serve the logged-in administrator's own account pages
 * and a dashboard of counts. Form posts copy the session admin's ID and the client address into
 * the form, call AdminService, and send the outcome back as a flash Prompt named messenger across
 * a redirect, so the page shown after the redirect can display it. Password recovery and the
 * account-existence check carry no AdminPassport annotation, while the other handlers list four
 * admin roles. The count endpoint builds one JSON map whose keys depend on the admin's numeric
 * role, mixing totals from several services with a 31-day chart series.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.exception.PasswordRecoverException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.PasswordSafetyForm;
import cn.com.ixvolio.tsmp.form.RegisterForm;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampLogModel;
import cn.com.ixvolio.tsmp.service.AdminService;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.service.TimestampLogService;
import cn.com.ixvolio.tsmp.service.UserService;
import cn.com.ixvolio.tsmp.service.open.SearchTimestampService;
import cn.com.ixvolio.tsmp.util.DateUtil;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/backend/admin")
public class AdminController extends BaseController {

    @Autowired
    private AdminService adminService;

    @Autowired
    private SearchTimestampService searchTimestampService;

    @Autowired
    private TimestampLogService timestampLogService;

    @Autowired
    private AppService appService;

    @Autowired
    private UserService userService;

    private Logger logger = Logger.getLogger(AdminController.class);

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/welcome", method = RequestMethod.GET)
    public String welcome() {
        return "backend/admin/welcome";
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/info", method = RequestMethod.GET)
    public String showAccountInfo(ModelMap modelMap) {
        // getAdminID() supplies the ID, so the page always shows the caller's own account rather
        // than one named in the request.
        UserVO uv = adminService.queryAdminAccountInfo(getAdminID());
        modelMap.put("user", uv);
        return "backend/admin/account/account_info";
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/info/update", method = RequestMethod.POST)
    public String updateAdminAccountInfo(RedirectAttributes redirectAttributes,
                                         RegisterForm accountForm) {
        // ID and creator are overwritten from the session, so any ID posted with the form is
        // ignored and only the caller's own record is updated.
        accountForm.setCreateBy(getAdminID());
        accountForm.setID(getAdminID());
        accountForm.setRemoteAddress(getRemoteAddress());
        Prompt prompt = null;
        try {
            adminService.updateAdminAccountInfo(accountForm);
            prompt = new Prompt("账号信息更新成功！");
        } catch (InvalidOperationException e) {
            // Only InvalidOperationException becomes a failure prompt, built with 1 as its first
            // argument; other exceptions leave this method uncaught.
            prompt = new Prompt(1, e.getMessage());
            logger.debug("更新用户信息失败", e);
        }
        // A flash attribute survives one redirect, which is why the prompt goes here and not into
        // a model.
        redirectAttributes.addFlashAttribute("messenger", prompt);
        // A target of "safety" returns to the safety-center page; a null or any other target goes
        // back to the info page.
        if (accountForm.getTarget() != null && accountForm.getTarget().equals("safety")) {
            return redirectTo("/backend/admin/account/safety");
        }
        return redirectTo("/backend/admin/account/info");
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/safety", method = RequestMethod.GET)
    public String showAdminSafetyCenter(ModelMap modelMap) {
        UserVO uv = adminService.queryAdminAccountWithPasswordSafety(getAdminID());
        modelMap.put("user", uv);
        return "backend/admin/account/safety_center";
    }

    /**
     * Answers an asynchronous form check: valid is true only when no account with this name
     * exists, so a name already taken fails validation.
     */
    @ResponseBody
    @RequestMapping(value = "/account/validate", method = RequestMethod.POST)
    public Map<String, Object> validateAccount(@RequestParam("account") String account) {
        Map<String, Object> respMap = new HashMap<String, Object>();
        if (adminService.isAccountExist(account)) {
            respMap.put("valid", false);
        } else {
            respMap.put("valid", true);
        }
        return respMap;
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/safety", method = RequestMethod.POST)
    public String updateAdminAccountSafetyCenter(RedirectAttributes redirectAttributes,
                                                 PasswordSafetyForm passwordSafetyForm) {

        passwordSafetyForm.setCreateBy(getAdminID());
        passwordSafetyForm.setRemoteAddress(getRemoteAddress());
        // Nothing is caught here, so a service failure propagates and the success prompt is set
        // only when the update returns normally.
        adminService.updateAdminAccountWithPasswordSafety(passwordSafetyForm);
        Prompt prompt = new Prompt("密码保护问题设置成功！");
        redirectAttributes.addFlashAttribute("messenger", prompt);
        return redirectTo("/backend/admin/account/safety");
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/password/modify", method = RequestMethod.GET)
    public String modifyPassword(ModelMap modelMap) {
        modelMap.put("user", getUser());
        return "backend/admin/account/modify_password";
    }

    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @RequestMapping(value = "/account/password/modify", method = RequestMethod.POST)
    public String doModifyPassword(RegisterForm rf,
                                   RedirectAttributes redirectAttributes) {
        rf.setID(getAdminID());
        rf.setCreateBy(getAdminID());
        rf.setRemoteAddress(getRemoteAddress());
        Prompt prompt = null;
        try {
            // The session admin from getAdmin() is passed alongside the form; the two exception
            // types caught below become a failure prompt, and the page redirects back to the same
            // form either way.
            adminService.updateAdminPassword(rf, getAdmin());
            prompt = new Prompt("密码更新成功！");
        } catch (BadAccountStatusException | WrongAccountOrPasswordException e) {
            prompt = new Prompt(1, e.getMessage());
        }
        redirectAttributes.addFlashAttribute("messenger", prompt);
        return redirectTo("/backend/admin/account/password/modify");
    }

    @RequestMapping(value = "/account/password/recover", method = RequestMethod.GET)
    public String recoverPassword() {
        return "backend/admin/account/recover_password";
    }

    @RequestMapping(value = "/account/password/recover", method = RequestMethod.POST)
    public String doRecoverPassword(RegisterForm rf,
                                    @RequestParam("answer") String answer,
                                    ModelMap modelMap,
                                    @RequestParam("question") Integer question,
                                    RedirectAttributes redirectAttributes) {

        rf.setRemoteAddress(getRemoteAddress());
        Prompt prompt = null;
        try {
            // On success the view is rendered directly instead of redirecting, so the generated
            // password reaches the page only through this request's model and is not stored as a
            // flash attribute.
            String randomPassword = adminService.recoverUserPassword(rf, question, answer);
            modelMap.put("randomPassword", randomPassword);
            return "backend/admin/account/recover_password_success";
        } catch (PasswordRecoverException e) {
            prompt = new Prompt(1, e.getMessage());
            logger.debug("恢复密码失败", e);
            redirectAttributes.addFlashAttribute("messenger", prompt);
            // Failure redirects with a flash prompt, so the recovery form is reloaded by a GET.
            return redirectTo("/backend/admin/account/password/recover");
        }
    }

    /**
     * Returns dashboard figures as JSON. The {role} path value is replaced by the session admin's
     * role on the first line, so the figures follow who is logged in. Keys: adminTotal always;
     * timestampTotal, xAxis and yAxis for roles other than 0 and 4; preAudited and
     * preAuditingAppManager for 24 and 16; timestampLogTotal for 128 and 8; countAppsInScope for
     * 4.
     */
    @AdminPassport({"super_admin", "system_admin", "app_admin", "audit_admin"})
    @ResponseBody
    @RequestMapping(value = "/count/{role}/init", method = RequestMethod.POST)
    public Map<String, Object> selectCount(@PathVariable("role") int role, HttpSession session) {
        role = getAdmin().getRole();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            //查询并设置管理员数量
            int adminTotal = 0;
            if (role == 128) {
                //超级管理员
                for (int i = 0; i < 3; i++) {
                    // (i + 1) * 8 gives role values 8, 16 and 24 over the three passes, and their
                    // counts are summed; the map is cleared each pass so only one role key is sent
                    // at a time.
                    paramsMap.put("role", (i + 1) * 8);
                    adminTotal = adminTotal + adminService.selectCountAppAdmin(paramsMap);
                    paramsMap.clear();
                }
            } else if (role == 24 || role == 16 || role == 8) {
                //系统管理员,审计管理员
                paramsMap.put("role", 4);
                // Roles 24, 16 and 8 count only role-4 admins; any other role leaves adminTotal at
                // 0.
                adminTotal = adminTotal + adminService.selectCountAppAdmin(paramsMap);
                paramsMap.clear();
            }
            resultMap.put("adminTotal", adminTotal);

            //查询并设置时间戳数量
            if (role != 0 && role != 4) {
                // paramsMap is empty at this point, because each admin-count branch above clears
                // it, so the timestamp count gets no filter.
                int timestampTotal = searchTimestampService.selectCount(paramsMap);
                resultMap.put("timestampTotal", timestampTotal);
            }

            //查询并设置待审核应用数量与待审核应用管理员数量
            if (role == 24 || role == 16) {
                paramsMap.clear();
                //status：0、待审核
                paramsMap.put("status", 0);
                // The same status=0 map is passed to both the app count and the user count.
                int result = appService.queryCountAppByCondition(paramsMap);
                resultMap.put("preAudited", result);
                int resultCount = userService.countUsersByParameters(paramsMap);
                resultMap.put("preAuditingAppManager", resultCount);
            }

            //查询时间相关数量
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());

            //查询并设置近7日时间戳日志数量
            if (role == 128 || role == 8) {
                //根据当前日期查询出对应的startDate与endDate
                String[] temp = DateUtil.getStartTime(today, 6).split(" ");
                // The text before the space is kept and its slashes turned into dashes to get
                // yyyy-MM-dd; start offset 6 and end offset 0 give the seven days ending today
                // that the heading comment names.
                String startDate = temp[0].replace("/", "-");
                temp = DateUtil.getEndTime(today, 0).split(" ");
                String endDate = temp[0].replace("/", "-");
                paramsMap.clear();
                paramsMap.put("startDate", startDate);
                paramsMap.put("endDate", endDate);

                //查询该时间段内的时间戳日志数量
                int timestampLogTotal = timestampLogService.countTimestampLogs(paramsMap);
                resultMap.put("timestampLogTotal", timestampLogTotal);
            }

            //查询30日内时间戳制作验证下载信息
            //返回X轴所需要的日期数组与Y轴所需要的数量
            if (role != 0 && role != 4) {
                paramsMap.clear();
                // Timestamp.valueOf requires yyyy-mm-dd hh:mm:ss[.f...], so slashes are replaced
                // and fractional seconds appended; .999999 on the end bound covers the last second
                // of today.
                Timestamp startTime = Timestamp.valueOf(DateUtil.getStartTime(today, 30).replaceAll("/", "-") + ".000000");
                Timestamp endTime = Timestamp.valueOf(DateUtil.getEndTime(today, 0).replaceAll("/", "-") + ".999999");
                paramsMap.put("startDate", startTime);
                paramsMap.put("endDate", endTime);
                //查询到的30天内时间戳制作验证下载日志
                List<TimestampLogModel> TimestampLogModels = timestampLogService.queryOptionByDate(paramsMap);
                List<String> xAxis = new ArrayList<String>();
                List<List> yAxis = new ArrayList<List>();
                List<Integer> downloads = new ArrayList<Integer>();
                List<Integer> validations = new ArrayList<Integer>();
                List<Integer> creates = new ArrayList<Integer>();
                String thatDay;
                // 31 passes: i = 0 asks for offset 30 and i = 30 for offset 0, so xAxis runs
                // oldest day first and ends with today, and each count list gets exactly one entry
                // per day.
                for (int i = 0; i < 31; i++) {
                    //遍历30日的时间
                    thatDay = DateUtil.getStartTime(today, 30 - i).replaceAll("/", "-");
                    thatDay = thatDay.split(" ")[0];
                    xAxis.add(thatDay);//X轴添加日期
                    int countDownload = 0;//定义下载数量
                    int countValidation = 0;//定义验证数量
                    int countCreate = 0;//定义创建数量
                    String logTime;//定义临时参数
                    // Every log in the range is scanned once per day, so the work grows as 31
                    // times the number of logs returned.
                    for (TimestampLogModel item : TimestampLogModels) {//如果有记录，添加对应参数的数量
                        String[] temps = String.valueOf(item.getLogTime()).split(" ");
                        logTime = temps[0];
                        // A log counts for thatDay only when the text before the first space of
                        // its logTime equals thatDay exactly; type values other than 1, 2 and 3
                        // are not counted.
                        if (logTime.equals(thatDay)) {
                            // 1: 制作, 2: 验证, 3: 下载
                            switch (item.getType()) {
                                case 1:
                                    countCreate = countCreate + 1;
                                    break;
                                case 2:
                                    countValidation = countValidation + 1;
                                    break;
                                case 3:
                                    countDownload = countDownload + 1;
                                    break;
                            }
                        }
                    }
                    downloads.add(countDownload);//将当天下载次数添加到集合中
                    validations.add(countValidation);
                    creates.add(countCreate);
                }
                // yAxis holds creates, validations, downloads in that order, matching types 1, 2
                // and 3, so readers must take the series by position.
                yAxis.add(creates);
                yAxis.add(validations);
                yAxis.add(downloads);

                resultMap.put("xAxis", xAxis);//日期数组
                resultMap.put("yAxis", yAxis);//制作、验证、下载数量
                resultMap.put("STATUS", true);
            } else if (role == 4) {
                //应用管理员则查询该管理员管理范围
                //查询并设置应用管理员管理的应用数量
                paramsMap.clear();
                // For role 4 the admin ID comes from the admin_session attribute; when that
                // attribute is missing the scope count is called with an empty map.
                UserVO userVO = (UserVO) session.getAttribute("admin_session");
                if (userVO != null) {
                    paramsMap.put("adminID", userVO.getID());
                }
                int countAppsInScope = appService.countAppsInScope(paramsMap);
                resultMap.put("countAppsInScope", countAppsInScope);

                resultMap.put("STATUS", true);
            }

        } catch (Exception e) {
            // Any exception sets STATUS false but keeps the keys already put, so a caller should
            // check STATUS before reading the figures.
            logger.info("role---------" + role);
            logger.error(e.getMessage());
            resultMap.put("STATUS", false);
        }
        return resultMap;
    }

}
