package org.solnebex.view;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.view.editors.EditorFactory;

/**
 * Asks what a new document starts from: a type, a document template, or a copy of an existing
 * document.
 */
public class NewDocumentDialog extends OkCancelDialog {
	static final String TEMPLATE_PATH = "wwb.window.newDoc.documentTemplatePath";
	private final JList<Object> sources = new JList<>();

	public NewDocumentDialog(Frame parent, boolean modal) {
		super(parent, modal, "wwb.window.newDoc.title");
		sources.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sources.setCellRenderer(new SourceRenderer());
		sources.setVisibleRowCount(12);
		addRow("wwb.window.newDoc.sourceField", new JScrollPane(sources), true);
		setSize(420, 360);
	}

	/**
	 * The sources a document can start from: the types that have an editor, the document
	 * templates, and the documents of the workbench.
	 */
	static List<Object> getSources() {
		List<Object> list = new ArrayList<>(List.of(EditorFactory.TYPES));
		list.addAll(List.of(templateFiles(TEMPLATE_PATH)));
		list.addAll(SolneBex.getWorkbench().getNotebook().getDocs());
		return list;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			sources.setListData(getSources().toArray());
			sources.setSelectedIndex(0);
		}
		super.setVisible(visible);
	}

	@Override
	protected boolean accept() {
		return sources.getSelectedValue() != null;
	}

	/**
	 * A type String, a template File or a Document to copy.
	 */
	public Object getDocumentSource() {
		return sources.getSelectedValue();
	}

	/**
	 * Shows a source by the language texts: a type by its name, a template or a document with its
	 * name; any other text as it is.
	 */
	public static class SourceRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Properties lang = SolneBex.getLangText();
			Object text = value;
			if (value instanceof String)
				text = lang.getProperty("wwb.window.newDoc.type." + value, (String) value);
			else if (value instanceof File)
				text = String.format(lang.getProperty("wwb.window.newDoc.template"), ((File) value).getName());
			else if (value instanceof Document)
				text = String.format(lang.getProperty("wwb.window.newDoc.copy"), ((Document) value).getName());
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
