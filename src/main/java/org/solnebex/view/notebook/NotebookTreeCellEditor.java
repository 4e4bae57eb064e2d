/*
 * Starts in-place editing with the node's display text rather than its toString. A NotebookItem
 * shows its name, a Workbench shows its title, and any other value shows toString. That string is
 * then passed to the default editor in place of the node.
 */
package org.solnebex.view.notebook;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.solnebex.model.NotebookItem;
import org.solnebex.model.Workbench;

public class NotebookTreeCellEditor extends DefaultTreeCellEditor {

	public NotebookTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}
	
	@Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                boolean isSelected,
                                boolean expanded,
                                boolean leaf, int row) {
		String v = "";
		if (value instanceof NotebookItem) {
			v = ((NotebookItem)value).getName();
		} else if (value instanceof Workbench) {
			v = ((Workbench)value).getTitle();
		} else {
			v = value.toString();
		}
        // Passing the string as the value makes the default editor's text field start with that
        // text.
        return super.getTreeCellEditorComponent(tree,v,isSelected,expanded,leaf,row);
    }
}
