/*
 * Checks front-end user and back-end admin logins. The password is SHA-256 hashed and matched
 * together with the account in a single mapper query. A found account must still pass checkStatus
 * before its UserVO is returned. A wrong account and a wrong password give the same error.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.LoginForm;
import cn.com.ixvolio.tsmp.mybatis.mapper.AdminMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.UserMapper;
import cn.com.ixvolio.tsmp.mybatis.model.AdminModel;
import cn.com.ixvolio.tsmp.mybatis.model.UserModel;
import cn.com.ixvolio.tsmp.vo.UserVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 前台用户与后台管理员登录
 */
@Service
public class LoginService extends BaseService {

	@Autowired
	private AdminMapper adminMapper;

	@Autowired
	private UserMapper userMapper;

	public UserVO adminLogin(LoginForm loginForm) throws WrongAccountOrPasswordException, BadAccountStatusException {
		AdminModel query = new AdminModel();
		query.setAccount(loginForm.getAccount());
		// The stored value is the hash, so the plain password is hashed before the lookup rather
		// than compared afterwards.
		query.setPassword(encodePassword(String.valueOf(loginForm.getPassword())));
		AdminModel admin = adminMapper.selectAdminByAccountAndPassword(query);
		if (admin == null) {
			throw new WrongAccountOrPasswordException("账号或密码错误！");
		}
		checkStatus(admin.getStatus());
		return admin.toUserVO();
	}

	public UserVO userLogin(LoginForm loginForm) throws WrongAccountOrPasswordException, BadAccountStatusException {
		UserModel query = new UserModel();
		query.setAccount(loginForm.getAccount());
		query.setPassword(encodePassword(String.valueOf(loginForm.getPassword())));
		UserModel user = userMapper.selectUserByAccountAndPassword(query);
		if (user == null) {
			throw new WrongAccountOrPasswordException("账号或密码错误！");
		}
		checkStatus(user.getStatus());
		return user.toUserVO();
	}

	/**
	 * 只有状态正常（1）的账号可以登录
	 */
	private void checkStatus(Integer status) throws BadAccountStatusException {
		// Unboxing a null status throws NullPointerException. Status 0 is pending, 2 is rejected,
		// and any other value except 1, such as 3, counts as frozen.
		switch (status) {
		case 1:
			return;
		case 0:
			throw new BadAccountStatusException("账号审核中，请在审核通过后登录！");
		case 2:
			throw new BadAccountStatusException("账号审核未通过，无法登录！");
		default:
			throw new BadAccountStatusException("账号已冻结，无法登录！");
		}
	}
}
