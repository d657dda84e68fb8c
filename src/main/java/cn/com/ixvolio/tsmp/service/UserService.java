/*
 * Handles app-owner accounts and the feedback they send. Write methods build a model or parameter
 * map and call the matching mapper. Where they check the affected-row count, any count other than
 * the expected one is reported as a bad id. Successful actions are logged through
 * OperationLogService. Status values come from registerAppOwner and processAppOwner: 0 awaiting
 * audit, 1 active, 2 rejected, 3 frozen. Paged lists start from the inherited toPageParameters
 * map, set the DataTableCriterias total from a count, then select the page with the same map.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.AccountAlreadyExistException;
import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.exception.PasswordRecoverException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.FeedbackForm;
import cn.com.ixvolio.tsmp.form.PasswordSafetyForm;
import cn.com.ixvolio.tsmp.form.RegisterForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.FeedbackMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.PasswordSafetyMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.UserMapper;
import cn.com.ixvolio.tsmp.mybatis.model.FeedbackModel;
import cn.com.ixvolio.tsmp.mybatis.model.PasswordSafetyModel;
import cn.com.ixvolio.tsmp.mybatis.model.UserModel;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 应用所有者（前台用户）账号、审核与反馈
 */
@Service
public class UserService extends BaseService {

	private Logger logger = Logger.getLogger(UserService.class);

	@Autowired
	private UserMapper userMapper;

	@Autowired
	private PasswordSafetyMapper passwordSafetyMapper;

	@Autowired
	private FeedbackMapper feedbackMapper;

	@Autowired
	private OperationLogService logService;

