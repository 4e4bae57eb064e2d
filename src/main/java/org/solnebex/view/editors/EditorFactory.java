package org.solnebex.view.editors;

import javax.swing.Icon;

import org.solnebex.SolneBex;
import org.solnebex.model.Document;
import org.solnebex.utils.Utils;
import org.solnebex.view.editors.storyboard.StoryboardEditor;

/**
 * The editor of each document type, and the file extensions that each editor imports.
 */
public class EditorFactory {
	// The document types that have an editor.
	public static final String[] TYPES = { WordProcessor.getType(), StoryboardEditor.getType(), ImageEditor.getType() };
	private static final String[][] FILE_TYPES = { WordProcessor.getFileTypes(), StoryboardEditor.getFileTypes(),
			ImageEditor.getFileTypes() };

	/**
	 * A new editor for the document, or null for a type that has none.
	 */
	public static AbstractEditor getEditor(Document doc) {
		String type = doc.getType();
		if (TYPES[0].equals(type))
			return new WordProcessor(doc);
		if (TYPES[1].equals(type))
			return new StoryboardEditor(doc);
		if (TYPES[2].equals(type))
			return new ImageEditor(doc);
		return null;
	}

	public static Icon getIcon(String type) {
		String path = SolneBex.getLangText().getProperty("wwb.editor." + type + ".icon");
		return path == null ? null : Utils.loadIcon(path);
	}

	public static boolean supportsFileType(String ext) {
		return getType(ext) != null;
	}

	/**
	 * The document type of a file extension, ignoring case, or null.
	 */
	public static String getType(String ext) {
		for (int i = 0; i < TYPES.length; i++) {
			for (String fileType : FILE_TYPES[i]) {
				if (fileType.equalsIgnoreCase(ext))
					return TYPES[i];
			}
		}
		return null;
	}
}
