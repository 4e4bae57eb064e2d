/*
 * Holds the open workbench's texts and long-lived notebook, and moves them to and from a .wwb XML
 * file. load and newFromTemplate go through read, which parses with a SAX WorkbenchReader into
 * separate objects and copies them into the notebook only after a full parse. save writes Title,
 * Author, Description, a flat Documents list, then the root Folder tree with Links by id. A
 * successful load or save records the path through SolneBex.notifyWorkbenchUsed. Document files
 * are found from projectFile, so createNew, load or saveAs must set it first.
 */
package org.solnebex.model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A workbench: its title, author and description, and the notebook of its documents. It is kept
 * in a .wwb file; the files of its documents lie in a folder beside it, named after it.
 */
public class Workbench {

    private String title;
    private String author;
    private String description;
    /**
     * Stays null until createNew, load or saveAs; save and autoSave return false while it is null.
     */
    private File projectFile;
    // One notebook for the workbench's whole life: the notebook tree model keeps this object.
    private final Notebook notebook = new Notebook();

    public Notebook getNotebook() {
        return notebook;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void clear() {
        title = null;
        author = null;
        description = null;
        projectFile = null;
        notebook.clear();
    }

    /**
     * Starts an empty workbench that will be saved at the given .wwb file.
     */
    public void createNew(File location) {
        clear();
        // Made absolute so that getParentFile, in save and documentFile, is not null for a bare
        // name such as "notes.wwb".
        projectFile = location.getAbsoluteFile();
    }

    /**
     * Starts a workbench at the location with the folders and documents of the template, each
     * document with a copy of the template's file.
     */
    public void newFromTemplate(File template, File location) {
        createNew(location);
        // If the template cannot be read, the workbench stays empty at the new location. Otherwise
        // each document's file is copied from the template's folder, and a failed copy is logged
        // while the rest go on.
        if (read(template)) {
            for (Document doc : notebook.getDocs()) {
                try {
                    Utils.copyFile(documentFile(template, doc), new File(getNewDocumentPath(doc)));
                } catch (IOException ex) {
                    Logger.getLogger(Workbench.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Opens the workbench of the file. Returns false, with nothing changed, when it cannot be read.
     */
    public boolean load(File file) {
        if (!read(file))
            return false;
        // Set only after a successful read, so a failed load keeps the old file and notebook.
        projectFile = file.getAbsoluteFile();
        SolneBex.notifyWorkbenchUsed(projectFile.getPath());
        return true;
    }

    public boolean save() {
        if (projectFile == null)
            return false;
        // Creates the folders of a new location. Its result is unchecked; a failure shows as the
        // FileWriter's IOException.
        projectFile.getParentFile().mkdirs();
        try (FileWriter fw = new FileWriter(projectFile, StandardCharsets.UTF_8)) {
            fw.write("<Workbench version=\"0.01\">\n");
            fw.write("\t<Title>" + Utils.toXML(title) + "</Title>\n");
            fw.write("\t<Author>" + Utils.toXML(author) + "</Author>\n");
            fw.write("\t<Description>" + Utils.toXML(description) + "</Description>\n");
            fw.write("\t<Documents>\n");
            // Each document is written once here, whatever folders hold it; the folders below
            // refer to it by id.
            for (Document doc : notebook.getDocs()) {
                fw.write("\t\t<Document id=\"" + doc.getId() + "\" type=\"" + Utils.toXML(doc.getType())
                        + "\" name=\"" + Utils.toXML(doc.getName()) + "\"/>\n");
            }
            fw.write("\t</Documents>\n");
            writeFolder(fw, notebook.getRoot(), "\t");
            fw.write("</Workbench>\n");
        } catch (IOException ex) {
            Logger.getLogger(Workbench.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        // The recent list is updated only once the file has closed without error.
        SolneBex.notifyWorkbenchUsed(projectFile.getPath());
        return true;
    }

    public boolean saveAs(File file) {
        // The new path is kept even when the save that follows fails.
        projectFile = file.getAbsoluteFile();
        return save();
    }

    public boolean autoSave() {
        // The && stops a workbench that was never given a file from writing anything.
        return projectFile != null && save();
    }

    /**
     * A document's file lies in the workbench's folder, named from its id and type.
     */
    public String getDocumentPath(Document doc) {
        return getNewDocumentPath(doc);
    }

    public String getNewDocumentPath(Document doc) {
        File file = documentFile(projectFile, doc);
        // Creating the folder is a side effect of asking for any document path.
        file.getParentFile().mkdirs();
        return file.getPath();
    }

    private static File documentFile(File workbenchFile, Document doc) {
        // Drops the last extension: "notes.wwb" gives "notes_files", "a.b.wwb" gives "a.b_files",
        // and a name without a dot stays whole.
        String folder = workbenchFile.getName().replaceAll("(.*)\\.[^\\.]+$", "$1") + "_files";
        // Example: id 17 and type "txt" give notes_files/17.txt beside the .wwb file.
        return new File(new File(workbenchFile.getAbsoluteFile().getParentFile(), folder), doc.getId() + "." + doc.getType());
    }

    /**
     * Folders hold their sub-folders and links to documents by id, so that one document can stand
     * in several folders.
     */
    private void writeFolder(FileWriter fw, Folder folder, String tabs) throws IOException {
        fw.write(tabs + "<Folder name=\"" + Utils.toXML(folder.getName()) + "\" defaultType=\""
                + Utils.toXML(folder.getDefaultDocType()) + "\">\n");
        // Children are written in order; an item that is neither a Folder nor a Document is
        // skipped.
        for (int i = 0; i < folder.getNumChildren(); i++) {
            NotebookItem item = folder.getChild(i);
            if (item instanceof Folder) {
                writeFolder(fw, (Folder) item, tabs + "\t");
            } else if (item instanceof Document) {
                fw.write(tabs + "\t<Link id=\"" + ((Document) item).getId() + "\"/>\n");
            }
        }
        fw.write(tabs + "</Folder>\n");
    }

    /**
     * Reads the file into this workbench; only a file that parses whole replaces what is open.
     */
    private boolean read(File file) {
        WorkbenchReader reader = new WorkbenchReader();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A file with a DOCTYPE is refused by the parser. A parser that does not know this
            // feature throws here, and read then fails.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(file, reader);
        } catch (IOException | ParserConfigurationException | SAXException | RuntimeException ex) {
            Logger.getLogger(Workbench.class.getName()).log(Level.WARNING, null, ex);
            return false;
        }
        // A file that parses but holds no Folder leaves root null and is refused.
        if (reader.root == null)
            return false;
        // Only from here on is the open workbench changed. A text missing from the file becomes
        // null.
        notebook.clear();
        title = reader.texts.get("Title");
        author = reader.texts.get("Author");
        description = reader.texts.get("Description");
        for (Document doc : reader.docs.values()) {
            notebook.add(doc);
        }
        // The reader's root is not kept. Its name, default type and children move into the
        // notebook's own root.
        Folder root = notebook.getRoot();
        root.setName(reader.root.getName());
        root.setDefaultDocType(reader.root.getDefaultDocType());
        for (int i = 0; i < reader.root.getNumChildren(); i++) {
            root.add(reader.root.getChild(i));
        }
        notebook.updateUnorganized();
        return true;
    }

    /**
     * A SAX handler; index 0 of stack is the innermost open folder.
     */
    private static class WorkbenchReader extends DefaultHandler {
        private Map<Long, Document> docs = new LinkedHashMap<Long, Document>();
        private Map<String, String> texts = new HashMap<String, String>();
        private List<Folder> stack = new LinkedList<Folder>();
        private Folder root;
        private boolean started;
        private StringBuilder content = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The text is reset at each start tag, so it holds only what follows the latest one.
            content.setLength(0);
            // The first element must be Workbench; anything else stops the parse and read returns
            // false.
            if (!started && !"Workbench".equals(qName))
                throw new SAXException("Not a workbench: " + qName);
            started = true;
            if ("Document".equals(qName)) {
                Document doc = new Document();
                doc.setId(Long.parseLong(attributes.getValue("id")));
                doc.setType(attributes.getValue("type"));
                doc.setName(attributes.getValue("name"));
                // With a duplicate id, the later Document replaces the earlier one in the map but
                // keeps the first one's place in order.
                docs.put(doc.getId(), doc);
            } else if ("Folder".equals(qName)) {
                Folder folder = new Folder();
                folder.setName(attributes.getValue("name"));
                folder.setDefaultDocType(attributes.getValue("defaultType"));
                // The first Folder becomes root and later ones join the folder on top. A later
                // top-level Folder, once the stack is empty again, replaces root.
                if (stack.isEmpty())
                    root = folder;
                else
                    stack.get(0).add(folder);
                stack.add(0, folder);
            } else if ("Link".equals(qName)) {
                // A Link must come after its Document in the file, or the parse stops.
                Document doc = docs.get(Long.parseLong(attributes.getValue("id")));
                if (doc == null)
                    throw new SAXException("No document " + attributes.getValue("id"));
                stack.get(0).add(doc);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("Folder".equals(qName)) {
                stack.remove(0);
            } else {
                // Every element that is not a Folder stores its text under its name; read uses
                // only Title, Author and Description.
                texts.put(qName, content.toString());
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may deliver one text in several pieces, so they are appended.
            content.append(ch, start, length);
        }
    }
}
