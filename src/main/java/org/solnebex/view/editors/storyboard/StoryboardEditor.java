/*
 * Swing editor that shows a document as cards pinned on a scrolling board, with a toolbar of
 * actions and three size fields that set the width, image height and text height of every card.
 * createActions must run first, because it builds the actions and fields that setInsertMode,
 * setNewShowsImage and the toolbar use. createEditor must also run before cards are added,
 * searched, saved or loaded, because it builds the card list and the board. The cards list and the
 * board panel's children are kept in the same order, and that order is both the visual order and
 * the order in which BoardWriter saves cards. BoardReader rebuilds the settings and cards from the
 * saved XML, and image files beside the main file are named by getImageFile from each card id.
 */
package org.solnebex.view.editors.storyboard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.solnebex.layout.WrapLayout;
import org.solnebex.model.Document;
import org.solnebex.utils.Utils;
import org.solnebex.view.editors.AbstractEditor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * editor showing the document as cards pinned on a board
 *
 */
public class StoryboardEditor extends AbstractEditor
{
    /**
     * Component returned by createEditor; it wraps the board so the board can grow past the
     * visible area.
     */
    private JScrollPane        scrollPane;
    /**
     * Order of this list matches the board panel's child order; add, remove and shift keep the two
     * in step, and save writes cards in this order.
     */
    private List<StoryboardCard> cards;
    private BoardPanel         boardPanel; // core area of the view where cards are drawn

    private int           innerWidth;      // default width of the cards
    private int           imageHeight;     // default height of the image in the cards
    private int           textHeight;      // default height of the text in the cards
    private boolean       newShowsImage;   // false if cards show text by default, otherwise true
    /**
     * When true, typing a printable key on the focused board creates a card titled with that
     * character; saved and restored as the InsertMode setting.
     */
    private boolean insertMode;
    
    /**
     * Lower bounds applied by the handle* methods when a smaller size is typed into a field.
     */
    private static final int MIN_WIDTH = 50;
    private static final int MIN_IMAGE_HEIGHT = 50;
    private static final int MIN_TEXT_HEIGHT = 20;

    /**
     * Toggle action whose SELECTED_KEY mirrors insertMode through setInsertMode.
     */
    private Action        aInsertMode;
    private Action        aAddCard;        // add an empty card to the document
    private Action        aRemoveCard;     // remove the current card
    private Action        aNewShowsImage;  // toggle whether new cards show their image
    private Action        aShowAllImages;  // show the images for all cards
    private Action        aHideAllImages;  // hide the images for all cards
    /**
     * Move actions are enabled only while setSelectedCard holds a non-null card.
     */
    private Action        aMoveLeft;
    private Action        aMoveRight;

    private JLabel               widthLabel;
    private JFormattedTextField  widthText;
    private JLabel               imageHeightLabel;
    private JFormattedTextField  imageHeightText;
    private JLabel               textHeightLabel;
    private JFormattedTextField  textHeightText;

    /**
     * Created on the first startDrag call and reused after that.
     */
    private StoryboardTransferHandler transferHandler;
    /**
     * Id for the next new card; ids name the card image files on save, so two cards must not share
     * one.
     */
    private int nextId;
    /**
     * Last non-null card passed to setSelectedCard; it is kept after deselection or removal, so
     * searchTextNext checks that it is still in the list.
     */
    private StoryboardCard lastSelected;

    public StoryboardEditor(Document doc)
    {
        super(doc);
    }

    /**
     * Extensions used by getFileFilter to build the file chooser filter.
     */
    public static String[] getFileTypes()
    {
        return new String[] { "sbrd" };
    }
    
    static public String getType()
    {
        return "sbrd";
    }