	/**
	 * The account string goes to the mapper exactly as passed, so registerAppOwner trims it before
	 * asking; any returned row counts as existing, whatever its status.
	 */
	public boolean isAccountExist(String account) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("account", account);
		return userMapper.selectUser(paraMap) != null;
	}

	@Transactional
	public void registerAppOwner(RegisterForm rf) throws AccountAlreadyExistException, BadFormParameterException {
		// Validation runs first, so a malformed form fails with BadFormParameterException before
		// any database query.
		rf.validateParameters();
		if (isAccountExist(rf.getAccount().trim())) {
			throw new AccountAlreadyExistException("账号【" + rf.getAccount() + "】已存在！");
		}
		UserModel um = new UserModel();
		um.setAccount(rf.getAccount().trim());
		// Only the encodePassword result is stored; updateUserPassword looks users up by account
		// plus the same encoding, so both must use one encoder.
		um.setPassword(encodePassword(rf.getPassword()));
		um.setName(rf.getName());
		um.setPhone(rf.getPhone());
		um.setEmail(rf.getEmail());
		// Status 0 puts the account in the list that queryAll2AuditUsers returns, until
		// processAppOwner approves or rejects it.
		um.setStatus(0);
		userMapper.insertUser(um);
		// The new user is logged as both subject and actor, using the ID read from um after
		// insertUser.
		logService.logUser("注册应用所有者", "成功", um.getAccount(), um.getID(), um.getID(), rf.getRemoteAddress());
	}

	public UserVO showUserAccountInfo(Integer userID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", userID);
		UserModel um = userMapper.selectUser(paraMap);
		return um == null ? null : um.toUserVO();
	}

	public UserVO showUserAccountWithPasswordSafety(Integer userID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", userID);
		UserModel um = userMapper.selectUserWithPasswordSafety(paraMap);
		return um == null ? null : um.toUserVO();
	}

	@Transactional
	public void updateUserAccountInfo(RegisterForm rf) throws InvalidOperationException {
		// Only name, phone and email are written; a result other than exactly one updated row is
		// reported as a missing account.
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", rf.getID());
		paraMap.put("name", rf.getName());
		paraMap.put("phone", rf.getPhone());
		paraMap.put("email", rf.getEmail());
		if (userMapper.updateUser(paraMap) != 1) {
			throw new InvalidOperationException("账号不存在！");
		}
		logService.logUser("更新账号信息", "成功", rf.getName(), rf.getID(), rf.getCreateBy(), rf.getRemoteAddress());
	}

	@Transactional
	public void updateUserAccountWithPasswordSafety(PasswordSafetyForm psf) {
		PasswordSafetyModel psm = psf.toPasswordSafetyModel();
		// Upsert: an update touching zero rows means no safety record exists yet, so the same
		// model is inserted instead.
		if (passwordSafetyMapper.updatePasswordSafety(psm) == 0) {
			passwordSafetyMapper.insertPasswordSafety(psm);
		}
		logService.logUser("设置密码保护问题", "成功", "", psf.getCreateBy(), psf.getCreateBy(), psf.getRemoteAddress());
	}

	@Transactional
	public void updateUserPassword(RegisterForm rf, UserVO user)
			throws BadAccountStatusException, WrongAccountOrPasswordException {
		// Checks run in order: old password by account and encoded value, then status 1, then
		// new-password length. For example, a wrong old password plus a 5-character new one
		// reports the old-password error, not the length error.
		UserModel query = new UserModel();
		query.setAccount(user.getAccount());
		query.setPassword(encodePassword(String.valueOf(rf.getPassword())));
		UserModel um = userMapper.selectUserByAccountAndPassword(query);
		if (um == null) {
			throw new WrongAccountOrPasswordException("原密码错误！");
		}
		if (um.getStatus() != 1) {
			throw new BadAccountStatusException("账号状态异常，无法修改密码！");
		}
		if (rf.getNewPassword() == null || rf.getNewPassword().length() < 6) {
			throw new WrongAccountOrPasswordException("新密码长度不能少于6位！");
		}
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", um.getID());
		paraMap.put("password", encodePassword(rf.getNewPassword()));
		userMapper.updateUser(paraMap);
		logService.logUser("修改密码", "成功", um.getAccount(), um.getID(), rf.getCreateBy(), rf.getRemoteAddress());
	}

	/**
	 * 回答密码保护问题后重置为随机密码
	 */
	@Transactional
	public String recoverUserPassword(RegisterForm rf, Integer question, String answer) throws PasswordRecoverException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("account", rf.getAccount());
		UserModel um = userMapper.selectUserWithPasswordSafety(paraMap);
		// Unknown account, missing safety record and wrong answer all share one message and one
		// failure log entry, with -127 in both id slots.
		if (um == null || um.getPasswordSafety() == null || !um.getPasswordSafety().matches(question, answer)) {
			logService.logUser("找回密码", "失败", rf.getAccount(), -127, -127, rf.getRemoteAddress());
			throw new PasswordRecoverException("账号或密码保护问题的答案不正确！");
		}
		String password = randomPassword();
		// Clearing drops the account key, so the update map carries only id and password.
		paraMap.clear();
		paraMap.put("id", um.getID());
		paraMap.put("password", encodePassword(password));
		userMapper.updateUser(paraMap);
		logService.logUser("找回密码", "成功", um.getAccount(), um.getID(), um.getID(), rf.getRemoteAddress());
		// The plain random password goes back to the caller; only its encoding is stored.
		return password;
	}

	public int countUsersByParameters(HashMap<String, Object> paraMap) {
		return userMapper.countUsersByParameters(paraMap);
	}

	public List<UserVO> queryAll2AuditUsers(DataTableCriterias dtc, Integer adminID) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		// Adds status 0 on top of the paging keys, so only accounts still awaiting audit are
		// counted and listed.
		paraMap.put("status", 0);
		return queryUsers(dtc, paraMap);
	}

	public List<UserVO> queryAllUsers(DataTableCriterias dtc, Integer adminID) {
		return queryUsers(dtc, toPageParameters(dtc));
	}

	private List<UserVO> queryUsers(DataTableCriterias dtc, Map<String, Object> paraMap) {
		// The total is taken with the same map as the page and written into dtc before the rows
		// are read; each UserModel is then converted with toUserVO.
		dtc.setTotalCount(userMapper.countUsersByParameters(paraMap));
		List<UserVO> uvs = new ArrayList<>();
		for (UserModel um : userMapper.selectUsersByParameters(paraMap)) {
			uvs.add(um.toUserVO());
		}
		return uvs;
	}

	/**
	 * 审核与处理应用所有者：approve 通过，reject 驳回（target 为原因），freeze 冻结，unfreeze 解冻
	 */
	@Transactional
	public void processAppOwner(ActionForm af) throws InvalidOperationException {
		UserModel um = new UserModel();
		um.setID(af.getID());
		String operation;
		// String.valueOf turns a null action into "null", which lands in default and throws
		// InvalidOperationException rather than a NullPointerException from switching on null.
		switch (String.valueOf(af.getAction())) {
		case "approve":
			// approve and unfreeze both set status 1; only reject also sets a reason, taken from
			// target.
			um.setStatus(1);
			operation = "审核通过应用所有者";
			break;
		case "reject":
			um.setStatus(2);
			um.setReason(af.getTarget());
			operation = "驳回应用所有者";
			break;
		case "freeze":
			um.setStatus(3);
			operation = "冻结应用所有者";
			break;
		case "unfreeze":
			um.setStatus(1);
			operation = "解冻应用所有者";
			break;
		default:
			throw new InvalidOperationException("非法操作！");
		}
		// Exactly one updated row is required; zero means no user has this id.
		if (userMapper.updateUserStatus(um) != 1) {
			throw new InvalidOperationException("用户不存在！");
		}
		logService.logUser(operation, "成功", String.valueOf(af.getID()), af.getID(), af.getCreateBy(), af.getRemoteAddress());
	}

	@Transactional
	public void addFeedback(FeedbackForm ff) throws InvalidOperationException {
		// Only content is required; a null or whitespace-only value is refused, while title may be
		// empty.
		if (ff.getContent() == null || ff.getContent().trim().isEmpty()) {
			throw new InvalidOperationException("反馈内容不能为空！");
		}
		FeedbackModel fm = new FeedbackModel();
		fm.setUserID(ff.getCreateBy());
		fm.setUserName(ff.getUserName());
		fm.setTitle(ff.getTitle());
		fm.setContent(ff.getContent());
		// New feedback starts at status 2, the unreplied value named at queryAllfeedbacks, until
		// replyFeedback sets 1.
		fm.setStatus(2);
		feedbackMapper.insert(fm);
		logService.logUser("提交反馈", "成功", ff.getTitle(), fm.getID(), ff.getCreateBy(), ff.getRemoteAddress());
	}

	/**
	 * Filters by submitting user; the near-identical queryAllfeedbacks below, with a lower-case f,
	 * filters by reply status instead.
	 */
	public List<FeedbackModel> queryAllFeedbacks(DataTableCriterias dtc, Integer userID) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		paraMap.put("userID", userID);
		return queryFeedbacks(dtc, paraMap);
	}

	/**
	 * @param status 1 已回复，2 未回复
	 */
	public List<FeedbackModel> queryAllfeedbacks(int status, DataTableCriterias dtc) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		paraMap.put("status", status);
		return queryFeedbacks(dtc, paraMap);
	}

	private List<FeedbackModel> queryFeedbacks(DataTableCriterias dtc, Map<String, Object> paraMap) {
		dtc.setTotalCount(feedbackMapper.countFeedbacksByParameters(paraMap));
		return feedbackMapper.selectFeedbacksByParameters(paraMap);
	}

	public FeedbackModel selectFeedbackById(Integer id) {
		return feedbackMapper.selectById(id);
	}

	@Transactional
	public void replyFeedback(int id, String replyContent, UserVO admin) throws InvalidOperationException {
		// A blank reply is refused before any write; admin must be non-null, since its ID is read
		// for replyBy and for the log.
		if (replyContent == null || replyContent.trim().isEmpty()) {
			throw new InvalidOperationException("回复内容不能为空！");
		}
		FeedbackModel fm = new FeedbackModel();
		fm.setID(id);
		fm.setReply(replyContent);
		fm.setReplyBy(admin.getID());
		fm.setReplyTime(new Timestamp(System.currentTimeMillis()));
		fm.setStatus(1);
		// Marks the feedback replied (status 1) with the current time; exactly one updated row is
		// required, otherwise the id is unknown.
		if (feedbackMapper.updateById(fm) != 1) {
			throw new InvalidOperationException("反馈不存在！");
		}
		logger.debug("reply feedback " + id);
		logService.logUser("回复反馈", "成功", String.valueOf(id), id, admin.getID(), "");
	}
}
