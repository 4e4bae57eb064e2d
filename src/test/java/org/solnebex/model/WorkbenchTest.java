/*
 * Tests the workbench model on the shared instance from SolneBex: saving and loading back folders,
 * document links and texts that need escaping; refusing a file that is no workbench, or is
 * missing, without touching the open one; creating from a template; and cloning a document with
 * its file. Each test begins by calling createNew or newFromTemplate on that shared instance.
 */
package org.solnebex.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;

class WorkbenchTest {
	/**
	 * The same Workbench and Notebook objects serve every test; the loading test checks that a
	 * load keeps this notebook object.
	 */
	private final Workbench workbench = SolneBex.getWorkbench();
	private final Notebook notebook = workbench.getNotebook();

	/**
	 * Ids come from the notebook's counter, so after two additions the next id checked below is 2.
	 */
	private Document addDocument(String name, String type) {
		Document doc = new Document();
		doc.setName(name);
		doc.setType(type);
		doc.setId(notebook.getNextDocId());
		notebook.add(doc);
		return doc;
	}

	@Test
	void aSavedWorkbenchLoadsBackWithItsFoldersLinksAndDefaults() throws Exception {
		File file = new File(TestSupport.tempDir(), "book.wwb");
		workbench.createNew(file);
		// Ampersand, angle brackets, quotes, a newline and a non-ASCII letter check that the saved
		// file escapes and encodes texts so they load back unchanged.
		workbench.setTitle("Title & <more>, café");
		workbench.setAuthor("Ann \"A\" Author");
		workbench.setDescription("Two\nlines");
		Document hero = addDocument("Hero", "rtf");
		// Put in no folder, so it should load back as an unorganized document.
		addDocument("Loose", "sbrd");
		Folder people = new Folder();
		people.setName("People");
		// Default types in three forms, a type, a template and a document id, each to be kept as
		// its exact string.
		people.setDefaultDocType("type:rtf");
		Folder minor = new Folder();
		minor.setName("Minor");
		minor.setDefaultDocType("template:Chapter.rtf");
		people.add(minor);
		people.add(hero);
		Folder cast = new Folder();
		cast.setName("Cast");
		cast.setDefaultDocType("doc:0");
		// The same document in two folders; after loading, both folders must hold one shared
		// object rather than two copies.
		cast.add(hero);
		notebook.getRoot().add(people);
		notebook.getRoot().add(cast);
		assertTrue(workbench.save());

		// Clearing before the load shows that the checked values come from the file.
		workbench.clear();
		assertTrue(workbench.load(file));
		assertSame(notebook, workbench.getNotebook());
		assertEquals("Title & <more>, café", workbench.getTitle());
		assertEquals("Ann \"A\" Author", workbench.getAuthor());
		assertEquals("Two\nlines", workbench.getDescription());
		// Loading also records the file as the newest recent workbench.
		assertEquals(file.getAbsolutePath(), SolneBex.getConfig().getProperty("wwb.recentFiles.1"));
		Folder root = notebook.getRoot();
		assertEquals(2, root.getNumChildren());
		Folder people2 = (Folder) root.getChild(0);
		Folder cast2 = (Folder) root.getChild(1);
		assertEquals("People", people2.getName());
		assertEquals("type:rtf", people2.getDefaultDocType());
		assertEquals("template:Chapter.rtf", ((Folder) people2.getChild(0)).getDefaultDocType());
		assertEquals("doc:0", cast2.getDefaultDocType());
		assertSame(people2.getChild(1), cast2.getChild(0), "one document in two folders");
		assertEquals("Hero", people2.getChild(1).getName());
		assertEquals(1, notebook.getNumUnorganizedDocs());
		assertEquals("Loose", notebook.getUnorganizedDoc(0).getName());
		assertEquals(2, notebook.getNextDocId());
	}

	@Test
	void aFileThatIsNoWorkbenchLeavesTheOpenOneAsItWas() throws Exception {
		File dir = TestSupport.tempDir();
		workbench.createNew(new File(dir, "open.wwb"));
		workbench.setTitle("Open");
		addDocument("Kept", "rtf");
		File notWorkbench = new File(dir, "board.wwb");
		// Well-formed XML with another root element, which load must refuse.
		Files.writeString(notWorkbench.toPath(), "<WorkbenchStoryboard version=\"0.01\"></WorkbenchStoryboard>");
		assertFalse(workbench.load(notWorkbench));
		assertFalse(workbench.load(new File(dir, "missing.wwb")));
		assertEquals("Open", workbench.getTitle());
		assertEquals("Kept", notebook.getDocs().get(0).getName());
		// The project file is still the open one, held as an absolute path.
		assertEquals(new File(dir, "open.wwb").getAbsoluteFile(), workbench.getProjectFile());
	}

	@Test
	void aTemplateGivesItsFoldersAndCopiesOfItsDocuments() throws Exception {
		File location = new File(TestSupport.tempDir(), "novel.wwb");
		// Relative paths, so the test must run from the folder that holds templates.
		workbench.newFromTemplate(new File("templates/workbench/Novel.wwb"), location);
		assertEquals(location.getAbsoluteFile(), workbench.getProjectFile());
		assertEquals("Chapters", notebook.getRoot().getChild(1).getName());
		Document synopsis = (Document) notebook.getRoot().getChild(0);
		File copy = new File(workbench.getDocumentPath(synopsis));
		// The template's document is copied next to the new workbench rather than used from the
		// template folder.
		assertTrue(copy.getPath().startsWith(location.getParentFile().getAbsolutePath()));
		// The copy has the same text as the template's document file.
		assertEquals(Files.readString(new File("templates/workbench/Novel_files/0.rtf").toPath()), Files.readString(copy.toPath()));
	}

	@Test
	void aCloneGetsANewIdAndACopyOfTheFile() throws Exception {
		workbench.createNew(new File(TestSupport.tempDir(), "c.wwb"));
		Document doc = addDocument("Original", "rtf");
		// The original needs a file on disk for the clone to copy.
		Files.writeString(new File(workbench.getNewDocumentPath(doc)).toPath(), "{\\rtf1 text}");
		Document copy = (Document) notebook.clone(doc);
		assertNotEquals(doc.getId(), copy.getId());
		assertEquals("Original", copy.getName());
		// The clone is registered in the notebook under its new id.
		assertSame(copy, notebook.getDocumentById(copy.getId()));
		// The clone's own file holds the original's content.
		assertEquals("{\\rtf1 text}", Files.readString(new File(workbench.getDocumentPath(copy)).toPath()));
	}
}
