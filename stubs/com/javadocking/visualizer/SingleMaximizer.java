/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.visualizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.javadocking.DockingManager;
import com.javadocking.dockable.Dockable;
import com.javadocking.dockable.StateActionDockable;

/**
 * Shows its content, or one maximized dockable alone with its Restore button.
 */
public class SingleMaximizer extends JPanel implements Visualizer {
	private Component content;
	private Dockable maximized;
	private Container holder;

	public SingleMaximizer() {
		super(new BorderLayout());
	}

	public void setContent(Component content) {
		this.content = content;
		removeAll();
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	public void maximize(Dockable dockable) {
		restore();
		maximized = dockable;
		holder = dockable.getContent().getParent();
		removeAll();
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		header.add(new JLabel(dockable.getTitle(), dockable.getIcon(), JLabel.LEADING));
		if (dockable instanceof StateActionDockable) {
			for (Action action : ((StateActionDockable) dockable).getActions()) {
				if ("Restore".equals(action.getValue(Action.NAME)))
					header.add(DockingManager.getComponentFactory().createIconButton(action));
			}
		}
		add(header, BorderLayout.NORTH);
		add(dockable.getContent(), BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void restore() {
		if (maximized == null)
			return;
		holder.add(maximized.getContent(), BorderLayout.CENTER);
		maximized = null;
		setContent(content);
		repaint();
	}
}
