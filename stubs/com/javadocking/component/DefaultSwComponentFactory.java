/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.component;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Makes the Swing components of the docks; a subclass given to DockingManager changes them.
 */
public class DefaultSwComponentFactory {
	public JSplitPane createJSplitPane() {
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	}

	public JTabbedPane createJTabbedPane() {
		return new JTabbedPane();
	}

	public Component createIconButton(Action action) {
		JButton button = new JButton(action);
		button.setHideActionText(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusable(false);
		return button;
	}
}
