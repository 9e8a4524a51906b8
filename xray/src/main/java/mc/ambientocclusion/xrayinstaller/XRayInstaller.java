package mc.ambientocclusion.xrayinstaller;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import mc.ambientocclusion.xray.XRayPatcher;

public class XRayInstaller {
	public static final XRayPatcher g_thePatcher = new XRayPatcher();
	public static final String g_copyright = "This program was written by ExampleAuthor.";
	public static final String g_xrayVersion = "v4";
	/**
	 * Read once from the patcher when the class loads.
	 */
	public static final String g_mcVersion = g_thePatcher.getVersion();
	
	public static XRayInstallerGUI GUI;
	public static ProgressDialog progressDlg;
	public static File mcDirectory;
	public static File mcVersions;
	/**
	 * These start empty and are only used in the copied error report.
	 */
	public static String oldVersion = "";
	public static String newVersion = "";
	
	
	
	public static void main(String[] args) {
		mcDirectory = getMCDirectory();
		mcVersions  = new File(mcDirectory, "versions");
		// Set before any Swing component is created, so every window uses it.
		setLookAndFeel("Nimbus");
		
		// Exits with status 1 before any window is built.
		if (!mcDirectory.isDirectory()) {
			JOptionPane.showMessageDialog(null, "Minecraft not found! Are you sure it is installed?", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		// The GUI is built on the event thread. The progress dialog is created afterwards because
		// it needs the GUI as its owner.
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				try {
					GUI = new XRayInstallerGUI();
					GUI.setVisible(true);
					progressDlg = new ProgressDialog(GUI);
				} catch (Exception e) {
					showException(e);
				}
			}
		});
	}
	
	
	/**
	 * If no installed look and feel has this name, or setting it fails, the default stays.
	 */
	private static void setLookAndFeel(String laf) {
		try {
			for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (laf.equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) { //Ignore
		}
	}
	
	public static void showException(Exception exception) {
		exception.printStackTrace();
		progressDlg.setVisible(false);
		
		Object[] options = new String[]{"COPY ERROR DETAILS TO CLIPBOARD", "EXIT"};
		int opt = JOptionPane.showOptionDialog(null, "There has been an error :(", "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
		
		// The copy button is index 0, which equals YES_OPTION. EXIT or closing the dialog copies
		// nothing.
		if (opt == JOptionPane.YES_OPTION) {
			StringWriter sw = new StringWriter();
			PrintWriter pw  = new PrintWriter(sw);
			
			pw.println("Using patcher for Minecraft version " + g_mcVersion + " - Patcher: " + g_xrayVersion);
			pw.println("Minecraft directory found at: " + mcDirectory);
			pw.println("Old version: " + oldVersion);
			pw.println("New version: " + newVersion);
			pw.println("System.getProperty('os.name') == "        + System.getProperty("os.name"));
			pw.println("System.getProperty('os.version') == "     + System.getProperty("os.version"));
			pw.println("System.getProperty('os.arch') == "        + System.getProperty("os.arch"));
			pw.println("System.getProperty('java.version') == "   + System.getProperty("java.version"));
			pw.println("System.getProperty('java.vendor') == "    + System.getProperty("java.vendor"));
			pw.println("System.getProperty('sun.arch.data.model') == " + System.getProperty("sun.arch.data.model"));
			pw.println();
			
			exception.printStackTrace(pw);
			StringSelection stringSelection = new StringSelection(sw.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		}
	}
	
	/**
	 * On Windows this uses APPDATA, or user home if APPDATA is not set. Unrecognised systems get a
	 * non-hidden "minecraft" folder in the home directory.
	 */
	public static File getMCDirectory() {
		String osName = System.getProperty("os.name").toLowerCase();
		String userHome = System.getProperty("user.home", ".");
		File workingDirectory;
		
		if (osName.contains("win")) {
			String applicationData = System.getenv("APPDATA");
			String folder = applicationData != null ? applicationData : userHome;
			workingDirectory = new File(folder, '.' + "minecraft/");
		} else if (osName.contains("mac"))
			workingDirectory = new File(userHome, "Library/Application Support/minecraft");
		else if (osName.contains("linux") || osName.contains("unix"))
			workingDirectory = new File(userHome, '.' + "minecraft/");
		else workingDirectory = new File(userHome, "minecraft/");
		
		return workingDirectory;
	}
}
