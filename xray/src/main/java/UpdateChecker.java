import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/** Reads the newest version number of a mod from an address, and tells the player when it is newer */
public class UpdateChecker extends Thread {
	private final String modName;
	private final String url;
	private final int version;
	
	public UpdateChecker(String modName, String url, int version) {
		this.modName = modName;
		this.url = url;
		this.version = version;
		setDaemon(true);
	}
	
	@Override public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
			int newest = Integer.parseInt(reader.readLine().trim());
			if (newest > version) {
				XRay.addChatMessage("A new version of " + modName + " is out: v" + newest);
			}
		} catch (Exception e) {
			System.err.println("[" + modName.toUpperCase() + "] Update check failed: " + e);
		}
	}
}
