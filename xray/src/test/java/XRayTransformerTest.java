import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import mc.ambientocclusion.xray.XRayTransformer;
import net.minecraft.launchwrapper.Launch;

/** The bad bytes go first, while the class pool has not yet read that class */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XRayTransformerTest {
	@Rule public TemporaryFolder gameDir = new TemporaryFolder();
	
	@Test public void badBytesAndOtherClassesAreHandedBack() throws Exception {
		byte[] game;
		try (InputStream in = getClass().getResourceAsStream("/azi.class")) {
			game = IOUtils.toByteArray(in);
		}
		byte[] bad = {1, 2, 3};
		XRayTransformer transformer = new XRayTransformer();
		// azi is not one of the patched classes, and assertSame requires the very array passed in,
		// not a copy.
		assertSame(game, transformer.transform("azi", "azi", game));
		// afs is a patched class, but these bytes are not a class, so they are handed back
		// unchanged.
		assertSame(bad, transformer.transform("afs", "afs", bad));
	}
	
	@Test public void launchPatchesTheGameAsItLoads() throws Exception {
		// The input runs one frame with X held and one with no keys; the end of input ends the
		// game's loop.
		String printed = Console.run("X\n\n", new Console.Code() {
			@Override public void run() throws Exception {
				Launch.main(new String[] {XRayTransformer.class.getName(), "azi", gameDir.getRoot().getPath()});
			}
		});
		for (String name : new String[] {"agi", "afs", "ahz", "bmf", "bmm", "iv", "iw", "ix"}) {
			assertTrue(printed, printed.contains("[XRAY] Patched: " + name + "\n"));
		}
		int plain = printed.indexOf("[WORLD] drawn: 26 stone, 0 ore; light 0; on ground false\n");
		// The plain frame must come first, because the key is handled only after that frame's
		// world is drawn.
		assertTrue(printed, plain >= 0 && printed.indexOf("[WORLD] drawn: 0 stone, 1 ore; light 15; on ground false\n") > plain);
	}
}
