/*
 * Opens the about dialog with texts loaded through Utils.loadConfig and centres it over the main
 * window.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.util.Properties;

import org.solnebex.utils.Utils;
import org.solnebex.view.AboutDialog;

public class AboutAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		Properties text = new Properties();
		// The file to load is named by the language property base + ".data", so langText must have
		// run before the action fires.
		Utils.loadConfig(text, lang.getProperty(base + ".data"));
		AboutDialog dlg = new AboutDialog(window, true, text);
		// Centre over the main window.
		dlg.setLocation(window.getX()+ window.getWidth() / 2 - dlg.getWidth() / 2,
					window.getY() + window.getHeight() / 2 - dlg.getHeight() / 2);
		dlg.setVisible(true);
	}
}
