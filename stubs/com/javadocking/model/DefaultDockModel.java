/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.model;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.javadocking.dock.Dock;
import com.javadocking.visualizer.Visualizer;

public class DefaultDockModel implements DockModel {
	private final Map<Window, Map<String, Dock>> rootDocks = new LinkedHashMap<>();
	private final Map<String, Visualizer> visualizers = new LinkedHashMap<>();

	/**
	 * The key is ignored here, unlike the javadocking model, which keeps it as the owner's ID.
	 */
	public void addOwner(String key, Window owner) {
		rootDocks.putIfAbsent(owner, new LinkedHashMap<>());
	}

	public void addRootDock(String key, Dock dock, Window owner) {
		rootDocks.computeIfAbsent(owner, o -> new LinkedHashMap<>()).put(key, dock);
	}

	public void removeRootDock(Dock dock) {
		for (Map<String, Dock> docks : rootDocks.values())
			docks.values().remove(dock);
	}

	public Iterator<String> getRootKeys(Window owner) {
		return new ArrayList<>(rootDocks.getOrDefault(owner, Map.of()).keySet()).iterator();
	}

	public List<Dock> getRootDocks() {
		List<Dock> list = new ArrayList<>();
		for (Map<String, Dock> docks : rootDocks.values())
			list.addAll(docks.values());
		return list;
	}

	public void addVisualizer(String key, Visualizer visualizer, Window owner) {
		visualizers.put(key, visualizer);
	}
}
