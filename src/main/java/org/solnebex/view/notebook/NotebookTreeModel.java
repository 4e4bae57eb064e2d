/*
 * Presents a workbench and its notebook to Swing as a TreeModel. The workbench is the root and has
 * two children, the notebook's root folder and its unorganized node; that node's children come by
 * index from the notebook, and every other node answers through NotebookItem. The add, remove and
 * move methods change a Folder first, then build a TreeModelEvent from indexes read from that
 * folder and send it to each registered listener. Adding and removing also call updateUnorganized,
 * which recomputes the notebook's unorganized set and tells listeners that this subtree changed.
 * Path lookup walks the same getChild and getChildCount the tree uses.
 */
package org.solnebex.view.notebook;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;
import org.solnebex.model.Notebook;
import org.solnebex.model.NotebookItem;
import org.solnebex.model.Workbench;

public class NotebookTreeModel implements TreeModel
{
	/**
	 * Read once in each constructor, so if the workbench later holds a different notebook, this
	 * model keeps using the old one.
	 */
	private Notebook notebook;
	private Workbench workbench;
	private List<TreeModelListener> listeners;

	/**
	 * Takes the workbench from the global SolneBex accessor; the other constructor accepts one
	 * directly.
	 */
	public NotebookTreeModel()
	{
		listeners = new ArrayList<TreeModelListener>();
		workbench = SolneBex.getWorkbench();
		notebook = workbench.getNotebook();
	}

	public NotebookTreeModel(Workbench workbench)
	{
		listeners = new ArrayList<TreeModelListener>();
		this.workbench = workbench;
		notebook = workbench.getNotebook();
	}

