/*
 * Presents a fixed-size Swing window where the user picks an installed game version, names the
 * patched copy and builds a list of extra mod archive paths. The combo box is filled from the
 * names in the versions directory that pass MCFileFilter. A text listener keeps the Patch button
 * disabled while the new name is unusable. Patch passes the choices to a background MCPatcher
 * task: doPatch first handles an existing target folder, then stores both version names in
 * XRayInstaller's static fields, shows the shared progress dialog and starts the task. Auto Repair
 * shows the same dialog and starts AutoRepair instead.
 */
package mc.ambientocclusion.xrayinstaller;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.AbstractList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("serial")
public class XRayInstallerGUI extends JFrame {
	private JPanel contentPane;
	private JPanel mainPanel;
	private JPanel bottomPanel;
	private JButton btnPatch;
	private JComboBox<String> patchVersion;
	private JTextField newVersion;
	private JList<String> additionalMods;
	private DefaultListModel<String> additionalModsModel;
	/**
	 * Starts at the process working directory and is replaced after each approved file choice, so
	 * the next chooser opens in the last folder used.
	 */
	private File rememberDirectory = new File(System.getProperty("user.dir"));
	
	public XRayInstallerGUI() {
				
		setResizable(false);
		setTitle(String.format("[%s] XRayPatcher", XRayInstaller.g_xrayVersion));
		setSize(300, 350);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 8, 8, 8));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JLabel lblWarning = new JLabel("<html><b><font color=\"red\">Warning: this is for Minecraft version <u>" + XRayInstaller.g_mcVersion + "</u><br>Patching a different version will not work!</font></b></html>");
		lblWarning.setHorizontalAlignment(SwingConstants.CENTER);
		contentPane.add(lblWarning, BorderLayout.NORTH);
		
		mainPanel = new JPanel();
		contentPane.add(mainPanel, BorderLayout.CENTER);
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// Every widget spans two columns except ADD and REMOVE in row 6. Only row 5, the mod list,
		// has a non-zero row weight, so it takes any extra vertical space.
		gbl_mainPanel.columnWidths = new int[2];
		gbl_mainPanel.rowHeights = new int[7];
		gbl_mainPanel.columnWeights = new double[]{1.0};
		gbl_mainPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0};
		mainPanel.setLayout(gbl_mainPanel);
		
		JLabel lbl1 = new JLabel("Select Minecraft version to patch:");
		lbl1.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl1 = new GridBagConstraints();
		gbc_lbl1.gridwidth = 2;
		gbc_lbl1.insets = new Insets(10, 0, 0, 0);
		gbc_lbl1.gridx = 0;
		gbc_lbl1.gridy = 0;
		mainPanel.add(lbl1, gbc_lbl1);
		
		patchVersion = new JComboBox<String>();
		patchVersion.setToolTipText("<html>Note: this has be a version <i>without</i> XRay already installed.</html>");
		reloadVersions();
		GridBagConstraints gbc_patchVersion = new GridBagConstraints();
		gbc_patchVersion.gridwidth = 2;
		gbc_patchVersion.insets = new Insets(2, 0, 0, 0);
		gbc_patchVersion.fill = GridBagConstraints.HORIZONTAL;
		gbc_patchVersion.anchor = GridBagConstraints.NORTH;
		gbc_patchVersion.gridx = 0;
		gbc_patchVersion.gridy = 1;
		mainPanel.add(patchVersion, gbc_patchVersion);
		
		JLabel lbl2 = new JLabel("Enter a name for the patched version:");
		GridBagConstraints gbc_lbl2 = new GridBagConstraints();
		gbc_lbl2.gridwidth = 2;
		gbc_lbl2.insets = new Insets(8, 0, 0, 0);
		gbc_lbl2.gridx = 0;
		gbc_lbl2.gridy = 2;
		mainPanel.add(lbl2, gbc_lbl2);
		
		newVersion = new JTextField(XRayInstaller.g_mcVersion + "-XRay");
		// The initial text is set in the constructor before this listener is attached, and
		// btnPatch is assigned further down. The callback only runs on later edits, so btnPatch is
		// set by the time it runs; until the first edit the button keeps its default enabled
		// state.
		newVersion.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) { update(); }
			@Override public void insertUpdate(DocumentEvent e) { update(); }
			@Override public void removeUpdate(DocumentEvent e) { update(); }

			private void update() {
				String s = newVersion.getText().trim();
				// The name is compared after trimming and ignoring case, so typing the selected
				// version's name with different capitals, e.g. "ABC" against "abc", still disables
				// Patch and keeps the source folder from being chosen as the target.
				if (s.isEmpty() || patchVersion.getSelectedIndex() == -1 || s.equalsIgnoreCase((String)patchVersion.getSelectedItem())) {
					btnPatch.setEnabled(false);
				} else {
					btnPatch.setEnabled(true);
				}
			}
		});
		GridBagConstraints gbc_newVersion = new GridBagConstraints();
		gbc_newVersion.gridwidth = 2;
		gbc_newVersion.insets = new Insets(2, 0, 0, 0);
		gbc_newVersion.fill = GridBagConstraints.HORIZONTAL;
		gbc_newVersion.gridx = 0;
		gbc_newVersion.gridy = 3;
		mainPanel.add(newVersion, gbc_newVersion);
		newVersion.setColumns(10);
				
		JLabel lbl = new JLabel("Select additional mods to install:");
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lbl = new GridBagConstraints();
		gbc_lbl.gridwidth = 2;
		gbc_lbl.insets = new Insets(8, 0, 0, 0);
		gbc_lbl.gridx = 0;
		gbc_lbl.gridy = 4;
		mainPanel.add(lbl, gbc_lbl);
		
		additionalModsModel = new DefaultListModel<String>();
		additionalMods = new JList<String>(additionalModsModel);
		GridBagConstraints gbc_additionalMods = new GridBagConstraints();
		gbc_additionalMods.gridwidth = 2;
		gbc_additionalMods.insets = new Insets(2, 0, 1, 0);
		gbc_additionalMods.fill = GridBagConstraints.BOTH;
		gbc_additionalMods.gridx = 0;
		gbc_additionalMods.gridy = 5;
		mainPanel.add(new JScrollPane(additionalMods), gbc_additionalMods);
		
		JButton btnAdd = new JButton("ADD");
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMod();
			}
		});
		btnAdd.setFont(new Font("SansSerif", Font.PLAIN, 11));
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.EAST;
		gbc_btnAdd.insets = new Insets(0, 0, 0, 0);
		gbc_btnAdd.gridx = 0;
		gbc_btnAdd.gridy = 6;
		mainPanel.add(btnAdd, gbc_btnAdd);
		
		JButton btnRemove = new JButton("REMOVE");
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no selection getSelectedValue gives null, which matches no element, so
				// nothing is removed. If the same path was added twice, the first matching entry
				// goes, which may not be the highlighted row.
				additionalModsModel.removeElement(additionalMods.getSelectedValue());
			}
		});
		btnRemove.setFont(new Font("SansSerif", Font.PLAIN, 11));
		GridBagConstraints gbc_btnRemove = new GridBagConstraints();
		gbc_btnRemove.insets = new Insets(0, 0, 0, 0);
		gbc_btnRemove.gridx = 1;
		gbc_btnRemove.gridy = 6;
		mainPanel.add(btnRemove, gbc_btnRemove);
		
		bottomPanel = new JPanel(new GridLayout());
		
		btnPatch = new JButton("Patch");
		btnPatch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Trimming here makes the name written back into the field, and read again by
				// doPatch, match the trimmed value the listener checked.
				newVersion.setText(newVersion.getText().trim());
				doPatch();
			}
		});
		
		JButton forceUpdate = new JButton("Auto Repair");
		forceUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				XRayInstaller.progressDlg.setVisible(true);
				new AutoRepair().execute();
			}
		});
		bottomPanel.add(forceUpdate);
		
		bottomPanel.add(btnPatch);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);		
	}
	
	/** Populates the patchVersion combobox with game versions */
	public void reloadVersions() {
		if (XRayInstaller.mcVersions.exists()) {
			// The version names come from the file names in the versions directory, filtered by
			// MCFileFilter. The selection is then preset to the game version this installer
			// targets.
			patchVersion.setModel(new DefaultComboBoxModel<String>(XRayInstaller.mcVersions.list(new MCFileFilter())));
			patchVersion.setSelectedItem(XRayInstaller.g_mcVersion);
		}
	}
	
	/** Initiate the patching process */
	private void doPatch() {
		
		String oldVersion = (String) patchVersion.getSelectedItem();
		String newVersion = this.newVersion.getText();
		// The target layout is versions/<name>/<name>.json plus versions/<name>/<name>.jar, and
		// either file already existing counts as a clash.
		File newVersionDir = new File(XRayInstaller.mcVersions, newVersion);
		File newVersionJson = new File(newVersionDir, newVersion + ".json");
		File newVersionJar = new File(newVersionDir, newVersion + ".jar");
		
		// Check to see if a version with this name already exists:
		if (newVersionJson.exists() || newVersionJar.exists()) {
			int opt = JOptionPane.showConfirmDialog(XRayInstaller.GUI,
					"<html><b>Warning: " + newVersion + " already exists!</b>"
							+ "<br>If you continue this will be overwritten."
							+ "<br>Are you sure you want to continue?</html>",
					"Overwrite?",
					JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION) return;
			
			// Delete the existing version:
			try {
				// This removes the whole target folder, not just the two files checked above, so
				// the patch task starts from an empty slot. If deletion throws, the method returns
				// before any static field is set or the task starts.
				FileUtils.deleteDirectory(newVersionDir);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(XRayInstaller.GUI,
						"<html><b>Unable to delete: " + newVersion + "</b><br>"
								+ "Make sure Minecraft is not running.</html>",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Patch the versions:
		XRayInstaller.progressDlg.setVisible(true);
		// These static fields are assigned before execute(), so they already hold the new names
		// when the task starts.
		XRayInstaller.oldVersion = oldVersion;
		XRayInstaller.newVersion = newVersion;
		new MCPatcher(oldVersion, newVersion, asList(additionalModsModel)).execute();
	}

	/**
	 * Returns a read-only live view over the model rather than a copy: list edits made after
	 * patching starts show up through it. add and set fall back to AbstractList and throw
	 * UnsupportedOperationException.
	 */
	public static<T> List<T> asList(final DefaultListModel<T> model) {
	    return new AbstractList<T>() {
	        @Override public T get(int index) { return model.getElementAt(index); }
	        @Override public int size() { return model.getSize(); }
	    };
	}
	
	/** Add an additional mod selected by the user to the list */
	private void addMod() {
		// This UIManager key is global, so it stays set for every JFileChooser created afterwards
		// in the process. It turns off the chooser's rename and new-folder actions.
		UIManager.put("FileChooser.readOnly", Boolean.TRUE);
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(rememberDirectory);
		// Removing the accept-all filter leaves the custom filter as the only choice, so only
		// folders and jar or zip files are listed.
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new FileFilter() {
			/**
			 * Get the extension of a file.
			 */
			public String getExtension(File f) {
				String ext = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');

				// Requiring i > 0 and i below the last index means a name like ".jar" or "mod."
				// gives null. "Mod.JAR" gives "jar" because of the lower-casing.
				if (i > 0 &&  i < s.length() - 1) {
					ext = s.substring(i+1).toLowerCase();
				}
				return ext;
			}
			
			@Override
			public boolean accept(File f) {
				// Folders must pass the filter, otherwise the user could not browse into them.
				if (f.isDirectory()) return true;
				
				String extension = getExtension(f);
				if (extension != null && (extension.equals("jar") || extension.equals("zip"))) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return "Minecraft Mods";
			}
		});
		
		// A null parent centres the dialog on the screen. Cancelling leaves both the remembered
		// folder and the list unchanged.
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			rememberDirectory = fc.getCurrentDirectory();
			// The absolute path is stored, so the entry does not depend on the installer's working
			// directory.
			additionalModsModel.addElement(fc.getSelectedFile().getAbsolutePath());
		}
	}
}
