/*
 * Runs the URL loader against local HTTP and HTTPS servers from com.sun.net.httpserver. It covers
 * synchronous GET and POST with status codes, fire-and-forget posts, and async loads reported
 * through the native callback. It also covers null results on failure, Basic auth over HTTPS, and
 * an http-to-https redirect. The shadow records each async result and whether it arrived on a GL
 * thread, and the shared handler records each request it gets. Servers made through start are kept
 * in servers and stopped in tearDown.
 */
package com.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZURLLoaderTest.ShadowZURLLoader.class)
public class ZURLLoaderTest {
	/**
	 * Static so the shadow and the handler can reach them. Copy-on-write because server threads
	 * and the GL thread append while the test reads.
	 */
	static final List<String> finished = new CopyOnWriteArrayList<String>();
	static final List<String> received = new CopyOnWriteArrayList<String>();

	/** The engine's side of an async load: records the result and the thread it came on. */
	@Implements(ZURLLoader.class)
	public static class ShadowZURLLoader {
		@Implementation
		protected void nativeAsyncLoadFinished(byte[] data, int requestId, int responseCode) {
			// Formatted as "id code body", with " on GL" added when the callback ran on a GL
			// thread. A null body prints as "null".
			finished.add(requestId + " " + responseCode + " " + (data == null ? null : new String(data))
					+ (Thread.currentThread().getName().startsWith("GLThread") ? " on GL" : ""));
		}
	}

	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Echoes method and body; /missing: 404, /moved?URL: 302 to URL, /auth: Basic user:secret. */
	private static final HttpHandler HANDLER = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			// Method, a space, then the request body, so a GET with no body echoes "GET ".
			String body = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes());
			received.add(body);
			int code = 200;
			if (path.equals("/missing")) {
				code = 404;
			} else if (path.equals("/moved")) {
				code = 302;
				exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getQuery());
				body = "moved";
			} else if (path.equals("/auth")) {
				// The header is compared with a fixed expected value. Any other value, or none,
				// gives 401, but the body stays "welcome".
				code = "Basic dXNlcjpzZWNyZXQ=".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
				body = "welcome";
			}
			// The content length is the char count, which equals the byte count for the ASCII
			// bodies used here.
			exchange.sendResponseHeaders(code, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		}
	};

	@After
	public void tearDown() {
		finished.clear();
		received.clear();
		for (HttpServer server : servers) {
			// A delay of 0 closes each server at once, without waiting for open exchanges.
			server.stop(0);
		}
		GameLauncher.reset();
	}

	private static InetSocketAddress local() throws IOException {
		// Port 0 lets the OS pick a free port, and start reads back the real one.
		return new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0);
	}

	private String start(HttpServer server) {
		servers.add(server);
		server.createContext("/", HANDLER);
		server.start();
		// The scheme is left off, so the caller prefixes "http" or "https" to the same host and
		// port.
		return "://127.0.0.1:" + server.getAddress().getPort();
	}

	private static String text(byte[] data) {
		return data == null ? null : new String(data);
	}

	@Test
	public void loadsAndPostsSyncAndAsyncAndFailsQuietly() throws Exception {
		ZView view = GameLauncher.view(GameLauncher.launch());
		String base = "http" + start(HttpServer.create(local(), 0));
		ZURLLoader loader = new ZURLLoader();
		Map<String, String> params = new TreeMap<String, String>();
		params.put("a", "1");
		// A TreeMap keeps the params in key order (a, then b), so the encoded body is predictable.
		// The space is expected as %20.
		params.put("b", "x y");
		// A one-element array that the loader fills with the response code.
		int[] status = new int[1];

		assertEquals("GET ", text(loader.loadURLWithStatusCode(base + "/echo", status)));
		assertEquals(200, status[0]);
		// A 404 gives a null body, while the status still reports 404.
		assertNull(loader.loadURLWithStatusCode(base + "/missing", status));
		assertEquals(404, status[0]);
		assertEquals("POST a=1&b=x%20y", text(loader.postUrlWithParamsAndStatusCode(base + "/echo", params, status)));
		assertEquals(200, status[0]);
		assertEquals("POST raw", text(loader.postUrlWithDataAndStatusCode(base + "/echo", "raw".getBytes(), status)));
		ZURLLoader.sendPostRequest(base + "/echo", "text/plain", "sent".getBytes());
		// Checked right after the call, so the post must have reached the server by the time
		// sendPostRequest returns.
		assertTrue(received.contains("POST sent"));

		loader.loadURLAsync(base + "/echo", 1);
		loader.postUrlWithParamsAsync(base + "/echo", params, 2);
		loader.postUrlWithDataAsync(base + "/missing", "raw".getBytes(), 3);
		// Polls for up to 10 s, idling the main looper every 10 ms until all three callbacks have
		// arrived.
		long end = System.currentTimeMillis() + 10000;
		while (finished.size() < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		GameLauncher.awaitGl(view);
		List<String> results = new ArrayList<String>(finished);
		// The three requests can finish in any order. Sorting the strings puts ids 1, 2 and 3 in
		// order.
		Collections.sort(results);
		// The async 404 reports code 404 with a null body. All three callbacks run on the GL
		// thread.
		assertEquals(Arrays.asList("1 200 GET  on GL", "2 200 POST a=1&b=x%20y on GL", "3 404 null on GL"), results);

		// Failures give a null body, not an exception.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The port was just bound and then freed, so connecting to it is refused.
		String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		status[0] = 0;
		assertNull(loader.loadURLWithStatusCode(closed, status));
		assertNull(loader.postUrlWithParamsAndStatusCode(closed, params, status));
		// A file: URL cannot be posted to, so it also gives null.
		assertNull(loader.postUrlWithDataAndStatusCode("file:///nothing", "raw".getBytes(), status));
		// Basic auth is only sent over HTTPS.
		assertNull(loader.loadAuthURLWithStatusCode(closed, "user", "secret", status));
		// The status was reset to 0 before the failures, and none of the four calls set it.
		assertEquals(0, status[0]);
	}

	@Test
	public void authLoadAndRedirectToHttps() throws Exception {
		GameLauncher.launch();
		char[] password = "test".toCharArray();
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=127.0.0.1");
		certificate.setSerialNumber(BigInteger.ONE);
		certificate.setIssuerDN(name);
		certificate.setSubjectDN(name);
		long now = System.currentTimeMillis();
		certificate.setNotBefore(new Date(now - 86400000L));
		certificate.setNotAfter(new Date(now + 86400000L));
		certificate.setPublicKey(pair.getPublic());
		certificate.setSignatureAlgorithm("SHA256WithRSA");
		certificate.addExtension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		// The same store serves as both the server's key and the trust list, so the client trusts
		// exactly this certificate.
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loading with nulls initializes an empty store.
		store.load(null, null);
		store.setKeyEntry("server", pair.getPrivate(), password,
				new Certificate[] { certificate.generate(pair.getPrivate()) });
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsServer https = HttpsServer.create(local(), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		String base = "https" + start(https);

		SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The loader's HTTPS connections use the default factory, so the test swaps it for one
		// that trusts the test certificate. The finally block restores it so later tests are
		// unaffected.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			ZURLLoader loader = new ZURLLoader();
			int[] status = new int[1];
			assertEquals("welcome", text(loader.loadAuthURLWithStatusCode(base + "/auth", "user", "secret", status)));
			assertEquals(200, status[0]);
			// Wrong credentials give a null body, with the 401 still reported.
			assertNull(loader.loadAuthURLWithStatusCode(base + "/auth", "user", "wrong", status));
			assertEquals(401, status[0]);
			// A redirect the connection does not follow itself, from http to https.
			String moved = "http" + start(HttpServer.create(local(), 0)) + "/moved?" + base + "/echo";
			assertEquals("GET ", text(loader.loadURLWithStatusCode(moved, status)));
			assertEquals(200, status[0]);
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(previous);
		}
	}
}
