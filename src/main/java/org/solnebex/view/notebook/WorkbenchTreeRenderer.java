package org.solnebex.view.notebook;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.solnebex.model.Document;

/**
 * Shows each item by its name, a document with the icon of its type and a folder with the usual
 * folder icons.
 */
public class WorkbenchTreeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof Document && ((Document) value).getIcon() != null)
			setIcon(((Document) value).getIcon());
		return this;
	}
}
