/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import com.javadocking.DockingManager;

/**
 * Shows its one child dock, or two side by side in a split pane, the lower position first.
 */
public class SplitDock extends JPanel implements CompositeDock {
	private final List<Dock> children = new ArrayList<>();
	private final Map<Dock, Position> positions = new HashMap<>();
	private CompositeDock parent;
	private int dividerLocation = -1;
	private boolean removeLastEmptyChild = true;

	public SplitDock() {
		super(new BorderLayout());
	}

	public void addChildDock(Dock dock, Position position) {
		children.add(dock);
		positions.put(dock, position);
		children.sort(Comparator.comparingInt(d -> positions.get(d).getPosition(0)));
		dock.setParentDock(this);
		rebuild();
	}

	public void setDividerLocation(int location) {
		dividerLocation = location;
		rebuild();
	}

	public void setRemoveLastEmptyChild(boolean remove) {
		removeLastEmptyChild = remove;
	}

	public Position getChildDockPosition(Dock dock) {
		return positions.get(dock);
	}

	@Override
	public int getChildDockCount() {
		return children.size();
	}

	@Override
	public Dock getChildDock(int index) {
		return children.get(index);
	}

	@Override
	public void emptyChild(Dock child) {
		if (children.size() == 1 && !removeLastEmptyChild)
			return;
		if (children.remove(child)) {
			positions.remove(child);
			child.setParentDock(null);
			rebuild();
		}
	}

	@Override
	public CompositeDock getParentDock() {
		return parent;
	}

	@Override
	public void setParentDock(CompositeDock parent) {
		this.parent = parent;
	}

	@Override
	public boolean isEmpty() {
		return children.isEmpty();
	}

	private void rebuild() {
		removeAll();
		if (children.size() == 1) {
			add((Component) children.get(0), BorderLayout.CENTER);
		} else if (children.size() > 1) {
			// Whatever the positions, this split is always horizontal, and children are ordered
			// only by the first index of their positions. The javadocking SplitDock instead makes
			// a vertical split for a top or bottom position.
			JSplitPane split = DockingManager.getComponentFactory().createJSplitPane();
			split.setLeftComponent((Component) children.get(0));
			split.setRightComponent((Component) children.get(1));
			if (dividerLocation >= 0)
				split.setDividerLocation(dividerLocation);
			add(split, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
