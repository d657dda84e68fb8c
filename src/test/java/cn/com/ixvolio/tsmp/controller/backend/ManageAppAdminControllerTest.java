/*
 * Walks the system admin through the life of an app admin: add it with one app, find it in the
 * list, move it to another app, check the app admin's own scope, then delete it. The refusal test
 * shows that a bad form, an audit-side admin and updating an admin of another kind each give
 * Prompt code 1 or a login redirect, and that nothing is saved. The allocation is read from the
 * detail page's model, not from its HTML.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The system admin adds app admins with apps to allocate, lists, reallocates and deletes them. */
public class ManageAppAdminControllerTest extends TsmpTestSupport {

	/**
	 * Prefix shared by the app-admin endpoints.
	 */
	private static final String APP = "/backend/admin/app/";

	/** The apps allocated to an app admin, as its detail page (which shows its account) has them. */
	private List<Integer> allocated(MockHttpSession sys, String id, String account) throws Exception {
		// The detail page is fetched twice: once rendered to check the account, once for the
		// model's admin object.
		String detail = APP + id + "/detail";
		assertTrue(page(sys, detail, "backend/admin/app_admin_detail").contains(account));
		UserVO admin = (UserVO) perform(get(detail).session(sys)).getModelAndView().getModel().get("admin");
		return admin.getApps().stream().map(AppVO::getID).collect(Collectors.toList());
	}

	/**
	 * Returns the code of the Prompt left under "messenger" in the flash map.
	 */
	private int prompt(MockHttpServletRequestBuilder request) throws Exception {
		return ((Prompt) perform(request).getFlashMap().get("messenger")).getCode();
	}

	@Test
	public void addsListsReallocatesAndDeletesAnAppAdmin() throws Exception {
		AppVO first = approvedApp(5), second = approvedApp(5);
		MockHttpSession sys = systemAdmin();
		String account = unique("appadmin");
		assertTrue(page(sys, APP + "add", "backend/admin/add_app_admin").contains(first.getName()));
		assertEquals(APP + "all", outcome(post(APP + "add").session(sys).param("account", account).param("password", "app12345")
				.param("apps", String.valueOf(first.getID()))));
		assertTrue(page(sys, APP + "all", "backend/admin/all").contains("应用管理员"));
		Map<?, ?> row = (Map<?, ?>) rows(sys, APP + "all", account).get(0);
		// An app admin added this way is listed with role 4.
		assertEquals(4, row.get("role"));
		String id = String.valueOf(row.get("id"));
		assertEquals(Collections.singletonList(first.getID()), allocated(sys, id, account));

		// The update replaces the allocation: the first app is gone and only the second remains.
		assertEquals(APP + id + "/detail", outcome(post(APP + id + "/update").session(sys).param("apps", String.valueOf(second.getID()))));
		assertEquals(Collections.singletonList(second.getID()), allocated(sys, id, account));
		// The app admin's own scope lists the second app first.
		List<?> scope = (List<?>) json(post("/backend/manage/app/scope").session(login("backend", account, "app12345"))).get("data");
		assertEquals(second.getID(), ((Map<?, ?>) scope.get(0)).get("id"));
		assertEquals(APP + "all", outcome(post(APP + id + "/delete").session(sys)));
		assertEquals(0, rows(sys, APP + "all", account).size());
	}

	@Test
	public void refusesABadFormAnAuditAdminAndUpdatingAnAdminOfAnotherKind() throws Exception {
		MockHttpSession sys = systemAdmin();
		String account = unique("appadmin"), audit = unique("audit");
		// The password "123" is refused with code 1, and no admin is created.
		assertEquals(1, prompt(post(APP + "add").session(sys).param("account", account).param("password", "123")));
		assertEquals(0, rows(sys, APP + "all", account).size());

		MockHttpSession auditor = newSystemAdmin(audit, 8);
		// The audit-side admin is sent to login with a redirect_uri, so it cannot open the add
		// page.
		assertTrue(outcome(get(APP + "add").session(auditor)).startsWith("/login/backend/index?redirect_uri="));
		// The auditor's id is read from the admin_session attribute that its login stored.
		String id = String.valueOf(((UserVO) auditor.getAttribute("admin_session")).getID());
		// Allocating apps to an admin that is not an app admin is refused with code 1.
		assertEquals(1, prompt(post(APP + id + "/update").session(sys).param("apps", "1")));
	}
}
