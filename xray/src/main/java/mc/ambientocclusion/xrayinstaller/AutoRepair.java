package mc.ambientocclusion.xrayinstaller;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

public class AutoRepair extends SwingWorker<Void, Void> {
	
	@Override protected Void doInBackground() throws Exception {
		String downloads = System.getProperty("xray.downloads", "https://s3.amazonaws.com/Minecraft.Download");
		String jarFile  = (downloads + "/versions/{0}/{0}.jar").replace("{0}", XRayInstaller.g_mcVersion);
		String jsonFile = (downloads + "/versions/{0}/{0}.json").replace("{0}", XRayInstaller.g_mcVersion);
		File dir        = new File(XRayInstaller.mcVersions, XRayInstaller.g_mcVersion);
		File json       = new File(dir, XRayInstaller.g_mcVersion + ".json");
		File jar        = new File(dir, XRayInstaller.g_mcVersion + ".jar");
		
		
		fixGamma();
		FileUtils.deleteDirectory(dir);
		FileUtils.copyURLToFile(new URL(jarFile),  jar);
		FileUtils.copyURLToFile(new URL(jsonFile), json);
		
		
		return null;
	}
	
	@Override protected void done() {
		try {
			XRayInstaller.progressDlg.setVisible(false);
			get();
			JOptionPane.showMessageDialog(XRayInstaller.GUI, "Force update complete.");
			XRayInstaller.GUI.reloadVersions();
		} catch (Exception e) {
			XRayInstaller.showException(e);
		}
	}
	
	
	private void fixGamma() throws IOException {
		File config  = new File(XRayInstaller.mcDirectory, "options.txt");
		if (config.exists()) {
			String configTxt = FileUtils.readFileToString(config);
			FileUtils.writeStringToFile(config, configTxt.replaceAll("(?im)^gamma:.+$", "gamma:1.0"));
		}
	}
}
