package org.solnebex.view.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.view.EditActionTarget;

/**
 * Base of the document editors: the subclass's top controls above its editor, and the file that
 * the document is loaded from and saved to.
 */
public abstract class AbstractEditor extends JPanel implements EditActionTarget, FocusListener {

	protected Document document;
	private File currentFile;

	public AbstractEditor(Document doc) {
		document = doc;
		setLayout(new BorderLayout());
		createActions(SolneBex.getLangText());
		add(createEditor(), BorderLayout.CENTER);
		add(createTopControls(), BorderLayout.NORTH);
	}

	protected abstract void createActions(Properties langText);

	protected abstract JComponent createEditor();

	protected abstract JComponent createTopControls();

	protected abstract boolean saveDocument(File file);

	protected abstract boolean loadDocument(File file);

	protected abstract FileFilter getFileFilter();

	public abstract void initialize();

	public abstract boolean searchTextContains(Pattern pattern);

	public abstract void searchTextNext(Pattern pattern, boolean forward, boolean wrap);

	/**
	 * Takes the content of an outside file, read as the editor reads its own.
	 */
	public boolean importFile(File file) {
		return loadDocument(file);
	}

	/**
	 * Makes the file current and loads it; a new document has no file yet and opens empty.
	 */
	public boolean load(File file) {
		setCurrentFile(file);
		return !file.exists() || loadDocument(file);
	}

	public boolean save() {
		return currentFile != null && saveDocument(currentFile);
	}

	public boolean autoSave() {
		return save();
	}

	public void setCurrentFile(File file) {
		currentFile = file;
	}

	/**
	 * The text component inside this editor that has the keyboard focus, if any; a menu holds the
	 * focus only for a while, so the permanent owner counts.
	 */
	private JTextComponent getFocusedText() {
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (c instanceof JTextComponent && SwingUtilities.isDescendingFrom(c, this))
			return (JTextComponent) c;
		return null;
	}

	@Override
	public boolean canCut() {
		return getFocusedText() != null;
	}

	@Override
	public boolean canCopy() {
		return getFocusedText() != null;
	}

	@Override
	public boolean canPaste() {
		return getFocusedText() != null;
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public boolean canRedo() {
		return false;
	}

	@Override
	public void cutAction(ActionEvent e) {
		JTextComponent text = getFocusedText();
		if (text != null)
			text.cut();
	}

	@Override
	public void copyAction(ActionEvent e) {
		JTextComponent text = getFocusedText();
		if (text != null)
			text.copy();
	}

	@Override
	public void pasteAction(ActionEvent e) {
		JTextComponent text = getFocusedText();
		if (text != null)
			text.paste();
	}

	@Override
	public void deleteAction(ActionEvent e) {
	}

	@Override
	public void undoAction(ActionEvent e) {
	}

	@Override
	public void redoAction(ActionEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
