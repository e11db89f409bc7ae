/*
 * Tests JReadability on an inline page and on pages served by a JDK HttpServer on a free local
 * port. The server starts once for the class and records the User-Agent of each request, so tests
 * can count redirect hops and check which agent was sent. /old redirects to /utf8. The other paths
 * serve the same Chinese page, differing only in how or whether a charset is declared and in the
 * byte encoding.
 */
package com.lorsarex.sample.readability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsarex.sample.readability.JReadability.ReadRes;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JReadabilityTest {

	/**
	 * Mixes parts the reader should keep (paragraphs, lines split by br, images) with parts it
	 * should drop (a menu list, a script and a comment block).
	 */
	private static final String PAGE = "<html><head><title>Sample title</title></head><body>"
			+ "<div id=\"article-content\"><p>First paragraph.</p>Line one<br><br>Line two"
			+ "<ul><li>Menu item</li></ul><p><img data-original=\"http://img.example/a.jpg\" src=\"blank.gif\"></p><img src=\"http://img.example/b.jpg\">"
			+ "<script>var junk = 1;</script></div>"
			+ "<div class=\"comment\"><p>A reader comment</p></div></body></html>";
	/**
	 * %s is where each path puts its charset declaration; /gb leaves it empty.
	 */
	private static final String CHINESE = "<html><head>%s<title>中文标题</title></head><body>"
			+ "<div class=\"news-content\"><p>这是一段中文正文。</p></div></body></html>";

	private static HttpServer server;
	private static String base;
	// Filled on the server's thread, read on the test's.
	private static final List<String> agents = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and base is read back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		serve("/old", 302, new byte[0]);
		serve("/utf8", 200, String.format(CHINESE, "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">").getBytes("UTF-8"));
		serve("/upper", 200, String.format(CHINESE, "<meta charset=\"UTF-8\">").getBytes("UTF-8"));
		// No charset is declared and the bytes are GB2312, so the reader must fall back to GB2312
		// to decode the title.
		serve("/gb", 200, String.format(CHINESE, "").getBytes("GB2312"));
		server.start();
	}

	private static void serve(String path, int status, byte[] body) {
		server.createContext(path, ex -> {
			// String.valueOf records a missing header as the text "null", so the list never holds
			// a null.
			agents.add(String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
			if (status == 302) {
				ex.getResponseHeaders().set("Location", base + "/utf8");
			}
			// A length of -1 tells HttpServer there is no body; the 302 uses it.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void readsMainBlockOfHtml() throws Exception {
		// With false, the output HTML must have no viewport tag. The second call passes true and
		// two extra head tags, which must appear after the viewport and in list order, ahead of
		// the content.
		ReadRes res = JReadability.read(PAGE, false);
		assertEquals("Sample title", res.getTitle());
		// Paragraph text and the br-separated lines must come out joined by single spaces.
		assertTrue(res.getContent(), res.getContent().contains("First paragraph. Line one Line two"));
		assertFalse(res.getContent(), res.getContent().matches(".*(junk|Menu|comment).*"));
		// For the lazy image, data-original is taken instead of the src placeholder, and images
		// keep page order.
		assertEquals(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg"), res.getImages());
		assertFalse(res.getHtml().contains("viewport"));

		res = JReadability.read(PAGE, true, Arrays.asList("<link rel=\"stylesheet\" href=\"a.css\">", "<meta name=\"x\" content=\"y\">"));
		assertTrue(res.getHtml(), res.getHtml().matches("(?s).*name=\"viewport\".*href=\"a.css\".*name=\"x\".*<p>First paragraph.*"));
	}

	@Test
	public void pageWithoutParagraphGivesTheFailureMessage() throws Exception {
		ReadRes res = JReadability.read("<html><body><div class=\"content\">Only some text</div></body></html>", false);
		// The only text is outside any paragraph, so the reader returns its failure message and
		// drops the raw text.
		assertTrue(res.getContent(), res.getContent().startsWith("Sorry, readability was unable to parse this page"));
		assertFalse(res.getContent(), res.getContent().contains("Only some text"));
	}

	@Test
	public void followsRedirectWithMobileAgentOnEveryHop() throws Exception {
		agents.clear();
		// A timeout of 5000 and true for the mobile agent; the two recorded requests are the hop
		// to /old and the one to /utf8.
		ReadRes res = JReadability.read(base + "/old", 5000, true);
		assertEquals("中文标题", res.getTitle());
		assertEquals("这是一段中文正文。", res.getContent());
		assertEquals(2, agents.size());
		for (String agent : agents) {
			assertTrue(agent, agent.contains("Android"));
		}

		agents.clear();
		// The four-argument form with false and null must send a non-Android agent on both hops.
		assertEquals("中文标题", JReadability.read(base + "/old", 5000, false, null).getTitle());
		assertEquals(2, agents.size());
		assertFalse(agents.toString(), agents.toString().contains("Android"));
	}

	@Test
	public void decodesUtf8WhenDeclaredElseGb2312() throws Exception {
		ReadRes res = JReadability.read(base + "/gb", 5000, false);
		assertEquals("中文标题", res.getTitle());
		assertEquals("这是一段中文正文。", res.getContent());
		// /upper declares the charset in the short meta form, which must also be read as UTF-8.
		assertEquals("这是一段中文正文。", JReadability.read(base + "/upper", 5000, false).getContent());
	}
}