	@Override
	public Object getRoot()
	{
		return workbench;
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		if(parent == workbench) {
			// Any index other than 0 or 1 falls through to the final return of null.
			switch(index) {
				case 0:
					return notebook.getRoot();
				case 1:
					return notebook.getUnorganized();
			}
		}else if(parent == notebook.getUnorganized()) {
			// This check comes before the NotebookItem branch, so the unorganized node's children
			// come from the notebook's list and not from the node itself.
			return notebook.getUnorganizedDoc(index);
		}else if(parent instanceof NotebookItem) {
			return ((NotebookItem)parent).getChild(index);
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent)
	{
		if(parent == workbench) {
			// Must stay equal to the number of cases getChild answers for the workbench.
			return 2;
		}else if(parent == notebook.getUnorganized()) {
			return notebook.getNumUnorganizedDocs();
		}else if(parent instanceof NotebookItem) {
			return ((NotebookItem)parent).getNumChildren();
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node)
	{
		// A Folder is never a leaf, even when empty, and a Document always is; any other
		// NotebookItem is a leaf only while it has no children.
		if(node == workbench) {
			return false;
		}else if(node instanceof Folder) {
			return false;
		}else if(node instanceof Document) {
			return true;
		}else if(node instanceof NotebookItem) {
			return !((NotebookItem)node).hasChildren();
		}
		// Objects this model does not know, null included, count as leaves, so the search below
		// never descends into them.
		return true;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// newValue is cast to String, so an editor that yields any other type causes a
		// ClassCastException.
		Object value = path.getLastPathComponent();
		if(value instanceof NotebookItem) {
			((NotebookItem)value).setName((String)newValue);
		}else if(value instanceof Workbench){
			((Workbench)value).setTitle((String)newValue);
		}
		// The tree lays the renamed row out again, for its new name.
		TreeModelEvent e = new TreeModelEvent(this, path);
		for(TreeModelListener l : listeners) {
			l.treeNodesChanged(e);
		}
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		// Mirrors getChild; -1 for a node that is not a child of parent.
		if(parent == workbench) {
			// For example, the unorganized node gives 1 and a document in a folder gives -1,
			// because the workbench only has these two children.
			return child == notebook.getRoot() ? 0 : child == notebook.getUnorganized() ? 1 : -1;
		}else if(parent == notebook.getUnorganized()) {
			// Compares by identity, so an equal but distinct document is not found.
			for(int i = 0; i < notebook.getNumUnorganizedDocs(); i++) {
				if(notebook.getUnorganizedDoc(i) == child) return i;
			}
		}else if(parent instanceof Folder && child instanceof NotebookItem) {
			// Only Folder parents are searched here; any other NotebookItem parent gives -1, even
			// though getChild serves its children.
			return ((Folder)parent).getIndexOfChild((NotebookItem)child);
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(l);
	}

	public void updateUnorganized()
	{
		// The notebook is refreshed before the event so that listeners re-reading the subtree see
		// the new list.
		notebook.updateUnorganized();
		Object [] objs = {workbench, notebook.getUnorganized()};
		TreeModelEvent e = new TreeModelEvent(this, objs);
		for(TreeModelListener l : listeners) {
			l.treeStructureChanged(e);
		}
	}

	// Depth-first search; returns the nodes from obj down to item, or null if not found.
	private List<Object> findNotebookItemImpl(Object obj, NotebookItem item)
	{
		// For example, an item in the root folder gives the list workbench, root folder, item.
		// Children are tried in order, so a match in the folder tree wins over one in the
		// unorganized list. In the worst case every node is visited.
		List<Object> theList = null;
		if(obj != null) {
			if(obj == item) {
				theList = new LinkedList<Object>();
				theList.add(obj);
			}else if(!isLeaf(obj)) {
				int n = getChildCount(obj);
				for(int i = 0; i < n; i++) {
					theList = findNotebookItemImpl(getChild(obj, i), item);
					if(theList != null) {
						theList.add(0, obj);
						return theList;
					}
				}
			}
		}
		return theList;
	}

	public TreePath findNotebookItem(NotebookItem item)
	{
		List<Object> result = findNotebookItemImpl(getRoot(), item);
		TreePath path = null;
		// Stays null when the item is not reachable from the root.
		if(result != null) path = new TreePath(result.toArray());
		return path;
	}

	public void fireDataChanged()
	{
		// Reports a structure change at the root, so listeners rebuild the whole tree from it.
		TreeModelEvent e = new TreeModelEvent(this, new TreePath(workbench));
		for(TreeModelListener l : listeners) {
			l.treeStructureChanged(e);
		}
	}

	public void fireRowsChanged(TreeModelEvent e)
	{
		// Sends treeStructureChanged even though the event carries indexes, so listeners reload
		// the whole subtree under the event's path.
		for(TreeModelListener l : listeners) {
			l.treeStructureChanged(e);
		}
	}

	public void fireInserted(TreeModelEvent e)
	{
		for(TreeModelListener l : listeners) {
			l.treeNodesInserted(e);
		}
	}

	public void fireRemoved(TreeModelEvent e)
	{
		for(TreeModelListener l : listeners) {
			l.treeNodesRemoved(e);
		}
	}

	public boolean remove(Document item)
	{
		// The tree is refreshed only if the notebook reports that it removed the document.
		if(notebook.remove(item)) {
			updateUnorganized();
			return true;
		}
		return false;
	}

	public boolean parentContains(TreePath path, NotebookItem item)
	{
		// The path must end in a NotebookItem, or the cast fails; children are compared by
		// identity.
		NotebookItem parent = (NotebookItem)path.getLastPathComponent();
		int n = parent.getNumChildren();
		for(int i = 0; i < n; i++) {
			NotebookItem c = parent.getChild(i);
			if(c == item) return true;
		}
		return false;
	}

	public boolean removeFromParent(TreePath path)
	{
		Object o = path.getLastPathComponent();
		if(o instanceof NotebookItem) {
			TreePath parentPath = path.getParentPath();
			Object parent = parentPath.getLastPathComponent();
			// An unorganized item is not removed from anything; the list is only recomputed.
			if(parent == notebook.getUnorganized()) {
				updateUnorganized();
				return true;
			}else if(parent instanceof Folder) {
				int [] idx = new int[1];
				Object [] objs = new Object[1];
				// The index is read before removal, because the removed event needs the item's old
				// position.
				idx[0] = ((Folder)parent).getIndexOfChild((NotebookItem)o);
				objs[0] = o;
				((Folder)parent).remove((NotebookItem)o);
				TreeModelEvent e = new TreeModelEvent(this, parentPath, idx, objs);
				fireRemoved(e);
				updateUnorganized();
				return true;
			}
		}
		return false;
	}

	public boolean addToParent(TreePath dest, TreePath path)
	{
		Object toAdd = path.getLastPathComponent();
		if(toAdd instanceof NotebookItem) {
			return addToParent(dest, (NotebookItem)toAdd);
		}
		return false;
	}

	public boolean addToParent(TreePath dest, NotebookItem item)
	{
		Object p = dest.getLastPathComponent();
		// A target that is not a folder is replaced by its parent, so dropping onto a document
		// adds to the folder holding it.
		if(!(p instanceof Folder)) {
			dest = dest.getParentPath();
			p = dest.getLastPathComponent();
		}
		if(p instanceof Folder) {
			((Folder)p).add(item);
			int [] idx = new int[1];
			Object [] objs = new Object[1];
			// Read after the add, so the event reports wherever Folder.add placed the item.
			idx[0] = ((Folder)p).getIndexOfChild(item);
			objs[0] = item;
			TreeModelEvent e = new TreeModelEvent(this, dest, idx, objs);
			fireInserted(e);
			updateUnorganized();
			return true;
		}
		return false;
	}

	public boolean addBefore(TreePath dest, TreePath path)
	{
		Object toAdd = path.getLastPathComponent();
		if(toAdd instanceof NotebookItem) {
			return addBefore(dest, (NotebookItem)toAdd);
		}
		return false;
	}

	public boolean addBefore(TreePath dest, NotebookItem item)
	{
		Object peer = dest.getLastPathComponent();
		Object p = peer;
		if(!(p instanceof Folder)) {
			dest = dest.getParentPath();
			p = dest.getLastPathComponent();
		}
		if(p instanceof Folder) {
			Folder f = (Folder)p;
			// If dest itself is a folder, the peer is that folder and is usually not its own
			// child, so the item is appended instead.
			int beforeIdx = f.getIndexOfChild((NotebookItem)peer);
			if(beforeIdx >= 0) {
				f.setIndexOfChild(item, beforeIdx);
			}else {
				f.add(item);
			}
			int [] idx = new int[1];
			Object [] objs = new Object[1];
			idx[0] = ((Folder)p).getIndexOfChild(item);
			objs[0] = item;
			TreeModelEvent e = new TreeModelEvent(this, dest, idx, objs);
			fireInserted(e);
			updateUnorganized();
			return true;
		}
		return false;
	}

	public boolean moveUp(TreePath path)
	{
		Object obj = path.getLastPathComponent();
		TreePath parentPath = path.getParentPath();
		Object parent = parentPath.getLastPathComponent();
		if(obj instanceof NotebookItem && parent instanceof Folder) {
			Folder p = (Folder)parent;
			NotebookItem n = (NotebookItem)obj;
			int i = p.getIndexOfChild(n);
			// The first child cannot move up; the item swaps with the one before it and the event
			// covers both rows.
			if(i > 0) {
				p.setIndexOfChild(n, i-1);
				int [] idx = new int[2];
				idx[0] = i;
				idx[1] = i-1;
				Object [] objs = new Object[2];
				// Children are read after the move; with i = 3 the moved item is now at 2 and its
				// old neighbour at 3.
				objs[0] = p.getChild(i-1);
				objs[1] = p.getChild(i);
				TreeModelEvent e = new TreeModelEvent(this, parentPath, idx, objs);
				fireRowsChanged(e);
				return true;
			}
		}
		return false;
	}

	public boolean moveDown(TreePath path)
	{
		Object obj = path.getLastPathComponent();
		TreePath parentPath = path.getParentPath();
		Object parent = parentPath.getLastPathComponent();
		if(obj instanceof NotebookItem && parent instanceof Folder) {
			Folder p = (Folder)parent;
			NotebookItem n = (NotebookItem)obj;
			int i = p.getIndexOfChild(n);
			// The last child cannot move down; otherwise the item swaps with the one after it.
			if(i < (p.getNumChildren() - 1)) {
				p.setIndexOfChild(n, i+1);
				int [] idx = new int[2];
				idx[0] = i;
				idx[1] = i+1;
				Object [] objs = new Object[2];
				objs[0] = p.getChild(i+1);
				objs[1] = p.getChild(i);
				TreeModelEvent e = new TreeModelEvent(this, parentPath, idx, objs);
				fireRowsChanged(e);
				return true;
			}
		}
		return false;
	}

	public void importToParent(TreePath dest, File file)
	{
		System.out.println("Import: " + file);
		// A null result means nothing is added and no event is fired.
		Document importedDoc = notebook.importFile(file);
		if(importedDoc != null) {
			System.out.println("Created import doc");
			// Goes through addToParent, so the same fallback to the parent folder applies.
			addToParent(dest, importedDoc);
		}
	}

	public NotebookItem copy(TreePath path)
	{
		NotebookItem item = null;
		Object toCopy = path.getLastPathComponent();
		if(toCopy instanceof NotebookItem) {
			// The copy is only returned; this method adds it to no folder and fires no event, so a
			// caller must place it with addToParent or addBefore.
			item = notebook.clone((NotebookItem)toCopy);
		}
		return item;
	}
}
