/*
 * Runs the new-workbench dialog and, if confirmed, replaces the open workbench with a new one,
 * blank or built from a template. It then sets the title, author and description, saves it and
 * tells the window it was loaded.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import org.solnebex.SolneBex;
import org.solnebex.model.Workbench;
import org.solnebex.view.NewWorkbenchDialog;

public class NewWorkbenchAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		// Get workbench information
		NewWorkbenchDialog dlg = new NewWorkbenchDialog (window, true);
		if (dlg.showDialog()) {
			// Close existing, if any
			window.closeWorkbench();

			// Create new
			Workbench workbench = SolneBex.getWorkbench();
			File template = dlg.getWorkbenchTemplate();
			// A null template means a blank workbench at the chosen location.
			if (template == null) {
				workbench.createNew (dlg.getWorkbenchLocation());
			} else {
				workbench.newFromTemplate (template, dlg.getWorkbenchLocation());
			}
			workbench.setTitle(dlg.getWorkbenchTitle());
			workbench.setAuthor(dlg.getWorkbenchAuthor());
			workbench.setDescription(dlg.getWorkbenchDescription());
			workbench.save();
			window.loadedWorkbench();
		}
	}

}
