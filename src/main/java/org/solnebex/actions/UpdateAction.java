/*
 * Opens the update dialog, passing this action's language base key, and centres it over the main
 * window.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.UpdateDialog;

public class UpdateAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		// base comes from langText and stays null if that was never called.
		UpdateDialog dlg = new UpdateDialog (window, true, base);
		dlg.setLocation(window.getX()+ window.getWidth() / 2 - dlg.getWidth() / 2,
					window.getY() + window.getHeight() / 2 - dlg.getHeight() / 2);
		dlg.setVisible(true);
	}
}
