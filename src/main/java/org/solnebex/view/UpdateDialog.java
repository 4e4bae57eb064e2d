package org.solnebex.view;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;

/**
 * Reads the latest version from the update address and tells how it stands to the running one.
 * The address is the setting base + ".data.url", from the config or else the language texts.
 */
public class UpdateDialog extends JDialog {
	private static final String BASE = "wwb.window.update.";

	public UpdateDialog(Frame parent, boolean modal, String base) {
		super(parent, SolneBex.getLangText().getProperty(BASE + "title"), modal);
		String address = SolneBex.getConfig().getProperty(base + ".data.url",
				SolneBex.getLangText().getProperty(base + ".data.url"));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		panel.add(new JLabel(Utils.wrapped(check(address))));
		JButton close = new JButton(SolneBex.getLangText().getProperty("wwb.window.dialog.ok"));
		close.addActionListener(e -> dispose());
		panel.add(close);
		getRootPane().setDefaultButton(close);
		add(panel);
		pack();
	}

	/**
	 * The message on the latest version at the address: newer than the running one, the same, or
	 * why it could not be read.
	 */
	static String check(String address) {
		Properties lang = SolneBex.getLangText();
		try {
			URLConnection connection = new URL(address).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			String latest;
			try (InputStream in = connection.getInputStream()) {
				latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+")[0];
			}
			String key = compareVersions(latest, SolneBex.VERSION) > 0 ? "newer" : "current";
			return String.format(lang.getProperty(BASE + key), latest, SolneBex.VERSION);
		} catch (IOException | RuntimeException ex) {
			return String.format(lang.getProperty(BASE + "failed"), ex);
		}
	}

	/**
	 * Compares dotted version numbers part by part, a missing part counting as 0.
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = Integer.parseInt(i < pa.length ? pa[i] : "0") - Integer.parseInt(i < pb.length ? pb[i] : "0");
			if (diff != 0)
				return diff;
		}
		return 0;
	}
}
