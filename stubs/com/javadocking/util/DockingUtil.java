/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.util;

import java.util.List;

import com.javadocking.DockingManager;
import com.javadocking.dock.CompositeDock;
import com.javadocking.dock.Dock;
import com.javadocking.dock.LeafDock;
import com.javadocking.dockable.Dockable;

public class DockingUtil {
	/**
	 * Whether dock lies anywhere below parent.
	 */
	public static boolean containsDock(CompositeDock parent, Dock dock) {
		for (int i = 0; i < parent.getChildDockCount(); i++) {
			Dock child = parent.getChildDock(i);
			if (child == dock || (child instanceof CompositeDock && containsDock((CompositeDock) child, dock)))
				return true;
		}
		return false;
	}

	/**
	 * Adds every dockable below dock to the list.
	 */
	public static void retrieveDockables(Dock dock, List list) {
		if (dock instanceof LeafDock) {
			LeafDock leaf = (LeafDock) dock;
			for (int i = 0; i < leaf.getDockableCount(); i++)
				list.add(leaf.getDockable(i));
		} else if (dock instanceof CompositeDock) {
			CompositeDock composite = (CompositeDock) dock;
			for (int i = 0; i < composite.getChildDockCount(); i++)
				retrieveDockables(composite.getChildDock(i), list);
		}
	}

	/**
	 * The dockable with this id in the root docks of the docking manager's model, or null.
	 */
	public static Dockable retrieveDockableOfDockModel(String id) {
		List<Dockable> list = new java.util.ArrayList<>();
		for (Dock root : DockingManager.getDockModel().getRootDocks())
			retrieveDockables(root, list);
		for (Dockable dockable : list) {
			if (dockable.getID().equals(id))
				return dockable;
		}
		return null;
	}

	/**
	 * Removes the empty child docks of dock; a dock that is then empty goes from its parent too.
	 */
	public static void removeEmptyChildren(CompositeDock dock) {
		while (dock != null) {
			for (int i = dock.getChildDockCount() - 1; i >= 0; i--) {
				if (dock.getChildDock(i).isEmpty())
					dock.emptyChild(dock.getChildDock(i));
			}
			if (!dock.isEmpty())
				return;
			dock = dock.getParentDock();
		}
	}
}
