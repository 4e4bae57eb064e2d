/*
 * Checks workbench-wide search over item names and document contents, and next or previous search
 * inside one editor, with and without wrapping. SearchDocument.pattern builds a pattern from text
 * and a case flag, and both SearchWorkbench.search and searchTextNext use that pattern. Search
 * results carry the matched item and a match type, which can combine TITLE and CONTENT.
 */
package org.solnebex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;
import org.solnebex.model.SearchResult;
import org.solnebex.model.Workbench;
import org.solnebex.view.editors.AbstractEditor;
import org.solnebex.view.editors.EditorFactory;

class SearchTest {

	/**
	 * Registers an rtf document under the next free id. It then writes its file at getDocumentPath
	 * as a single RTF group around the given words, so content searches have real text to read.
	 */
	private static Document add(Workbench workbench, String name, String content) throws Exception {
		Document doc = new Document();
		doc.setName(name);
		doc.setType("rtf");
		doc.setId(workbench.getNotebook().getNextDocId());
		workbench.getNotebook().add(doc);
		Files.writeString(new File(workbench.getDocumentPath(doc)).toPath(), "{\\rtf1 " + content + "}");
		return doc;
	}

	@Test
	void workbenchSearchFindsNamesAndContents() throws Exception {
		Workbench workbench = SolneBex.getWorkbench();
		workbench.createNew(new File(TestSupport.tempDir(), "s.wwb"));
		Document letter = add(workbench, "Letter", "The Dragon sleeps");
		Document dragons = add(workbench, "Dragons", "a list");
		add(workbench, "Other", "nothing here");
		Folder folder = new Folder();
		folder.setName("dragon lore");
		workbench.getNotebook().getRoot().add(folder);

		// Ignoring case, "dragon" gives three results in order: the folder by its name, Letter by
		// its contents, and Dragons by its name. Other matches neither way.
		List<SearchResult> results = SearchWorkbench.search(SearchDocument.pattern("dragon", false));
		assertEquals(3, results.size());
		assertEquals(folder, results.get(0).getItem());
		assertEquals(SearchResult.TITLE, results.get(0).getMatchType());
		assertEquals(letter, results.get(1).getItem());
		assertEquals(SearchResult.CONTENT, results.get(1).getMatchType());
		assertEquals(dragons, results.get(2).getItem());

		// With case counted, "Dragon" keeps Letter ("The Dragon") and Dragons but drops "dragon
		// lore", which leaves two.
		results = SearchWorkbench.search(SearchDocument.pattern("Dragon", true));
		assertEquals(2, results.size());
		// "e" is in Letter's name and its text, so its match type is TITLE and CONTENT ORed
		// together.
		results = SearchWorkbench.search(SearchDocument.pattern("e", false));
		assertEquals(letter, results.get(1).getItem());
		assertEquals(SearchResult.TITLE | SearchResult.CONTENT, results.get(1).getMatchType());
		assertTrue(SearchWorkbench.search(SearchDocument.pattern("unicorn.*", false)).isEmpty());
	}

	/**
	 * In "one two One three", case-blind "one" matches at 0 and 8. The calls pass the pattern, a
	 * forward flag and a wrap flag. Forward from the caret at 0 selects 0, then 8, then wraps back
	 * to 0. Case-sensitive "One" finds only 8. Without wrap, a second search leaves the selection
	 * there. Backward from 8 finds 0, and backward with wrap from 0 goes round to 8.
	 */
	@Test
	void documentSearchSelectsTheNextMatchAndWraps() throws Exception {
		Document doc = new Document();
		doc.setType("rtf");
		AbstractEditor editor = EditorFactory.getEditor(doc);
		JEditorPane pane = TestSupport.find(editor, JEditorPane.class).get(0);
		pane.getDocument().insertString(0, "one two One three", null);
		pane.setCaretPosition(0);
		editor.searchTextNext(SearchDocument.pattern("one", false), true, true);
		assertEquals(0, pane.getSelectionStart());
		editor.searchTextNext(SearchDocument.pattern("one", false), true, true);
		assertEquals(8, pane.getSelectionStart());
		editor.searchTextNext(SearchDocument.pattern("one", false), true, true);
		assertEquals(0, pane.getSelectionStart());
		editor.searchTextNext(SearchDocument.pattern("One", true), true, false);
		assertEquals(8, pane.getSelectionStart());
		editor.searchTextNext(SearchDocument.pattern("One", true), true, false);
		assertEquals(8, pane.getSelectionStart(), "no wrap leaves the selection");
		editor.searchTextNext(SearchDocument.pattern("one", false), false, false);
		assertEquals(0, pane.getSelectionStart(), "backward finds the match before");
		editor.searchTextNext(SearchDocument.pattern("one", false), false, true);
		assertEquals(8, pane.getSelectionStart(), "and wraps to the last");
	}
}
