/*
 * Provides a rich-text editor built on a JEditorPane in RTF mode, with a toolbar for font family,
 * font size, character styles, paragraph alignment and line spacing. Each caret move stores the
 * caret positions and queues a refresh on the event thread; the refresh reads the kit's input
 * attributes and pushes them into the two combos and into each toggle action's SELECTED_KEY, so
 * the toolbar shows the styling at the caret. createTopControls uses the lists and actions that
 * createActions builds, so createActions has to run first, and initialize needs both the editor
 * and the toolbar in place. Saving and loading stream the document through the RTF kit, and
 * searching runs a regex over the plain text and selects the match.
 */
package org.solnebex.view.editors;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.utils.Utils;
import org.solnebex.utils.WwbProperties;

/**
 * <p>
 * Title: Writer's Workbench</p>
 * <p>
 * Description: Word Processor</p>
 * <p>
 * Features: </p>
 * <ul>
 * <li>Font Selector</li>
 * <li>Font Size Selector</li>
 * <li>Bold, Italic, Underline, Strikethrough, Superscript, and Subscript
 * selectors</li>
 * <li>Left, Center, Right, and Justify alignment</li>
 * <li>Line spacing options: Single, Double, Triple</ul>
 * <p>
 * Questions/Requests:</p>
 * <ul>
 * <li>Cut, Copy, and Paste. Where do we want this to exist?</li>
 * <li>Paragraph indent options? If so, what features?</li>
 * <li>Subscript: Useful for chemistry writing.</li>
 * <li>What is "a change within a comment" in Find dialog?</li>
 * </ul>
 */
@SuppressWarnings("serial")
public class WordProcessor extends AbstractEditor implements CaretListener {

	/**
	 * Static, so every WordProcessor shares the installed font families; it is filled by the first
	 * createActions call.
	 */
	private static String[] fontList;
	/**
	 * Entries of the semicolon-separated size property; a missing property yields one empty entry.
	 */
	private String[] sizeList;
	private JComboBox<String> fontSelect, sizeSelect;
	private Action aFont, aSize;
	private Action aBold, aItalic, aUnder, aStrike, aSuper, aSub;
	private Action aAlignLeft, aAlignCenter, aAlignRight, aAlignJustify;
	private Action aLineSpaceSingle, aLineSpaceDouble, aLineSpaceTriple;

	private JEditorPane editor;
	/**
	 * Last caret dot and mark from caretUpdate; the toolbar refresh methods take them as arguments
	 * but read the kit's input attributes instead.
	 */
	private int dotPos, markPos;
	// True while the font combo is set to follow the caret, so FontFamily applies nothing.
	private boolean followingCaret;

	public WordProcessor(Document doc) {
		super(doc);
	}    

	@Override
	protected void createActions(Properties langText) {
		// The font lookup runs once per program run, and later editors reuse the cached array.
		if (fontList == null) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			fontList = ge.getAvailableFontFamilyNames();
		}
		// For example "8;10;12" gives {"8", "10", "12"}.
		sizeList = langText.getProperty("wwb.editor.word.fontSizes", "").split(";");


