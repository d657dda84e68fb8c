/*
 * Checks that each of the three backup pages renders and that its export returns a zip holding a
 * single .xlsx with today's matching rows. The test first makes a timestamp call and creates an
 * audit-side admin, so each log has a row it can search for by a unique hash or account name.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** The operation, timestamp and database logs exported as a zipped .xlsx. */
public class BackupControllerTest extends TsmpTestSupport {

	/** Renders an export page, exports today's rows, returns the text of the zip's one .xlsx. */
	private String export(MockHttpSession s, String page, String title, String action) throws Exception {
		MvcResult r = perform(get("/backend/backup/" + page).session(s));
		assertEquals("backend/backup/" + page, r.getModelAndView().getViewName());
		assertTrue(r.getResponse().getContentAsString().contains(title));
		// Start and end are both today, so rows written during this test fall inside the range.
		String today = LocalDate.now().toString();
		MockHttpServletResponse zipped = perform(post("/backend/backup/" + action).session(s).param("startDate", today)
				.param("endDate", today)).getResponse();
		// The response body is read as a zip in memory.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped.getContentAsByteArray()));
		assertTrue(zip.getNextEntry().getName().endsWith(".xlsx"));
		// IOUtils reads until the current entry ends, giving the bytes of that one .xlsx.
		byte[] xlsx = IOUtils.toByteArray(zip);
		// A second entry would mean more than one file in the zip.
		assertNull(zip.getNextEntry());
		// The extractor returns the text of every sheet; try-with-resources closes the workbook.
		try (XSSFExcelExtractor text = new XSSFExcelExtractor(new XSSFWorkbook(new ByteArrayInputStream(xlsx)))) {
			return text.getText();
		}
	}

	@Test
	public void eachPageExportsAZipHoldingTheDaysRows() throws Exception {
		// A unique hash and account let the asserts find this test's rows among those of other
		// tests.
		String hash = DigestUtils.sha256Hex(unique("exported")), account = unique("audit");
		api("create", approvedApp(5), "hash", hash, "algo", "sha256");
		MockHttpSession audit = newSystemAdmin(account, 8);
		assertTrue(export(audit, "all", "导出操作日志", "export").contains(account));
		assertTrue(export(audit, "timestamp", "导出时间戳日志", "timestamp/export").contains(hash));
		String database = export(audit, "database", "导出数据库日志", "database/export");
		// The database log names the tb_admin table together with the account just created.
		assertTrue(database.contains("tb_admin") && database.contains(account));
	}
}
