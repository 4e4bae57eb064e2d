/*
 * Placeholder action that reports it is unsupported; isEnabled always returns false, so controls
 * bound to it stay disabled.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class NotImplemented extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		JOptionPane.showConfirmDialog(window,
					"This action is not yet supported",
					"The Writer's Workbench",
					JOptionPane.DEFAULT_OPTION);
	}
	public boolean isEnabled() {
		return false;
	}
}
