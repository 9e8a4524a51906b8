package mc.ambientocclusion.xrayinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installer's window, started as its users start it, on a game directory of the stand-ins */
public class XRayInstallerTest {
	@ClassRule public static TemporaryFolder home = new TemporaryFolder();
	private static File game;
	
	@BeforeClass public static void start() throws Exception {
		game = GameDir.make(home.getRoot());
		GameDir.version("1.7.2", new File(System.getProperty("stubs.jar")));
		FileUtils.copyFile(new File(game, "versions/1.7.4/1.7.4.json"), new File(game, "versions/1.7.2/1.7.2.json"));
		// 1.6.4 has no jar, and 1.7.4-Old already holds the mod; the list must contain only 1.7.2
		// and 1.7.4.
		FileUtils.write(new File(game, "versions/1.6.4/1.6.4.json"), "{}", "UTF-8");
		GameDir.version("1.7.4-Old", GameDir.jar(home.newFile("old.jar"), "XRay.class"));
		FileUtils.write(new File(game, "versions/1.7.4-Old/1.7.4-Old.json"), "{}", "UTF-8");
		XRayInstaller.main(new String[0]);
		// An empty task run on the event thread returns only after the events queued by main have
		// run.
		onEdt(NOTHING);
	}
	
	private static final Runnable NOTHING = new Runnable() {
		@Override public void run() {
		}
	};
	
	private static void onEdt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}
	
	/** The first component of a type, with the text if one is given, in the showing windows */
	private static <T extends Component> T find(Class<T> type, String text) throws Exception {
		// This polls up to 100 times, 100 ms apart, which is about ten seconds before it fails.
		for (int tries = 0; tries < 100; tries++) {
			for (Window window : Window.getWindows()) {
				T found = window.isShowing() ? find(window, type, text) : null;
				if (found != null) return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " " + text);
	}
	
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// A text match casts to AbstractButton, so a text may be given only when searching for
			// buttons. With null text, the first component of the type found depth-first is
			// returned.
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) return type.cast(component);
			T found = component instanceof Container ? find((Container) component, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}
	
	private static void click(String button) throws Exception {
		final AbstractButton found = find(AbstractButton.class, button);
		// invokeLater is used instead of invokeAndWait, because a click may open a modal dialog
		// that would block the caller until it is closed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				found.doClick();
			}
		});
	}
	
	@Test public void listsTheVersionsToPatchAndNeedsANewName() throws Exception {
		final JComboBox<?> versions = find(JComboBox.class, null);
		assertEquals("[v4] XRayPatcher", ((Frame) SwingUtilities.getWindowAncestor(versions)).getTitle());
		final JTextField name = find(JTextField.class, null);
		final AbstractButton patch = find(AbstractButton.class, "Patch");
		// The order of the two versions is not fixed, but 1.7.4 is selected and the name offered
		// is the version with -XRay added.
		assertEquals(2, versions.getItemCount());
		assertTrue("1.7.2".equals(versions.getItemAt(0)) || "1.7.2".equals(versions.getItemAt(1)));
		assertEquals("1.7.4", versions.getSelectedItem());
		assertEquals("1.7.4-XRay", name.getText());
		final boolean[] enabled = new boolean[3];
		// Each setText and isEnabled pair runs on the event thread, so the button state is read
		// right after each change. A blank name and the name of an existing version disable Patch;
		// a new name enables it.
		onEdt(new Runnable() {
			@Override public void run() {
				name.setText(" ");
				enabled[0] = patch.isEnabled();
				name.setText("1.7.4");
				enabled[1] = patch.isEnabled();
				name.setText("1.7.4-XRay");
				enabled[2] = patch.isEnabled();
			}
		});
		assertFalse(enabled[0]);
		assertFalse(enabled[1]);
		assertTrue(enabled[2]);
	}
	
	@Test public void addsAModThroughTheChooserAndRemovesIt() throws Exception {
		final File mod = GameDir.jar(home.newFile("mod.zip"), "mod.txt");
		click("ADD");
		final JFileChooser chooser = find(JFileChooser.class, null);
		assertEquals("Minecraft Mods", chooser.getFileFilter().getDescription());
		assertTrue(chooser.getFileFilter().accept(mod));
		assertFalse(chooser.getFileFilter().accept(home.newFile("notes.txt")));
		onEdt(new Runnable() {
			@Override public void run() {
				chooser.setSelectedFile(mod);
				chooser.approveSelection();
			}
		});
		final JList<?> mods = find(JList.class, null);
		// The list may update after the approval returns, so this polls until the mod appears.
		for (int tries = 0; tries < 100 && mods.getModel().getSize() == 0; tries++) Thread.sleep(100);
		assertEquals(mod.getAbsolutePath(), mods.getModel().getElementAt(0));
		onEdt(new Runnable() {
			@Override public void run() {
				mods.setSelectedIndex(0);
			}
		});
		click("REMOVE");
		// Flushing the event queue makes sure the queued REMOVE click has run before the size is
		// checked.
		onEdt(NOTHING);
		assertEquals(0, mods.getModel().getSize());
	}
	
	@Test public void errorReportCopiesItsDetails() throws Exception {
		// showException runs on its own thread so this thread can find and click the dialog's
		// button. The join waits for it to return before the clipboard is read.
		Thread report = new Thread(new Runnable() {
			@Override public void run() {
				XRayInstaller.showException(new RuntimeException("broken jar"));
			}
		});
		report.start();
		click("COPY ERROR DETAILS TO CLIPBOARD");
		report.join();
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The details begin with the patcher line and the game directory, then give the system
		// properties and the full stack trace.
		assertTrue(copied, copied.startsWith("Using patcher for Minecraft version 1.7.4 - Patcher: v4\nMinecraft directory found at: " + game));
		assertTrue(copied, copied.contains("System.getProperty('os.name') == " + System.getProperty("os.name")));
		assertTrue(copied, copied.contains("java.lang.RuntimeException: broken jar\n\tat "));
	}
}
