/*
 * Stand-in for the remote stock-photo server and its image hosts, which cannot be reached here.
 * It answers every call of the app's REST API (see API.md in the shared folder) from the data file
 * catalogue.txt beside it, keeps sessions and lightboxes in memory, and draws the images it is
 * asked for. It serves as an HTTP proxy on 127.0.0.1: start() points the JVM's proxy settings at
 * it, so the app's fixed URLs reach it unchanged. For https it answers CONNECT and speaks TLS as
 * the host asked for, with a certificate made for that host by the JDK's keytool, which the JVM
 * is set to trust.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Reads the catalogue's pipe-separated lines into maps keyed by line type, and start() serves them
 * once per JVM on a loopback port, with one daemon thread per connection that handles a single
 * request and then closes. A CONNECT gets a 200 reply and is then wrapped in TLS using a per-host
 * keytool certificate, which is also added to the store behind the JVM's client trust manager
 * before the handshake. Paths ending in .jpg get a one-colour JPEG, while the REST paths go to
 * answer(), which dispatches on the method parameter and requires a session key mapped to the
 * given username for profile and lightbox calls. Sessions and lightboxes stay in memory until
 * restart().
 */
public class StandIn {
	private static final char[] STORE_PASSWORD = "standin".toCharArray();
	private static StandIn running;

	private final File certDir;
	private final Map<String, SSLContext> serverContexts = new HashMap<>();
	/** the certificates made for the hosts tunnelled to so far, and the trust built over them */
	private final KeyStore trusted;
	private X509TrustManager trustDelegate;
	private final SecureRandom random = new SecureRandom();

	final Map<Integer, String[]> images = new LinkedHashMap<>();
	final Map<String, String[]> contributors = new HashMap<>();
	final List<String[]> categories = new ArrayList<>();
	final Map<String, String[]> accounts = new HashMap<>();
	String[] version;
	/** every URL asked for, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** session key to user name */
	public final Map<String, String> sessions = new HashMap<>();
	/** user name to that user's lightboxes, by id */
	public final Map<String, Map<Integer, Lightbox>> lightboxes = new HashMap<>();
	private int nextLightboxId = 1001;

	public static class Lightbox {
		public int id;
		public String name, description, privacy;
		public final List<String> filenames = new ArrayList<>();
	}

