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
	 * Starts at the working directory; addMod replaces it with the chooser's directory after each
	 * approved pick.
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
		gbl_mainPanel.columnWidths = new int[2];
		gbl_mainPanel.rowHeights = new int[7];
		gbl_mainPanel.columnWeights = new double[]{1.0};
		// Seven rows. Only row 5, the mod list, has weight, so it takes all the spare height.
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
		// Filled before the combo is added to the panel. If the versions directory is missing, the
		// model stays empty and nothing is selected.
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
		// Only edits to the text re-run this check. Changing the combo selection does not
		// re-enable or disable Patch.
		newVersion.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) { update(); }
			@Override public void insertUpdate(DocumentEvent e) { update(); }
			@Override public void removeUpdate(DocumentEvent e) { update(); }

			private void update() {
				String s = newVersion.getText().trim();
				// The name is compared ignoring case, so "1.7.4-xray" is rejected when
				// "1.7.4-XRay" is the selected source.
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
				// With no selection the value is null and nothing is removed.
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
				// Writes the trimmed name back so doPatch uses the same name the listener checked.
				// This setText fires the listener again.
				newVersion.setText(newVersion.getText().trim());
				doPatch();
			}
		});
		
		JButton forceUpdate = new JButton("Auto Repair");
		forceUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is shown before the repair task starts.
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
			// The new model selects its first entry. If g_mcVersion is not among the listed names,
			// the next call leaves that first entry selected.
			patchVersion.setModel(new DefaultComboBoxModel<String>(XRayInstaller.mcVersions.list(new MCFileFilter())));
			patchVersion.setSelectedItem(XRayInstaller.g_mcVersion);
		}
	}
	
	/** Initiate the patching process */
	private void doPatch() {
		
		String oldVersion = (String) patchVersion.getSelectedItem();
		String newVersion = this.newVersion.getText();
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
				// Removes the whole version directory, not just the two files. If it fails, we
				// return before the progress dialog is shown, so nothing is patched.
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
		// The chosen names are stored in static fields before the patcher starts.
		XRayInstaller.oldVersion = oldVersion;
		XRayInstaller.newVersion = newVersion;
		// The patcher gets a live view of the model, so later edits to the list are visible
		// through it.
		new MCPatcher(oldVersion, newVersion, asList(additionalModsModel)).execute();
	}

	/**
	 * A read-only view: size and get read the model on each call, and AbstractList makes add, set
	 * and remove throw UnsupportedOperationException.
	 */
	public static<T> List<T> asList(final DefaultListModel<T> model) {
	    return new AbstractList<T>() {
	        @Override public T get(int index) { return model.getElementAt(index); }
	        @Override public int size() { return model.getSize(); }
	    };
	}
	
	/** Add an additional mod selected by the user to the list */
	private void addMod() {
		// A global UIManager default, so it stays set for every file chooser created afterwards.
		UIManager.put("FileChooser.readOnly", Boolean.TRUE);
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(rememberDirectory);
		// Only the jar/zip filter below is offered. Directories still pass it so the user can
		// navigate.
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new FileFilter() {
			/**
			 * Get the extension of a file.
			 */
			public String getExtension(File f) {
				String ext = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');

				// i > 0 gives ".zip" no extension, and the upper bound gives "mod." none.
				// "Mod.ZIP" yields "zip".
				if (i > 0 &&  i < s.length() - 1) {
					ext = s.substring(i+1).toLowerCase();
				}
				return ext;
			}
			
			@Override
			public boolean accept(File f) {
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
		
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			rememberDirectory = fc.getCurrentDirectory();
			// No duplicate check: the same path can be added more than once.
			additionalModsModel.addElement(fc.getSelectedFile().getAbsolutePath());
		}
	}
}
