/*
 * Static helpers for the Swing front end: loading icons, reading and writing Properties files,
 * building and labelling Actions, making toolbar buttons, opening URIs in the desktop browser,
 * escaping text for XML or HTML labels, copying files and joining strings. The two reflective
 * createAction overloads build an Action from a class name and hand it the main window or an
 * editor. They then pass it to the third overload, which fills its name, accelerator, mnemonic,
 * icon and tooltip from keys under "wwb.actions.<name>" in a language table. The String and URL
 * openBrowserURL overloads turn their argument into a URI and delegate to the URI overload.
 */
package org.solnebex.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.solnebex.actions.WwbAction;
import org.solnebex.view.MainWindow;
import org.solnebex.view.editors.AbstractEditor;

public class Utils {
	
	/**
	 * Loads an icon from the classpath, falling back to the file system.
	 * @param url relative path of the image
	 * @return the icon, or null if it could not be loaded
	 */
	public static Icon loadIcon(String url) {
		// getResource resolves a name without a leading slash against the package directory of
		// Utils, so this prefix climbs up from that directory before url is applied.
		String path = "../../../../" + url;
		Icon icon;
		URL src = null;
		try {
			src = Utils.class.getResource(path);
			if (src == null) {
				// Not on the classpath; try it as a file path
				src = new File(url).toURI().toURL();
			}
			icon = new ImageIcon(src);
		} catch (Exception e) {
			icon = null;
		}
		return icon;
	}
	
	/**
	 * Entries read from the file are put into props on top of what it already holds. On any
	 * failure, such as a missing or unreadable file, a modal dialog with no parent names the file
	 * and false is returned.
	 */
	public static boolean loadConfig(Properties props, String path) {
		boolean result = false;
		File file = new File(path);
		try (FileInputStream fis = new FileInputStream(file)) {
			props.load(fis);
			result = true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to load configuration file: " + file);
		}
		return result;
	}
	
