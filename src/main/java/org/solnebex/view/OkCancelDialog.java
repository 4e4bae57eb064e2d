package org.solnebex.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.solnebex.SolneBex;

/**
 * A dialog of labelled fields with OK and Cancel; getResult() is true only when it closed by OK.
 */
public class OkCancelDialog extends JDialog {
	protected final Properties langText = SolneBex.getLangText();
	private final JPanel fields = new JPanel(new GridBagLayout());
	private int rows;
	private boolean result;

	public OkCancelDialog(Frame parent, boolean modal, String titleKey) {
		super(parent, SolneBex.getLangText().getProperty(titleKey), modal);
		JButton okButton = new JButton(langText.getProperty("wwb.window.dialog.ok"));
		JButton cancel = new JButton(langText.getProperty("wwb.window.dialog.cancel"));
		okButton.addActionListener(e -> {
			if (accept())
				close(true);
		});
		cancel.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(okButton);
		buttons.add(cancel);
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Adds a row of a label, from the language texts, and its field; a growing field takes the
	 * height that is left.
	 */
	protected void addRow(String labelKey, JComponent field, boolean grow) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.NORTHWEST;
		fields.add(new JLabel(langText.getProperty(labelKey)), c);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = grow ? 1 : 0;
		fields.add(field, c);
	}

	/**
	 * Checks the fields when OK is pressed; false keeps the dialog open.
	 */
	protected boolean accept() {
		return true;
	}

	private void close(boolean ok) {
		result = ok;
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			result = false;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public boolean getResult() {
		return result;
	}

	/**
	 * The files of the template folder that the language texts name under the key, by name.
	 */
	protected static File[] templateFiles(String key) {
		File[] files = new File(SolneBex.getLangText().getProperty(key, ".")).listFiles(File::isFile);
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}
}
