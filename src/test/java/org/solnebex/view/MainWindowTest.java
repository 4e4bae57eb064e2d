/*
 * Drives a main window through hiding and showing the notebook, closing a tab, auto-saving,
 * closing the workbench and choosing a search result. Each check looks at the Swing components in
 * the content pane or at the files the workbench wrote. Setup builds the window on the event
 * thread, creates a workbench file in a temporary directory, adds one rtf document named Story,
 * then calls loadedWorkbench. The workbench is the application-wide instance from
 * SolneBex.getWorkbench, so every test reaches the same object.
 */
package org.solnebex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;
import org.solnebex.model.Document;
import org.solnebex.model.SearchResult;
import org.solnebex.model.Workbench;
import org.solnebex.view.editors.AbstractEditor;

import com.javadocking.dockable.StateActionDockable;
import com.javadocking.util.DockingUtil;

class MainWindowTest {
	private final Workbench workbench = SolneBex.getWorkbench();
	private MainWindow window;
	private Document doc;

	/**
	 * The window is built on the event thread before the workbench exists. loadedWorkbench runs
	 * only after the Story document is in the notebook, so the window is told about a workbench
	 * that already holds it.
	 */
	@BeforeEach
	void openWorkbench() throws Exception {
		TestSupport.onEdt(() -> window = new MainWindow());
		workbench.createNew(new File(TestSupport.tempDir(), "w.wwb"));
		doc = new Document();
		doc.setName("Story");
		doc.setType("rtf");
		workbench.getNotebook().add(doc);
		TestSupport.onEdt(window::loadedWorkbench);
	}

	/**
	 * Disposing on the event thread after each test stops windows from piling up across the tests
	 * that share the workbench.
	 */
	@AfterEach
	void close() throws Exception {
		TestSupport.onEdt(window::dispose);
	}

	/**
	 * Appends text at the end of the first JEditorPane in the content pane, which is the open
	 * document's editor. It runs on the event thread, like every other change to the window.
	 */
	private void type(String text) throws Exception {
		TestSupport.onEdt(() -> {
			JEditorPane pane = TestSupport.find(window.getContentPane(), JEditorPane.class).get(0);
			// A BadLocationException is rethrown unchecked, so a bad offset fails the test instead
			// of being lost.
			try {
				pane.getDocument().insertString(pane.getDocument().getLength(), text, null);
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Reads back the file that the workbench keeps for the Story document, so the tests can see
	 * what a save really wrote.
	 */
	private String saved() throws Exception {
		return Files.readString(new File(workbench.getDocumentPath(doc)).toPath());
	}

	/**
	 * Three rounds show that hiding and showing can repeat: hiding leaves no Notebook in the
	 * content pane, and showing puts back exactly one.
	 */
	@Test
	void windowNotebookHidesAndShowsAgainAndAgain() throws Exception {
		for (int i = 0; i < 3; i++) {
			TestSupport.onEdt(window::toggleNotebook);
			assertTrue(TestSupport.find(window.getContentPane(), Notebook.class).isEmpty());
			TestSupport.onEdt(window::toggleNotebook);
			assertEquals(1, TestSupport.find(window.getContentPane(), Notebook.class).size());
		}
	}

	/**
	 * The dockable is found by the document id written as a string. Its first action is checked to
	 * be named Close before it is invoked with a null event. Closing must save the typed text and
	 * remove both the dockable and the editor.
	 */
	@Test
	void closingATabSavesItsDocument() throws Exception {
		TestSupport.onEdt(() -> window.openDocument(doc));
		type("closing words");
		StateActionDockable dockable = (StateActionDockable) DockingUtil.retrieveDockableOfDockModel("" + doc.getId());
		Action close = dockable.getActions().get(0);
		assertEquals("Close", close.getValue(Action.NAME));
		TestSupport.onEdt(() -> close.actionPerformed(null));
		assertTrue(saved().contains("closing words"));
		assertNull(DockingUtil.retrieveDockableOfDockModel("" + doc.getId()));
		assertTrue(TestSupport.find(window.getContentPane(), AbstractEditor.class).isEmpty());
	}

	/**
	 * Text typed after the auto-save must still reach the file when the workbench is closed. The
	 * path is taken while the workbench is open and read again afterwards. Whatever the workbench
	 * title was, closing returns the window title to SolneBex and shows the welcome panel.
	 */
	@Test
	void autoSaveAndClosingTheWorkbenchKeepTypedText() throws Exception {
		TestSupport.onEdt(() -> window.openDocument(doc));
		type("first");
		TestSupport.onEdt(window::autoSave);
		assertTrue(saved().contains("first"));
		assertTrue(workbench.getProjectFile().exists());
		type(" second");
		File path = new File(workbench.getDocumentPath(doc));
		workbench.setTitle("Quiet Garden");
		TestSupport.onEdt(window::updateTitle);
		TestSupport.onEdt(window::closeWorkbench);
		assertEquals("SolneBex", window.getTitle());
		assertTrue(Files.readString(path.toPath()).contains("first second"));
		assertFalse(window.hasWorkbench());
		assertEquals(1, TestSupport.find(window.getContentPane(), WelcomePanel.class).size());
	}

	/**
	 * A single title match for Story is shown. A one-click MOUSE_CLICKED event is then sent two
	 * pixels inside the first cell. The click must open one editor and select Story in the
	 * notebook tree.
	 */
	@Test
	void choosingAResultShowsItInTheNotebookAndOpensIt() throws Exception {
		TestSupport.onEdt(() -> window.searchResults(List.of(new SearchResult(SearchResult.TITLE, doc))));
		SearchResultsViewer results = TestSupport.find(window.getContentPane(), SearchResultsViewer.class).get(0);
		javax.swing.JList<?> list = TestSupport.find(results, javax.swing.JList.class).get(0);
		TestSupport.onEdt(() -> {
			// Validating first lays the window out, so getCellBounds gives the cell's real place
			// for the synthetic click.
			window.validate();
			java.awt.Rectangle cell = list.getCellBounds(0, 0);
			list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
					cell.x + 2, cell.y + 2, 1, false));
		});
		assertEquals(1, TestSupport.find(window.getContentPane(), AbstractEditor.class).size());
		javax.swing.JTree tree = TestSupport.find(window.getContentPane(), javax.swing.JTree.class).get(0);
		assertEquals(doc, tree.getSelectionPath().getLastPathComponent());
	}
}
