/*
 * Calls the mod's HUD hook directly, once for each frame, with keys held through Keys. The tests
 * check key toggles, the coordinate HUD, and how config/XRay.txt in the temporary game directory
 * is written, reloaded and applied. Before each test every view is turned off and a frame is run
 * with no keys held, so the next key counts as a fresh press. After each test the config file is
 * deleted and loaded again, which writes the defaults back out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mod in the stand-in game, called on each frame as the patched game calls it */
public class XRayTest {
	@ClassRule public static TemporaryFolder gameDir = new TemporaryFolder();
	private static azi game;
	private static File config;
	private static String firstConfig;
	
	@BeforeClass public static void firstFrame() throws Exception {
		game = new azi(gameDir.getRoot());
		config = new File(gameDir.getRoot(), "config/XRay.txt");
		// No config exists yet, so this first frame writes the defaults, and firstConfig keeps
		// that text.
		frame("");
		Console.awaitUpdateCheck();
		firstConfig = FileUtils.readFileToString(config, "UTF-8");
	}
	
	@Before public void viewsOff() throws Exception {
		XRay.xray = XRay.fullbright = XRay.redstone = false;
		XRay.coords = false;
		// Releasing every key here matters because views toggle only on the frame a key goes down.
		frame("");
	}
	
	@After public void defaultConfig() throws Exception {
		game.n = null;
		game.u.ay = false;
		FileUtils.forceDelete(config);
		Method load = XRay.class.getDeclaredMethod("loadXRayConfig");
		load.setAccessible(true);
		load.invoke(null);
	}
	
	/** Runs a frame with the keys held, and returns what it printed */
	private static String frame(final String keys) throws Exception {
		return Console.run("", new Console.Code() {
			@Override public void run() {
				Keys.hold(keys);
				// The screen flag passed is false; the open screen is set through game.n instead,
				// as noKeyActsWhileAScreenIsOpen does.
				XRay.renderGameOverlay(game.r, 0.0F, false, 0, 0);
			}
		});
	}
	
	@Test public void keysToggleTheirViewsOncePerPress() throws Exception {
		// X toggles the view on and reloads the world. Held through the next frame, it does
		// nothing. After a release, X toggles the view off again. L and R toggle their views the
		// same way, while J toggles the coordinates without a reload.
		assertEquals("[RENDER] reload\n", frame("X"));
		assertTrue(XRay.xray);
		assertEquals("", frame("X"));
		assertTrue(XRay.xray);
		frame("");
		assertEquals("[RENDER] reload\n", frame("X"));
		assertFalse(XRay.xray);
		assertEquals("[RENDER] reload\n", frame("L"));
		assertTrue(XRay.fullbright);
		assertEquals("[RENDER] reload\n", frame("R"));
		assertTrue(XRay.redstone);
		assertFalse(frame("J").contains("[RENDER]"));
		assertTrue(XRay.coords);
	}
	
	@Test public void noKeyActsWhileAScreenIsOpen() throws Exception {
		game.n = new Object();
		// While a screen is open, none of the four keys acts and nothing is printed.
		assertEquals("", frame("X L R J"));
		assertFalse(XRay.xray || XRay.fullbright || XRay.redstone || XRay.coords);
	}
	
	@Test public void coordinatesRoundDownAndHideBehindTheDebugScreen() throws Exception {
		XRay.coords = true;
		// -0.5 rounds down to -1 and 2.5 to 2; once the debug screen is shown, nothing is printed.
		assertEquals("[HUD] X: -1\n[HUD] Y: 64\n[HUD] Z: 2\n", frame(""));
		game.u.ay = true;
		assertEquals("", frame(""));
	}
	
	@Test public void aMissingConfigIsWrittenWithTheDefaults() {
		String[] lines = firstConfig.split("\n");
		assertEquals("keybinding_xray: X", lines[0]);
		assertEquals("keybinding_coords: J", lines[3]);
		assertEquals("enable_fly: false", lines[4]);
		assertTrue(lines[5].startsWith("blocks_xray: 5, 8, 9, "));
		assertTrue(lines[6].endsWith(", 356, 404"));
		// By default diamond ore (56) is wanted and stone (1) is not; 404 closes the redstone
		// list.
		assertTrue(XRay.wantXRay[56] && !XRay.wantXRay[1] && XRay.wantRedstone[404]);
	}
	
	@Test public void theConfigIsReloadedAppliedAndRewritten() throws Exception {
		// This file gives a lower-case key name, a mixed-case setting name, fly on, and a block
		// list with two bad entries. It leaves out the other settings.
		FileUtils.write(config, "keybinding_xray: g\nKeybinding_Coords: K\nenable_fly: true\nblocks_xray: 1, stone, 4096\n", "UTF-8");
		// Holding J and X together reloads the config instead of toggling the x-ray view, as the
		// next asserts show.
		String printed = frame("J X");
		assertTrue(printed, printed.contains("[XRAY] Invalid block ID: stone\n[XRAY] Invalid block ID: 4096\n"));
		assertTrue(printed, printed.contains("[CHAT] Reloaded XRay config file.\n"));
		assertFalse(XRay.xray);
		// The list read from the file replaces the defaults, so 56 is no longer wanted.
		assertTrue(XRay.wantXRay[1] && !XRay.wantXRay[56]);
		String rewritten = FileUtils.readFileToString(config, "UTF-8");
		// The rewrite keeps the fixed setting order and fills in the missing settings with
		// defaults. It keeps "g" and the bad entries exactly as written, and it reads the
		// mixed-case name as keybinding_coords.
		assertTrue(rewritten, rewritten.startsWith("keybinding_xray: g\nkeybinding_redstone: R\nkeybinding_fullbright: L\nkeybinding_coords: K\nenable_fly: true\nblocks_xray: 1, stone, 4096\nblocks_redstone: 23, "));
		
		frame("");
		// The fly setting takes effect on the next frame, through the player's may-fly capability.
		assertTrue(game.h.bE.c);
		// X is no longer bound, while G now toggles the view.
		assertEquals("", frame("X"));
		assertEquals("[RENDER] reload\n", frame("G"));
		assertTrue(XRay.xray);
	}
	
	@Test public void aConfigThatCannotBeReadIsReportedInChat() throws Exception {
		FileUtils.forceDelete(config);
		// A directory in place of the file cannot be read, so the chat reports the problem and
		// nothing is reloaded.
		FileUtils.forceMkdir(config);
		String printed = frame("J X");
		assertTrue(printed, printed.startsWith("[CHAT] These was a problem reading the XRay config file!\n[CHAT] "));
		assertFalse(printed, printed.contains("Reloaded"));
	}
}
