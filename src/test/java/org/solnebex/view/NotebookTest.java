/*
 * Exercises the notebook panel against the shared workbench's notebook model. It covers the
 * new-folder and new-document buttons, moving and deleting, copy, cut and paste, row width after a
 * rename, transfer checks and file import, and the document list filter. Setup creates a workbench
 * file in a temporary directory, builds a Notebook panel, calls updateTree and keeps its first
 * JTree. Tests change the model through folder(), which calls updateTree again so the tree
 * matches. They then select tree paths and press buttons by their action name.
 */
package org.solnebex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;
import org.solnebex.controls.DropDownButton;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;
import org.solnebex.model.NotebookItem;
import org.solnebex.model.Workbench;
import org.solnebex.view.notebook.NotebookListModel;
import org.solnebex.view.notebook.NotebookTransferHandler;

class NotebookTest {
	private final Workbench workbench = SolneBex.getWorkbench();
	private final org.solnebex.model.Notebook model = workbench.getNotebook();
	private Notebook panel;
	private JTree tree;
	private Folder root;

	@BeforeEach
	void openWorkbench() throws Exception {
		workbench.createNew(new File(TestSupport.tempDir(), "n.wwb"));
		root = model.getRoot();
		panel = new Notebook();
		panel.updateTree();
		tree = TestSupport.find(panel, JTree.class).get(0);
	}

