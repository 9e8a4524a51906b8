import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javassist.util.proxy.DefineClassHelper;
import mc.ambientocclusion.xray.XRayPatcher;

/** The eight game classes as XRayPatcher writes them, defined in place of the stand-in's own */
public class XRayPatcherTest {
	@ClassRule public static TemporaryFolder gameDir = new TemporaryFolder();
	private static azi game;
	
	@BeforeClass public static void patch() throws Exception {
		XRayPatcher patcher = new XRayPatcher();
		for (String name : new String[] {"agi", "afs", "ahz", "bmf", "bmm", "iv", "iw", "ix"}) {
			DefineClassHelper.toClass(XRayPatcherTest.class, patcher.patchAndGetBytes(name));
		}
		game = new azi(gameDir.getRoot());
		game.frame("");
		// The first frame starts the mod's update check, and waiting here keeps a late failure
		// line out of a later test's captured output.
		Console.awaitUpdateCheck();
	}
	
	@After public void viewsOff() {
		XRay.xray = XRay.fullbright = XRay.redstone = XRay.fly = false;
	}
	
	@Test public void xrayKeyShowsOnlyTheOreInTheNextFrame() throws Exception {
		String printed = Console.run("", new Console.Code() {
			@Override public void run() {
				game.frame("X");
				game.frame("");
			}
		});
		// In the frame with X held, the world is drawn before the HUD handles the key. It
		// therefore still shows the plain view: the 26 outer stones each touch air, and the ore in
		// the centre touches none. The coordinates are printed as x -0.5 floored to -1, y 64, and
		// z 2.5 floored to 2.
		assertTrue(printed, printed.contains("[RENDER] reload\n[HUD] X: -1\n[HUD] Y: 64\n[HUD] Z: 2\n[WORLD] drawn: 26 stone, 0 ore; light 0;"));
		// The next frame draws in the x-ray view: only the ore is drawn, and its light is raised
		// from 0 to 15.
		assertTrue(printed, printed.endsWith("[WORLD] drawn: 0 stone, 1 ore; light 15; on ground false\n"));
	}
	
	@Test public void lightIsFullWhileAnyViewIsOn() {
		// With every view off, the light is the least value passed in, 3.
		assertEquals(3, new agi().c(0, 0, 0, 3));
		assertEquals(3, new afs(new agi()).c(0, 0, 0, 3));
		for (int view = 0; view < 3; view++) {
			XRay.xray = view == 0;
			XRay.fullbright = view == 1;
			XRay.redstone = view == 2;
			assertEquals(15, new agi().c(0, 0, 0, 3));
			assertEquals(15, new afs(new agi()).c(0, 0, 0, 3));
		}
	}
	
	@Test public void blocksAreOpaqueUnlessXRayOrRedstoneIsOn() {
		XRay.fullbright = true;
		// Fullbright alone leaves blocks opaque.
		assertTrue(ahz.stone.q());
		XRay.xray = true;
		assertFalse(ahz.stone.q());
		XRay.xray = false;
		XRay.redstone = true;
		assertFalse(ahz.stone.q());
	}
	
	@Test public void redstoneViewDrawsOnlyItsBlocksWithAllFaces() {
		bmf renderer = new bmf(new afs(new agi()));
		// With the view off, the ore in the centre has stone on all six sides, so nothing is
		// drawn.
		assertFalse(renderer.b(ahz.diamondOre, 1, 1, 1));
		XRay.redstone = true;
		XRay.wantRedstone[1] = true;
		// Stone has id 1, which is marked wanted, so it is drawn; the ore is not wanted, so it is
		// not.
		assertTrue(renderer.b(ahz.stone, 1, 0, 1));
		assertFalse(renderer.b(ahz.diamondOre, 1, 1, 1));
		// The draw-all-faces flag is false again once the call returns.
		assertFalse(renderer.g);
	}
	
	@Test public void movementPacketsSayOnGroundWhileFlying() {
		// With fly off, the packet keeps the flag it was given.
		assertFalse(new iv(0, 0, 0, 0, false).g);
		XRay.fly = true;
		assertTrue(new iv(0, 0, 0, 0, false).g);
		assertTrue(new iw(0, 0, 0, 0, 0, 0, false).g);
		assertTrue(new ix(0, 0, false).g);
	}
}
