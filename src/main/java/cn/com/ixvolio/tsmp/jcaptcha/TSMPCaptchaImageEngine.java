/*
 * Configures the captcha engine with one Gimpy factory. The factory draws a four-character word
 * from a fixed alphabet onto a white 100 by 40 image. The word-to-image step is wrapped so the
 * image it produces is flattened from ARGB into an opaque RGB image before use.
 */
package cn.com.ixvolio.tsmp.jcaptcha;

import com.octo.captcha.CaptchaException;
import com.octo.captcha.component.image.backgroundgenerator.UniColorBackgroundGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.RandomTextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * 验证码图片引擎：4位字母数字，RGB图片（CaptchaController以JPEG输出）
 */
public class TSMPCaptchaImageEngine extends ListImageCaptchaEngine {

	@Override
	protected void buildInitialFactories() {
		// Every captcha character comes only from this set, so editing the string changes which
		// characters can appear.
		RandomWordGenerator words = new RandomWordGenerator("ABCDEFGHJKLMNPQRSTUVWXY3456789");
		Font[] fonts = { new Font("SansSerif", Font.BOLD, 24) };
		// Font sizes vary at random from 22 to 26 points. The text paster's minimum and maximum
		// are both 4, so every word has exactly four characters in dark gray on a 100 by 40 white
		// background.
		ComposedWordToImage wordToImage = new ComposedWordToImage(new RandomFontGenerator(22, 26, fonts),
				new UniColorBackgroundGenerator(100, 40, Color.WHITE), new RandomTextPaster(4, 4, Color.DARK_GRAY)) {
			@Override
			public BufferedImage getImage(String word) throws CaptchaException {
				BufferedImage argb = super.getImage(word);
				// JPEG has no alpha channel, so the pixels are copied into an RGB buffer of the
				// same width and height.
				BufferedImage rgb = new BufferedImage(argb.getWidth(), argb.getHeight(), BufferedImage.TYPE_INT_RGB);
				// Passing WHITE as the background colour makes drawImage paint any transparent
				// pixel white rather than leaving it black in the RGB buffer.
				rgb.getGraphics().drawImage(argb, 0, 0, Color.WHITE, null);
				return rgb;
			}
		};
		addFactory(new GimpyFactory(words, wordToImage));
	}
}
