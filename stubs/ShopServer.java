// Stand-in for the shop's server (www.shop.example), which can't be had here: a small working
// replacement of the two API calls the app makes, /api/common/Share and /api/common/UploadAvatar.
// Start: java stubs/ShopServer.java PORT FOLDER
// Shares are printed and appended to FOLDER/shares.txt; avatars are saved as FOLDER/<userID>/<file name>.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	private static Path m_folder;

	public static void main(String[] args) throws Exception {
		m_folder = Paths.get(args[1]);
		Files.createDirectories(m_folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/api/common/Share", ShopServer::share);
		server.createContext("/api/common/UploadAvatar", ShopServer::uploadAvatar);
		server.start();
		System.out.println("shop stand-in on port " + args[0] + ", folder " + m_folder);
	}

	// apiKey must be characters 8 to 24 of the hex MD5 of the salt and the timeStamp header
	private static boolean keyOk(HttpExchange ex) throws Exception {
		String timeStamp = ex.getRequestHeaders().getFirst("timeStamp");
		String apiKey = ex.getRequestHeaders().getFirst("apiKey");
		if (timeStamp == null || apiKey == null)
			return false;
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest(("API_SALT_PLACEHOLDER" + timeStamp).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b & 0xff));
		return hex.substring(8, 24).equals(apiKey);
	}

	private static void share(HttpExchange ex) throws IOException {
		try {
			if (!keyOk(ex)) {
				answer(ex, 403, "");
				return;
			}
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			for (String name : new String[] { "userID", "saleID", "shareType" }) {
				if (form.get(name) == null || form.get(name).isEmpty()) {
					answer(ex, 200, "{\"statusCode\":\"0\"}");
					return;
				}
			}
			String line = "share userID=" + form.get("userID") + " saleID=" + form.get("saleID")
					+ " shareType=" + form.get("shareType");
			System.out.println(line);
			Files.write(m_folder.resolve("shares.txt"), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			answer(ex, 200, "{\"statusCode\":\"1\"}");
		} catch (Exception e) {
			e.printStackTrace();
			answer(ex, 500, "");
		}
	}

	private static void uploadAvatar(HttpExchange ex) throws IOException {
		try {
			if (!keyOk(ex)) {
				answer(ex, 403, "");
				return;
			}
			String userID = ex.getRequestHeaders().getFirst("userID");
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(
					String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
			// ISO-8859-1 keeps each byte as one char, so binary parts survive the string work
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String fileName = null;
			String data = null;
			if (boundary.find()) {
				for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
					int end = part.indexOf("\r\n\r\n");
					if (end < 0)
						continue;
					Matcher disposition = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"")
							.matcher(part.substring(0, end));
					if (disposition.find() && disposition.group(1).equals("image")) {
						fileName = Paths.get(disposition.group(2)).getFileName().toString();
						data = part.substring(end + 4, part.length() - 2);
					}
				}
			}
			if (userID == null || data == null || data.isEmpty()) {
				answer(ex, 200, "{\"statusCode\":\"0\"}");
				return;
			}
			Path dir = Files.createDirectories(m_folder.resolve(Paths.get(userID).getFileName()));
			Files.write(dir.resolve(fileName), data.getBytes(StandardCharsets.ISO_8859_1));
			System.out.println("avatar userID=" + userID + " " + fileName + " " + data.length() + " bytes");
			answer(ex, 200, "{\"statusCode\":\"1\"}");
		} catch (Exception e) {
			e.printStackTrace();
			answer(ex, 500, "");
		}
	}

	private static void answer(HttpExchange ex, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
