import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;

public class XRay {
	@SuppressWarnings("unused")
	private static final String copyright = "This mod was created by ExampleAuthor.";
	
	/** Keybinding toggle states */
	public static boolean xray = false;
	public static boolean redstone = false;
	public static boolean fullbright = false;
	public static boolean coords = true;
	public static boolean fly = false;
	
	/** The key used to enable XRay */
	private static int KEYBINDING_XRAY = Keyboard.KEY_X;
	/** The key used to enable Fullbright */
	private static int KEYBINDING_FULLBRIGHT = Keyboard.KEY_L;
	/** The key used to enable RedstoneESP */
	private static int KEYBINDING_REDSTONE = Keyboard.KEY_R;
	/** The key used to enable F3-style coordinate display */
	private static int KEYBINDING_COORDS = Keyboard.KEY_J;
	
	/** Flags to indicate which block ids should have XRay applied */
	public static boolean[] wantXRay = new boolean[4096];
	/** Flags to indicate which block ids should have RedstoneESP applied */
	public static boolean[] wantRedstone = new boolean[4096];
	
	/** Tracks the state of keys, so we can detect when a key is pressed for the first time */
	private static boolean[] keyStates = new boolean[256];
	
	/** Have we checked for updates yet? */
	private static boolean checked_for_updates = false;
	
	/** Reference to the XRay config file */
	private static File configFile = null;
	