	/**
	 * Overwrites the file with every entry of props; any failure shows a modal dialog and returns
	 * false.
	 */
	public static boolean saveConfig(Properties props, String path) {
		boolean result = false;
		File file = new File(path);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			props.store(fos, "");
			result = true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to save configuration file: " + file);
		}
		return result;
	}
	
	/**
	 *
	 @param classname -- fully namespaced classname
	 */
	public static Action createAction(String classname, String name, Properties langText, MainWindow appWin) {
		// The class needs a public no-argument constructor and must implement Action. If loading,
		// constructing or casting fails, action stays null, the trace is printed and null is
		// returned.
		Action action = null;
		try {
			Class cls = Class.forName(classname);
			Constructor c = cls.getConstructor();
			Object o = c.newInstance();
			action = (Action)o;
			// getMethod throws when the method is missing. That exception is caught below after
			// action is already set, so the action is still labelled and returned.
			Method m = cls.getMethod("setAppWindow", MainWindow.class);
			m.invoke(o, appWin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return createAction(action, name, langText);
	}
	

	/**
	 *
	 @param classname -- fully namespaced classname
	 */
	public static Action createAction(String classname, String name, Properties langText, AbstractEditor editor) {
		Action action = null;
		try {
			Class cls = Class.forName(classname);
			Constructor c = cls.getConstructor();
			Object o = c.newInstance();
			action = (Action)o;
			// If setEditorComponent is missing or throws, the exception is caught after action is
			// set, so the action is still labelled and returned without an editor.
			Method m = cls.getMethod("setEditorComponent", AbstractEditor.class);
			m.invoke(o, editor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return createAction(action, name, langText);
	}

	/**
	 * Sets values on the given action in place and returns the same object. For name "aSave" the
	 * keys read are "wwb.actions.aSave.text", then ".acc", ".key", ".icon" and ".tip" on the same
	 * base. A null action gives null; a null table returns the action unchanged.
	 */
	public static Action createAction(Action action, String name, Properties langText) {
		if (action == null) return null;
		if (langText == null) return action;
		
		String base = "wwb.actions." + name;
		String text = langText.getProperty(base + ".text");
		if (text == null)
			text = name;
		action.putValue(Action.NAME, text);
		
		text = langText.getProperty(base + ".acc");
		// The accelerator is always written, so a missing .acc value, or one getKeyStroke cannot
		// parse and answers with null, clears any earlier accelerator.
		KeyStroke keyStroke = null;
		if (text != null)
			keyStroke = KeyStroke.getKeyStroke(text);
		action.putValue(Action.ACCELERATOR_KEY, keyStroke);
		
		// The mnemonic is the first character of .key, else of the name, stored as its int value:
		// "Save" gives 'S', that is 83. An explicitly empty .key sets no mnemonic.
		text = langText.getProperty(base + ".key");
		if (text == null)
			text = name;
		if (!text.isEmpty())
			action.putValue(Action.MNEMONIC_KEY, (int) text.charAt(0));
		
		text = langText.getProperty(base + ".icon");
		// When the icon cannot be loaded, loadIcon returns null and SMALL_ICON is set to null.
		if (text != null)
			action.putValue(Action.SMALL_ICON, Utils.loadIcon(text));
		
		text = langText.getProperty(base + ".tip");
		if (text != null && text.length() > 0)
			action.putValue(Action.SHORT_DESCRIPTION, text);
		
		if (action instanceof WwbAction)
			((WwbAction)action).langText(langText, base);
		
		return action;
	}
	
	public static AbstractButton createToolbarButton(Action action) {
		return createToolbarButton(action, false);
	}
	public static AbstractButton createToolbarButton(Action action, boolean toggle) {
		return createToolbarButton(action, toggle, false);
	}
	/**
	 * toggle picks a JToggleButton over a JButton. The button shows only the action's icon and by
	 * default cannot take focus, so clicking it leaves keyboard focus where it was.
	 */
	public static AbstractButton createToolbarButton(Action action, boolean toggle, boolean focusable) {
		AbstractButton btn = null;
		if (toggle) {
			btn = new JToggleButton(action);
		} else {
			btn = new JButton(action);
		}
		btn.setFocusable(focusable);
		btn.setHideActionText(true);
		return btn;
	}
	
	/**
	 * Returns false when the desktop API or its browse action is unsupported, or browsing throws
	 * IOException. That IOException is logged, not rethrown.
	 */
	public static boolean openBrowserURL(URI uri) {
		boolean result = false;
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(uri);
				result = true;
			} catch (IOException ex) {
				Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return result;
	}
	
	public static boolean openBrowserURL(String url) {
		boolean result = false;
		try {
			// A string that is not a valid URI is logged and gives false without trying the
			// browser.
			result = openBrowserURL(new URI(url));
		} catch (URISyntaxException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		return result;
	}
	
	public static boolean openBrowserURL(URL url) {
		boolean result = false;
		try {
			// toURI fails for URLs that are not valid URIs, for example ones with unescaped
			// spaces; that is logged and gives false.
			result = openBrowserURL(url.toURI());
		} catch (URISyntaxException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		return result;
	}
	
	/**
	 * Escapes only &, <, > and the double quote; other characters, single quotes included, pass
	 * through. For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;, and null yields an empty
	 * string.
	 */
	public static String toXML(String str) {
		if (str == null) return "";
		// The ampersand must be escaped first. Otherwise the entities added below would be escaped
		// again, for example "<" would become "&amp;lt;".
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		str = str.replaceAll("\"", "&quot;");
		return str;
	}
	
	/**
	 * A label text that wraps its lines within a dialog's width.
	 */
	public static String wrapped(String text) {
		// Swing renders label text that starts with <html> as HTML, so the text is escaped first
		// to keep its characters from being read as markup.
		return "<html><body style='width: 360px'>" + toXML(text) + "</body></html>";
	}
	
	public static void copyFile(File src, File dest) throws IOException {
		if (!dest.exists())
			dest.createNewFile();
		FileChannel s = null, d = null;
		try {
			s = new FileInputStream(src).getChannel();
			d = new FileOutputStream(dest).getChannel();
			d.transferFrom(s, 0, s.size());
		} finally {
			// Both channels are closed even when the copy throws; if opening dest fails, only s is
			// open and it is still closed.
			if (s != null) s.close();
			if (d != null) d.close();
		}
	}
	
	/**
	 * Puts sep between items: ["a", "b", "c"] with ", " gives "a, b, c", and an empty list gives
	 * "". The first-item test looks at an empty result, so leading empty strings add no separator:
	 * ["", "a"] gives "a".
	 */
	public static String joinList(List<String> list, String sep) {
		String joined = "";
		for (String s : list) {
			if (joined.isEmpty()) {
				joined = s;
			} else {
				joined += sep + s;
			}
		}
		return joined;
	}
}
