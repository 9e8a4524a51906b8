package mc.ambientocclusion.xrayinstaller;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.lwjgl.input.Keyboard;

/** A game directory laid out from the stand-ins under a temporary user.home, as the installer finds it */
class GameDir {
	/**
	 * Sets user.home and the installer's static directories, so every later use in this JVM sees
	 * this layout.
	 */
	static File make(File home) throws Exception {
		// The build must set stubs.jar; without it, new File throws on null.
		File stubsJar = new File(System.getProperty("stubs.jar"));
		File game = new File(home, ".minecraft");
		System.setProperty("user.home", home.getPath());
		XRayInstaller.mcDirectory = game;
		XRayInstaller.mcVersions = new File(game, "versions");
		version("1.7.4", stubsJar);
		// The json is taken from two folders above the stubs jar.
		FileUtils.copyFile(new File(stubsJar.getParentFile().getParentFile(), "1.7.4.json"), new File(game, "versions/1.7.4/1.7.4.json"));
		// The lwjgl jar on the test classpath is copied to where the installer looks for it.
		FileUtils.copyFileToDirectory(new File(Keyboard.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				new File(game, "libraries/org/lwjgl/lwjgl/lwjgl/2.9.1"));
		return game;
	}
	
	/** Puts a version's jar in place */
	static File version(String name, File jar) throws IOException {
		File dir = new File(XRayInstaller.mcVersions, name);
		FileUtils.copyFile(jar, new File(dir, name + ".jar"));
		return dir;
	}
	
	/** Writes a jar whose entries hold their own names */
	static File jar(File file, String... entries) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(FileUtils.openOutputStream(file))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				// Each entry holds its own name, so a test can tell where its content came from.
				out.write(entry.getBytes("UTF-8"));
			}
		}
		return file;
	}
}
