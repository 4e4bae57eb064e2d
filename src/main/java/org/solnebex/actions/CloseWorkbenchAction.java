/*
 * Closes the current workbench in the main window when the action fires.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

public class CloseWorkbenchAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		window.closeWorkbench();
	}
}
