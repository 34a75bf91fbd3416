/* Stand-in server: pictures. Uploads (multipart, parts named "file") are kept in memory; any ".../image/<name>"
 * path serves the stored file, or a small solid placeholder when the name was seeded rather than uploaded. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Images {
	static final String BASE = "http://www.carservice.example/car/image/";
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static void register(StubServer s) {
		// one picture: data is the stored file name (sent on as a user's icon)
		s.path("/car/api/upload", req -> {
			List<String> names = store(req);
			return names.isEmpty() ? Json.fail("1", "no file") : Json.ok(names.get(0));
		});
		// several pictures: data and small are the full addresses of each stored file
		s.path("/car/api/uploadSum", req -> {
			List<String> names = store(req);
			if (names.isEmpty()) {
				return Json.fail("1", "no file");
			}
			JsonArray data = new JsonArray();
			for (String n : names) {
				data.add(BASE + n);
			}
			JsonObject o = Json.ok(data);
			o.add("small", data.deepCopy());
			return o;
		});
	}

	/** GET of ".../image/<name>". */
	static Object picture(Req req) {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		byte[] b = files.get(name);
		return b != null ? b : placeholder(Math.abs(name.hashCode()));
	}

	private static List<String> store(Req req) {
		List<String> names = new ArrayList<String>();
		byte[] raw = req.raw;
		int eol = indexOf(raw, "\r\n".getBytes(), 0);
		if (eol <= 0) {
			return names;
		}
		byte[] boundary = ("\r\n" + new String(raw, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = eol + 2;
		while (true) {
			int head = indexOf(raw, "\r\n\r\n".getBytes(), pos);
			int end = head < 0 ? -1 : indexOf(raw, boundary, head + 4);
			if (end < 0) {
				return names;
			}
			String name = req.store.nextId() + ".jpg";
			files.put(name, Arrays.copyOfRange(raw, head + 4, end));
			names.add(name);
			pos = end + boundary.length + 2;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 32x32 PNG of one colour. */
	static byte[] placeholder(int seed) {
		try {
			int rgb = 0x406080 + (seed % 0x808080);
			ByteArrayOutputStream rows = new ByteArrayOutputStream();
			for (int y = 0; y < 32; y++) {
				rows.write(0);
				for (int x = 0; x < 32; x++) {
					rows.write(rgb >> 16 & 0xff);
					rows.write(rgb >> 8 & 0xff);
					rows.write(rgb & 0xff);
				}
			}
			Deflater d = new Deflater();
			d.setInput(rows.toByteArray());
			d.finish();
			byte[] buf = new byte[8192];
			int n = d.deflate(buf);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", new byte[] { 0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0 });
			chunk(png, "IDAT", Arrays.copyOf(buf, n));
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
