/*
 * Stand-in for the old Sun JDK JPEG codec (com.sun.image.codec.jpeg, gone since Java 7), which jcaptcha 1.0's
 * ImageCaptcha uses to serialize its image; it must exist for jcaptcha to load. Hands on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

	BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
