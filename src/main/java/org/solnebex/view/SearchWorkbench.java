/*
 * Searches the open workbench for a regular expression and sends the matches to the main window.
 * One dialog is created lazily and then reused; its button or Enter in the field refuses empty
 * text, saves open documents, builds the pattern through SearchDocument helpers and calls the
 * static search. That search first walks the folder tree for matching folder names. It then tests
 * each document's name and, by loading its file into a fresh editor, its content, giving one
 * result per document.
 */
package org.solnebex.view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;
import org.solnebex.model.NotebookItem;
import org.solnebex.model.SearchResult;
import org.solnebex.model.Workbench;
import org.solnebex.view.editors.AbstractEditor;
import org.solnebex.view.editors.EditorFactory;

/**
 * Searches the names and the contents of all documents of the workbench, and the names of its
 * folders; the results go to the main window's Results panel.
 */
public class SearchWorkbench extends JDialog {
	private static final String BASE = "wwb.window.search.";
	/**
	 * Shared instance: the window passed to later getDialog calls is ignored, since the first
	 * dialog keeps the window it was built with.
	 */
	private static SearchWorkbench dialog;
	private final Properties langText = SolneBex.getLangText();
	private final JTextField text = new JTextField(25);
	private final JCheckBox matchCase = new JCheckBox(langText.getProperty(BASE + "matchCase"));
	private final MainWindow window;

	public static SearchWorkbench getDialog(MainWindow window) {
		if (dialog == null)
			dialog = new SearchWorkbench(window);
		return dialog;
	}

	private SearchWorkbench(MainWindow window) {
		// Not modal, so the main window stays usable while the dialog is open.
		super(window, SolneBex.getLangText().getProperty(BASE + "workbench.title"), false);
		this.window = window;
		JButton search = new JButton(langText.getProperty(BASE + "search"));
		search.addActionListener(e -> search());
		text.addActionListener(e -> search());
		JButton close = new JButton(langText.getProperty(BASE + "close"));
		// Closing only hides the dialog, so when reused it keeps its text and its match-case
		// setting.
		close.addActionListener(e -> setVisible(false));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		add(SearchDocument.row(new JLabel(langText.getProperty(BASE + "textField")), text));
		add(SearchDocument.row(matchCase));
		add(SearchDocument.row(search, close));
		pack();
		setLocationRelativeTo(window);
	}

	private void search() {
		if (SearchDocument.refuseEmpty(this, text.getText()))
			return;
		// Open documents are saved first, so that their contents are searched as they stand.
		window.autoSave();
		window.searchResults(search(SearchDocument.pattern(text.getText(), matchCase.isSelected())));
	}

	/**
	 * Folder results come before document results, and folders match by name only.
	 */
	static List<SearchResult> search(Pattern pattern) {
		Workbench workbench = SolneBex.getWorkbench();
		List<SearchResult> results = new ArrayList<>();
		searchFolders(workbench.getNotebook().getRoot(), pattern, results);
		for (Document doc : workbench.getNotebook().getDocs()) {
			// find rather than matches, so the pattern may hit any part of the name.
			int match = pattern.matcher(doc.getName()).find() ? SearchResult.TITLE : 0;
			// Each document gets a new editor just for this search; a type with no editor or a
			// file that fails to load gives no content match, and load counts a missing file as
			// success, leaving the editor as it was created.
			AbstractEditor editor = EditorFactory.getEditor(doc);
			if (editor != null && editor.load(new File(workbench.getDocumentPath(doc))) && editor.searchTextContains(pattern))
				match |= SearchResult.CONTENT;
			if (match != 0)
				results.add(new SearchResult(match, doc));
		}
		return results;
	}

	private static void searchFolders(Folder folder, Pattern pattern, List<SearchResult> results) {
		// Only folders are handled here; documents are tested in search from the notebook's
		// document list.
		for (int i = 0; i < folder.getNumChildren(); i++) {
			NotebookItem item = folder.getChild(i);
			if (item instanceof Folder) {
				// A folder is added before its subfolders are visited, so folder results come in
				// depth-first pre-order.
				if (pattern.matcher(item.getName()).find())
					results.add(new SearchResult(SearchResult.TITLE, item));
				searchFolders((Folder) item, pattern, results);
			}
		}
	}
}
