package mc.ambientocclusion.xrayinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AutoRepairTest {
	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	@Test public void resetsGammaAndDownloadsTheVersionAgain() throws Exception {
		File game = GameDir.make(home.getRoot());
		final File served = home.newFolder("served");
		// The copy is taken before the jar is broken, so the server holds the good jar and json.
		FileUtils.copyDirectory(new File(game, "versions"), new File(served, "versions"));
		File version = new File(game, "versions/1.7.4");
		FileUtils.write(new File(version, "1.7.4.jar"), "broken", "UTF-8");
		FileUtils.write(new File(version, "left.txt"), "left", "UTF-8");
		FileUtils.write(new File(game, "options.txt"), "music:1.0\ngamma:5.5\nfov:0.0\n", "UTF-8");
		
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override public void handle(HttpExchange exchange) throws IOException {
				// The request path maps straight onto the served folder, so
				// /versions/1.7.4/1.7.4.jar returns served/versions/1.7.4/1.7.4.jar.
				byte[] body = FileUtils.readFileToByteArray(new File(served, exchange.getRequestURI().getPath()));
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		System.setProperty("xray.downloads", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// doInBackground runs on the test thread, so the repair is finished before the
			// asserts. The finally block stops the server even if the repair throws.
			new AutoRepair().doInBackground();
		} finally {
			server.stop(0);
		}
		
		// Only the gamma line changes, from 5.5 to 1.0, and the line order is kept.
		assertEquals("music:1.0\ngamma:1.0\nfov:0.0\n", FileUtils.readFileToString(new File(game, "options.txt"), "UTF-8"));
		assertArrayEquals(FileUtils.readFileToByteArray(new File(served, "versions/1.7.4/1.7.4.jar")), FileUtils.readFileToByteArray(new File(version, "1.7.4.jar")));
		assertArrayEquals(FileUtils.readFileToByteArray(new File(served, "versions/1.7.4/1.7.4.json")), FileUtils.readFileToByteArray(new File(version, "1.7.4.json")));
		// The stray file no longer exists after the repair.
		assertFalse(new File(version, "left.txt").exists());
	}
}
