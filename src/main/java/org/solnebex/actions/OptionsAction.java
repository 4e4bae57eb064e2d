/*
 * Shows one options dialog, created on first use and reused afterwards.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.options.OptionsDialog;

public class OptionsAction extends WwbAction {
	private OptionsDialog dlg;

	public void actionPerformed(ActionEvent e) {
		if (dlg == null)
			dlg = new OptionsDialog (window, true);
		// Only recentre when hidden, so a dialog that is already open keeps the place the user
		// moved it to.
		if (!dlg.isVisible())
			dlg.setLocation(window.getX()+ window.getWidth() / 2 - dlg.getWidth() / 2,
					window.getY() + window.getHeight() / 2 - dlg.getHeight() / 2);
		dlg.setVisible(true);
	}
}
