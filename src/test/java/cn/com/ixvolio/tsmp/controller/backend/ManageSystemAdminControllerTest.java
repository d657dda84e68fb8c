/*
 * Drives the system-admin routes through MockMvc as the super admin and checks each step against
 * the admin list that find reads back. The first test takes one account through add, list, detail,
 * login, update and delete. The second reuses a single form token to show a repeated add is
 * refused. It then checks a refused role, the super admin deleting itself, and a role-16 admin
 * being turned away. Accounts come from unique, so the two tests do not share rows.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The super admin adds, lists, updates and deletes system and audit admins. */
public class ManageSystemAdminControllerTest extends TsmpTestSupport {

	private static final String SYSTEM = "/backend/admin/system/";

	/**
	 * Returns the first row that rows gives for the account, or null when it gives none; both
	 * tests end on that null or non-null check to see whether a delete took effect.
	 */
	private Map<?, ?> find(String account) throws Exception {
		List<?> found = rows(superAdmin(), SYSTEM + "all", account);
		return found.isEmpty() ? null : (Map<?, ?>) found.get(0);
	}

	/**
	 * The token must be the one the session received from the add page, since a second post with
	 * the same token is refused; every admin added here gets role 8 and the password sys12345 that
	 * the login step uses.
	 */
	private MockHttpServletRequestBuilder add(MockHttpSession admin, Object token, String account) {
		return post(SYSTEM + "add").session(admin).param("token", (String) token).param("account", account).param("password", "sys12345")
				.param("role", "8");
	}

	/**
	 * Reads the code of the Prompt flashed under messenger; if nothing was flashed the cast yields
	 * null and getCode throws instead of failing an assertion.
	 */
	private int prompt(MockHttpServletRequestBuilder request) throws Exception {
		return ((Prompt) perform(request).getFlashMap().get("messenger")).getCode();
	}

	@Test
	public void addsListsShowsUpdatesAndDeletesAnAdmin() throws Exception {
		MockHttpSession admin = superAdmin();
		String account = unique("audit");
		String form = page(admin, SYSTEM + "add", "backend/admin/add");
		assertTrue(form.contains("添加系统管理员"));
		// The form embeds the session's current token, which add then posts back.
		assertTrue(form.contains((String) admin.getAttribute("token")));
		assertEquals(SYSTEM + "all", outcome(add(admin, admin.getAttribute("token"), account)));
		assertTrue(page(admin, SYSTEM + "all", "backend/admin/all").contains("系统管理员"));
		assertEquals(8, find(account).get("role"));
		String id = String.valueOf(find(account).get("id"));
		assertTrue(page(admin, SYSTEM + id + "/detail", "backend/admin/system_admin_detail").contains(account));
		// The new admin can log in to the backend with the password that add set.
		login("backend", account, "sys12345");

		// Role and status change in one post, and the reply leads back to that admin's detail
		// page.
		assertEquals(SYSTEM + id + "/detail", outcome(post(SYSTEM + id + "/update").session(admin).param("role", "16").param("status", "3")));
		assertEquals(16, find(account).get("role"));
		assertEquals(3, find(account).get("status"));
		assertEquals(SYSTEM + "all", outcome(post(SYSTEM + id + "/delete").session(admin)));
		assertNull(find(account));
	}

	@Test
	public void refusesAResubmissionABadRoleTheSuperAdminsDeletionAndASystemAdmin() throws Exception {
		MockHttpSession admin = superAdmin();
		String account = unique("audit"), again = unique("audit");
		// Opening the add page stores the token in the session, and both posts below reuse it.
		perform(get(SYSTEM + "add").session(admin));
		Object token = admin.getAttribute("token");
		perform(add(admin, token, account));
		// A second post with the same token goes back to the add page and creates nothing.
		assertEquals(SYSTEM + "add", outcome(add(admin, token, again)));
		assertNull(find(again));

		String id = String.valueOf(find(account).get("id"));
		// Role 128 is refused with prompt code 1, and the stored role stays at 8.
		assertEquals(1, prompt(post(SYSTEM + id + "/update").session(admin).param("role", "128")));
		assertEquals(8, find(account).get("role"));
		// The super admin deleting its own account is refused with code 1, and its login still
		// works afterwards.
		assertEquals(1, prompt(post(SYSTEM + ((UserVO) admin.getAttribute("admin_session")).getID() + "/delete").session(admin)));
		login("backend", "admin", "admin123");

		// A role-16 admin gets the same p=ip128 redirect for the add page and for a delete, and
		// the account it targeted is still listed.
		MockHttpSession sys = newSystemAdmin(unique("sys"), 16);
		assertTrue(outcome(get(SYSTEM + "add").session(sys)).endsWith("p=ip128"));
		assertTrue(outcome(post(SYSTEM + id + "/delete").session(sys)).endsWith("p=ip128"));
		assertNotNull(find(account));
	}
}
