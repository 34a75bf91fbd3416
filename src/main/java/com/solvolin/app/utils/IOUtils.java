/*
 * Stream-to-text helper that buffers the entire stream in memory before decoding it.
 */
package com.solvolin.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String toString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoding only after all bytes arrive keeps multi-byte characters that are split
			// across 4096-byte reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
