/*
 * Lists search results and lets a click reveal the matched item in the main window. setResults
 * replaces the list model's contents, and the renderer turns each result into its item's name
 * followed by the localized word for each match kind set in its bit mask. A mouse click maps the
 * point to a row and hands that result to choose, which acts only when the panel sits inside a
 * MainWindow.
 */
package org.solnebex.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.model.SearchResult;

/**
 * The Results panel: each result's item and what matched; choosing one shows it in the notebook
 * and opens a document.
 */
public class SearchResultsViewer extends JPanel {
	private final DefaultListModel<SearchResult> model = new DefaultListModel<>();
	private final JList<SearchResult> list = new JList<>(model);

	public SearchResultsViewer() {
		super(new BorderLayout());
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Properties lang = SolneBex.getLangText();
				SearchResult result = (SearchResult) value;
				// The match type is a bit mask, so a result with both flags set shows the name, a
				// dash, then the title word and the content word in that order.
				String text = result.getItem().getName() + " -";
				if ((result.getMatchType() & SearchResult.TITLE) != 0)
					text += " " + lang.getProperty("wwb.window.results.title");
				if ((result.getMatchType() & SearchResult.CONTENT) != 0)
					text += " " + lang.getProperty("wwb.window.results.content");
				// The composed text is passed in place of the value, so the default renderer draws
				// it as a plain label with the usual selection colours.
				return super.getListCellRendererComponent(l, text, index, isSelected, cellHasFocus);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// locationToIndex gives the nearest row even below the last one, and -1 only for
				// an empty list, so a click in the blank space under the rows chooses the last
				// result.
				int index = list.locationToIndex(e.getPoint());
				if (index >= 0)
					choose(model.get(index));
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public void setResults(List<SearchResult> results) {
		// Clearing first means each search replaces the shown results rather than adding to them;
		// an empty list leaves the panel blank.
		model.clear();
		model.addAll(results);
	}

	private void choose(SearchResult result) {
		// Outside a MainWindow, for example before the panel is added to one, a click does
		// nothing.
		Container c = getTopLevelAncestor();
		if (c instanceof MainWindow) {
			MainWindow window = (MainWindow) c;
			// Every chosen item is revealed in the notebook; only documents are also opened, so a
			// folder is just shown.
			window.findNotebookItem(result.getItem());
			if (result.getItem() instanceof Document)
				window.openDocument((Document) result.getItem());
		}
	}
}
