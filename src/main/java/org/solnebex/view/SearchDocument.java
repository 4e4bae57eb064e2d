/*
 * Keeps one non-modal search dialog for the program. getDialog builds it on the first call and
 * points it at the given editor on every call. The Next button or Enter in the text field runs
 * findNext, which refuses empty text and passes the editor a literal pattern, true, and the wrap
 * choice. row, pattern and refuseEmpty are package helpers.
 */
package org.solnebex.view;

import java.awt.FlowLayout;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.solnebex.SolneBex;
import org.solnebex.view.editors.AbstractEditor;

/**
 * Finds the next match of a text in the document of an editor. There is one such dialog, pointed
 * at the editor it is asked for.
 */
public class SearchDocument extends JDialog {
	private static final String BASE = "wwb.window.search.";
	private static SearchDocument dialog;
	private final Properties langText = SolneBex.getLangText();
	private final JTextField text = new JTextField(25);
	private final JCheckBox matchCase = new JCheckBox(langText.getProperty(BASE + "matchCase"));
	private final JCheckBox wrap = new JCheckBox(langText.getProperty(BASE + "wrap"), true);
	private AbstractEditor editor;

	public static SearchDocument getDialog(MainWindow window, AbstractEditor editor) {
		if (dialog == null)
			dialog = new SearchDocument(window);
		// Repointed on each call, so a search runs in the latest editor; the text and check boxes
		// keep their state.
		dialog.editor = editor;
		return dialog;
	}

	private SearchDocument(MainWindow window) {
		super(window, SolneBex.getLangText().getProperty(BASE + "document.title"), false);
		JButton next = new JButton(langText.getProperty(BASE + "next"));
		next.addActionListener(e -> findNext());
		text.addActionListener(e -> findNext());
		JButton close = new JButton(langText.getProperty(BASE + "close"));
		// The dialog is hidden, not disposed, so the static instance stays usable.
		close.addActionListener(e -> setVisible(false));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		add(row(new JLabel(langText.getProperty(BASE + "textField")), text));
		add(row(matchCase, wrap));
		add(row(next, close));
		pack();
		setLocationRelativeTo(window);
	}

	static JPanel row(java.awt.Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING));
		for (java.awt.Component c : components)
			row.add(c);
		return row;
	}

	/**
	 * The search text as it stands, not as a regular expression.
	 */
	static Pattern pattern(String text, boolean matchCase) {
		// Quoting makes "a.b" match only "a.b", not "axb". UNICODE_CASE extends the case folding
		// beyond ASCII.
		return Pattern.compile(Pattern.quote(text), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Refuses an empty search text with a message, as both search dialogs do.
	 */
	static boolean refuseEmpty(JDialog dialog, String text) {
		// Returns true when it refuses; findNext searches only on false.
		if (!text.isEmpty())
			return false;
		JOptionPane.showMessageDialog(dialog, SolneBex.getLangText().getProperty(BASE + "empty"), dialog.getTitle(),
				JOptionPane.WARNING_MESSAGE);
		return true;
	}

	private void findNext() {
		if (!refuseEmpty(this, text.getText()))
			editor.searchTextNext(pattern(text.getText(), matchCase.isSelected()), true, wrap.isSelected());
	}
}
