/*
 * Shows the notebook's folders and documents in a single-selection, editable JTree backed by a
 * NotebookTreeModel, with a toolbar of actions above it. Toolbar actions, double-clicks and the
 * Enter and Delete keys all start from the tree's current selection path. They then either change
 * the model (create, link, remove, move or edit folder properties) or pass a Document to the
 * enclosing MainWindow to open. Cut, copy and paste go to the tree's NotebookTransferHandler
 * through the standard TransferHandler actions. The enterDown flag ties keyPressed to keyTyped, so
 * Enter acts only on a key press the tree itself received.
 */
package org.solnebex.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.solnebex.SolneBex;
import org.solnebex.controls.DropDownButton;
import org.solnebex.model.Document;
import org.solnebex.model.Folder;
import org.solnebex.model.NotebookItem;
import org.solnebex.utils.Utils;
import org.solnebex.view.notebook.NotebookTransferHandler;
import org.solnebex.view.notebook.NotebookTreeCellEditor;
import org.solnebex.view.notebook.NotebookTreeModel;
import org.solnebex.view.notebook.WorkbenchTreeRenderer;

/**
 * The "Notebook" is the panel that hold the document tree It is represented by
 * a JTree to show the folders and documents
 *
 */
public class Notebook extends JPanel implements EditActionTarget {

    /**
     * The tree's data source. The toolbar actions call its add, remove and move methods, and the
     * tree redraws from the events it fires.
     */
    private NotebookTreeModel notebookModel;

    /**
     * One renderer instance is given to both the tree and the cell editor, so a row looks the same
     * while it is being renamed.
     */
    private WorkbenchTreeRenderer treeRenderer = new WorkbenchTreeRenderer();

    /**
     * Renames items in place. The create actions call startEditingAtPath right after adding an
     * item, so it can be named at once.
     */
    private NotebookTreeCellEditor treeEditor;

    /**
     * Set in keyPressed on Enter and cleared in keyTyped after it acts. While it is false, a typed
     * Enter does nothing.
     */
    private boolean enterDown = false;

    /**
     * Created on first use by CreateDocumentAction and then reused, so the dialog keeps its state
     * between uses.
     */
    private NewDocumentDialog newDialog;

    /**
     * Created on first use by FolderPropertiesAction and reused after that.
     */
    private FolderPropertiesDialog folderDialog;

    // Variables declaration - do not modify
    private javax.swing.JScrollPane scrollPane;

    private javax.swing.JTree jTreeNotebook;

    /**
     * Creates new form Notebook
     */
    public Notebook() {
        initComponents();

        // The dialog is built on demand because it needs the top-level frame from
        // getTopLevelAncestor, which is null before this panel is placed in a window.
        newDialog = null;
    }

    /**
     * Asks the model to report that its data changed, so the tree redraws. Call this after the
     * notebook has been changed outside this panel.
     */
    public void updateTree() {
        notebookModel.fireDataChanged();
    }

