package org.solnebex.view;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.solnebex.SolneBex;

/**
 * The line at the foot of the main window.
 */
public class MainStatusBar extends JLabel {
	public MainStatusBar() {
		super(SolneBex.getLangText().getProperty("wwb.window.status.text", " "));
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	}
}