	/**
	 * Clicks the first button whose action NAME equals the given text. If no button has that name
	 * it fails with an AssertionError, so a renamed action is reported instead of skipped.
	 */
	private void press(String name) {
		for (AbstractButton b : TestSupport.find(panel, AbstractButton.class)) {
			if (b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME))) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + name);
	}

	/**
	 * Every tree path starts with the workbench and then the root folder, and the given items
	 * follow in order. So select(folder, doc) selects doc inside folder. The path is returned for
	 * bounds checks and for building transferables.
	 */
	private TreePath select(NotebookItem... items) {
		List<Object> path = new ArrayList<>(List.of(workbench, root));
		path.addAll(List.of(items));
		TreePath treePath = new TreePath(path.toArray());
		tree.setSelectionPath(treePath);
		return treePath;
	}

	/**
	 * The default string takes the forms used here: "type:" plus a type name, "template:" plus a
	 * template file name, "doc:" plus a document id, or empty.
	 */
	private Folder folder(String name, String defaultType) {
		Folder f = new Folder();
		f.setName(name);
		f.setDefaultDocType(defaultType);
		root.add(f);
		panel.updateTree();
		return f;
	}

	/**
	 * A drop payload that offers only the Java file-list flavor. getTransferData returns the list
	 * for any flavor asked for.
	 */
	private Transferable files(List<File> list) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return list;
			}
		};
	}

	/**
	 * New Folder becomes child 0 of Boards, which is why the new board is child 1. The "type:sbrd"
	 * default gives the board type sbrd.
	 */
	@Test
	void aFolderDefaultDecidesTheNewDocument() throws Exception {
		Folder byType = folder("Boards", "type:sbrd");
		Folder byTemplate = folder("Chapters", "template:Chapter.rtf");
		select(byType);
		press("New Folder");
		assertEquals("New Folder", byType.getChild(0).getName());
		select(byType);
		DropDownButton newDocument = TestSupport.find(panel, DropDownButton.class).get(0);
		newDocument.doClick();
		Document board = (Document) byType.getChild(1);
		assertEquals("sbrd", board.getType());

		// The board's file is written before "doc:" plus its id is used. The new copy must then
		// get a different id but the same file text.
		Folder byCopy = folder("Copies", "doc:" + board.getId());
		Files.writeString(new File(workbench.getDocumentPath(board)).toPath(), "<WorkbenchStoryboard/>");
		select(byCopy);
		newDocument.doClick();
		Document copy = (Document) byCopy.getChild(0);
		assertNotEquals(board.getId(), copy.getId());
		assertEquals("<WorkbenchStoryboard/>", Files.readString(new File(workbench.getDocumentPath(copy)).toPath()));

		// The "template:Chapter.rtf" default yields an rtf document whose file holds the
		// template's opening text.
		select(byTemplate);
		newDocument.doClick();
		Document chapter = (Document) byTemplate.getChild(0);
		assertEquals("rtf", chapter.getType());
		assertTrue(Files.readString(new File(workbench.getDocumentPath(chapter)).toPath()).contains("Begin the chapter"));

		// The drop-down menu's third entry makes an image document even though Boards defaults to
		// sbrd. It lands as child 2, after the folder and the board.
		select(byType);
		((JMenuItem) newDocument.getMenu().getComponent(2)).doClick();
		assertEquals("image", ((Document) byType.getChild(2)).getType());
	}

	/**
	 * With the second of two new documents selected, Move Up puts it at index 0. A second Move Up
	 * at the top leaves it there, and Move Down restores the order. Delete then takes it out of
	 * the folder: it becomes the first unorganized document, shown at index 0 under the
	 * Unorganized node. That node sits at index 1 under the workbench, and the folder no longer
	 * lists the document (-1).
	 */
	@Test
	void deleteUpAndDownActOnTheSelectedItem() throws Exception {
		Folder folder = folder("Folder", "type:rtf");
		select(folder);
		DropDownButton newDocument = TestSupport.find(panel, DropDownButton.class).get(0);
		newDocument.doClick();
		select(folder);
		newDocument.doClick();
		NotebookItem first = folder.getChild(0), second = folder.getChild(1);
		select(folder, second);
		press("Move Up");
		assertEquals(second, folder.getChild(0));
		press("Move Up");
		assertEquals(second, folder.getChild(0));
		press("Move Down");
		assertEquals(first, folder.getChild(0));
		press("Delete");
		assertEquals(1, folder.getNumChildren());
		assertEquals(second, model.getUnorganizedDoc(0), "a document taken out of its folder stays unorganized");
		assertEquals(0, tree.getModel().getIndexOfChild(model.getUnorganized(), second));
		assertEquals(1, tree.getModel().getIndexOfChild(workbench, model.getUnorganized()));
		assertEquals(-1, tree.getModel().getIndexOfChild(folder, second));
	}

	/**
	 * Actions are called with a menu-item event, the path a menu choice takes. Pasting a copy into
	 * the folder appends it as child 1, with a new id and its own file holding the same RTF text.
	 * Cutting and pasting onto the document itself leaves it in place. Pasting into Other moves it
	 * there, so the folder keeps only the copy.
	 */
	@Test
	void editCopyAndPasteOnTheNotebookAddACopyWithItsOwnFileAndCutMovesIt() throws Exception {
		Folder folder = folder("Folder", "type:rtf");
		select(folder);
		TestSupport.find(panel, DropDownButton.class).get(0).doClick();
		Document doc = (Document) folder.getChild(0);
		Files.writeString(new File(workbench.getDocumentPath(doc)).toPath(), "{\\rtf1 kept}");
		select(folder, doc);
		ActionEvent fromMenu = new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, "copy");
		panel.copyAction(fromMenu);
		select(folder);
		panel.pasteAction(fromMenu);
		assertEquals(2, folder.getNumChildren());
		Document copy = (Document) folder.getChild(1);
		assertNotEquals(doc.getId(), copy.getId());
		assertEquals("{\\rtf1 kept}", Files.readString(new File(workbench.getDocumentPath(copy)).toPath()));

		Folder other = folder("Other", "");
		select(folder, doc);
		panel.cutAction(fromMenu);
		panel.pasteAction(fromMenu);
		assertEquals(doc, folder.getChild(0), "a cut item is not pasted onto itself");
		select(other);
		panel.pasteAction(fromMenu);
		assertEquals(doc, other.getChild(0));
		assertEquals(1, folder.getNumChildren());
		assertEquals(copy, folder.getChild(0));

		// A copied folder pasted into Other lands after the moved document as child 1 and keeps
		// its "type:rtf" default.
		select(folder);
		panel.copyAction(fromMenu);
		select(other);
		panel.pasteAction(fromMenu);
		assertEquals("type:rtf", ((Folder) other.getChild(1)).getDefaultDocType(), "a copied folder keeps its default");
	}

	/**
	 * Renaming through the tree model must recompute the row's size. The long name widens the path
	 * bounds by more than 100 pixels.
	 */
	@Test
	void aRenamedRowTakesTheWidthOfItsNewName() {
		Folder folder = folder("Cast", "");
		TreePath path = select(folder);
		int before = tree.getPathBounds(path).width;
		tree.getModel().valueForPathChanged(path, "Captain Margaret and the whole crew");
		assertTrue(tree.getPathBounds(path).width > before + 100);
	}

	/**
	 * The transferable holds Outer's path. Dropping it on Inner, or on a document inside Outer, is
	 * refused, while Other accepts it. A path holding only the workbench is refused wherever it is
	 * dropped.
	 */
	@Test
	void transfersRefuseAFolderIntoItselfAndImportFiles() throws Exception {
		Folder outer = folder("Outer", "");
		Folder inner = new Folder();
		inner.setName("Inner");
		outer.add(inner);
		Folder other = folder("Other", "");
		panel.updateTree();
		NotebookTransferHandler handler = (NotebookTransferHandler) tree.getTransferHandler();
		Transferable outerPath = handler.new NotebookTransferable(new TreePath[] { select(outer) });
		select(outer, inner);
		assertFalse(handler.canImport(new TransferSupport(tree, outerPath)));
		Document inside = new Document();
		outer.add(inside);
		panel.updateTree();
		select(outer, inside);
		assertFalse(handler.canImport(new TransferSupport(tree, outerPath)), "nor onto a document of its own");
		select(other);
		assertTrue(handler.canImport(new TransferSupport(tree, outerPath)));
		Transferable workbenchPath = handler.new NotebookTransferable(new TreePath[] { new TreePath(workbench) });
		assertFalse(handler.canImport(new TransferSupport(tree, workbenchPath)), "no folder above the workbench");

		// Other is still selected, so the import goes there. Only the rtf file becomes a child:
		// the call returns true, but notes.txt adds nothing. The new document's type is rtf and
		// its file carries the outside text.
		File rtf = new File(TestSupport.tempDir(), "outside.rtf");
		Files.writeString(rtf.toPath(), "{\\rtf1 outside text}");
		assertTrue(handler.importData(new TransferSupport(tree, files(List.of(rtf, new File("notes.txt"))))));
		assertEquals(1, other.getNumChildren());
		Document imported = (Document) other.getChild(0);
		assertEquals("rtf", imported.getType());
		assertTrue(Files.readString(new File(workbench.getDocumentPath(imported)).toPath()).contains("outside text"));
	}

	/**
	 * The filter matches without regard to case: "ch" keeps both Chapter names, and "chapter t"
	 * keeps only "chapter two". Widening to "c" brings back all three, and Cast comes first
	 * although it was added last. A null filter shows every document.
	 */
	@Test
	void theDocumentListFilterNarrowsAndWidens() {
		for (String name : List.of("Chapter One", "chapter two", "Cast")) {
			Document doc = new Document();
			doc.setName(name);
			doc.setType("rtf");
			doc.setId(model.getNextDocId());
			model.add(doc);
		}
		NotebookListModel list = new NotebookListModel(model);
		list.filter("ch");
		assertEquals(2, list.getSize());
		list.filter("cha");
		assertEquals(2, list.getSize());
		list.filter("chapter t");
		assertEquals(1, list.getSize());
		list.filter("c");
		assertEquals(3, list.getSize());
		assertEquals("Cast", list.getElementAt(0).getName());
		list.filter(null);
		assertEquals(3, list.getSize());
	}
}