    @Override
    protected void createActions(Properties langText)
    {
        // Defaults are set before the fields below are built, because each field's initial text is
        // read from them.
        this.innerWidth = 200;
        this.imageHeight = 200;
        this.textHeight = 20;

        // Prefix for the label keys in langText; the actions use their own keys through
        // Utils.createAction.
        String base = "wwb.editor.storyboard.";
        this.aInsertMode = Utils.createAction(new InsertModeAction(), "aSbrdInsertMode", langText);
        this.aAddCard    = Utils.createAction(new AddCardAction(), "aSbrdAddCard", langText);
        this.aRemoveCard = Utils.createAction(new RemoveCardAction(), "aSbrdRemoveCard", langText);
        this.aNewShowsImage = Utils.createAction(new ToggleNewShowAction(), "aSbrdNewShowsImage", langText);
        this.widthLabel  = new JLabel("  " + langText.getProperty(base + "widthField"));
        // An integer format makes the committed value a Long, which handleWidth casts to.
        this.widthText   = new JFormattedTextField(NumberFormat.getIntegerInstance());
        this.widthText.setText("" + this.innerWidth);
        // Width is capped at 30 pixels so the toolbar does not stretch the field.
        this.widthText.setMaximumSize(new Dimension(30, this.widthText.getMaximumSize().height));
        // Leaving the field commits valid text, which fires the value listener, or restores the
        // last valid value.
        this.widthText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        // Listening only to "value" makes handleWidth run on each commit, not on each keystroke.
        this.widthText.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                handleWidth();
            }
        });
        this.imageHeightLabel  = new JLabel("  " + langText.getProperty(base + "imageHeightField"));
        this.imageHeightText   = new JFormattedTextField(NumberFormat.getIntegerInstance());
        this.imageHeightText.setText("" + this.imageHeight);
        this.imageHeightText.setMaximumSize(new Dimension(30, this.imageHeightText.getMaximumSize().height));
        this.imageHeightText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        this.imageHeightText.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                handleImageHeight();
            }
        });
        this.textHeightLabel  = new JLabel("  " + langText.getProperty(base + "textHeightField"));
        this.textHeightText   = new JFormattedTextField(NumberFormat.getIntegerInstance());
        this.textHeightText.setText("" + this.textHeight);
        this.textHeightText.setMaximumSize(new Dimension(30, this.textHeightText.getMaximumSize().height));
        this.textHeightText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        this.textHeightText.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                handleTextHeight();
            }
        });
        // Show and hide act on every existing card; they do not change newShowsImage.
        this.aShowAllImages = Utils.createAction(new ShowAllImagesAction(), "aSbrdShowAllImages", langText);
        this.aHideAllImages = Utils.createAction(new HideAllImagesAction(), "aSbrdHideAllImages", langText);
        // One action class serves both directions: -1 moves the selected card one place left and 1
        // moves it one place right.
        this.aMoveLeft = Utils.createAction(new ShiftCardAction(-1), "aSbrdMoveLeft", langText);
        this.aMoveRight = Utils.createAction(new ShiftCardAction(1), "aSbrdMoveRight", langText);

        // initialize various states 
        this.setNewShowsImage(false);
        // Both setters write SELECTED_KEY into the actions created above, so they can only run
        // after those actions exist; new cards show text and insert mode starts on.
        this.setInsertMode(true);
    }

    @Override
    protected JComponent createEditor()
    {
        // create the cards and the scroll pane to display them
        this.nextId = 0;
        // A new list and a new board are built on each call, so any earlier cards are dropped.
        this.cards = new ArrayList<StoryboardCard>();
        this.boardPanel = new BoardPanel();
        // The board's child order is the order in which the layout places cards, row after row,
        // with 20 pixels between them.
        WrapLayout wl = new WrapLayout(FlowLayout.LEADING, /*HGAP*/20, /*VGAP*/20);
        // Cards in one row are aligned on their baselines instead of their tops.
        wl.setAlignOnBaseline(true);
        this.boardPanel.setLayout(wl);
        this.scrollPane = new JScrollPane(this.boardPanel);
        return this.scrollPane;
    }

    @Override
    protected JComponent createTopControls()
    {
        JToolBar tb = new JToolBar();
        // Not floatable, so the toolbar stays fixed above the board.
        tb.setFloatable(false);
        // The second argument is true for the two actions whose SELECTED_KEY tracks a flag, insert
        // mode and new-shows-image.
        tb.add(Utils.createToolbarButton(this.aInsertMode, true));
        tb.addSeparator();
        tb.add(Utils.createToolbarButton(this.aAddCard));
        tb.add(Utils.createToolbarButton(this.aRemoveCard));
        tb.addSeparator();
        tb.add(Utils.createToolbarButton(this.aNewShowsImage, true));
        tb.add(this.widthLabel);
        tb.add(this.widthText);
        tb.add(this.imageHeightLabel);
        tb.add(this.imageHeightText);
        tb.add(this.textHeightLabel);
        tb.add(this.textHeightText);
        tb.addSeparator();
        tb.add(Utils.createToolbarButton(this.aShowAllImages));
        tb.add(Utils.createToolbarButton(this.aHideAllImages));
        tb.add(Utils.createToolbarButton(this.aMoveLeft));
        tb.add(Utils.createToolbarButton(this.aMoveRight));
        return tb;
    }

    @Override
    protected FileFilter getFileFilter()
    {
        // The chooser accepts the same extensions that getFileTypes returns.
        return new FileNameExtensionFilter("Storyboard Files", StoryboardEditor.getFileTypes());
    }

    @Override
    protected boolean saveDocument(File file)
    {
        // Writes the XML file and one image file for each card that has an image type; returns
        // false if any part failed.
        return new BoardWriter(file).save();
    }

    @Override
    protected boolean loadDocument(File file)
    {
        boolean result = false;
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // storyboard files have no DTD; refuse them to avoid external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser saxParser = factory.newSAXParser();
            // The reader gets the file so it can find the card images beside it; parsed cards are
            // appended to cards and to the board.
            saxParser.parse(file, new BoardReader(file));
            // True only when the parse finished without an exception; cards read before an error
            // stay on the board.
            result = true;
        }
        catch (IOException | ParserConfigurationException | SAXException ex)
        {
            // Failures are logged and reported as false to the caller.
            Logger.getLogger(StoryboardEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public boolean searchTextContains(Pattern pattern)
    {
        // True as soon as the title or body of any card contains a match; find matches anywhere in
        // the text, and an empty board gives false.
        for ( StoryboardCard c : this.cards )
        {
            if ( pattern.matcher(c.getTitle()).find() )
            {
                return true;
            }
            if ( pattern.matcher(c.getBody()).find() )
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void searchTextNext(Pattern pattern, boolean forward, boolean wrap)
    {
        // No cards means nothing to search and nothing to select.
        if ( this.cards.isEmpty() )
        {
            return;
        }

        // find the location from which to start
        int startIdx = 0;
        // The search starts at the last selected card if it is still in the list, otherwise at the
        // first card.
        StoryboardCard c = this.lastSelected;
        if ( c != null )
        {
            startIdx = this.cards.indexOf(c);
            if ( startIdx < 0 )
            {
                startIdx = 0;
            }
        }
        
        int nextIdx = startIdx;
        boolean wrapped = false;
        boolean first = true;
        // Cards are visited by increasing index; first is true only for the starting card. Example
        // with 4 cards starting at 2: without wrap, cards 2 and 3 are tried, then the index
        // returns to 0 and the loop ends; with wrap, 2, 3, 0 and 1 are tried, the index reaches 2
        // again, wrapped is set, and card 2 is tried once more with first false before the loop
        // breaks.
        do
        {
            c = this.cards.get(nextIdx);
            // The loop stops on the first card that reports a match, or right after the extra pass
            // over the starting card once wrapped is set.
            if ( c.searchTextNext(pattern, forward, first) || wrapped )
            {
                break;
            }
            first = false;
            nextIdx++;
            if ( nextIdx >= this.cards.size() )
            {
                nextIdx = 0;
            }
            if ( nextIdx == startIdx )
            {
                wrapped = true;
            }
        }
        while ( (!wrap && nextIdx > startIdx) || wrap );
    }

    /**
     * add a card to the document
     */
    public void addCard(String title)
    {
        // The card takes the current default sizes and image setting; the id is used and then
        // incremented, so each added card gets a new one.
        StoryboardCard card = new StoryboardCard(this.nextId, this.innerWidth, this.newShowsImage, this.imageHeight, this.textHeight);
        this.nextId++;
        // The card is laid out before it joins the list and the board.
        card.doLayout();
        this.cards.add(card);
        this.boardPanel.add(card);
        card.setTitle(title);
        // Revalidation makes the board's layout place the new card before the title is opened for
        // editing.
        this.invalidate();
        this.revalidate();
        this.doLayout();
        card.editTitle();
    }

    /**
     * called when the dimensions of the cards are modified by the user
     */
    private void updateCardSizes()
    {
        // Applies the three current sizes to every card, then validate re-lays out the board with
        // the new card sizes.
        for ( StoryboardCard card : this.cards )
        {
            card.setCardDimensions(this.innerWidth, this.imageHeight, this.textHeight);
        }
        this.validate();
    }

    private void handleWidth()
    {
        // Returns early while the field holds no committed value.
        if ( this.widthText.getValue() == null )
        {
            return;
        }
        // Example: typing 250 sets innerWidth to 250 and resizes every card; typing 30 sets it to
        // MIN_WIDTH, 50, and writes 50 back into the field.
        long w = (Long)this.widthText.getValue();
        if ( w >= MIN_WIDTH )
        {
            this.innerWidth = (int)w;
        }
        else
        {
            this.innerWidth = MIN_WIDTH;
            // Writing the clamped value back fires this listener again, and that pass takes the
            // first branch.
            this.widthText.setValue((long)this.innerWidth);
        }
        // In the clamping branch this runs twice, once in the nested listener call and once here.
        this.updateCardSizes();
    }

    private void handleTextHeight()
    {
        // Same rules as handleWidth, with MIN_TEXT_HEIGHT as the floor: typing 10 gives a text
        // height of 20, and 20 is written back into the field.
        if ( this.textHeightText.getValue() == null )
        {
            return;
        }
        long h = (Long)this.textHeightText.getValue();
        if ( h >= MIN_TEXT_HEIGHT )
        {
            this.textHeight = (int)h;
        }
        else
        {
            this.textHeight = MIN_TEXT_HEIGHT;
            this.textHeightText.setValue((long)this.textHeight);
        }
        this.updateCardSizes();
    }

    private void handleImageHeight()
    {
        // Same rules as handleWidth, with MIN_IMAGE_HEIGHT as the floor: typing 40 gives an image
        // height of 50.
        if ( this.imageHeightText.getValue() == null )
        {
            return;
        }
        long h = (Long)this.imageHeightText.getValue();
        if ( h >= MIN_IMAGE_HEIGHT )
        {
            this.imageHeight = (int)h;
        }
        else
        {
            this.imageHeight = MIN_IMAGE_HEIGHT;
            this.imageHeightText.setValue((long)this.imageHeight);
        }
        this.updateCardSizes();
    }

    
    public void setInsertMode(boolean mode)
    {
        // Setting SELECTED_KEY keeps the toggle button in step even when the mode comes from a
        // loaded file.
        this.insertMode = mode;
        this.aInsertMode.putValue(Action.SELECTED_KEY, this.insertMode);
    }

    public void setNewShowsImage(boolean show)
    {
        // Changes only what later cards start with; existing cards keep their current display.
        this.newShowsImage = show;
        this.aNewShowsImage.putValue(Action.SELECTED_KEY, this.newShowsImage);
    }
    

    /**
     * Board surface that paints the tiled cork background, takes focus on a mouse press, turns
     * typed keys into cards in insert mode, and tracks the selected card.
     */
    public class BoardPanel extends JPanel implements MouseListener, KeyListener
    {
        private BufferedImage background;   // background of the board (image of a cork board)
        /**
         * Current selection; it is null when no card is selected, and then the move actions are
         * disabled.
         */
        private StoryboardCard selectedCard;

        public BoardPanel()
        {
            super();
            try
            {
                // Read from the class resources; on an IOException the background stays null and
                // nothing is painted behind the cards.
                this.background = ImageIO.read(this.getClass().getResource("cork-board.jpg"));
            }
            catch (IOException ex)
            {
                Logger.getLogger(StoryboardEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The board must be focusable to receive the key events that keyTyped uses to add
            // cards.
            this.setFocusable(true);
            this.setRequestFocusEnabled(true);
            this.addMouseListener(this);
            this.addKeyListener(this);
        }

        /**
         * redraw the background of the panel when it is redrawn
         */
        @Override
        protected void paintComponent(Graphics g)
        {
            // doesn't do anything if there is no image in the resources of the class
            if ( this.background != null )
            {
                // Example: a 500 by 300 panel with a 200 by 200 image draws tiles at x 0, 200 and
                // 400 and y 0 and 200, six draws in all.
                int w = getWidth();
                int h = getHeight();
                int iw = this.background.getWidth();
                int ih = this.background.getHeight();
                Graphics2D g2 = (Graphics2D)g;
                // Tiles the image from the top left corner, clipping at the edges.
                for ( int x = 0; x < w; x += iw )
                {
                    for ( int y = 0; y < h; y += ih )
                    {
                        g2.drawImage(this.background, x, y, null);
                    }
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            // Pressing the board takes keyboard focus, so the keys typed next reach keyTyped.
            this.requestFocusInWindow();
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
        }

        @Override
        public void keyTyped(KeyEvent e)
        {
            // Example: Shift+a arrives as 'A' with only the shift modifier and adds a card titled
            // "A"; Ctrl+A carries the control modifier and is ignored.
            if ( StoryboardEditor.this.insertMode )
            {
                // ignore keys typed with modifiers other than shift, and control characters (Backspace, Escape)
                if ( (e.getModifiersEx() & ~KeyEvent.SHIFT_DOWN_MASK) == 0 && !Character.isISOControl(e.getKeyChar()) )
                {
                    StoryboardEditor.this.addCard(""+e.getKeyChar());
                }
            }
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
        }

        public void unselectCard(StoryboardCard card)
        {
            // The selection is cleared only when the given card is the one selected; any other
            // card leaves it unchanged.
            if ( this.selectedCard == card )
            {
                this.setSelectedCard(null);
            }
        }
        
        public StoryboardCard getSelectedCard()
        {
            return this.selectedCard;
        }
        
        public void setSelectedCard(StoryboardCard card)
        {
            // A non-null card enables both move actions, scrolls the card into view and becomes
            // the search start point.
            if ( card != null )
            {
                StoryboardEditor.this.aMoveLeft.setEnabled(true);
                StoryboardEditor.this.aMoveRight.setEnabled(true);
                this.scrollRectToVisible(card.getBounds());
                StoryboardEditor.this.lastSelected = card;
            }
            else
            {
                StoryboardEditor.this.aMoveLeft.setEnabled(false);
                StoryboardEditor.this.aMoveRight.setEnabled(false);
            }
            // The previous card is told it is deselected before being replaced; the new card's own
            // setSelected is not called here.
            if ( this.selectedCard != null )
            {
                this.selectedCard.setSelected(false);
            }
            this.selectedCard = card;
        }

        /**
         * start dragging card within the storyboard
         */
        public void startDrag(StoryboardCard card)
        {
            // The handler is built once, bound to this board, and shared by every later drag.
            if ( StoryboardEditor.this.transferHandler == null )
            {
                StoryboardEditor.this.transferHandler = new StoryboardTransferHandler(this);
            }
        }
    }

    /**
     * return a filename in same directory as main file for an image
     */
    private File getImageFile(File mainFile, int id, String type)
    {
        // Example: main file /x/board.sbrd, id 3 and type png give /x/board_3.png; only the last
        // extension is stripped, so a.b.sbrd gives a.b_3.png. A null type or a null main file
        // gives null.
        if ( type != null )
        {
            if ( mainFile != null )
            {
                String filename = mainFile.getName().replaceAll("(.*)\\.[^\\.]+$", "$1") + "_" + id + "." + type;
                return new File(mainFile.getParentFile(), filename);
            }
        }
        return null;
    }
    
    /**
     * SAX handler that keeps a stack of open elements with the text gathered for each, and applies
     * settings or fills in the card being read when each element ends.
     */
    private class BoardReader extends DefaultHandler2
    {
        private class Node
        {
            public String tag;
            public String content;
            public Map<String,String> attrs;
            public DefaultHandler2 handler;
        }
        private List<Node> stack;
        private Node node;
        /**
         * Card whose elements are being read; ImageType, Title and Body apply to the most recent
         * Card start tag.
         */
        private StoryboardCard card;
        private File file;
        
        public BoardReader(File file)
        {
            this.stack = new LinkedList<Node>();
            this.node = null;
            this.card = null;
            this.file = file;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);
            
            Node n = new Node();
            n.tag = qName;
            // The current element is pushed as the parent before the new one becomes current, and
            // endElement pops it again.
            if ( this.node != null )
            {
                this.stack.add(this.node);
            }
            this.node = n;
            // Tag names are compared without regard to case.
            if ( this.node.tag.compareToIgnoreCase("Setting") == 0 )
            {
                this.node.attrs = new HashMap<String, String>();
                this.node.attrs.put("name", attributes.getValue("name"));
            }
            else if ( this.node.tag.compareToIgnoreCase("Card") == 0 )
            {
                // A missing or non-numeric id makes parseInt throw a NumberFormatException out of
                // the parse.
                int id = Integer.parseInt(attributes.getValue("id"));
                // Loaded cards start with their image hidden; the ImageType display attribute sets
                // the real value later.
                this.card = new StoryboardCard(id, StoryboardEditor.this.innerWidth, false, StoryboardEditor.this.imageHeight, StoryboardEditor.this.textHeight);
                // nextId stays above every id read, so new cards never reuse a loaded id and never
                // share an image file name with one.
                StoryboardEditor.this.nextId = Math.max(StoryboardEditor.this.nextId, id + 1);
            }
            else if ( this.node.tag.compareToIgnoreCase("ImageType") == 0 )
            {
                this.node.attrs = new HashMap<String, String>();
                this.node.attrs.put("display", attributes.getValue("display"));
            }
        }
        
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);
            
            // node is the element that is closing, and content holds all of its text.
            if ( this.node.tag.compareToIgnoreCase("Setting") == 0 )
            {
                String name = this.node.attrs.get("name");
                
                // Example: <Setting name="ImageHeight">120</Setting> sets imageHeight to 120 and
                // puts 120 into its field.
                if ( "ImageTextWidth".equalsIgnoreCase(name) )
                {
                    StoryboardEditor.this.innerWidth = Integer.parseInt(this.node.content);
                    // Setting a value that differs from the field's current one fires the field's
                    // value listener, which runs handleWidth and resizes the cards read so far.
                    StoryboardEditor.this.widthText.setValue((long)StoryboardEditor.this.innerWidth);
                }
                else if ( "ImageHeight".equalsIgnoreCase(name) )
                {
                    StoryboardEditor.this.imageHeight = Integer.parseInt(this.node.content);
                    StoryboardEditor.this.imageHeightText.setValue((long)StoryboardEditor.this.imageHeight);
                }
                else if ( "TextHeight".equalsIgnoreCase(name) )
                {
                    StoryboardEditor.this.textHeight = Integer.parseInt(this.node.content);
                    StoryboardEditor.this.textHeightText.setValue((long)StoryboardEditor.this.textHeight);
                }
                else if ( "InsertMode".equalsIgnoreCase(name) )
                {
                    StoryboardEditor.this.setInsertMode(Boolean.parseBoolean(this.node.content));
                }
                else if ( "NewShowsImage".equalsIgnoreCase(name) )
                {
                    StoryboardEditor.this.setNewShowsImage(Boolean.parseBoolean(this.node.content));
                }
            }
            else if ( this.node.tag.compareToIgnoreCase("Card") == 0 )
            {
                // A card joins the list and the board at its end tag, so the file order becomes
                // the board order.
                StoryboardEditor.this.cards.add(this.card);
                StoryboardEditor.this.boardPanel.add(this.card);
            }
            else if ( this.node.tag.compareToIgnoreCase("ImageType") == 0 )
            {
                // An empty ImageType element leaves content null, getImageFile returns null, and
                // no image is loaded.
                File imageFile = StoryboardEditor.this.getImageFile(this.file, this.card.getId(), this.node.content);
                if ( imageFile != null )
                {
                    this.card.setImage(imageFile);
                }
                // Only "true", in any case, shows the image; any other value or a missing
                // attribute hides it.
                this.card.setShowImage("true".equalsIgnoreCase(this.node.attrs.get("display")));
            }
            else if ( this.node.tag.compareToIgnoreCase("Title") == 0 )
            {
                this.card.setTitle(this.node.content);
            }
            else if ( this.node.tag.compareToIgnoreCase("Body") == 0 )
            {
                this.card.setBody(this.node.content);
            }
            
            // The parent becomes current again; after the root element closes the stack is empty
            // and node stays on the root.
            if ( !this.stack.isEmpty() )
            {
                this.node = this.stack.remove(this.stack.size()-1);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);
            
            // SAX may split an element's text into several calls, so the chunks are joined.
            String str = new String(ch, start, length);
            if ( this.node.content == null )
            {
                this.node.content = str;
            }
            else
            {
                this.node.content += str;
            }
        }
        
    }

    
    /**
     * Writes the board as hand-built XML and writes card images as separate files next to it.
     */
    public class BoardWriter
    {
        private File file;
        
        public BoardWriter(File file)
        {
            this.file = file;
        }

        /**
         * save the storyboard to the file
         * returns true if the storyboard and the images of its cards were saved correctly
         * false otherwise
         */
        public boolean save()
        {
            boolean result = true;

            // The writer is closed on every path; UTF-8 matches what an XML parser assumes when
            // the file has no encoding declaration, as here.
            try (FileWriter fw = new FileWriter(this.file, StandardCharsets.UTF_8))
            {
                // save the file version
                fw.write("<WorkbenchStoryboard version=\"0.01\">\n");
                
                // save the various settings
                fw.write("\t<Settings>\n");
                // Each setting name here matches a branch in BoardReader.endElement, so the values
                // round-trip.
                fw.write("\t\t<Setting name=\"ImageTextWidth\">"+StoryboardEditor.this.innerWidth+"</Setting>\n");
                fw.write("\t\t<Setting name=\"ImageHeight\">"+StoryboardEditor.this.imageHeight+"</Setting>\n");
                fw.write("\t\t<Setting name=\"TextHeight\">"+StoryboardEditor.this.textHeight+"</Setting>\n");
                fw.write("\t\t<Setting name=\"InsertMode\">"+StoryboardEditor.this.insertMode+"</Setting>\n");
                fw.write("\t\t<Setting name=\"NewShowsImage\">"+StoryboardEditor.this.newShowsImage+"</Setting>\n");
                fw.write("\t</Settings>\n");
                
                // save the cards in order
                fw.write("\t<Cards>\n");
                for ( StoryboardCard card : StoryboardEditor.this.cards )
                {
                    // With &= a failed card marks the whole save as failed, but the remaining
                    // cards are still written.
                    result &= this.saveCard(card, fw, "\t\t");
                }
                fw.write("\t</Cards>\n");
                fw.write("</WorkbenchStoryboard>\n");
            }
            catch (IOException ex)
            {
                Logger.getLogger(StoryboardEditor.class.getName()).log(Level.SEVERE, null, ex);
                // An I/O error on the main file reports failure even if every card had succeeded.
                result = false;
            }
            return result;
        }

        /**
         * save the card to the file
         * returns true if the card and its associated file - if it has a valid image type, was saved correctly
         * false otherwise
         */
        private boolean saveCard(StoryboardCard card, FileWriter fw, String tabs) throws IOException
        {
            // A null card counts as a failure and writes nothing.
            if ( card == null )
            {
                return false;
            }
            boolean result = true;
            
            // A card with no image type writes an empty ImageType element, which loads back as a
            // card without an image.
            String type = card.getImageType();
            if ( type == null )
            {
                type = "";
            }
            else
            {
                // save the image only if it is a recognizable image type
                Image img = card.getImage();
                try
                {
                    File imageFile = StoryboardEditor.this.getImageFile(this.file, card.getId(), type);
                    // The image goes to the file named by getImageFile, for example board_3.png
                    // beside board.sbrd, and is encoded in the card's own type.
                    ImageIO.write((BufferedImage)img, type, imageFile);
                }
                catch (IOException ex)
                {
                    Logger.getLogger(StoryboardEditor.class.getName()).log(Level.SEVERE, null, ex);
                    result = false;
                }
            }
            fw.write(tabs+"<Card id=\""+card.getId()+"\">\n");
            // The display attribute records whether the card is showing its image, and BoardReader
            // restores it.
            fw.write(tabs+"\t<ImageType display=\""+(card.isShowingImage() ? "true" : "false")+"\">"+this.escapeXml(type)+"</ImageType>\n");
            fw.write(tabs+"\t<Title>"+this.escapeXml(card.getTitle())+"</Title>\n");
            fw.write(tabs+"\t<Body>"+this.escapeXml(card.getBody())+"</Body>\n");
            fw.write(tabs+"</Card>\n");
            
            return result;
        }

        /**
         * escape the characters that would break the XML markup
         */
        private String escapeXml(String text)
        {
            // Null stays null, and string concatenation in saveCard then writes it as the text
            // null.
            if ( text == null )
            {
                return null;
            }
            // & is replaced first so the & inside "&lt;" and "&gt;" is not escaped again; "a<b"
            // becomes "a&lt;b". Only element text passes through here, so quotes are left as they
            // are.
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

    }
    
    private class CardData
    {
        public int id;
        public StoryboardCard card;
    }

    private class InsertModeAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Flips insert mode; setInsertMode keeps the toggle button in step.
            StoryboardEditor.this.setInsertMode(!StoryboardEditor.this.insertMode);
        }
    }

    private class AddCardAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            StoryboardEditor.this.addCard("");
        }
    }

    private class RemoveCardAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Removing the card from both the board and the list keeps their orders aligned;
            // validate and repaint then close the gap in the layout.
            StoryboardCard card = StoryboardEditor.this.boardPanel.getSelectedCard();
            if ( card != null )
            {
                StoryboardEditor.this.boardPanel.remove(card);
                StoryboardEditor.this.cards.remove(card);
                StoryboardEditor.this.boardPanel.invalidate();
                StoryboardEditor.this.boardPanel.validate();
                StoryboardEditor.this.boardPanel.repaint();
            }
        }
    }

    private class ToggleNewShowAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Flips the setting that later cards start with, through setNewShowsImage.
            StoryboardEditor.this.setNewShowsImage(!StoryboardEditor.this.newShowsImage);
        }
    }

    public class ShowAllImagesAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Every card is switched to its image view, whatever newShowsImage says.
            for ( StoryboardCard c : StoryboardEditor.this.cards )
            {
                c.setShowImage(true);
            }
        }
    }

    public class HideAllImagesAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Every card is switched to its text view.
            for ( StoryboardCard c : StoryboardEditor.this.cards )
            {
                c.setShowImage(false);
            }
        }
    }
    
    public class ShiftCardAction extends AbstractAction
    {
        /**
         * Step applied to the selected card's index: -1 for left, 1 for right.
         */
        private int delta;
        
        public ShiftCardAction(int d)
        {
            this.delta = d;
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            StoryboardCard card = StoryboardEditor.this.boardPanel.getSelectedCard();
            if ( card != null )
            {
                int i = StoryboardEditor.this.cards.indexOf(card);
                if ( i >= 0 )
                {
                    // The target is clamped to the list: moving the first card left or the last
                    // card right gives i equal to newPos, and nothing changes.
                    int newPos = i + this.delta;
                    if ( newPos < 0 )
                    {
                        newPos = 0;
                    }
                    if ( newPos >= StoryboardEditor.this.cards.size() )
                    {
                        newPos = StoryboardEditor.this.cards.size() - 1;
                    }
                    if ( i != newPos )
                    {
                        // The focus owner is remembered because removing and re-adding the card
                        // can move focus, and it is given back after the layout.
                        JFrame frame = (JFrame)getTopLevelAncestor();
                        Component c = frame.getFocusOwner();
                        
                        // Example with 5 cards, moving index 2 right: after removal the old index
                        // 3 shifts to 2, so inserting at 3 places the moved card after it, in both
                        // the board and the list.
                        StoryboardEditor.this.boardPanel.remove(i);
                        StoryboardEditor.this.cards.remove(i);
                        StoryboardEditor.this.cards.add(newPos, card);
                        StoryboardEditor.this.boardPanel.add(card, newPos);
                        StoryboardEditor.this.boardPanel.revalidate();
                        StoryboardEditor.this.boardPanel.repaint();
                        
                        c.requestFocusInWindow();
                    }
                }
            }
        }
    }
}
