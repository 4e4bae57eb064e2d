/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.javadocking.DockingManager;
import com.javadocking.dockable.Dockable;
import com.javadocking.dockable.StateActionDockable;

/**
 * Shows its dockables as tabs; the tab of a StateActionDockable has a button for each state.
 * Each content sits in a holder panel of its own, so that a maximizer can lend it out.
 */
public class TabDock extends JPanel implements LeafDock {
	private final List<Dockable> dockables = new ArrayList<>();
	private final JTabbedPane tabs;
	private CompositeDock parent;

	public TabDock() {
		super(new BorderLayout());
		tabs = DockingManager.getComponentFactory().createJTabbedPane();
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void addDockable(Dockable dockable, Position position) {
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(dockable.getContent(), BorderLayout.CENTER);
		dockables.add(dockable);
		tabs.addTab(dockable.getTitle(), dockable.getIcon(), holder);
		int index = tabs.getTabCount() - 1;
		if (dockable instanceof StateActionDockable) {
			JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
			header.setOpaque(false);
			header.add(new JLabel(dockable.getTitle(), dockable.getIcon(), JLabel.LEADING));
			for (Action action : ((StateActionDockable) dockable).getActions())
				header.add(DockingManager.getComponentFactory().createIconButton(action));
			tabs.setTabComponentAt(index, header);
		}
		tabs.setSelectedIndex(index);
		dockable.setDock(this);
	}

	@Override
	public boolean removeDockable(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index < 0)
			return false;
		dockables.remove(index);
		tabs.removeTabAt(index);
		dockable.setDock(null);
		return true;
	}

	public void setSelectedDockable(Dockable dockable) {
		int index = dockables.indexOf(dockable);
		if (index >= 0)
			tabs.setSelectedIndex(index);
	}

	@Override
	public int getDockableCount() {
		return dockables.size();
	}

	@Override
	public Dockable getDockable(int index) {
		return dockables.get(index);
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
		return dockables.isEmpty();
	}
}