	private StandIn(File data, File certDir) throws IOException {
		this.certDir = certDir;
		certDir.mkdirs();
		try {
			trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
		} catch (Exception e) {
			throw new IOException(e);
		}
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "contributor": contributors.put(f[1], f); break;
			case "image": images.put(Integer.parseInt(f[1]), f); break;
			case "category": categories.add(f); break;
			case "account": accounts.put(f[1], f); break;
			case "version": version = f; break;
			default: throw new IOException("unknown line: " + line);
			}
		}
	}

	/**
	 * Starts the stand-in once for this JVM and points the JVM's proxies, TLS trust and URL
	 * content handling at it.
	 */
	public static synchronized StandIn start() throws IOException {
		if (running != null) {
			return running;
		}
		File base = new File(System.getProperty("basedir", "."));
		StandIn standIn = new StandIn(new File(base, "stubs/standin/catalogue.txt"),
				new File(base, "target/standin-certs"));
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread t = new Thread(() -> standIn.serve(socket));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
		String port = String.valueOf(server.getLocalPort());
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		try {
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, new TrustManager[] {standIn.new MadeCertificates()}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		} catch (Exception e) {
			throw new IOException(e);
		}
		try {
			// as on Android, the content of any URL is its stream
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier start in this JVM
		}
		running = standIn;
		return standIn;
	}

	/** Forgets all sessions and lightboxes, as a restarted server would. */
	public synchronized void restart() {
		sessions.clear();
		lightboxes.clear();
	}

	// ---------------------------------------------------------------- HTTP and TLS

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			String[] request = readHead(in);
			if (request == null) {
				return;
			}
			if (request[0].equals("CONNECT")) {
				String host = request[1].substring(0, request[1].lastIndexOf(':'));
				SSLContext context = serverContext(host);
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, 443, true);
				tls.setUseClientMode(false);
				String[] inner = readHead(tls.getInputStream());
				if (inner != null) {
					respond(tls.getOutputStream(), URI.create("https://" + host + inner[1]));
				}
				tls.close();
			} else {
				respond(socket.getOutputStream(), URI.create(request[1]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	/** The method and target of the request, its headers read and dropped. */
	private static String[] readHead(InputStream in) throws IOException {
		String first = readLine(in);
		if (first == null || first.isEmpty()) {
			return null;
		}
		String line;
		do {
			line = readLine(in);
		} while (line != null && !line.isEmpty());
		String[] parts = first.split(" ");
		return new String[] {parts[0], parts[1]};
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private void respond(OutputStream out, URI uri) throws IOException {
		requests.add(uri.toString());
		String path = uri.getRawPath();
		byte[] body;
		String type;
		String status = "200 OK";
		if (path.endsWith(".jpg")) {
			body = drawImage(path);
			type = "image/jpeg";
		} else if (path.endsWith("/rest/") || path.endsWith("/index_mobile.php")) {
			body = answer(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=utf-8";
		} else {
			body = "not found".getBytes(StandardCharsets.US_ASCII);
			type = "text/plain";
			status = "404 Not Found";
		}
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// left as sent
			}
			q.put(key, value);
		}
		return q;
	}

	/** The TLS context of one host, its certificate made by keytool the first time. */
	private synchronized SSLContext serverContext(String host) throws Exception {
		SSLContext context = serverContexts.get(host);
		if (context == null) {
			File store = new File(certDir, host + ".p12");
			if (!store.exists()) {
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
						"-storepass", new String(STORE_PASSWORD), "-alias", host, "-keyalg", "RSA",
						"-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host,
						"-ext", "san=dns:" + host).inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed for " + host);
				}
			}
			KeyStore ks = load(store);
			trusted.setCertificateEntry(host, ks.getCertificate(host));
			trustDelegate = null;
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, STORE_PASSWORD);
			context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			serverContexts.put(host, context);
		}
		return context;
	}

	private static KeyStore load(File store) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, STORE_PASSWORD);
		}
		return ks;
	}

	/** Trusts the certificates this stand-in has made, and no other. */
	private class MadeCertificates implements X509TrustManager {
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			X509TrustManager delegate;
			synchronized (StandIn.this) {
				try {
					if (trustDelegate == null) {
						TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
						tmf.init(trusted);
						trustDelegate = (X509TrustManager) tmf.getTrustManagers()[0];
					}
				} catch (Exception e) {
					throw new CertificateException(e);
				}
				delegate = trustDelegate;
			}
			delegate.checkServerTrusted(chain, authType);
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("no client certificates");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	// ---------------------------------------------------------------- images

	private static final Pattern LEADING_NUMBER = Pattern.compile("^(\\d+)");

	/** A JPEG of one colour, its size from the path (168, 400 or 1000), its colour from the image id. */
	byte[] drawImage(String path) throws IOException {
		int size = path.contains("/168nwm/") ? 168 : path.contains("/1000wm/") ? 1000 : 400;
		String last = path.substring(path.lastIndexOf('/') + 1);
		if (last.matches("c\\d+\\.jpg")) {
			last = last.substring(1);
		}
		Matcher m = LEADING_NUMBER.matcher(last);
		int id = m.find() ? Integer.parseInt(m.group(1)) : path.hashCode();
		int width = size, height = size;
		String[] image = images.get(id);
		if (image != null) {
			int w = Integer.parseInt(image[7]), h = Integer.parseInt(image[8]);
			if (w > h) {
				height = Math.max(1, size * h / w);
			} else {
				width = Math.max(1, size * w / h);
			}
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.618034f) % 1f, 0.6f, 0.9f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- the API

	synchronized String answer(Map<String, String> q) {
		String method = q.getOrDefault("method", "");
		if (method.endsWith(".images.search")) {
			return search(q, false);
		} else if (method.endsWith(".images.getLatestImages")) {
			return search(q, true);
		} else if (method.endsWith(".images.getInfo.V2")) {
			return imageInfo(q.get("imageid"));
		} else if (method.endsWith(".contributor.getInfo")) {
			String[] c = contributors.get(q.get("userid"));
			return c == null ? fail("unknown contributor") : ok(contributor(c));
		}
		switch (method) {
		case "app.mobile.list_category": {
			StringBuilder sb = new StringBuilder();
			for (String[] c : categories) {
				sb.append(element("category", "name", c[1], "keyword", c[2]));
			}
			return ok(sb.toString());
		}
		case "app.mobile.login": {
			String[] account = accounts.get(q.get("username"));
			if (account == null || !account[2].equals(q.get("password"))) {
				return fail("Login invalid: username or password incorrect");
			}
			String key = String.format("%032x", new java.math.BigInteger(128, random));
			sessions.put(key, account[1]);
			return ok(element("session", "username", account[1], "sesskey", key));
		}
		case "app.mobile.latest_version":
			return "<rsp latest_version=\"" + esc(version[1]) + "\" must_update=\"" + esc(version[2]) + "\"/>";
		default:
			break;
		}
		String user = sessions.get(q.getOrDefault("sesskey", ""));
		if (user == null || !user.equals(q.get("username"))) {
			return fail("Session expired, please log in again");
		}
		Map<Integer, Lightbox> boxes = lightboxes.computeIfAbsent(user, u -> new LinkedHashMap<>());
		Lightbox box = boxes.get(number(q.get("lb_id"), -1));
		switch (method) {
		case "app.mobile.user_profile": {
			String[] a = accounts.get(user);
			return ok(element("profile", "username", a[1], "credit", a[3], "subscription", a[4], "subs_type", a[5]));
		}
		case "app.mobile.lb_list": {
			StringBuilder sb = new StringBuilder("<lightboxes>" + boxes.size() + "</lightboxes>");
			for (Lightbox b : boxes.values()) {
				String[] cover = b.filenames.isEmpty() ? null : byFilename(b.filenames.get(0));
				sb.append(element("lightbox", "lb_id", String.valueOf(b.id), "lb_name", b.name,
						"lb_description", b.description, "total", String.valueOf(b.filenames.size()),
						"cover_image_id", cover == null ? "" : cover[1],
						"cover_contributorid", cover == null ? "" : cover[2],
						"cover_folder", cover == null ? "" : cover[3],
						"cover_filename", cover == null ? "" : cover[4],
						"cover_description", cover == null ? "" : cover[5]));
			}
			return ok(sb.toString());
		}
		case "app.mobile.lb_browse": {
			if (box == null) {
				return fail("Lightbox not found");
			}
			List<String[]> found = new ArrayList<>();
			for (String f : box.filenames) {
				found.add(byFilename(f));
			}
			return ok(page(found, number(q.get("page"), 1), number(q.get("perpage"), 50)));
		}
		case "app.mobile.lb_create": {
			String name = q.getOrDefault("lb_name", "").trim();
			if (name.isEmpty()) {
				return fail("Please enter the lightbox name");
			}
			Lightbox b = new Lightbox();
			b.id = nextLightboxId++;
			b.name = name;
			b.description = q.getOrDefault("lb_description", "");
			b.privacy = q.getOrDefault("lb_privacy", "0");
			boxes.put(b.id, b);
			return "<rsp stat=\"ok\"/>";
		}
		case "app.mobile.lb_edit": {
			if (box == null) {
				return fail("Lightbox not found");
			}
			if ("remove".equals(q.get("action"))) {
				boxes.remove(box.id);
			} else if ("update".equals(q.get("action"))) {
				box.name = q.getOrDefault("lb_name", box.name);
				box.description = q.getOrDefault("lb_description", box.description);
				box.privacy = q.getOrDefault("lb_privacy", box.privacy);
			} else {
				return fail("Unknown action");
			}
			return "<rsp stat=\"ok\"/>";
		}
		case "app.mobile.lb_addremove": {
			String filename = q.getOrDefault("img_filename", "");
			if (box == null || byFilename(filename) == null) {
				return fail("Lightbox or image not found");
			}
			boolean held = box.filenames.contains(filename);
			if ("add".equals(q.get("action"))) {
				if (held) {
					return "<rsp stat=\"exists\"/>";
				}
				box.filenames.add(filename);
				return "<rsp stat=\"added\"/>";
			}
			if (!held) {
				return "<rsp stat=\"notfound\"/>";
			}
			box.filenames.remove(filename);
			return "<rsp stat=\"removed\"/>";
		}
		default:
			return fail("Unknown method " + method);
		}
	}

	private String search(Map<String, String> q, boolean latestFirst) {
		String keyword = q.getOrDefault("keyword", "").trim().toLowerCase();
		String media = q.get("media_type");
		String orientation = q.getOrDefault("orientation", "all");
		String model = q.getOrDefault("model_preference", "");
		String gender = q.getOrDefault("people_gender", "0");
		List<String[]> found = new ArrayList<>();
		for (String[] image : images.values()) {
			int w = Integer.parseInt(image[7]), h = Integer.parseInt(image[8]);
			boolean ok = keyword.isEmpty() || keyword.equals(image[1]) || matches(image, keyword);
			ok &= media == null || media.isEmpty() || media.equals(mediaType(image[6]));
			ok &= orientation.equals("all") || orientation.isEmpty()
					|| orientation.equals(w > h ? "horizontal" : w < h ? "vertical" : "square");
			ok &= model.isEmpty() || model.equals(image[9].equals("none") ? "without_people" : image[9]);
			ok &= gender.equals("0") || gender.isEmpty() || gender.equals(image[10]);
			if (ok) {
				found.add(image);
			}
		}
		if (latestFirst || "latest".equals(q.get("orderby"))) {
			Collections.reverse(found);
		}
		return ok(page(found, number(q.get("page"), 1), number(q.get("perpage"), 48)));
	}

	private static boolean matches(String[] image, String keyword) {
		List<String> words = new ArrayList<>();
		Collections.addAll(words, image[12].toLowerCase().split(","));
		Collections.addAll(words, image[5].toLowerCase().split(" "));
		for (String k : keyword.split("[ +]+")) {
			if (!words.contains(k)) {
				return false;
			}
		}
		return true;
	}

	private static String page(List<String[]> found, int page, int perpage) {
		int pages = (found.size() + perpage - 1) / perpage;
		if (pages == 0) {
			return "<images page=\"1\" pages=\"0\"/>";
		}
		StringBuilder sb = new StringBuilder("<images page=\"" + page + "\" pages=\"" + pages + "\">");
		for (int i = (page - 1) * perpage; i >= 0 && i < Math.min(found.size(), page * perpage); i++) {
			String[] image = found.get(i);
			sb.append(element("image", "id", image[1], "contributorid", image[2], "folder", image[3],
					"filename", image[4], "description", image[5]));
		}
		return sb.append("</images>").toString();
	}

	private String imageInfo(String id) {
		String[] image = images.get(number(id, -1));
		if (image == null) {
			return fail("Image not found");
		}
		StringBuilder sb = new StringBuilder("<image id=\"" + image[1] + "\" mediatype=\"" + mediaType(image[6])
				+ "\" folder=\"" + image[3] + "\" filename=\"" + image[4] + "\">");
		sb.append("<description>").append(esc(image[5])).append("</description>");
		sb.append(contributor(contributors.get(image[2])));
		sb.append("<sizes>");
		int w = Integer.parseInt(image[7]), h = Integer.parseInt(image[8]);
		String[] labels = {"blog", "web", "print", "ultrahigh", "megahigh", "ultrahighxl"};
		int[] longSide = {400, 800, 1600, 3000, 4000, Math.max(w, h)};
		List<String> offered = List.of(image[11].split(","));
		for (int i = 0; i < labels.length; i++) {
			if (offered.contains(labels[i])) {
				int side = Math.min(longSide[i], Math.max(w, h));
				sb.append(element("size", "label", labels[i], "format", i == 5 ? "tiff" : "jpg",
						"width", String.valueOf(w >= h ? side : side * w / h),
						"height", String.valueOf(h >= w ? side : side * h / w)));
			}
		}
		sb.append("</sizes><keywords>");
		for (String k : image[12].split(",")) {
			sb.append("<keyword>").append(esc(k)).append("</keyword>");
		}
		return ok(sb.append("</keywords></image>").toString());
	}

	private static String contributor(String[] c) {
		return element("contributor", "userid", c[1], "rank", c[5], "realname", c[3], "location", c[4], "id", c[2]);
	}

	private String[] byFilename(String filename) {
		for (String[] image : images.values()) {
			if (image[4].equals(filename)) {
				return image;
			}
		}
		return null;
	}

	private static String mediaType(String media) {
		return media.equals("vector") ? "1" : media.equals("editorial") ? "4" : "0";
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String ok(String content) {
		return "<rsp stat=\"ok\">" + content + "</rsp>";
	}

	private static String fail(String msg) {
		return "<rsp stat=\"fail\"><err msg=\"" + esc(msg) + "\"/></rsp>";
	}

	private static String element(String name, String... attributes) {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (int i = 0; i < attributes.length; i += 2) {
			sb.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
		}
		return sb.append("/>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
