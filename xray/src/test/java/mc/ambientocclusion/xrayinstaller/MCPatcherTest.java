package mc.ambientocclusion.xrayinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MCPatcherTest {
	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	@Test public void writesThePatchedVersionWithTheMods() throws Exception {
		File game = GameDir.make(home.getRoot());
		// The mod jar has a single entry, mod.txt, whose content is its own name.
		File mod = GameDir.jar(home.newFile("mod.jar"), "mod.txt");
		new MCPatcher("1.7.4", "1.7.4-XRay", Arrays.asList(mod.getPath())).doInBackground();
		
		File version = new File(game, "versions/1.7.4-XRay");
		try (JarFile jar = new JarFile(new File(version, "1.7.4-XRay.jar"))) {
			assertEquals("mod.txt", IOUtils.toString(jar.getInputStream(jar.getEntry("mod.txt")), "UTF-8"));
			assertNotNull(jar.getEntry("XRay.class"));
			assertNotNull(jar.getEntry("UpdateChecker.class"));
			assertNotNull(jar.getEntry("azi.class"));
			for (String name : new String[] {"agi", "afs", "ahz", "bmf", "bmm", "iv", "iw", "ix"}) {
				// ISO-8859-1 maps every byte to one char, so the raw class bytes can be searched
				// for the mod's class name.
				String bytes = IOUtils.toString(jar.getInputStream(jar.getEntry(name + ".class")), "ISO-8859-1");
				assertTrue(name + " calls the mod", bytes.contains("XRay"));
			}
		}
		String json = FileUtils.readFileToString(new File(version, "1.7.4-XRay.json"), "UTF-8");
		assertTrue(json, json.contains("\"id\": \"1.7.4-XRay\",") && json.contains("\"mainClass\": \"azi\""));
		// MCFileFilter does not accept the patched version as one the installer can patch.
		assertFalse(new MCFileFilter().accept(XRayInstaller.mcVersions, "1.7.4-XRay"));
	}
}
