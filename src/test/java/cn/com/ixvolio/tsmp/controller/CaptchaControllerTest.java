/*
 * Checks that the captcha route serves a decodable JPEG, and that validation accepts the stored
 * answer and refuses a wrong one, reading answers through the captcha helper.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The captcha image and its validation. */
public class CaptchaControllerTest extends TsmpTestSupport {

	@Test
	public void imageIsAJpeg() throws Exception {
		MockHttpServletResponse r = perform(get("/captcha/get").session(new MockHttpSession())).getResponse();
		assertEquals("image/jpeg", r.getContentType());
		// 0xFF 0xD8 is the JPEG start-of-image marker; ImageIO.read then checks that the whole
		// body decodes.
		assertEquals(0xFF, r.getContentAsByteArray()[0] & 0xFF);
		assertEquals(0xD8, r.getContentAsByteArray()[1] & 0xFF);
		assertNotNull(ImageIO.read(new ByteArrayInputStream(r.getContentAsByteArray())));
	}

	@Test
	public void validateAcceptsTheRightAnswerAndRefusesAWrongOne() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals(0, json(post("/captcha/validate").session(session).param("captchaCode", captcha(session))).get("ret"));
		// A fresh captcha is drawn first; appending x makes the guess differ from its answer, so
		// -1 marks a mismatch.
		String answer = captcha(session);
		assertEquals(-1, json(post("/captcha/validate").session(session).param("captchaCode", answer + "x")).get("ret"));
	}
}
