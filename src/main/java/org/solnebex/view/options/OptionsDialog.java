/*
 * Edits the default font family and size for new word-processor text in the application options.
 * Showing the dialog fills both boxes from the saved options, falling back to the Swing style
 * defaults. OK checks the size, stores both values and saves the options file, while a bad size
 * shows a warning and returns false.
 */
package org.solnebex.view.options;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.solnebex.SolneBex;
import org.solnebex.utils.WwbProperties;
import org.solnebex.view.OkCancelDialog;

/**
 * The default font family and size of new word-processor text, kept in the options file.
 */
public class OptionsDialog extends OkCancelDialog {
	private static final String BASE = "wwb.pref.wordprocessor.";
	/**
	 * Lists the font families installed on this machine, read once when the dialog is built.
	 */
	final JComboBox<String> fontSelect = new JComboBox<>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	final JComboBox<String> sizeSelect = new JComboBox<>(
			SolneBex.getLangText().getProperty("wwb.editor.word.fontSizes", "").split(";"));

	public OptionsDialog(Frame parent, boolean modal) {
		super(parent, modal, "wwb.window.options.title");
		// Editable, so any size can be typed, not only the listed ones.
		sizeSelect.setEditable(true);
		addRow("wwb.window.options.fontField", fontSelect, false);
		addRow("wwb.window.options.sizeField", sizeSelect, false);
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			WwbProperties options = SolneBex.getOptions();
			// Without an option, new text takes the style defaults.
			fontSelect.setSelectedItem(options.getProperty(BASE + "font", StyleConstants.getFontFamily(SimpleAttributeSet.EMPTY)));
			sizeSelect.setSelectedItem(options.getProperty(BASE + "fontSize", "" + StyleConstants.getFontSize(SimpleAttributeSet.EMPTY)));
		}
		super.setVisible(visible);
	}

	@Override
	protected boolean accept() {
		// The editor's item holds the typed text even before it is committed as the selection, so
		// a size typed without Enter still counts.
		String size = String.valueOf(sizeSelect.getEditor().getItem()).trim();
		// Allows 1 to 999 with no leading zero: "12" passes, while "0", "012", "1000" and "12.5"
		// are refused.
		if (!size.matches("[1-9][0-9]{0,2}")) {
			JOptionPane.showMessageDialog(this, langText.getProperty("wwb.window.options.badSize"), getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		SolneBex.getOptions().setProperty(BASE + "font", (String) fontSelect.getSelectedItem());
		SolneBex.getOptions().setProperty(BASE + "fontSize", size);
		SolneBex.saveOptions();
		return true;
	}
}
