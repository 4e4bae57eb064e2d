/*
 * Moves, copies and imports notebook items in a JTree, through drag-and-drop and through cut, copy
 * and paste. The data is a list of tree paths, or of files, under a flavor with the standard
 * file-list MIME type. canImport finds the destination folder and vets each source entry.
 * importData copies on a plain paste, moves in place for same-folder drops and cut-pastes, and
 * otherwise adds the item to the new folder and records it in imported. exportDone then removes
 * those recorded items from their old place on a MOVE. cutSource links exportToClipboard to the
 * next paste, and cachedSource keeps the last source list readable when the transferable cannot be
 * read again.
 */
package org.solnebex.view.notebook;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.solnebex.model.Folder;
import org.solnebex.model.NotebookItem;

public class NotebookTransferHandler extends TransferHandler {
	DataFlavor fileListFlavor;
	DataFlavor[] flavors = new DataFlavor[1];

	public NotebookTransferHandler() {
		super(null);
		try {
			// Same MIME type as the standard file-list flavor, so files dragged in from the
			// desktop arrive here as a List of File objects.
			String mimeType = "application/x-java-file-list;class=\"" + List.class.getName() + "\"";
			fileListFlavor = new DataFlavor(mimeType);
			flavors[0] = fileListFlavor;
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(NotebookTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Source entries that the last importData added to a different folder, and that exportDone
	 * must remove from where they were; cleared at the start of each importData and after a MOVE
	 * export.
	 */
	private List imported = new ArrayList();

	/**
	 * The items of the last Cut: the paste that follows it moves them, as a drop does.
	 */
	private List cutSource;

	public int getSourceActions(javax.swing.JComponent c) {
		return MOVE | COPY;
	}

	/**
	 * Every file is accepted.
	 */
	private boolean canImportFile(File src) {
		return true;
	}

	/**
	 * Refuses only two cases: a source with no folder on its path, and a folder dropped into
	 * itself or any folder below it; every other branch falls through to true.
	 */
	private boolean canImportTreePath(TreePath srcPath, TreePath dstFolder) {
		TreePath srcFolder = getFolderPath(srcPath);
		TreePath srcParent = getFolderPath(srcPath.getParentPath());

		if (srcFolder == null)
			return false;

		if (dstFolder.equals(srcFolder) && !srcPath.equals(srcFolder)) {

			// this is ok
		} else {
			// TreePath.isDescendant also holds for an equal path. Example: source folder /root/A
			// with destination /root/A/B, or /root/A itself, is refused.
			if (srcPath.equals(srcFolder) && srcFolder.isDescendant(dstFolder)) {
				// you cannot move a folder into its own subfolder

				return false;
			} else {
				if (srcParent.equals(srcFolder)) {
					// this is ok
				} else if (dstFolder.equals(srcParent)) {
					// this is ok
				}
			}
		}

		return true;
	}

	public boolean canImport(TransferSupport support) {
		if (!support.isDataFlavorSupported(fileListFlavor))
			return false;

		// A drop targets the drop location; a paste targets the tree's selected row.
		JTree tree = (JTree) support.getComponent();
		TreePath destPath;
		if (support.isDrop()) {
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			destPath = dl.getPath();
		} else {
			destPath = tree.getSelectionPath();
		}

		if (destPath == null)
			return false; // cant find destination

		
		// Climbs to the nearest folder, so a document row stands for the folder holding it.
		TreePath dstFolder = getFolderPath(destPath);
		if (dstFolder == null)
			return false;// cant find destination folder

		List srcList = getSrcData(support);

		if (srcList == null) {
			System.out.println("No source");
			return false;
		}

		// Cut items are not pasted onto themselves.
		if (srcList.equals(cutSource) && srcList.contains(destPath))
			return false;

		// Set when any entry is a File; the drop-on-itself check below applies only to drops made
		// entirely of tree paths.
		boolean fileImport = false;
		for (Object srcObj : srcList) {
			if (srcObj instanceof TreePath) {
				if (!canImportTreePath((TreePath) srcObj, dstFolder)) {
					System.out.println("Bad tree import");
					return false;
				}
			} else if (srcObj instanceof File) {
				fileImport = true;
				if (!canImportFile((File) srcObj)) {
					System.out.println("Bad file import");
					return false;
				}
			} else {
				System.out.println("Unsupported object type: " + srcObj.getClass().getName());
				return false;
			}
		}

		// Example: dragging rows 3 and 5 and dropping on row 5 is refused.
		if (support.isDrop() && !fileImport) {
			// get position of current row
			int dropRow = tree.getRowForPath(destPath);

			// get positions of selected rows
			int[] selRows = tree.getSelectionRows();
			for (int i = 0; i < selRows.length; i++) {
				if (dropRow == selRows[i]) {
					// dropping not allowed on itself
					return false;
				}
			}
		}

		// After all source checks pass, the destination folder's canDrop has the final say.
		Folder folder = getFolder(dstFolder);
		if (folder != null) {
			return folder.canDrop();
		}
		
		System.out.println("Folder is null");
		return false;
	}

	/**
	 * The source list read by the most recent successful getSrcData, reused when reading fails
	 * with InvalidDnDOperationException; importData clears it once the list is in hand.
	 */
	private List cachedSource;

	/**
	 * Returns null when the flavor is missing or reading fails with a logged error.
	 */
	private List getSrcData(TransferSupport support) {
		List src = null;
		try {
			Transferable trans = support.getTransferable();
			if (support.isDataFlavorSupported(fileListFlavor)) {
				src = (List) trans.getTransferData(fileListFlavor);
				cachedSource = src;
			}
		} catch (UnsupportedFlavorException | IOException | ClassCastException ex) {
			Logger.getLogger(NotebookTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvalidDnDOperationException ex) {
			src = cachedSource;
		}

		return src;
	}

	/**
	 * Returns the path up to the nearest Folder component at or above its end, or null when no
	 * component is a Folder. Example: /root/F/doc gives /root/F.
	 */
	private TreePath getFolderPath(TreePath path) {
		if (path == null)
			return null;
		Object component = path.getLastPathComponent();
		while (path != null && component != null
		   	   && !(component instanceof Folder)) {			
			path = path.getParentPath();
			component = path == null ? null : path.getLastPathComponent();
		}		
		return path;
	}

	/**
	 * @param path - may be the folder path or one of its subpaths
	 */
	private Folder getFolder(TreePath path) {
		// Looks only at the last component and its direct parent, never further up.
		if (path == null)
			return null;
		
		Object component = path.getLastPathComponent();
		
		if (component instanceof Folder) {
			return (Folder)component;
		}
		
		component = path.getParentPath().getLastPathComponent();
		
		if (component instanceof Folder) {
			return (Folder)component;
		}

		return null;
	}

	/**
	 * If any selected folder cannot move, falls back to the base method. With the null property
	 * from super(null), that method returns null, so nothing is exported.
	 */
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath[] sels = tree.getSelectionPaths();
		if (sels != null) {
			for (TreePath sel : sels) {
				Object lastComponent = sel.getLastPathComponent();
				if (lastComponent instanceof Folder) {
					if (!((Folder)lastComponent).canMove()) {
						return super.createTransferable(c);
					}
				}
			}
			return new NotebookTransferable(sels);
		} else {
			return super.createTransferable(c);
		}
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		// Reads the selection after the base export has put the transferable on the clipboard.
		super.exportToClipboard(comp, clip, action);
		TreePath[] sels = ((JTree) comp).getSelectionPaths();
		// Only a cut records the selection; a copy clears it. List.equals compares elements, so
		// the later paste's list equals this Arrays.asList of the same paths.
		cutSource = action == MOVE && sels != null ? Arrays.asList(sels) : null;
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		// Same-folder moves were already completed in importData and never enter imported, so
		// they are not removed again here.
		if ((action & MOVE) == MOVE) {
			JTree tree = (JTree) source;
			List srcList = null;
			try {
				srcList = (List) data.getTransferData(fileListFlavor);
			} catch (UnsupportedFlavorException | IOException ex) {
				Logger.getLogger(NotebookTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
			}
			if (srcList == null) {
				System.out.println("No source");
				return;
			}

			// Each removal goes through the tree model.
			NotebookTreeModel model = (NotebookTreeModel) tree.getModel();

			for (Object objSrc : srcList) {
				// Files are recorded in imported too, but only TreePath entries are removed.
				if ((objSrc instanceof TreePath) && imported.contains(objSrc)) {
					model.removeFromParent((TreePath) objSrc);
				}
			}

			// Cleared so that a later MOVE does not remove these entries a second time.
			imported.clear();
		}
	}

	public boolean importData(TransferSupport support) {
		// Re-runs every canImport check, including folder.canDrop, before anything changes.
		if (!canImport(support)) {
			return false;
		}

		JTree tree = (JTree) support.getComponent();
		TreePath destPath = null;
		if (support.isDrop()) {
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			destPath = dl.getPath();
		} else {
			destPath = tree.getSelectionPath();
		}
		// The destination row itself if it is a folder, otherwise its parent.
		Folder dstFolder = getFolder(destPath);

		List srcList = getSrcData(support);
		if (srcList == null) {
			System.out.println("No source");
			return false;
		}

		imported.clear();
		cachedSource = null;
		// A cut is used by one paste only. Example: cut, paste moves the items; pasting again
		// finds cutSource null and copies them instead.
		boolean cut = srcList.equals(cutSource);
		if (cut)
			cutSource = null;
		NotebookTreeModel model = (NotebookTreeModel) tree.getModel();
		for (Object srcObj : srcList) {
			if (srcObj instanceof TreePath) {
				TreePath src = (TreePath) srcObj;
				// The folder the item is in: a dragged folder's parent, not the folder itself.
				Folder srcFolder = getFolder(src.getParentPath());
				
				// A paste copies the item, unless it was cut; a drop moves it.
				if (!support.isDrop() && !cut) {
					NotebookItem copy = model.copy(src);
					// A document as destination places the item just before it; a folder as
					// destination appends the item to that folder.
					if (destPath.getLastPathComponent() != dstFolder) {
						model.addBefore(destPath, copy);
					} else {
						model.addToParent(destPath, copy);
					}
				} else if (srcFolder == dstFolder || cut) {
					// move from the same folder, or the cut item from where it was
					model.removeFromParent(src);
					if (destPath.getLastPathComponent() != dstFolder) {
						model.addBefore(destPath, src);
					} else {
						model.addToParent(destPath, src);
					}					
				} else {
					// Skipped when the destination folder already holds the item. Only a
					// successful add is recorded for exportDone to remove from the old folder.
					if (!model.parentContains(getFolderPath(destPath), (NotebookItem)src.getLastPathComponent())) {
						if (model.addToParent(destPath, src)) {
							imported.add(srcObj);
						}
					}					
				}
			} else if (srcObj instanceof File) {
				// Recorded in imported, but exportDone removes only tree paths.
				model.importToParent(destPath, (File) srcObj);
				imported.add(srcObj);
			} else {
				System.out.println("Unsupported object type: " + srcObj.getClass().getName());
				// Entries earlier in the list have already been applied when this returns.
				return false;
			}
		}

		return true;
	}

	/**
	 * Carries the dragged or copied selection as a list of TreePath objects.
	 */
	public class NotebookTransferable implements Transferable {
		private List selection;

		public NotebookTransferable(TreePath[] sels) {
			this.selection = new ArrayList();
			for (TreePath sel : sels) {
				selection.add(sel);
			}
		}

		/**
		 * Leaves selection null, so getTransferData returns null.
		 */
		public NotebookTransferable() {
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return fileListFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			
			// Returns the same list on every call.
			return selection;
		}
	}
}
