/*
 * Stand-in for the old Sun JDK JPEG codec (com.sun.image.codec.jpeg, gone since Java 7), which jcaptcha 1.0's
 * ImageCaptcha uses to serialize its image; it must exist for jcaptcha to load. Hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
		return () -> {
			BufferedImage image = ImageIO.read(in);
			if (image == null) {
				throw new ImageFormatException("not an image");
			}
			return image;
		};
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return image -> ImageIO.write(image, "jpg", out);
	}
}
