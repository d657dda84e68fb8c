/*
 * Lazily builds one shared JCaptcha image service, backed by an in-memory store and
 * TSMPCaptchaImageEngine, behind a synchronized accessor.
 */
package cn.com.ixvolio.tsmp.jcaptcha;

import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;
import com.octo.captcha.service.image.DefaultManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

public class CaptchaServiceSingleton {

    private static ImageCaptchaService instance = null;

    public static synchronized ImageCaptchaService getInstance() {
        // In the library's constructor order, these numbers are the minimum storage delay in
        // seconds, the maximum store size and the store load that triggers garbage collection.
        if (instance == null)
            instance = new DefaultManageableImageCaptchaService(new FastHashMapCaptchaStore(),
                    new TSMPCaptchaImageEngine(), 180, 100000, 75000);
        return instance;
    }

}
