/*
 * Checks that the font chosen in the options dialog is written to the options file in the user's
 * home directory. A word processor created afterwards must take it as its input attributes, and a
 * size that is not a number must be refused. Options are cleared first, so the dialog shows its
 * defaults, Monospaced and 12.
 */
package org.solnebex.view.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;
import org.solnebex.model.Document;
import org.solnebex.view.editors.AbstractEditor;
import org.solnebex.view.editors.EditorFactory;

class OptionsDialogTest {

	/**
	 * The size is typed into the combo box's editor, as a user would enter it, and the default
	 * button confirms and hides the dialog. The value is read back from .solnebex.options under
	 * user.home, which is the real home directory, not a temporary one.
	 */
	@Test
	void theChosenFontReachesANewWordProcessorAndTheOptionsFile() throws Exception {
		SolneBex.getOptions().clear();
		OptionsDialog dialog = new OptionsDialog(null, false);
		dialog.setVisible(true);
		assertEquals("Monospaced", dialog.fontSelect.getSelectedItem(), "the font that new text takes");
		assertEquals("12", dialog.sizeSelect.getSelectedItem());
		dialog.fontSelect.setSelectedItem("Monospaced");
		dialog.sizeSelect.getEditor().setItem("19");
		dialog.getRootPane().getDefaultButton().doClick();
		assertTrue(!dialog.isVisible());

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".solnebex.options"))) {
			saved.load(in);
		}
		assertEquals("19", saved.getProperty("wwb.pref.wordprocessor.fontSize"));

		Document doc = new Document();
		doc.setType("rtf");
		AbstractEditor editor = EditorFactory.getEditor(doc);
		// initialize is what gives the new pane's kit the stored family and the 19-point size as
		// input attributes.
		editor.initialize();
		JEditorPane pane = TestSupport.find(editor, JEditorPane.class).get(0);
		StyledEditorKit kit = (StyledEditorKit) pane.getEditorKit();
		assertEquals("Monospaced", StyleConstants.getFontFamily(kit.getInputAttributes()));
		assertEquals(19, StyleConstants.getFontSize(kit.getInputAttributes()));

		// "big" brings up a message that closingDialog captures and dismisses. The message asks
		// for a whole number, and the stored size stays 19.
		dialog.setVisible(true);
		dialog.sizeSelect.getEditor().setItem("big");
		String message = TestSupport.closingDialog(() -> dialog.getRootPane().getDefaultButton().doClick());
		assertTrue(message.contains("whole number"), message);
		assertEquals("19", SolneBex.getOptions().getProperty("wwb.pref.wordprocessor.fontSize"));
		dialog.dispose();
	}
}