    private void initComponents() 
    {
        notebookModel = new NotebookTreeModel();

        scrollPane = new javax.swing.JScrollPane();
        jTreeNotebook = new javax.swing.JTree();
        // Every action reads getSelectionPath, which returns only one path, so single selection
        // keeps the acted-on item unambiguous.
        jTreeNotebook.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        jTreeNotebook.setModel(notebookModel);
        jTreeNotebook.setCellRenderer(treeRenderer);
        jTreeNotebook.setDragEnabled(true);
        // With DropMode.ON a drop targets an existing node, such as a folder, rather than a gap
        // between rows.
        jTreeNotebook.setDropMode(DropMode.ON);
        jTreeNotebook.setEditable(true);

        // The root is hidden, so the top-level folders show as the first rows with their own
        // expand handles. Row 0 is therefore the first top-level folder.
        jTreeNotebook.setRootVisible(false);
        jTreeNotebook.setShowsRootHandles(true);
        jTreeNotebook.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTreeNotebookMouseClicked(evt);
            }
        });
        jTreeNotebook.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                jTreeNotebookKeyTyped(evt);
            }
            public void keyPressed(KeyEvent e) 
            {
                jTreeNotebookKeyPressed(e);
            }
        });

        // The editor is given this tree and the shared renderer.
        treeEditor = new NotebookTreeCellEditor(jTreeNotebook, treeRenderer);
        jTreeNotebook.setCellEditor(treeEditor);
        // This handler serves both drag-and-drop and the cut, copy and paste delegations further
        // down.
        jTreeNotebook.setTransferHandler(new NotebookTransferHandler());

        scrollPane.setViewportView(jTreeNotebook);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        /**
         * Create the toolbar for the notebook
         */
        JToolBar tb = createToolbar();
        // The toolbar goes NORTH and the scroll pane CENTER, so the tree takes all the remaining
        // space.
        add (tb, BorderLayout.NORTH);
    }

    private JToolBar createToolbar()
    {
        // Each button's action is set up by Utils.createAction from a key looked up in these
        // language properties.
        Properties langText = SolneBex.getLangText();

        JToolBar tb = new JToolBar();
        tb.setFloatable(false);

        // create folder tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new CreateFolderAction(), "aNotebookCreateFolder", langText)));

        // The main part of the drop-down creates a document with an empty type, which is resolved
        // from the folder's default or by a dialog. The menu entries each fix a type.
        DropDownButton db = new DropDownButton();
        db.setShowRecentAction(false);
        db.setHideActionText(true);

        db.setAction(Utils.createAction(new CreateDocumentAction(""), "aNotebookCreateDocument", langText));
        db.addAction(Utils.createAction(new CreateDocumentAction("rtf"), "aNotebookCreateRTFDocument", langText));
        db.addAction(Utils.createAction(new CreateDocumentAction("form"), "aNotebookCreateFormDocument", langText));
        db.addAction(Utils.createAction(new CreateDocumentAction("image"), "aNotebookCreateImageDocument", langText));
        db.addAction(Utils.createAction(new CreateDocumentAction("sbrd"), "aNotebookCreateStoryboardDocument", langText));

        tb.add(db);


        // create link tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new CreateLinkAction(), "aNotebookCreateLink", langText)));

        // delete tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new DeleteItemAction(), "aNotebookDelete", langText)));
        tb.addSeparator();

        // up tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new UpItemAction(), "aNotebookUp", langText)));

        // down tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new DownItemAction(), "aNotebookDown", langText)));
        tb.addSeparator();

        // folder properties tool
        tb.add (Utils.createToolbarButton (Utils.createAction(new FolderPropertiesAction(), "aNotebookProperties", langText)));

        return tb;
    }

    /**
     * A double-click opens the Document under the pointer. Clicks on folders, or below the last
     * row, open nothing.
     */
    private void jTreeNotebookMouseClicked(java.awt.event.MouseEvent evt) {                                           
        if (evt.getClickCount() > 1) {
            // getRowForLocation returns -1 when the point is not on a row, so the check below
            // rejects such clicks.
            int selRow = jTreeNotebook.getRowForLocation(evt.getX(), evt.getY());
            if (selRow >= 0) {
                TreePath selPath = jTreeNotebook.getPathForRow(selRow);
                Object obj = selPath.getLastPathComponent();
                if (obj instanceof Document) {
                    openDocument((Document) obj);
                }
            }
        }
    }
    private void jTreeNotebookKeyPressed(KeyEvent evt)
    {
        // Enter is recognised by its key code or by a newline or carriage-return character.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyChar() == '\n' || evt.getKeyChar() == '\r') 
        {
            enterDown = true;
        }
    }
    /**
     * A typed Enter opens the selected Document, but only when enterDown shows the press came to
     * this tree. The Delete character (127, the value of VK_DELETE) removes the selected item
     * through removeItem.
     */
    private void jTreeNotebookKeyTyped(KeyEvent evt) {                                           
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyChar() == '\n' || evt.getKeyChar() == '\r') {
            if (!enterDown)
                return;

            TreePath path = jTreeNotebook.getSelectionPath();
            if (path != null) {
                Object obj = path.getLastPathComponent();
                if (obj instanceof Document) {
                    openDocument((Document) obj);
                }
            }
            // Cleared after each Enter, so the next Enter needs a new key press on the tree.
            enterDown = false;
        }
        else if (evt.getKeyChar() == KeyEvent.VK_DELETE)
        {
            TreePath path = jTreeNotebook.getSelectionPath();
            if (path != null)
                removeItem();
        }
        else
        {
            System.out.println ("Notebook: "+(int)evt.getKeyChar()+" "+KeyEvent.VK_DELETE);
        }
    }
    private void openDocument (Document doc)
    {
        // Opening works only when this panel's top-level window is a MainWindow. Anywhere else the
        // request is dropped.
        Container c = getTopLevelAncestor();
        if (c instanceof MainWindow) {
            MainWindow window = (MainWindow) c;
            window.openDocument(doc);
        }
    }
    /**
     * Looks up the item's path in the model and reveals it. The parent is expanded first so the
     * row exists before it is selected and scrolled to. A null path leaves the tree unchanged.
     */
    public void findNotebookItem(NotebookItem item) {
        TreePath path = notebookModel.findNotebookItem(item);
        if (path != null) {
            jTreeNotebook.expandPath(path.getParentPath());
            jTreeNotebook.setSelectionPath(path);
            jTreeNotebook.scrollPathToVisible(path);
        }
    }

    /**
     * Acts only when the selection is a Document. After a yes/no/cancel prompt it calls the
     * model's remove on the document, while removeItem uses removeFromParent with the path. Only
     * YES deletes; NO, CANCEL or closing the prompt keep the document.
     */
    private void deleteItem() 
    {
        TreePath path = jTreeNotebook.getSelectionPath();
        if (path == null) 
            return;

        Object item = path.getLastPathComponent();
        if (item instanceof Document) 
        {
            String msg = SolneBex.getLangText().getProperty("wwb.notebook.confirm.deleteDocument.text", "Delete: %s ?");
            msg = String.format(msg, ((Document) item).getName());
            int result = JOptionPane.showConfirmDialog(null, msg, SolneBex.getLangText().getProperty("wwb.window.main.title"),
            JOptionPane.YES_NO_CANCEL_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {
                notebookModel.remove((Document)item);
            }
        } 
    }
    
    /**
     * Decides by the depth of the selection. Index 0 is the hidden root and index 1 a top-level
     * folder, so items need length greater than 2. For [root, Unorganized, doc] the call goes to
     * deleteItem. For [root, FolderA, doc] the document is removed from FolderA without a prompt.
     * For [root, FolderA, Sub] a confirmation comes first. Top-level folders (length 2) are never
     * removed here.
     */
    private void removeItem() 
    {
        TreePath path = jTreeNotebook.getSelectionPath();
        if (path != null) 
        {
            Object item = path.getLastPathComponent();
            boolean delete = false;
            org.solnebex.model.Notebook notebook = SolneBex.getWorkbench().getNotebook();
            Object[] objs = path.getPath();
            if (objs.length > 2) 
            {
                // An identity check against the notebook's unorganized folder. Items under it go
                // to deleteItem instead of being detached from the folder.
                if (objs[1] == notebook.getUnorganized())
                {
                    deleteItem();
                }
                else if (item instanceof Folder) 
                {
                    String msg = SolneBex.getLangText().getProperty("wwb.notebook.confirm.deleteFolder.text", "Delete: %s ?");
                    msg = String.format(msg, ((Folder) item).getName());
                    int result = JOptionPane.showConfirmDialog(null, msg, SolneBex.getLangText().getProperty("wwb.window.main.title"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
                    if (result == JOptionPane.YES_OPTION)
                    {
                        delete = true;
                    }
                } 
                else if (item instanceof Document) 
                {
                    delete = true;
                }
            }
            if (delete)
                notebookModel.removeFromParent (path);
        }
    }

    /**
     * Cut, copy, paste and delete all report true, whatever is selected.
     */
    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canPaste() {
        return true;
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public boolean canUndo() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean canRedo() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The standard TransferHandler actions work on the event's source component, so they are
     * handed an event from the tree, whose NotebookTransferHandler then acts.
     */
    @Override
    public void cutAction(ActionEvent e) {
        TransferHandler.getCutAction().actionPerformed(treeEvent(e));
    }

    @Override
    public void copyAction(ActionEvent e) {
        TransferHandler.getCopyAction().actionPerformed(treeEvent(e));
    }

    @Override
    public void pasteAction(ActionEvent e) {
        TransferHandler.getPasteAction().actionPerformed(treeEvent(e));
    }

    /**
     * Builds a copy of the event with the tree as its source, keeping the id and command. The
     * TransferHandler actions then use the tree's NotebookTransferHandler. Modifiers are not
     * carried over.
     */
    private ActionEvent treeEvent(ActionEvent e) {
        return new ActionEvent(jTreeNotebook, e.getID(), e.getActionCommand());
    }

    @Override
    public void deleteAction(ActionEvent e) {
        // This delete route goes to deleteItem, so only a selected Document is removed, after
        // confirmation. The toolbar's delete uses removeItem instead.
        deleteItem();
    }

    @Override
    public void undoAction(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void redoAction(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Adds a new folder under the selected node, or under row 0 when nothing is selected. It then
     * selects the folder and opens the name editor on it.
     */
    private class CreateFolderAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TreePath path = jTreeNotebook.getSelectionPath();
            if (path == null) {
                jTreeNotebook.setSelectionRow(0);
                path = jTreeNotebook.getSelectionPath();
            }

            Folder f = new Folder();
            f.setName(SolneBex.getLangText().getProperty("wwb.notebook.newFolder.text"));
            notebookModel.addToParent(path, f);
            // The parent is expanded before the child is selected, so the new row is visible for
            // editing.
            jTreeNotebook.expandPath(path);
            TreePath childPath = path.pathByAddingChild(f);
            jTreeNotebook.setSelectionPath(childPath);
            jTreeNotebook.startEditingAtPath(childPath);
        }
    }

    /**
     * docType is fixed per toolbar entry. An empty string means the type comes from the target
     * folder's default, and failing that from NewDocumentDialog.
     */
    private class CreateDocumentAction extends AbstractAction {

        private String docType;

        public CreateDocumentAction(String docType) {
            this.docType = docType;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Document f = null;
            TreePath path = jTreeNotebook.getSelectionPath();
            if (path == null) {
                jTreeNotebook.setSelectionRow(0);
                path = jTreeNotebook.getSelectionPath();
            }

            Properties langText = SolneBex.getLangText();
            org.solnebex.model.Notebook notebook = SolneBex.getWorkbench().getNotebook();
            String type = docType;
            if (type == null || type.length() == 0) {
                Object obj = path.getLastPathComponent();
                // When a document is selected, its parent folder's default decides the new
                // document, and the new document is still added under the selected path.
                if (obj != null && !(obj instanceof Folder)) {
                    obj = path.getParentPath().getLastPathComponent();
                }
                if (obj instanceof Folder) {
                    Folder folder = (Folder)obj;
                    String fType = folder.getDefaultDocType();
                    // A default has one of three forms. "type:rtf" gives type "rtf". "doc:42"
                    // clones document 42. "template:x" imports file x from the template directory
                    // set in the language properties.
                    if (fType.startsWith("type:")) {
                        type = fType.replaceAll("type:", "");
                    } else if (fType.startsWith("doc:")) {
                        try {
                            // A non-numeric id is ignored, which leaves f null and type empty, so
                            // the dialog below is shown.
                            long id = Long.parseLong(fType.replaceAll("doc:", ""));
                            Document oldDoc = notebook.getDocumentById(id);
                            f = (Document)notebook.clone(oldDoc);
                        } catch (NumberFormatException ex) {
                            // ignore
                        }
                    } else if (fType.startsWith("template:")) {
                        String filename = fType.replaceAll("template:","");
                        String templatePath = SolneBex.getLangText().getProperty("wwb.window.newDoc.documentTemplatePath");
                        f = notebook.importFile(new File (templatePath, filename));
                    }
                }
            }
            // The dialog is shown only when the folder default produced neither a document nor a
            // type.
            if (f == null && (type == null || type.length() == 0)) 
            {
                if (newDialog == null)
                {
                    newDialog = new NewDocumentDialog((Frame) getTopLevelAncestor(), true);
                }
                // The dialog was built modal (true), so setVisible blocks until the user closes
                // it.
                newDialog.setVisible(true);

                // getResult is false when the user cancels, and then nothing is created. Otherwise
                // the source is a type name, a File to import or a Document to clone.
                if (newDialog.getResult()) 
                {
                    Object src = newDialog.getDocumentSource();
                    if (src instanceof String) 
                    {
                        type = (String)src;
                    } 
                    else if (src instanceof File) 
                    {
                        f = notebook.importFile((File)src);
                    } 
                    else if (src instanceof Document) 
                    {
                        f = (Document)notebook.clone((Document)src);
                    }
                }
            }
            // A resolved type builds a fresh Document. It gets the notebook's next id and is
            // registered with the notebook before it goes into the tree.
            if (type != null && type.length() > 0) 
            {
                f = new Document();
                f.setType(type);
                f.setId(notebook.getNextDocId());
                notebook.add(f);
            }
            if (f != null)
            {
                // Every new, imported or cloned document gets the default new-document name, which
                // the editor opened below lets the user change.
                f.setName(langText.getProperty("wwb.notebook.newDocument.text"));
            }
            if (f != null) 
            {
                notebookModel.addToParent(path, f);
                jTreeNotebook.expandPath(path);
                TreePath childPath = path.pathByAddingChild(f);
                // Focus goes to the tree first, so the in-place editor started next receives the
                // keystrokes.
                jTreeNotebook.requestFocusInWindow();
                jTreeNotebook.setSelectionPath(childPath);
                jTreeNotebook.startEditingAtPath(childPath);
                jTreeNotebook.scrollPathToVisible(childPath);
            }
        }
    }

    /**
     * Places a document chosen in SelectDocument under the selected node, or under row 0 when
     * nothing is selected. Documents already shown there, or already in that parent, are skipped.
     */
    private class CreateLinkAction extends AbstractAction {

        private SelectDocument selector = null;

        @Override
        public void actionPerformed(ActionEvent e) {
            TreePath path = jTreeNotebook.getSelectionPath();
            if (path == null) {
                jTreeNotebook.setSelectionRow(0);
                path = jTreeNotebook.getSelectionPath();
            }

            Document f = selectDocument();
            if (f != null) {
                TreePath childPath = path.pathByAddingChild (f);
                // A negative row means the path is not shown. Either the document is not yet a
                // child here, or the folder is collapsed, so the folder itself is asked too.
                if (jTreeNotebook.getRowForPath (childPath) < 0 && !notebookModel.parentContains(path, f))
                {
                    notebookModel.addToParent(path, f);
                    // After the document gains a new parent, the model is asked to update the
                    // unorganized folder.
                    notebookModel.updateUnorganized();
                    jTreeNotebook.expandPath(path);
                    jTreeNotebook.setSelectionPath(childPath);
                    jTreeNotebook.scrollPathToVisible(childPath);
                }
            }
        }

        /**
         * Shows the modal selector, created on first use and then reused. Returns the chosen
         * Document, or null when the dialog is cancelled.
         */
        public Document selectDocument() {
            Document doc = null;

            if (selector == null) {
                JFrame frame = (JFrame) getTopLevelAncestor();
                selector = new SelectDocument(frame, true, "wwb.notebook.selectDocument.");
            }
            selector.setVisible(true);

            if (selector.getResult()) {
                doc = selector.getDocument();
            }
            return doc;
        }
    }

    private class DeleteItemAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The toolbar's delete uses removeItem, so its rules depend on the item's depth and
            // top-level folder.
            removeItem();
        }
    }

    private class UpItemAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TreePath path = jTreeNotebook.getSelectionPath();
            // moveUp reports whether the item moved. Only its position under the same parent
            // changes, so the same path is selected and scrolled to again.
            if (notebookModel.moveUp(path)) {
                jTreeNotebook.setSelectionPath(path);
                jTreeNotebook.scrollPathToVisible(path);
            }
        }
    }

    private class DownItemAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TreePath path = jTreeNotebook.getSelectionPath();
            // Mirrors UpItemAction: the path is selected again only when moveDown reports a move.
            if (notebookModel.moveDown(path)) {
                jTreeNotebook.setSelectionPath(path);
                jTreeNotebook.scrollPathToVisible(path);
            }
        }
    }

    private class FolderPropertiesAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TreePath path = jTreeNotebook.getSelectionPath();
            if (path == null)
                return;
            Object obj = path.getLastPathComponent();
            if (obj instanceof Folder) {
                Folder f = (Folder) obj;

                // The unorganized folder is matched by identity and gets no properties dialog.
                if (f == SolneBex.getWorkbench().getNotebook().getUnorganized())
                    return;

                if (folderDialog == null) {
                    JFrame frame = (JFrame) getTopLevelAncestor();
                    folderDialog = new FolderPropertiesDialog(frame, true);
                }
                // The dialog is modal, so the folder has been edited by the time this call
                // returns.
                folderDialog.editFolder(f);
                // The tree lays the folder's row out again, for its new name.
                notebookModel.fireRowsChanged(new TreeModelEvent(this, path));
            }
        }
    }
}
