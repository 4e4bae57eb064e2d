package org.solnebex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.solnebex.model.Workbench;
import org.solnebex.utils.Utils;
import org.solnebex.utils.WwbProperties;
import org.solnebex.view.MainWindow;

/**
 * The start of the program, and the settings and workbench that every part shares.
 *
 * The language texts are read from the working directory; the user's config (window, recent
 * workbenches) and options (preferences) live in the user's home folder.
 */
public class SolneBex {
	public static final String VERSION = "0.1.0";
	private static final String LANG_FILE = "language.properties";
	private static final String CONFIG_FILE = ".solnebex.config";
	private static final String OPTIONS_FILE = ".solnebex.options";
	public static final int MAX_RECENT = 9;

	private static WwbProperties langText;
	private static WwbProperties config;
	private static WwbProperties options;
	private static Workbench workbench;

	public static void main(String[] args) {
		getLangText();
		getConfig();
		getOptions();
		getWorkbench();
		MainWindow.main(args);
	}

	public static synchronized Properties getLangText() {
		if (langText == null) {
			langText = new WwbProperties();
			Utils.loadConfig(langText, LANG_FILE);
		}
		return langText;
	}

	public static synchronized WwbProperties getConfig() {
		if (config == null)
			config = loadUserFile(CONFIG_FILE);
		return config;
	}

	public static synchronized WwbProperties getOptions() {
		if (options == null)
			options = loadUserFile(OPTIONS_FILE);
		return options;
	}

	/**
	 * The one workbench of the program's whole life; opening another refills it.
	 */
	public static synchronized Workbench getWorkbench() {
		if (workbench == null)
			workbench = new Workbench();
		return workbench;
	}

	public static void saveConfig() {
		Utils.saveConfig(getConfig(), userFile(CONFIG_FILE).getPath());
	}

	public static void saveOptions() {
		Utils.saveConfig(getOptions(), userFile(OPTIONS_FILE).getPath());
	}

	/**
	 * Puts the path first in the recent workbenches, newest first and without duplicates.
	 */
	public static void notifyWorkbenchUsed(String path) {
		List<String> recent = getRecentFiles();
		recent.remove(path);
		recent.add(0, path);
		setRecentFiles(recent);
	}

	/**
	 * Tells the user that the workbench could not be read and takes it out of the recent list.
	 */
	public static void notifyWorkbenchUsedError(String path) {
		String msg = getLangText().getProperty("wwb.workbench.error.load.text", "Unable to open %s");
		JOptionPane.showMessageDialog(null, String.format(msg, path), getLangText().getProperty("wwb.window.main.title"),
				JOptionPane.ERROR_MESSAGE);
		List<String> recent = getRecentFiles();
		recent.remove(path);
		setRecentFiles(recent);
	}

	private static List<String> getRecentFiles() {
		List<String> recent = new ArrayList<>();
		for (int i = 1; i <= MAX_RECENT; i++) {
			String path = getConfig().getProperty("wwb.recentFiles." + i);
			if (path != null)
				recent.add(path);
		}
		return recent;
	}

	private static void setRecentFiles(List<String> recent) {
		for (int i = 1; i <= MAX_RECENT; i++) {
			if (i <= recent.size())
				getConfig().setProperty("wwb.recentFiles." + i, recent.get(i - 1));
			else
				getConfig().remove("wwb.recentFiles." + i);
		}
	}

	private static File userFile(String name) {
		return new File(System.getProperty("user.home"), name);
	}

	/**
	 * A file that is not there yet, as on a first start, gives empty settings without a message.
	 */
	private static WwbProperties loadUserFile(String name) {
		WwbProperties props = new WwbProperties();
		File file = userFile(name);
		if (file.exists())
			Utils.loadConfig(props, file.getPath());
		return props;
	}
}
