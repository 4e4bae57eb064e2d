/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking;

import com.javadocking.component.DefaultSwComponentFactory;
import com.javadocking.model.DockModel;

public class DockingManager {
	private static DockModel dockModel;
	private static DefaultSwComponentFactory componentFactory = new DefaultSwComponentFactory();

	public static void setDockModel(DockModel model) {
		dockModel = model;
	}

	public static DockModel getDockModel() {
		return dockModel;
	}

	public static void setComponentFactory(DefaultSwComponentFactory factory) {
		componentFactory = factory;
	}

	public static DefaultSwComponentFactory getComponentFactory() {
		return componentFactory;
	}
}
