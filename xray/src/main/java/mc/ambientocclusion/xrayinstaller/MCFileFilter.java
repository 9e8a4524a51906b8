package mc.ambientocclusion.xrayinstaller;

import java.io.File;
import java.io.FilenameFilter;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

/**
 * Lists only version folders that look like an unmodified version and can be read.
 */
public class MCFileFilter implements FilenameFilter {
	
	@Override public boolean accept(File dir, String name) {
		JarFile jarFile = null;
		
		File verDir = new File(dir, name);
		File json   = new File(verDir, name + ".json");
		File jar    = new File(verDir, name + ".jar");
		
		try {
			if (!json.exists() ||   !jar.exists())         return false;
			jarFile = new JarFile(jar);
			
			// Any jar that has XRay.class or UpdateChecker.class at its root is rejected.
			if (jarFile.getEntry("XRay.class") != null)           return false;
			if (jarFile.getEntry("UpdateChecker.class") != null)  return false;
			
			return true;
		} catch (Exception e) {
			// Any error while opening or reading the jar also rejects the folder.
			return false;
		} finally {
			IOUtils.closeQuietly(jarFile);
		}
	}
}
