package pl.selbenex.kittybubbleshooter.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Checksum sent beside the scores, so the server can check them.
 */
public class IntegrityTool {

	/**
	 * CRC32 of the text's UTF-8 bytes, in hexadecimal.
	 */
	public static String getCrc(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue());
	}
}
