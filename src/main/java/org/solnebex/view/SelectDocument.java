/*
 * Lets the user pick one document, with a text field narrowing the list as it is typed. Each edit
 * of the field reapplies the filter to a list model built over the workbench's notebook. Showing
 * the dialog clears the field and the filter, OK is accepted only while a row is selected, and
 * getDocument then gives that choice.
 */
package org.solnebex.view;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.model.NotebookItem;
import org.solnebex.view.notebook.NotebookListModel;

/**
 * Chooses a document of the workbench from a list that a filter field narrows.
 */
public class SelectDocument extends OkCancelDialog {
	private final JTextField filter = new JTextField(25);
	private final NotebookListModel model = new NotebookListModel(SolneBex.getWorkbench().getNotebook());
	private final JList<NotebookItem> list = new JList<>(model);

	public SelectDocument(JFrame parent, boolean modal, String textBase) {
		super(parent, modal, textBase + "title");
		addRow(textBase + "filter", filter, false);
		filter.getDocument().addDocumentListener(new DocumentListener() {
			// All three document events lead to the same refilter, so typing, deleting and
			// attribute changes keep the list in step.
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(12);
		addRow(textBase + "list", new JScrollPane(list), true);
		pack();
	}

	private void applyFilter() {
		// An empty field is passed as null, the same value setVisible uses to reset the list.
		model.filter(filter.getText().isEmpty() ? null : filter.getText());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Setting empty text refilters through removeUpdate only if there was text, so the
			// explicit filter(null) covers a field that was already empty.
			filter.setText("");
			model.filter(null);
		}
		super.setVisible(visible);
	}

	@Override
	protected boolean accept() {
		// Accepts only while a row is selected.
		return list.getSelectedValue() != null;
	}

	public Document getDocument() {
		return (Document) list.getSelectedValue();
	}
}
