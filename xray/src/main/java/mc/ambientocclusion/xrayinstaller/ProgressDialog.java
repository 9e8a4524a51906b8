package mc.ambientocclusion.xrayinstaller;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * An owner-modal, indeterminate "Working" indicator.
 */
public class ProgressDialog {
	private JDialog _dlg;
	
	
	
	ProgressDialog(Window owner) {
		_dlg = new JDialog(owner, "Working", Dialog.ModalityType.DOCUMENT_MODAL);
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		
		// The user cannot close it. Only setVisible(false) hides it.
		_dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_dlg.setResizable(false);
		_dlg.setLayout(new BorderLayout());
		_dlg.add(progress, BorderLayout.SOUTH);
		_dlg.pack();
		_dlg.setSize(260, _dlg.getHeight()+2);
	}
	
	
	/**
	 * Always runs on the event thread, so any thread may call this. Each show re-centres it on its
	 * owner.
	 */
	public void setVisible(final boolean visible) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				if (visible)
					_dlg.setLocationRelativeTo(_dlg.getOwner());
				
				_dlg.setVisible(visible);
			}
		});
	}
}
