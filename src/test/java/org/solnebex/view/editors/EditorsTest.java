/*
 * Round-trips each editor kind through its file: word-processor text and styles, storyboard cards
 * with text and images, and image documents. It also checks how the factory maps extensions and
 * type names to editors, and how an RTF file is imported into the notebook. Each test builds
 * editors from bare Documents with EditorFactory.getEditor, saves, loads into a second editor and
 * inspects the Swing components it holds. picture writes a 30 by 20 PNG, so a width of 30 shows
 * the image came back.
 */
package org.solnebex.view.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;
import org.solnebex.model.Document;
import org.solnebex.view.editors.storyboard.StoryboardCard;
import org.solnebex.view.editors.storyboard.StoryboardEditor;

class EditorsTest {

	private static Document document(String type) {
		Document doc = new Document();
		doc.setType(type);
		doc.setName("Doc");
		return doc;
	}

	private static File picture(File dir) throws Exception {
		BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 4, Color.RED.getRGB());
		File file = new File(dir, "pic.png");
		ImageIO.write(img, "png", file);
		return file;
	}

	/**
	 * 0.rtf does not exist yet, and loading it still succeeds with an empty document. "Plain "
	 * fills offsets 0 to 5 and "bold" fills 6 to 9 in bold 20-point type. So offset 7 tests the
	 * bold run and offset 1 the plain one. Paragraph 0 is centred. trim drops whitespace that
	 * surrounds the text after the reload.
	 */
	@Test
	void wordProcessorTextAndStyleComeBack() throws Exception {
		File file = new File(TestSupport.tempDir(), "0.rtf");
		AbstractEditor editor = EditorFactory.getEditor(document("rtf"));
		assertTrue(editor instanceof WordProcessor);
		assertTrue(editor.load(file), "a new document opens empty");
		StyledDocument text = (StyledDocument) TestSupport.find(editor, JEditorPane.class).get(0).getDocument();
		SimpleAttributeSet bold = new SimpleAttributeSet();
		StyleConstants.setBold(bold, true);
		StyleConstants.setFontSize(bold, 20);
		text.insertString(0, "Plain ", null);
		text.insertString(6, "bold", bold);
		SimpleAttributeSet centred = new SimpleAttributeSet();
		StyleConstants.setAlignment(centred, StyleConstants.ALIGN_CENTER);
		text.setParagraphAttributes(0, 1, centred, false);
		assertTrue(editor.save());

		AbstractEditor again = EditorFactory.getEditor(document("rtf"));
		assertTrue(again.load(file));
		StyledDocument back = (StyledDocument) TestSupport.find(again, JEditorPane.class).get(0).getDocument();
		assertEquals("Plain bold", back.getText(0, back.getLength()).trim());
		assertTrue(StyleConstants.isBold(back.getCharacterElement(7).getAttributes()));
		assertEquals(20, StyleConstants.getFontSize(back.getCharacterElement(7).getAttributes()));
		assertFalse(StyleConstants.isBold(back.getCharacterElement(1).getAttributes()));
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(back.getParagraphElement(0).getAttributes()));

		// Serif is applied to "Plain", offsets 0 to 4. The selection then runs from 9 back to 1,
		// over both fonts. An empty event-thread pass after each caret move lets queued caret work
		// finish. Offset 7 must still be Monospaced, so selecting does not spread one font over
		// both.
		SimpleAttributeSet serif = new SimpleAttributeSet();
		StyleConstants.setFontFamily(serif, "Serif");
		back.setCharacterAttributes(0, 5, serif, false);
		JEditorPane pane = TestSupport.find(again, JEditorPane.class).get(0);
		pane.setCaretPosition(9);
		TestSupport.onEdt(() -> {});
		pane.moveCaretPosition(1);
		TestSupport.onEdt(() -> {});
		assertEquals("Monospaced", StyleConstants.getFontFamily(back.getCharacterElement(7).getAttributes()),
				"a selection over two fonts keeps both");
	}

	/**
	 * Two cards are added, then backspace and escape (27) are typed at the board in insert mode.
	 * Two cards still come back after the reload. The body mixes &, <, > and é, so escaping and
	 * encoding are covered by the round trip.
	 */
	@Test
	void storyboardCardsAndTheirImagesComeBack() throws Exception {
		File dir = TestSupport.tempDir();
		File file = new File(dir, "4.sbrd");
		StoryboardEditor editor = (StoryboardEditor) EditorFactory.getEditor(document("sbrd"));
		editor.load(file);
		editor.addCard("First");
		editor.addCard("Second");
		List<StoryboardCard> cards = TestSupport.find(editor, StoryboardCard.class);
		StoryboardEditor.BoardPanel board = TestSupport.find(editor, StoryboardEditor.BoardPanel.class).get(0);
		editor.setInsertMode(true);
		for (char typed : new char[] { '\b', 27 })
			board.keyTyped(new KeyEvent(board, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed));
		editor.setInsertMode(false);
		cards.get(0).setBody("a dragon & <friends>, café");
		// A PNG is accepted and a text file refused. After the refusal the card still reports png,
		// so a failed setImage keeps the earlier image.
		assertTrue(cards.get(1).setImage(picture(dir)));
		cards.get(1).setShowImage(true);
		File notes = new File(dir, "notes.txt");
		Files.writeString(notes.toPath(), "not a picture");
		assertFalse(cards.get(1).setImage(notes));
		assertEquals("png", cards.get(1).getImageType());
		assertTrue(editor.save());

		// The saved 4.sbrd is imported into a new workbench's notebook and loaded from the path
		// the workbench gives it. The cards then come back through the import rather than straight
		// from the saved file.
		SolneBex.getWorkbench().createNew(new File(dir, "s.wwb"));
		Document imported = SolneBex.getWorkbench().getNotebook().importFile(file);
		StoryboardEditor again = (StoryboardEditor) EditorFactory.getEditor(imported);
		assertTrue(again.load(new File(SolneBex.getWorkbench().getDocumentPath(imported))));
		List<StoryboardCard> back = TestSupport.find(again, StoryboardCard.class);
		assertEquals(2, back.size());
		assertEquals("First", back.get(0).getTitle());
		assertEquals("a dragon & <friends>, café", back.get(0).getBody());
		assertNull(back.get(0).getImage());
		assertEquals(30, ((BufferedImage) back.get(1).getImage()).getWidth());
		assertTrue(back.get(1).isShowingImage());
		assertTrue(again.searchTextContains(Pattern.compile("dragon")));
	}

	/**
	 * importFile fills the editor from the PNG. setCurrentFile then gives save a target, since the
	 * editor never loaded a file. Loading a file of plain text returns false.
	 */
	@Test
	void imageDocumentKeepsItsImage() throws Exception {
		File dir = TestSupport.tempDir();
		AbstractEditor editor = EditorFactory.getEditor(document("image"));
		assertTrue(editor.importFile(picture(dir)));
		File file = new File(dir, "3.image");
		editor.setCurrentFile(file);
		assertTrue(editor.save());
		AbstractEditor again = EditorFactory.getEditor(document("image"));
		assertTrue(again.load(file));
		assertEquals(30, TestSupport.find(again, JLabel.class).get(0).getIcon().getIconWidth());
		File notAnImage = new File(dir, "5.image");
		Files.writeString(notAnImage.toPath(), "text");
		assertFalse(again.load(notAnImage));
	}

	/**
	 * Extension lookup ignores case ("RTF" gives rtf), and jpg maps to the image type. txt is not
	 * supported, and a type with no editor, here "form", gets a null editor.
	 */
	@Test
	void theFactoryMapsExtensionsAndTypesToEditors() {
		assertEquals("rtf", EditorFactory.getType("RTF"));
		assertEquals("image", EditorFactory.getType("jpg"));
		assertEquals("sbrd", EditorFactory.getType("sbrd"));
		assertFalse(EditorFactory.supportsFileType("txt"));
		assertNull(EditorFactory.getEditor(document("form")));
		assertTrue(EditorFactory.getEditor(document("image")) instanceof ImageEditor);
		assertNotNull(EditorFactory.getIcon("sbrd"));
	}

	/**
	 * The imported document becomes the first unorganized document, and its file holds the RTF
	 * text. A txt file, which the factory does not support, imports as null.
	 */
	@Test
	void anRtfFileImportsIntoTheNotebook() throws Exception {
		File dir = TestSupport.tempDir();
		SolneBex.getWorkbench().createNew(new File(dir, "i.wwb"));
		File outside = new File(dir, "Letter.rtf");
		Files.writeString(outside.toPath(), "{\\rtf1 Dear reader}");
		org.solnebex.model.Notebook notebook = SolneBex.getWorkbench().getNotebook();
		Document doc = notebook.importFile(outside);
		assertEquals("rtf", doc.getType());
		assertEquals(doc, notebook.getUnorganizedDoc(0));
		assertTrue(Files.readString(new File(SolneBex.getWorkbench().getDocumentPath(doc)).toPath()).contains("Dear reader"));
		assertNull(notebook.importFile(new File(dir, "notes.txt")));
	}
}
