/*
 * Edits image documents: the picture is shown in a centred, scrollable label, and a toolbar button
 * replaces it with another image file. Loading reads a file with ImageIO into the image field and
 * the label; saving writes that field back as PNG, so a JPEG or GIF picked by the user is stored
 * as PNG in the document's file. Text search never matches, since an image has no text.
 */
package org.solnebex.view.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.solnebex.model.Document;
import org.solnebex.utils.Utils;

/**
 * Editor of an image document: shows the image, and another image file can be chosen for it. The
 * image is kept in the document's file as PNG.
 */
public class ImageEditor extends AbstractEditor {

	/**
	 * These fields must stay without initializers: the base constructor fills them through
	 * createActions and createEditor before this class's field initializers run, and an
	 * initializer would overwrite them.
	 */
	private Action aSelect;
	private JLabel view;
	/**
	 * Null until a file loads; a later failed read keeps the last good image.
	 */
	private BufferedImage image;

	public ImageEditor(Document doc) {
		super(doc);
	}

	public static String[] getFileTypes() {
		return new String[] { "png", "jpg", "jpeg", "gif", "bmp" };
	}

	public static String getType() {
		return "image";
	}

	@Override
	protected void createActions(Properties langText) {
		aSelect = Utils.createAction(new SelectImageAction(), "aImgSelect", langText);
	}

	@Override
	protected JComponent createEditor() {
		view = new JLabel();
		view.setHorizontalAlignment(SwingConstants.CENTER);
		// The view takes the focus when clicked, so that Save and Find act on this editor.
		view.setFocusable(true);
		view.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				view.requestFocusInWindow();
			}
		});
		return new JScrollPane(view);
	}

	@Override
	protected JComponent createTopControls() {
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(Utils.createToolbarButton(aSelect));
		return tb;
	}

	@Override
	protected boolean saveDocument(File file) {
		try {
			// With no image there is nothing to write, and that counts as success, leaving the
			// file as it is; ImageIO.write returns false when no PNG writer accepts the image.
			return image == null || ImageIO.write(image, "png", file);
		} catch (IOException ex) {
			Logger.getLogger(ImageEditor.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}

	@Override
	protected boolean loadDocument(File file) {
		try {
			BufferedImage img = ImageIO.read(file);
			// ImageIO.read returns null rather than throwing for a file no reader understands; the
			// image already shown is then kept.
			if (img == null)
				return false;
			image = img;
			view.setIcon(new ImageIcon(image));
			return true;
		} catch (IOException ex) {
			Logger.getLogger(ImageEditor.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}

	@Override
	protected FileFilter getFileFilter() {
		// The same extensions that EditorFactory uses to route imports to this editor.
		return new FileNameExtensionFilter("Image Files", getFileTypes());
	}

	@Override
	public void initialize() {
		view.requestFocusInWindow();
	}

	@Override
	public boolean searchTextContains(Pattern pattern) {
		// Workbench search therefore matches an image document only by its name.
		return false;
	}

	@Override
	public void searchTextNext(Pattern pattern, boolean forward, boolean wrap) {
	}

	private class SelectImageAction extends AbstractAction {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(getFileFilter());
			// The chosen file is only read in; it does not become the current file, so the next
			// save writes the picture as PNG into the document's own file.
			if (chooser.showOpenDialog(ImageEditor.this) == JFileChooser.APPROVE_OPTION)
				loadDocument(chooser.getSelectedFile());
		}
	}
}
