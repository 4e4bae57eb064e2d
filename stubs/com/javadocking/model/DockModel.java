/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.model;

import java.awt.Window;
import java.util.Iterator;
import java.util.List;

import com.javadocking.dock.Dock;
import com.javadocking.visualizer.Visualizer;

/**
 * The root docks and visualizers of the owner windows.
 */
public interface DockModel {
	public void addOwner(String key, Window owner);

	public void addRootDock(String key, Dock dock, Window owner);

	public void removeRootDock(Dock dock);

	public Iterator<String> getRootKeys(Window owner);

	public List<Dock> getRootDocks();

	public void addVisualizer(String key, Visualizer visualizer, Window owner);
}
