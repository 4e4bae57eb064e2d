/*
 * Toggles the main window's notebook each time the action fires.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

public class ShowHideNotebookAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		window.toggleNotebook();
	}
}
