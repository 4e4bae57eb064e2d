/*
 * Builds a dialog from the given texts: a name, a version line with VERSION filled in, a wrapped
 * description and a close button that disposes it.
 */
package org.solnebex.view;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;

/**
 * Shows the texts of the about file, and the running version.
 */
public class AboutDialog extends JDialog {
	public AboutDialog(Frame parent, boolean modal, Properties text) {
		super(parent, text.getProperty("title"), modal);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		panel.add(new JLabel(text.getProperty("name")));
		// The version text is a format with one %s; without that key, only the bare version shows.
		panel.add(new JLabel(String.format(text.getProperty("version", "%s"), SolneBex.VERSION)));
		panel.add(new JLabel(Utils.wrapped(text.getProperty("description"))));
		JButton close = new JButton(text.getProperty("close"));
		close.addActionListener(e -> dispose());
		panel.add(close);
		getRootPane().setDefaultButton(close);
		add(panel);
		pack();
	}
}
