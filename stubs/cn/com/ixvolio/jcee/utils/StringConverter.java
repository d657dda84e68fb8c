/* Stand-in for the vendor's utility jar cn.com.ixvolio.jcee (StringConverter), which no registry serves: hex conversion through commons-codec. */
package cn.com.ixvolio.jcee.utils;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class StringConverter {

	private StringConverter() {
	}

	/** Hex text to bytes; an invalid hex string throws IllegalArgumentException. */
	public static byte[] toBinary(String hex) {
		if (hex == null) {
			throw new IllegalArgumentException("hex string is null");
		}
		try {
			return Hex.decodeHex(hex);
		} catch (DecoderException e) {
			throw new IllegalArgumentException("invalid hex string: " + e.getMessage(), e);
		}
	}

	/** Bytes to lower-case hex text. */
	public static String toHexadecimal(byte[] data) {
		return Hex.encodeHexString(data);
	}
}
