/*
 * Holds a Swing list model of the notebook's documents, sorted by name ignoring case and narrowed
 * by a case-insensitive substring filter. When the new filter contains the previous one, filter
 * removes non-matching entries from the current list. Otherwise it clears the list and rebuilds it
 * from the notebook's documents.
 */
package org.solnebex.view.notebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;

import org.solnebex.model.Document;
import org.solnebex.model.Notebook;
import org.solnebex.model.NotebookItem;

public class NotebookListModel extends DefaultListModel<NotebookItem> {
	
	private Notebook notebook;
	
	private String lastFilter;

	public NotebookListModel(Notebook notebook) {
		this.notebook = notebook;
	}

	public void filter(String filter) {
		if (filter != null) {
			filter = filter.toLowerCase();
		}

		// Example: last filter "ab", new "abc": every name containing "abc" also contains "ab", so
		// pruning the current entries gives the same result as a full rebuild.
		if (lastFilter != null && filter != null &&  filter.contains(lastFilter)) {
			int size = getSize();
			// Walks backwards so that removing index i does not shift entries not yet visited.
			for (int i = size - 1; i >= 0; i--) {
				NotebookItem item = getElementAt(i);
				if (!item.getName().toLowerCase().contains(filter)) {
					removeElementAt(i);
				}
			}
			lastFilter = filter;
			return;
		}

		this.removeAllElements();
		List<Document> sortDocs = new ArrayList<>(notebook.getDocs());
		Collections.sort(sortDocs, new Comparator<NotebookItem>() {			
			@Override
			public int compare(NotebookItem o1, NotebookItem o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());		
			}
		});
		for (Document d : sortDocs) {
			// A null filter keeps every document.
			if (filter == null || d.getName().toLowerCase().contains(filter)) {
				addElement(d);
			}
		}
		// Stored lowercased, so the next call's contains test compares like with like.
		lastFilter = filter;
	}
}
