/*
 * Collects a new workbench's title, author, description, .wwb location and optional template, and
 * refuses OK until a title and a location are filled in. showDialog shows it and returns whether
 * it closed by OK; the getters then read the fields. The template list starts with a "no template"
 * text, followed by the files of the folder named in the language texts.
 */
package org.solnebex.view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the title, author, description and location of a new workbench, and an optional
 * template.
 */
public class NewWorkbenchDialog extends OkCancelDialog {
	private static final String BASE = "wwb.window.newWorkbench.";
	private final JTextField title = new JTextField(30);
	private final JTextField author = new JTextField(30);
	private final JTextArea description = new JTextArea(4, 30);
	private final JTextField location = new JTextField(30);
	private final JComboBox<Object> template = new JComboBox<>();

	public NewWorkbenchDialog(Frame parent, boolean modal) {
		super(parent, modal, BASE + "title");
		addRow(BASE + "titleField", title, false);
		addRow(BASE + "authorField", author, false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		addRow(BASE + "descriptionField", new JScrollPane(description), true);
		JPanel place = new JPanel(new BorderLayout());
		place.add(location, BorderLayout.CENTER);
		JButton browse = new JButton(langText.getProperty(BASE + "browse"));
		browse.addActionListener(e -> browse());
		place.add(browse, BorderLayout.EAST);
		addRow(BASE + "locationField", place, false);
		// Index 0 is a String, so getWorkbenchTemplate gives null for it; only a File counts as a
		// template.
		template.addItem(langText.getProperty(BASE + "noTemplate"));
		for (File file : templateFiles(BASE + "templatePath"))
			template.addItem(file);
		template.setRenderer(new NewDocumentDialog.SourceRenderer());
		addRow(BASE + "templateField", template, false);
		pack();
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(langText.getProperty("wwb.workbench.filter.text"), "wwb"));
		// A cancelled chooser leaves the field as it was.
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			location.setText(chooser.getSelectedFile().getPath());
	}

	@Override
	protected boolean accept() {
		// Text made only of spaces counts as empty. Returning false keeps the dialog open.
		if (title.getText().trim().isEmpty() || location.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, langText.getProperty(BASE + "required"), getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	public boolean showDialog() {
		// A modal dialog blocks here until it closes. A non-modal one returns at once, and its
		// result was reset to false on showing.
		setVisible(true);
		return getResult();
	}

	public File getWorkbenchTemplate() {
		Object selected = template.getSelectedItem();
		return selected instanceof File ? (File) selected : null;
	}

	/**
	 * The chosen .wwb file; the extension is added when it was left out.
	 */
	public File getWorkbenchLocation() {
		String path = location.getText().trim();
		// Compared in lower case: "book" gives "book.wwb", and "Book.WWB" is kept as it is.
		return new File(path.toLowerCase().endsWith(".wwb") ? path : path + ".wwb");
	}

	public String getWorkbenchTitle() {
		return title.getText().trim();
	}

	public String getWorkbenchAuthor() {
		// Author and description are returned untrimmed, unlike title and location.
		return author.getText();
	}

	public String getWorkbenchDescription() {
		return description.getText();
	}
}
