package org.solnebex.actions;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;

import org.solnebex.view.MainWindow;

/**
 * Base for all menu actions; subclasses that use them need the window and language texts set
 * before firing.
 */
public class WwbAction extends AbstractAction {
	// Link to the main window
	protected MainWindow window = null;

	// Link to the language texts
	protected Properties lang = null;
	protected String base = null;

	/**
	 * Set the app window.
	 */
	public void setAppWindow (MainWindow window) {
		this.window = window;
	}

	/**
	 * Set the language texts and the base key for this action.
	 */
	public void langText (Properties lang, String base) {
		this.lang = lang;
		this.base = base;
	}

	/**
	 * Default action method.
	 */
	public void actionPerformed(ActionEvent ev) {
		// Subclasses must override this; the plain base action throws when fired.
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
