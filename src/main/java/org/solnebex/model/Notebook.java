/*
 * Holds every document of a notebook in three views: an ordered list, a map by id, and a list of
 * documents not placed in any folder, plus the root folder tree and a fixed unorganized folder.
 * add registers a document in all three views and keeps nextDocId past the largest id seen;
 * updateUnorganized rebuilds the unorganized list from what the root tree reaches. importFile and
 * clone create documents on disk through the workbench's document paths and then register them
 * with add. Folder names come from the language properties, which clear reads.
 */
package org.solnebex.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;
import org.solnebex.view.editors.AbstractEditor;
import org.solnebex.view.editors.EditorFactory;

/**
 * A notebook is a collection of Documents. A document that is not
 * contained in a folder is "unorganized".
 *
 */
public class Notebook {

    /**
     * All documents in the order they were added.
     */
    private List<Document> docs = new LinkedList<Document>();
    private Map<Long, Document> docsById = new HashMap<Long, Document>();
    /**
     * Documents not reachable from the root tree; updateUnorganized replaces this list.
     */
    private List<Document> unorganized = new ArrayList<Document>();
    private Folder root = new Folder();
    private Folder unorg = new Folder();
    /**
     * The id a new document receives next.
     */
    private long nextDocId;

    /**
     * Creates a new notebook collection.
     */
    public Notebook() {
        clear();
    }

    /**
     * Final because the constructor calls it.
     */
    public final void clear() {
        nextDocId = 0;

        docs.clear();
        docsById.clear();
        unorganized.clear();
        // Only the root's children are cleared; the unorganized folder's contents are left as they
        // are.
        root.clear();

        Properties langText = SolneBex.getLangText();
        unorg.setDroppable(false);
        root.setMoveable(false);
        unorg.setMoveable(false);
        root.setName(langText.getProperty("wwb.notebook.folder.notebook.text"));
        unorg.setName(langText.getProperty("wwb.notebook.folder.unorganized.text"));
    }

    public void add(Document doc) {
        docs.add(doc);
        // Adding the same document again adds a second list entry but overwrites the map entry.
        docsById.put(doc.getId(), doc);
        unorganized.add(doc);

        long id = doc.getId();

        // Keeps nextDocId one past the largest id seen.
        if (nextDocId <= id) {
            // For example, ids 3 then 1 leave nextDocId at 4.
            nextDocId = id + 1;
        }

        if (doc.getIcon() == null) {
            doc.setIcon(EditorFactory.getIcon(doc.getType()));
        }
    }

    public boolean remove(Document doc) {
        // The result reports only whether the ordered list held the document.
        boolean result = docs.remove(doc);
        docsById.remove(doc.getId());
        unorganized.remove(doc);

        return result;
    }

    public Folder getUnorganized() {
        return unorg;
    }

    /**
     * @return Iterator used to traverse the documents.
     */
    public Iterator<Document> getUnorganizedDocs() {
        return unorganized.iterator();
    }

    public int getNumUnorganizedDocs() {
        return unorganized.size();
    }

    public Document getUnorganizedDoc(int index) {
        return unorganized.get(index);
    }

    public Document getDocumentById(long id) {
        return docsById.get(id);
    }

    public void updateUnorganized() {
        // Used as a set of every item reachable from the root, folders included; the value is
        // never read.
        Map<NotebookItem, Integer> allUsed = new HashMap<NotebookItem, Integer>();
        recursiveUpdateUnorganized(root, allUsed);

        List<Document> unorgs = new LinkedList<Document>();

        for (Document doc : docs) {
            if (!allUsed.containsKey(doc)) {
                unorgs.add(doc);
            }
        }

        // The rebuilt list is linked, so getUnorganizedDoc walks it from the start on each call.
        unorganized = unorgs;
    }

    private void recursiveUpdateUnorganized(
            NotebookItem parent, Map<NotebookItem, Integer> used) {
        // Marks the item before its children are visited; null children are skipped.
        used.put(parent, 1);

        int size = parent.getNumChildren();

        for (int i = 0; i < size; i++) {
            NotebookItem item = parent.getChild(i);

            if (item != null) {
                recursiveUpdateUnorganized(item, used);
            }
        }
    }

    public List<Document> getDocs() {
        // The live internal list is returned, not a copy.
        return docs;
    }

    public Folder getRoot() {
        return root;
    }

    public long getNextDocId() {
        return nextDocId;
    }

    public Document importFile(File file) {
        Document doc = null;
        // The greedy pattern keeps the text after the last dot: notes.txt gives txt and a.b.rtf
        // gives rtf; a name with no dot is used whole.
        String type = file.getName().replaceFirst("^.*\\.([^\\.]+)$", "$1");

        if (EditorFactory.supportsFileType(type)) {
            doc = new Document();
            doc.setName(file.getName());
            doc.setType(EditorFactory.getType(type));
            // The id is taken but only used up once add runs after a successful import.
            doc.setId(getNextDocId());

            // The save path is worked out from the new document before the editor imports.
            String path = SolneBex.getWorkbench().getNewDocumentPath(doc);

            AbstractEditor editor = EditorFactory.getEditor(doc);

            if (editor != null && editor.importFile(file)) {
                add(doc);
                editor.setCurrentFile(new File(path));
                editor.save();
            } else {
                // A failed import returns null and registers nothing.
                doc = null;
            }
        }

        return doc;
    }

    public NotebookItem clone(NotebookItem item) {
        NotebookItem newItem = item.clone();

        // The clone is a deep copy, so each copied document then needs its own id and file.
        recurseUpdateCloneIds(newItem);
        return newItem;
    }

    private void recurseUpdateCloneIds(NotebookItem item) {
        if (item instanceof Document) {
            Document doc = (Document) item;
            // The path is computed from the document before and after its id changes, so the file
            // can be copied from the old location to the new.
            String oldPath =
                    SolneBex.getWorkbench().getNewDocumentPath(doc);
            doc.setId(getNextDocId());
            String newPath =
                    SolneBex.getWorkbench().getNewDocumentPath(doc);

            try {
                Utils.copyFile(new File(oldPath), new File(newPath));
            } catch (IOException ex) {
                Logger.getLogger(Notebook.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            // Each add moves nextDocId on, so copied documents get consecutive ids: with nextDocId
            // at 7, two documents become 7 and 8.
            add(doc);
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;
            int num = folder.getNumChildren();

            for (int i = 0; i < num; i++) {
                recurseUpdateCloneIds(folder.getChild(i));
            }
        }
    }
}
