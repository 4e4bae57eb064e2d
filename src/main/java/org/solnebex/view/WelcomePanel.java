package org.solnebex.view;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.solnebex.SolneBex;

/**
 * Fills the main window while no workbench is open.
 */
public class WelcomePanel extends JPanel {
	public WelcomePanel() {
		super(new BorderLayout());
		add(new JLabel(SolneBex.getLangText().getProperty("wwb.window.welcome.text"), SwingConstants.CENTER),
				BorderLayout.CENTER);
	}
}
