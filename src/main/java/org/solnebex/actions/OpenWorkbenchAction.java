/*
 * Lets the user pick a workbench file, filtered to the .wwb extension with a localized label, and
 * loads it into the main window.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.solnebex.SolneBex;

public class OpenWorkbenchAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter (new FileNameExtensionFilter (SolneBex.getLangText().getProperty("wwb.workbench.filter.text"), "wwb"));
		int retVal = chooser.showOpenDialog(window);
		// Nothing happens when the chooser is cancelled or fails.
		if (retVal == JFileChooser.APPROVE_OPTION)
			window.loadWorkbench (chooser.getSelectedFile());
	}
}