		aBold = Utils.createAction(new StyledEditorKit.BoldAction(), "aWordBold", langText);
		aItalic = Utils.createAction(new StyledEditorKit.ItalicAction(), "aWordItalic", langText);
		aUnder = Utils.createAction(new StyledEditorKit.UnderlineAction(), "aWordUnderline", langText);
		aStrike = Utils.createAction(new Strikethrough(), "aWordStrike", langText);
		aSuper = Utils.createAction(new SuperScript(), "aWordSuperScript", langText);
		aSub = Utils.createAction(new SubScript(), "aWordSubScript", langText);
		aAlignLeft = Utils.createAction(new AlignmentAction("L", StyleConstants.ALIGN_LEFT), "aWordAlignLeft", langText);
		aAlignCenter = Utils.createAction(new AlignmentAction("C", StyleConstants.ALIGN_CENTER), "aWordAlignCenter", langText);
		aAlignRight = Utils.createAction(new AlignmentAction("R", StyleConstants.ALIGN_RIGHT), "aWordAlignRight", langText);
		aAlignJustify = Utils.createAction(new AlignmentAction("J", StyleConstants.ALIGN_JUSTIFIED), "aWordAlignJustify", langText);
		// The factors are stored as the paragraph LineSpacing attribute; single is 0, which
		// matches the value StyleConstants reports when no spacing is set, so plain paragraphs
		// show single as selected.
		aLineSpaceSingle = Utils.createAction(new LineSpacing(0), "aWordLineSpaceSingle", langText);
		aLineSpaceDouble = Utils.createAction(new LineSpacing(1), "aWordLineSpaceDouble", langText);
		aLineSpaceTriple = Utils.createAction(new LineSpacing(2), "aWordLineSpaceTriple", langText);
	}

	@Override
	protected JComponent createEditor() {
		editor = new JEditorPane();
		// The RTF content type makes the pane use an RTF kit, which is a StyledEditorKit; the
		// casts to StyledEditorKit in this class depend on that.
		editor.setContentType("text/rtf");
		// This listener is what keeps the toolbar in step with the caret.
		editor.addCaretListener(this);
		// The caller gets the scroll pane, while the editor field keeps the inner pane that every
		// action works on.
		return new JScrollPane(editor);
	}

	@Override
	protected JToolBar createTopControls() {
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);

		fontSelect = new JComboBox<String>(fontList);
		// A non-focusable combo leaves keyboard focus in the text pane when a font is picked.
		fontSelect.setFocusable(false);
		fontSelect.setMaximumSize(new Dimension(150, fontSelect.getMaximumSize().height));
		fontSelect.addActionListener(new FontFamily());
		sizeSelect = new JComboBox<String>(sizeList);
		sizeSelect.setMaximumSize(new Dimension(50, sizeSelect.getMaximumSize().height));
		// An editable combo lets the user type any size, which FontSize parses.
		sizeSelect.setEditable(true);
		sizeSelect.addActionListener(new FontSize());

		tb.add(fontSelect);
		tb.add(new JToolBar.Separator());
		tb.add(sizeSelect);
		tb.add(new JToolBar.Separator());

		tb.add(Utils.createToolbarButton(aBold, true));
		tb.add(Utils.createToolbarButton(aItalic, true));
		tb.add(Utils.createToolbarButton(aUnder, true));
		tb.add(Utils.createToolbarButton(aStrike, true));
		tb.add(new JToolBar.Separator());
		tb.add(Utils.createToolbarButton(aSuper, true));
		tb.add(Utils.createToolbarButton(aSub, true));

		tb.add(new JToolBar.Separator());

		tb.add(Utils.createToolbarButton(aAlignLeft, true));
		tb.add(Utils.createToolbarButton(aAlignCenter, true));
		tb.add(Utils.createToolbarButton(aAlignRight, true));
		tb.add(Utils.createToolbarButton(aAlignJustify, true));

		tb.add(new JToolBar.Separator());

		tb.add(Utils.createToolbarButton(aLineSpaceSingle, true));
		tb.add(Utils.createToolbarButton(aLineSpaceDouble, true));
		tb.add(Utils.createToolbarButton(aLineSpaceTriple, true));

		tb.add(new JToolBar.Separator());

		return tb;
	}

	/*
	 * Caret Listener: Used to control the state of the font toggle buttons.
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		// The positions are stored first so the deferred refresh and the alignment and spacing
		// actions can read them later.
		this.dotPos = e.getDot();
		this.markPos = e.getMark();
		// The refresh is deferred until the current caret event has been fully dispatched,
		// including to the kit's own listener, which refreshes the input attributes that the
		// refresh reads.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				updateSelectedAttributes(dotPos, markPos);
			}
		});
	}

	private class FontFamily extends StyledEditorKit.StyledTextAction {

		public FontFamily() {
			super(StyleConstants.FontFamily.toString());
		}

		public void actionPerformed(ActionEvent e) {
			if (editor != null && !followingCaret) {
				// Passing false merges the family into the selected text and the input attributes
				// rather than replacing their other attributes.
				String family = (String) WordProcessor.this.fontSelect.getSelectedItem();
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setFontFamily(sas, family);
				setCharacterAttributes(editor, sas, false);
			}
		}
	}

	/**
	 * Applies the size typed into or picked from the size combo; text that is not a whole number,
	 * including an empty entry, throws and is ignored, so nothing changes.
	 */
	private class FontSize extends StyledEditorKit.StyledTextAction {

		public FontSize() {
			super(StyleConstants.FontSize.toString());
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (editor != null) {
					SimpleAttributeSet sas = new SimpleAttributeSet();
					Object sel = WordProcessor.this.sizeSelect.getSelectedItem();
					// An empty attribute set reports the default size of 12, so a null selection
					// applies 12.
					int size = StyleConstants.getFontSize(sas);
					if (sel != null) {
						// After a caret refresh the combo may hold an Integer rather than a
						// String, so both forms are handled; for example "14" becomes 14.
						if (sel instanceof Integer) {
							size = (Integer) sel;
						} else if (sel instanceof String) {
							size = Integer.parseInt((String) sel);
						}
					}
					StyleConstants.setFontSize(sas, size);
					setCharacterAttributes(editor, sas, false);
				}
			} catch (NumberFormatException ex) {
				return;
			}

		}
	}

	private class Strikethrough extends StyledEditorKit.StyledTextAction {

		public Strikethrough() {
			super(StyleConstants.StrikeThrough.toString());
		}

		public void actionPerformed(ActionEvent e) {
			if (editor != null) {
				StyledEditorKit kit = getStyledEditorKit(WordProcessor.this.editor);
				MutableAttributeSet attr = kit.getInputAttributes();
				// The new state is the opposite of the state at the caret, so for a mixed
				// selection the text at the caret decides which way the whole selection flips.
				boolean strikeThrough = !StyleConstants.isStrikeThrough(attr);
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setStrikeThrough(sas, strikeThrough);
				setCharacterAttributes(WordProcessor.this.editor, sas, false);
			}
		}
	}

	private class SuperScript extends StyledEditorKit.StyledTextAction {

		public SuperScript() {
			super(StyleConstants.Superscript.toString());
		}

		public void actionPerformed(ActionEvent e) {
			if (editor != null) {
				StyledEditorKit kit = getStyledEditorKit(WordProcessor.this.editor);
				MutableAttributeSet attr = kit.getInputAttributes();
				// Superscript and subscript are separate attributes, and turning one on does not
				// clear the other.
				boolean superScript = !StyleConstants.isSuperscript(attr);
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setSuperscript(sas, superScript);
				setCharacterAttributes(WordProcessor.this.editor, sas, false);
			}
		}
	}

	private class SubScript extends StyledEditorKit.StyledTextAction {

		public SubScript() {
			super(StyleConstants.Subscript.toString());
		}

		public void actionPerformed(ActionEvent e) {
			if (editor != null) {
				StyledEditorKit kit = getStyledEditorKit(WordProcessor.this.editor);
				MutableAttributeSet attr = kit.getInputAttributes();
				boolean subScript = !StyleConstants.isSubscript(attr);
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setSubscript(sas, subScript);
				setCharacterAttributes(WordProcessor.this.editor, sas, false);
			}
		}
	}

	private class AlignmentAction extends StyledEditorKit.AlignmentAction {

		public AlignmentAction(String nm, int alignment) {
			super(nm, alignment);
		}

		public void actionPerformed(ActionEvent e) {
			// The caret does not move when alignment changes, so the toggles are refreshed here
			// instead of by caretUpdate.
			super.actionPerformed(e);
			updateSelectedParagraph(WordProcessor.this.dotPos, WordProcessor.this.markPos);
		}
	}

	private class LineSpacing extends StyledEditorKit.StyledTextAction {

		private float factor;

		public LineSpacing(float factor) {
			super(StyleConstants.LineSpacing.toString());
			this.factor = factor;
		}

		public float getFactor() {
			return this.factor;
		}

		public void actionPerformed(ActionEvent e) {
			if (editor != null) {
				StyledEditorKit kit = getStyledEditorKit(WordProcessor.this.editor);
				MutableAttributeSet attr = kit.getInputAttributes();
				float spacing = StyleConstants.getLineSpacing(attr);

				// Spacing is applied only when it differs from the value at the caret; for
				// example, pressing single (0) on unspaced text does nothing.
				if (spacing != this.factor) {
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setLineSpacing(sas, this.factor);
					setParagraphAttributes(WordProcessor.this.editor, sas, false);
					updateSelectedAttributes(WordProcessor.this.dotPos, WordProcessor.this.markPos);
				}
			}
		}
	}

	/* INITIALIZES THE EDITOR FROM THE LAST PROPERTY SAVED */
	private void initEditor() {
		// Seeds the input attributes with the saved font and size, so text typed next uses them; a
		// missing key leaves the kit's default in place.
		String base = "wwb.pref.wordprocessor.";
		WwbProperties prop = SolneBex.getOptions();

		StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();
		MutableAttributeSet attrs = kit.getInputAttributes();

		// Font Family
		String family = prop.getProperty(base + "font");
		if (family != null) {
			StyleConstants.setFontFamily(attrs, family);
		}

		// Font Size
		Integer size = prop.getPropertyInteger(base + "fontSize");
		if (size != null) {
			StyleConstants.setFontSize(attrs, size);
		}
	}

	/*---- TOOLBAR STATE UTILITIES ----*/
	private void updateSelectedParagraph(int dot, int mark) {
		if (this.editor == null) {
			System.out.println("Why is editor null?");
			return;
		}
		// Reads the input attributes at the caret, not the range given by dot and mark.
		StyledEditorKit kit = (StyledEditorKit) this.editor.getEditorKit();
		MutableAttributeSet attrs = kit.getInputAttributes();

		updateSelectedParagraph(attrs);
	}

	private void updateSelectedParagraph(AttributeSet attrs) {
		// An unset alignment reads as left, so left is selected by default, and exactly one
		// alignment toggle ends up on.
		int alignment = StyleConstants.getAlignment(attrs);
		float factor = StyleConstants.getLineSpacing(attrs);

		aAlignLeft.putValue(Action.SELECTED_KEY, alignment == StyleConstants.ALIGN_LEFT);
		aAlignCenter.putValue(Action.SELECTED_KEY, alignment == StyleConstants.ALIGN_CENTER);
		aAlignRight.putValue(Action.SELECTED_KEY, alignment == StyleConstants.ALIGN_RIGHT);
		aAlignJustify.putValue(Action.SELECTED_KEY, alignment == StyleConstants.ALIGN_JUSTIFIED);
		// The floats are compared exactly, so a spacing such as 1.5 from a loaded file selects
		// none of the three buttons.
		aLineSpaceSingle.putValue(Action.SELECTED_KEY, factor == ((LineSpacing) aLineSpaceSingle).getFactor());
		aLineSpaceDouble.putValue(Action.SELECTED_KEY, factor == ((LineSpacing) aLineSpaceDouble).getFactor());
		aLineSpaceTriple.putValue(Action.SELECTED_KEY, factor == ((LineSpacing) aLineSpaceTriple).getFactor());
	}

	private void updateSelectedAttributes(int dot, int mark) {
		if (this.editor == null) {
			System.out.println("Why is editor null?");
			return;
		}

		StyledEditorKit kit = (StyledEditorKit) this.editor.getEditorKit();
		// Every toggle and both combos are driven from this one attribute set.
		MutableAttributeSet attrs = kit.getInputAttributes();

		// Update the states of the simple text attributes
		boolean bold = StyleConstants.isBold(attrs);
		boolean italic = StyleConstants.isItalic(attrs);
		boolean underline = StyleConstants.isUnderline(attrs);
		boolean strikethrough = StyleConstants.isStrikeThrough(attrs);
		boolean superScript = StyleConstants.isSuperscript(attrs);
		boolean subScript = StyleConstants.isSubscript(attrs);

		// Update the fontSelect box if it needs to be updated
		String font = StyleConstants.getFontFamily(attrs);
		int size = StyleConstants.getFontSize(attrs);

		if (font == null) {
			System.out.println("No font");
		} else if (((String) this.fontSelect.getSelectedItem()).compareTo(font) != 0) {
			// Loop through the list to find a match
			int count = this.fontSelect.getItemCount();
			for (int i = 0; i < count; i++) {
				if (this.fontSelect.getItemAt(i).compareTo(font) == 0) {
					// setSelectedIndex fires FontFamily, which skips this change, so a selection in
					// several fonts keeps them. If the family is not in the list, the combo keeps its
					// previous entry.
					followingCaret = true;
					this.fontSelect.setSelectedIndex(i);
					followingCaret = false;
					System.out.println("(WordProcessor) Index: " + i);
					break;
				}
			}
		}
		// The size is written into the combo's text field instead of being selected, so FontSize
		// is not triggered and the list entries stay unchanged.
		this.sizeSelect.getEditor().setItem(size);

		// Update the states of the "selected" properties of the buttons
		this.aBold.putValue(Action.SELECTED_KEY, bold);
		this.aItalic.putValue(Action.SELECTED_KEY, italic);
		this.aUnder.putValue(Action.SELECTED_KEY, underline);
		this.aStrike.putValue(Action.SELECTED_KEY, strikethrough);
		this.aSuper.putValue(Action.SELECTED_KEY, superScript);
		this.aSub.putValue(Action.SELECTED_KEY, subScript);

		// Paragraph toggles are refreshed from the same attributes.
		updateSelectedParagraph(attrs);
	}

	/**
	 * Writes the whole document, from offset 0 to its length, through the RTF kit; the result is
	 * true only when the write finishes, and a failure on close is logged without changing it.
	 */
	@Override
	protected boolean saveDocument(File file) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			editor.getEditorKit().write(fos, editor.getDocument(), 0, editor.getDocument().getLength());
			result = true;
		} catch (IOException | BadLocationException ex) {
			Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		return result;
	}

	@Override
	protected boolean loadDocument(File file) {
		// On success editor.read replaces the pane's content with the parsed RTF; a missing or
		// unreadable file is logged and false is returned.
		boolean result = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			editor.read(fis, "text/rtf");
			result = true;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		return result;
	}

	@Override
	protected FileFilter getFileFilter() {
		return new FileNameExtensionFilter("Rich Text Documents", "rtf");
	}

	/**
	 * The extension list and type name both report only RTF.
	 */
	public static String[] getFileTypes() {
		return new String[]{"rtf"};
	}

	public static String getType() {
		return "rtf";
	}

	@Override
	public void initialize() {
		// Preferences are applied before the toolbar refresh so the combos show the saved font and
		// size.
		initEditor();
		updateSelectedAttributes(0, 0);
		editor.requestFocusInWindow();
	}

	@Override
	public boolean canCopy() {
		// Copy, paste and cut are reported as available regardless of selection.
		return true;
	}

	@Override
	public boolean canPaste() {
		return true;
	}

	@Override
	public boolean canCut() {
		return true;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus that reaches this editor is handed on to the inner text pane.
		editor.requestFocusInWindow();
	}

	@Override
	public boolean searchTextContains(Pattern pattern) {
		javax.swing.text.Document edDoc = editor.getDocument();
		try {
			// The pattern runs over plain text, so formatting never affects a match, and a match
			// anywhere counts.
			String text = edDoc.getText(0, edDoc.getLength());
			return pattern.matcher(text).find();
		} catch (BadLocationException ex) {
			Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}

	@Override
	public void searchTextNext(Pattern pattern, boolean forward, boolean wrap) {
		javax.swing.text.Document edDoc = editor.getDocument();
		try {
			// A backward search looks before the selection, for the last match that ends there.
			int pos = forward ? editor.getCaretPosition() : editor.getSelectionStart();
			String text = edDoc.getText(0, edDoc.getLength());
			Matcher matcher = pattern.matcher(text);
			if (forward ? matcher.find(pos) : findBefore(matcher, pos)) {
				int start = matcher.start();
				int end = matcher.end();
				// Setting the caret to the end first, then the selection bounds, leaves the caret
				// after the match for the next forward search.
				editor.setCaretPosition(end);
				editor.setSelectionStart(start);
				editor.setSelectionEnd(end);
			} else {
				// Wrapping restarts from 0 (backward: from the end) only when the search started
				// past the beginning (before the end). Starting there has already scanned the
				// whole text.
				if (wrap && (forward ? matcher.hitEnd() && pos > 0 : pos < text.length())) {
					if (forward ? matcher.find(0) : findBefore(matcher, text.length())) {
						int start = matcher.start();
						int end = matcher.end();
						editor.setCaretPosition(end);
						editor.setSelectionStart(start);
						editor.setSelectionEnd(end);
					}
				}
			}
		} catch (BadLocationException ex) {
			Logger.getLogger(WordProcessor.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Moves the matcher to the last match that ends at or before pos.
	 */
	private static boolean findBefore(Matcher matcher, int pos) {
		// Scans from the start and stops at the first match that ends past pos, because later
		// matches end later; the final find re-positions the matcher so start() and end() describe
		// the match that was kept. For example, with pos 10 and matches at 3–5 and 10–12, the loop
		// records 3, stops at 10–12 because 12 > 10, and the matcher ends on 3–5.
		int last = -1;
		matcher.reset();
		while (matcher.find() && matcher.end() <= pos) {
			last = matcher.start();
		}
		return last >= 0 && matcher.find(last);
	}
}
