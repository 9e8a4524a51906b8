import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdateCheckerTest {
	@Rule public TemporaryFolder gameDir = new TemporaryFolder();
	private HttpServer server;
	private String url;
	
	@Before public void serveVersion() throws IOException {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", new HttpHandler() {
			@Override public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "17\n".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
		new azi(gameDir.getRoot());
	}
	
	@After public void stop() {
		server.stop(0);
	}
	
	/**
	 * Standard error is captured along with standard output, so a failed check would also show up
	 * in the returned text; the join waits until the checker has printed.
	 */
	private String check(final int version) throws Exception {
		return Console.run("", new Console.Code() {
			@Override public void run() throws Exception {
				UpdateChecker checker = new UpdateChecker("XRay", url, version);
				checker.start();
				checker.join();
			}
		});
	}
	
	@Test public void aNewerVersionIsToldInChat() throws Exception {
		// 17 is newer than 16, so exactly one chat line is expected.
		assertEquals("[CHAT] A new version of XRay is out: v17\n", check(16));
	}
	
	@Test public void theSameVersionIsNot() throws Exception {
		// An equal version prints nothing, and an empty result also shows that the check did not
		// fail.
		assertEquals("", check(17));
	}
}
