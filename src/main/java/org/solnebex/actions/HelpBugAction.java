package org.solnebex.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;

/**
 * Opens the bug-report address (the setting base + ".data.url", from the config or else the
 * language texts) in the browser; where none can be opened, shows the address.
 */
public class HelpBugAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		String url = SolneBex.getConfig().getProperty(base + ".data.url", lang.getProperty(base + ".data.url"));
		if (!Utils.openBrowserURL(url))
			JOptionPane.showMessageDialog(window, String.format(lang.getProperty(base + ".data.text"), url),
					lang.getProperty("wwb.window.main.title"), JOptionPane.INFORMATION_MESSAGE);
	}
}
