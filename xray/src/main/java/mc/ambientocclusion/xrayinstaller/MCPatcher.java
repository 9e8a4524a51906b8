package mc.ambientocclusion.xrayinstaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MCPatcher extends SwingWorker<Void, Void> {
	private File newVersionDir;
	private File newVersionJson;
	private File newVersionJar;
	private File oldVersionDir;
	private File oldVersionJson;
	private File oldVersionJar;
	
	private Set<String> NewMC  = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private Set<String> Sources = new LinkedHashSet<String>();
	
	
	
	public MCPatcher(String oldVersion, String newVersion, List<String> mods) {
		newVersionDir     = new File(XRayInstaller.mcVersions, newVersion);
		newVersionJson    = new File(newVersionDir, newVersion + ".json");
		newVersionJar     = new File(newVersionDir, newVersion + ".jar");
		
		oldVersionDir     = new File(XRayInstaller.mcVersions, oldVersion);
		oldVersionJson    = new File(oldVersionDir, oldVersion + ".json");
		oldVersionJar     = new File(oldVersionDir, oldVersion + ".jar");
		
		Sources.addAll(mods);
		Sources.add(oldVersionJar.getAbsolutePath());
	}
	
	@Override protected Void doInBackground() throws Exception {
		/* STEP 1: Get paths
		----------------------------------------------------------------------*/
		NewMC.addAll(Arrays.asList(XRayInstaller.g_thePatcher.additionalFiles()));
		
		for (String source : Sources) {
			ZipFile zipFile = null;
			
			try {
				zipFile = new ZipFile(source);
				InsertIntoClassPath(new File(source));
				
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				while (zipEntries.hasMoreElements()) {
					ZipEntry entry = zipEntries.nextElement();
					
					if (entry.getName().startsWith("META-INF/"))
						continue;
					
					NewMC.add(entry.getName());
				}
			} finally {
				IOUtils.closeQuietly(zipFile);
			}
		}
		
		
		/* STEP 2: Insert LWJGL
		----------------------------------------------------------------------*/
		File lwjgllib = getLWJGL(oldVersionJson);
		InsertIntoClassPath(lwjgllib);
		
		
		/* STEP 3: Write new Jar File
		----------------------------------------------------------------------*/
		JarOutputStream jarOut = null;
		
		try {
			jarOut = new JarOutputStream(FileUtils.openOutputStream(newVersionJar));
			
			for (String entry : NewMC) {
				System.out.println("Putting entry: " + entry);
				jarOut.putNextEntry(new JarEntry(entry));
				
				if (entry.toLowerCase().endsWith(".class")) {
					String className = entry.replaceFirst("(?i)\\.class$", "");
					IOUtils.write(XRayInstaller.g_thePatcher.patchAndGetBytes(className), jarOut);
				} else {
					InputStream is = XRayInstaller.class.getResourceAsStream("/" + entry);
					
					if (is == null)
						throw new RuntimeException("Resource stream is null: " + entry);
					
					try {
						IOUtils.copy(is, jarOut);
					} finally {
						IOUtils.closeQuietly(is);
					}
				}
			}
		} finally {
			IOUtils.closeQuietly(jarOut);
		}
		
		
		/* STEP 4: Generate New JSON
		----------------------------------------------------------------------*/
		CreateNewJson(oldVersionJson, newVersionJson, newVersionDir.getName());
		
		return null;
	}
	
	@Override protected void done() {
		try {
			XRayInstaller.progressDlg.setVisible(false);
			get();
			JOptionPane.showMessageDialog(XRayInstaller.GUI, "Minecraft has been patched successfully!");
		} catch (Exception e) {
			XRayInstaller.showException(e);
		} finally {
			XRayInstaller.GUI.dispose();
		}
	}
	
	
	private File getLWJGL(File inJson) throws IOException {
		Pattern lwjglRegex = Pattern.compile("(?i)\"name\": \"org.lwjgl.lwjgl:lwjgl:([^\"]+)\"");

		String jsonTxt = FileUtils.readFileToString(inJson);
		Matcher m = lwjglRegex.matcher(jsonTxt);
		
		if (m.find())
			return new File(
				XRayInstaller.mcDirectory, "libraries/org/lwjgl/lwjgl/lwjgl/{0}/lwjgl-{0}.jar".replace("{0}", m.group(1))
			);
		else throw new RuntimeException("LWJGL not found!");
	}
	
	private void CreateNewJson(File inJson, File outJson, String newVersion) throws IOException {
		String jsonStr = FileUtils.readFileToString(inJson);
		FileUtils.writeStringToFile(outJson, jsonStr.replaceAll("\"id\":\\s*\".+\",", "\"id\": \"" + newVersion + "\","));
	}
	
	private void InsertIntoClassPath(File file) throws Exception {
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		Method method = classLoader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", new Class[] {String.class});
		method.setAccessible(true);
		method.invoke(classLoader, new Object[] {file.getPath()});
	}
}
