package org.solnebex.view;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;

/**
 * Edits a folder's name and the default of the documents created in it: "type:X" a new document
 * of a type, "doc:ID" a copy of a document, "template:FILE" a document template, or empty to ask
 * each time.
 */
public class FolderPropertiesDialog extends OkCancelDialog {
	private static final String BASE = "wwb.window.folder.";
	private final JTextField name = new JTextField(25);
	private final JComboBox<Object> defaultType = new JComboBox<>();

	public FolderPropertiesDialog(JFrame parent, boolean modal) {
		super(parent, modal, BASE + "title");
		addRow(BASE + "nameField", name, false);
		defaultType.setRenderer(new NewDocumentDialog.SourceRenderer());
		addRow(BASE + "defaultField", defaultType, false);
		pack();
	}

	/**
	 * Shows the folder's properties; OK applies them, Cancel leaves the folder as it was.
	 */
	public void editFolder(Folder folder) {
		name.setText(folder.getName());
		defaultType.removeAllItems();
		defaultType.addItem(langText.getProperty(BASE + "ask"));
		for (Object source : NewDocumentDialog.getSources())
			defaultType.addItem(source);
		Object current = toSource(folder.getDefaultDocType());
		if (current == null)
			defaultType.setSelectedIndex(0);
		else
			defaultType.setSelectedItem(current);
		pack();
		setVisible(true);
		if (getResult()) {
			folder.setName(name.getText());
			folder.setDefaultDocType(toDefault(defaultType.getSelectedItem()));
		}
	}

	private Object toSource(String def) {
		if (def.startsWith("type:"))
			return def.substring(5);
		if (def.startsWith("doc:"))
			return SolneBex.getWorkbench().getNotebook().getDocumentById(Long.parseLong(def.substring(4)));
		if (def.startsWith("template:"))
			return new File(langText.getProperty(NewDocumentDialog.TEMPLATE_PATH), def.substring(9));
		return null;
	}

	private String toDefault(Object source) {
		if (source instanceof Document)
			return "doc:" + ((Document) source).getId();
		if (source instanceof File)
			return "template:" + ((File) source).getName();
		if (defaultType.getSelectedIndex() > 0)
			return "type:" + source;
		return "";
	}
}
