/*
 * Loads the workbench at the path stored by setPath, which must be called before the action fires.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.io.File;

public class RecentFileAction extends WwbAction {
	private String path;

	public void setPath (String path) {
		this.path = path;
	}
	
	public void actionPerformed (ActionEvent e) {
		window.loadWorkbench (new File (path));
	}
}
