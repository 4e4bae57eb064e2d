/*
 * Saves the workbench: when it has no project file yet, a chooser picks one and saveAs writes
 * there; otherwise the window saves everything.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.solnebex.SolneBex;

public class SaveWorkbenchAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		File projectFile = SolneBex.getWorkbench().getProjectFile();
		if (projectFile == null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter (new FileNameExtensionFilter ("Writer's Workbenches", "wwb"));
			// Cancelling or closing the chooser saves nothing.
			int retVal = chooser.showOpenDialog(window);
			if (retVal == JFileChooser.APPROVE_OPTION) {
				projectFile = chooser.getSelectedFile();
				if (projectFile != null) {
					SolneBex.getWorkbench().saveAs (projectFile);
					System.out.println ("saved!");
				}
			}
		} else {
			// With a known project file, saving goes through the window instead of the workbench
			// directly.
			window.saveAll();
			System.out.println ("saved!");			
		}		
	}
}
