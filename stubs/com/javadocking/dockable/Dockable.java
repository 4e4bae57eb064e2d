/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dockable;

import java.awt.Component;

import javax.swing.Icon;

import com.javadocking.dock.LeafDock;
import com.javadocking.event.DockingListener;

public interface Dockable {
	public String getID();

	public Component getContent();

	public String getTitle();

	public Icon getIcon();

	public LeafDock getDock();

	public void setDock(LeafDock dock);

	public void addDockingListener(DockingListener listener);

	public DockingListener[] getDockingListeners();
}
