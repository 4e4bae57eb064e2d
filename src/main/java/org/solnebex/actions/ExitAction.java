/*
 * Asks for confirmation with a yes/no dialog, then closes the workbench, disposes the window,
 * saves configuration and options and exits with status 0.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.solnebex.SolneBex;

public class ExitAction extends WwbAction {
	private String title, text;

	public void actionPerformed (ActionEvent e) {
		if (JOptionPane.showConfirmDialog(window, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Saves the open documents and the workbench, as closing the workbench does.
			window.closeWorkbench();
			window.dispose();
			SolneBex.saveConfig();
			SolneBex.saveOptions();
			System.exit(0);
		}
	}

	/**
	 * Overrides without calling super, so lang and base stay null for this action; only the two
	 * dialog texts are kept.
	 */
	public void langText (Properties lang, String base) {
		title = lang.getProperty(base + ".data.title");
		text = lang.getProperty(base + ".data.text");
	}
}
