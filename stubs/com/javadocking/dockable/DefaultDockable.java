/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dockable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import com.javadocking.dock.LeafDock;
import com.javadocking.event.DockingListener;

/**
 * Keeps a dockable's id, content, title, icon and current leaf dock as plain fields, and its added
 * docking listeners in order, returned as a new array.
 */
public class DefaultDockable implements Dockable {
	private final String id;
	private final Component content;
	private final String title;
	private final Icon icon;
	private final List<DockingListener> listeners = new ArrayList<>();
	private LeafDock dock;

	public DefaultDockable(String id, Component content, String title, Icon icon) {
		this.id = id;
		this.content = content;
		this.title = title;
		this.icon = icon;
	}

	public String getID() {
		return id;
	}

	public Component getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public Icon getIcon() {
		return icon;
	}

	public LeafDock getDock() {
		return dock;
	}

	public void setDock(LeafDock dock) {
		this.dock = dock;
	}

	public void addDockingListener(DockingListener listener) {
		listeners.add(listener);
	}

	public DockingListener[] getDockingListeners() {
		return listeners.toArray(new DockingListener[0]);
	}
}