	/** Called on each overlay render; handles keybindings and draws the coordinates */
	public static void renderGameOverlay(bao ingameGUI, float partialTicks, boolean flag, int width, int height) {
		if (configFile == null) loadXRayConfig();
		if (!checked_for_updates) {
			// Set before starting, so the check runs at most once per session even if it fails.
			checked_for_updates = true;
			
			new UpdateChecker("XRay",
					"http://updates.example/MCMods/XRay/1.7.4/version", 16).start();
		}
		
		final azi mc = azi.B();
		
		if (fly) {
			mc.h.bE.c = true;
		}
		
		/** Handle keybindings */
		if (checkKey(KEYBINDING_XRAY)) {
			xray = !xray;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_FULLBRIGHT)) {
			fullbright = !fullbright;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_REDSTONE)) {
			redstone = !redstone;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_COORDS)) {
			coords = !coords;
		}
		if (coords && !mc.u.ay) {
			final ban fontRenderer = mc.l;
			// floor_double rather than a cast so negative positions round down: -0.5 shows as -1.
			fontRenderer.a("X: " + floor_double(mc.h.s), 2, 2, 0xFEFEFE);
			fontRenderer.a("Y: " + floor_double(mc.h.C.b), 2, 10, 0xFEFEFE);
			fontRenderer.a("Z: " + floor_double(mc.h.u), 2, 18, 0xFEFEFE);
		}
	}
	
	/** Test whether a key press should be treated as a new key press */
	private static final boolean checkKey(int keyCode) {
		if (GuiScreenIsNull() && Keyboard.isKeyDown(keyCode) != keyStates[keyCode]) {
			keyStates[keyCode] = !keyStates[keyCode];
			// Pressing the XRay key while the coordinates key is held reloads the config instead
			// of toggling XRay.
			if (keyCode == KEYBINDING_XRAY && keyStates[keyCode] == true && Keyboard.isKeyDown(KEYBINDING_COORDS)) {
				if (loadXRayConfig()) {
					addChatMessage("Reloaded XRay config file.");
				}
				return false;
			}
			return keyStates[keyCode];
		}
		
		return false;
	}
	
	/** Attempts to load the XRay config file. */
	private static final boolean loadXRayConfig() {
		BufferedReader reader = null;
		BufferedWriter writer = null;
		// Insertion order keeps the defaults in a fixed order in the rewritten file. Unknown keys
		// read from the file are appended after them.
		final Map<String, String> configMap = new LinkedHashMap<String, String>();
		configMap.put("keybinding_xray", "X");
		configMap.put("keybinding_redstone", "R");
		configMap.put("keybinding_fullbright", "L");
		configMap.put("keybinding_coords", "J");
		configMap.put("enable_fly", "false");
		configMap.put("blocks_xray", "5, 8, 9, 10, 11, 14, 15, 16, 21, 22, 25, 26, 27, 28, 29, 30, 33, 34, 39, 40, 41, 42, 43, 44, "
				+ "46, 48, 50, 51, 52, 54, 55, 56, 57, 59, 65, 66, 70, 71, 72, 73, 74, 75, 76, 85, 89, 93, 94, 95, 96, 97, 98, 99, "
				+ "100, 103, 109, 111, 115, 116, 117, 118, 119, 120, 120, 122, 129, 131, 132, 133, 139, 151, 152, 152, 153, 154, 155, 157, 158");
		configMap.put("blocks_redstone", "23, 27, 28, 29, 33, 34, 46, 55, 75, 76, 93, 94, 96, 123, 124, 149, 150, 151, 152, 356, 404");
		
		// New arrays, so IDs dropped from the config are cleared on reload. If loading later
		// fails, they stay all false.
		wantXRay = new boolean[wantXRay.length];
		wantRedstone = new boolean[wantRedstone.length];
		
		/** Determine the location of the config file */
		if (configFile == null) configFile = new File(getMinecraftDirectory(), "config/XRay.txt");
		if (!configFile.getParentFile().isDirectory()) configFile.getParentFile().mkdirs();
		
		try {
			if (configFile.isFile()) {
				/** Load the config file */
				reader = new BufferedReader(new FileReader(configFile));
				
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split(":");
					if (parts.length == 2) {
						configMap.put(parts[0].trim().toLowerCase(), parts[1].trim());
					}
				}
			}
			
			/** Rewrite a fresh config file for the user */
			writer = new BufferedWriter(new FileWriter(configFile));
			for (Map.Entry<String, String> entry : configMap.entrySet()) {
				writer.write(entry.getKey() + ": " + entry.getValue());
				writer.write(System.getProperty("line.separator", "\n"));
			}
			
			/** Parse the config */
			KEYBINDING_XRAY = Keyboard.getKeyIndex(configMap.get("keybinding_xray").toUpperCase());
			KEYBINDING_REDSTONE = Keyboard.getKeyIndex(configMap.get("keybinding_redstone").toUpperCase());
			KEYBINDING_FULLBRIGHT = Keyboard.getKeyIndex(configMap.get("keybinding_fullbright").toUpperCase());
			KEYBINDING_COORDS = Keyboard.getKeyIndex(configMap.get("keybinding_coords").toUpperCase());
			
			fly = Boolean.parseBoolean(configMap.get("enable_fly"));
			
			String[] BLOCK_IDS = configMap.get("blocks_xray").split("\\s*,\\s*");
			for (String blockId : BLOCK_IDS) {
				try {
					wantXRay[Integer.parseInt(blockId)] = true;
				} catch (Exception e) {
					System.err.println("[XRAY] Invalid block ID: " + blockId);
				}
			}
			
			BLOCK_IDS = configMap.get("blocks_redstone").split("\\s*,\\s*");
			for (String blockId : BLOCK_IDS) {
				try {
					wantRedstone[Integer.parseInt(blockId)] = true;
				} catch (Exception e) {
					System.err.println("[XRAY] Invalid block ID: " + blockId);
				}
			}
			
			return true;
		} catch (Exception e) {
			addChatMessage("These was a problem reading the XRay config file!");
			addChatMessage(e.getMessage());
			
			return false;
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) {}
			try {
				if (writer != null) writer.close();
			} catch (Exception e) {}
		}
	}
	
	/** Utility method to get a handle to the user's minecraft directory */
	public static final File getMinecraftDirectory() {
		return azi.B().w;
	}
	
	/** Utility method to test whether no user interface is open */
	public static final boolean GuiScreenIsNull() {
		if (azi.B().n == null) return true;
		return false;
	}
	
	/** Utility method to send a message to the user's chat window */
	public static final void addChatMessage(String message) {
		azi.B().r.b().a(new fh(message));
	}
	
	/** Rounds a double down to the nearest int */
	public static final int floor_double(double value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}
}
