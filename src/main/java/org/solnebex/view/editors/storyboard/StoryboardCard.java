/*
 * StoryboardCard draws a storyboard card as a Swing panel: a rounded white face with a drop
 * shadow, ruled lines behind the body text, and an optional image above a title row. GroupLayout
 * places the children, and updateLayout rebuilds it whenever the image is shown or hidden. Card
 * sizes live in innerWidth, imageHeight and textHeight, which the inner component classes read in
 * their size overrides, so setCardDimensions can resize the card without rebuilding the layout.
 * Focus on any child marks the card selected and tells the parent BoardPanel. A left press
 * followed by the pointer leaving the edit button starts a drag through that parent. Loaded images
 * are kept at full size and scaled down only for display.
 */
package org.solnebex.view.editors.storyboard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import org.solnebex.SolneBex;
import org.solnebex.utils.Utils;
import org.solnebex.view.editors.ImageEditor;

/**
 * The card listens to its own children's mouse and focus events, so selection and drag state come
 * from whichever child the user touches.
 */
public class StoryboardCard extends JPanel implements MouseListener, FocusListener {
    private JLabel image;
    private JButton editButton;
    private JTextField title;
    private JTextArea textArea;
    private JPopupMenu popupMenu;
    private GroupLayout layout;
    private Color redLine;
    private Color blueLine;
    private Color shadowColor;
    /**
     * Tracks which layout updateLayout last built; setShowImage compares against it so an
     * unchanged request does not rebuild the groups.
     */
    private boolean showingImage;
    /**
     * Unscaled source image, kept so each resize scales from the original rather than from an
     * earlier scaled copy.
     */
    private BufferedImage originalImage;
    /**
     * File-name extension of the loaded image; null before any image is read and after a confirmed
     * clear.
     */
    private String imageType;

    // These are used to know if the mouse button is down for drag-and-drop
    // and to set the selected status of the card.
    private boolean mouseDown;
    private boolean selected;

    /**
     * These three sizes are read live by CardImage, BodyText and TitleText, so changing them
     * changes what the layout measures.
     */
    private int innerWidth;
    private int imageHeight;
    private int textHeight;

    private int id;
    
    /**
     * After the constructor, left and top are 12 and right and bottom are 17.
     */
    private Insets insets;
    private final static int HIGHLIGHT_INSET = 2;
    private final static int SHADOW_SIZE = 5;
    private final static int BASE_INSET = 10;
    
    /**
     * The child that most recently gained focus; searchTextNext resumes from its caret when it is
     * the title or the body.
     */
    private Component lastSelected = null;
    private Timer rewrapTimer;
    
    /**
     * initComponents has to run before the listeners below are added, because it creates the
     * widgets they are attached to.
     */
    public StoryboardCard(int id, int innerWidth, boolean showImage, 
            int imageHeight, int textHeight) {
        this.id = id;
        insets = new Insets(0, 0, 0, 0);
        // The extra SHADOW_SIZE on the right and bottom leaves room for the drop shadow that
        // paintComponent draws offset by that amount.
        insets.left   = BASE_INSET+HIGHLIGHT_INSET;
        insets.right  = BASE_INSET+HIGHLIGHT_INSET+SHADOW_SIZE;
        insets.top    = BASE_INSET+HIGHLIGHT_INSET;
        insets.bottom = BASE_INSET+HIGHLIGHT_INSET+SHADOW_SIZE;
        
        setOpaque(false);
        this.innerWidth = innerWidth;
        this.imageHeight = imageHeight;
        this.textHeight  = textHeight;
        initComponents(showImage);
        redLine = new Color(0xFFAAAA);
        blueLine = new Color(0x5F8DD3);
        shadowColor = new Color(0x80000000, true);
        // Title and body report only focus, while the edit button also reports presses, releases
        // and exits for dragging; the image forwards its presses itself.
        editButton.addMouseListener(this);
        editButton.addFocusListener(this);
        title.addFocusListener(this);
        textArea.addFocusListener(this);
        mouseDown = false;
        selected = false;
    }
    
    /**
     * One popup menu is shared by the panel and every child, so a right-click anywhere on the card
     * offers the same three image actions.
     */
    private void initComponents(boolean showImage) {
        popupMenu = new JPopupMenu();
        Properties langText = SolneBex.getLangText();
        popupMenu.add(Utils.createAction(new ToggleImageAction(), 
                "aSbrdToggleImage", langText));
        popupMenu.add(Utils.createAction(new SelectImageAction(), 
                "aImgSelect", langText));
        popupMenu.add(Utils.createAction(new ClearImageAction(), 
                "aSbrdClearImage", langText));
        setComponentPopupMenu(popupMenu);

        image = new CardImage();
        image.setBorder(new LineBorder(Color.gray, HIGHLIGHT_INSET, false));
        image.setComponentPopupMenu(popupMenu);
        image.setHorizontalAlignment(SwingConstants.CENTER);
        image.setVerticalAlignment(SwingConstants.CENTER);
        image.setFocusable(true);
        
        editButton = new JButton();
        editButton.setBorder(null);
        editButton.setContentAreaFilled(false);
        editButton.setHideActionText(true);
        editButton.setIcon(new ImageIcon(getClass().getResource("edit-4.png")));
        editButton.setComponentPopupMenu(popupMenu);
        editButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the shared menu just below the button, with its left edge aligned to the
                // button.
                popupMenu.show(editButton, 0, editButton.getHeight());
            }
        });

        title = new TitleText();
        Font originalFont = title.getFont();
        title.setFont(originalFont.deriveFont(Font.BOLD, 14f));
        title.setBorder(null);
        title.setOpaque(false);
        title.setComponentPopupMenu(popupMenu);
        // Keeps disabled text in the normal colour, so a disabled title looks the same as an
        // editable one.
        title.setDisabledTextColor(title.getForeground());
        
        textArea = new BodyText();
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setFont(originalFont.deriveFont(14f));
        textArea.setOpaque(false);
        textArea.setComponentPopupMenu(popupMenu);
        textArea.setDisabledTextColor(textArea.getForeground());
        
        // Group the widgets in the panel.
        layout = new GroupLayout(this);
        setLayout(layout);
        updateLayout(showImage);
        
        // The text area doesn't update well so every now and then
        // toggle the line wrap property so it redraws correctly, while the card is on a board.
        rewrapTimer = new Timer(200, new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.setLineWrap(false);
                textArea.setLineWrap(true);
            }
        });
        
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The timer runs only while the card is part of a displayable hierarchy; removeNotify
        // stops it when the card is taken off the board.
        rewrapTimer.start();
    }

    @Override
    public void removeNotify() {
        rewrapTimer.stop();
        super.removeNotify();
    }
    
    /**
     * Builds new horizontal and vertical groups on every call, so a shown image is both added to
     * the groups and made visible, and a hidden one is left out of both.
     */
    private void updateLayout(boolean showImage) {
        GroupLayout.ParallelGroup horizontalGroup =
            layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        if (showImage) {
            // The Short.MAX_VALUE maximum lets the image and body span the column, whose width is
            // pinned by their innerWidth preferred sizes.
            horizontalGroup.addComponent(image, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        }
        image.setVisible(showImage);
        horizontalGroup.addComponent(textArea, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(editButton)
                    .addPreferredGap(
                            LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(title,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        GroupLayout.SequentialGroup  verticalGroup =
            layout.createSequentialGroup();
        // A gap whose preferred and maximum sizes are both the inset stays fixed, so the top 12
        // and bottom 17 pixels keep clear the face edge and the shadow.
        verticalGroup.addContainerGap(insets.top, insets.top);
        if (showImage) {
            // Image height is held at its preferred size, which CardImage reports as imageHeight.
            verticalGroup.addComponent(image,
                           GroupLayout.PREFERRED_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.PREFERRED_SIZE)
                      .addPreferredGap(
                           LayoutStyle.ComponentPlacement.RELATED);
        }
        // Button and title share a baseline row; the body below takes whatever height remains.
        verticalGroup.addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(editButton).addComponent(title,
                                                                  GroupLayout.PREFERRED_SIZE,
                                                                  GroupLayout.DEFAULT_SIZE,
                                                                  GroupLayout.PREFERRED_SIZE))
                     .addComponent(textArea, GroupLayout.DEFAULT_SIZE,
                                   GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addContainerGap(insets.bottom, insets.bottom);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                      .addContainerGap(insets.left, insets.left)
                      .addGroup(horizontalGroup)
                      .addContainerGap(insets.right, insets.right)));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(verticalGroup)
                  );
        // Recorded only after the new groups are installed, so isShowingImage reports the current
        // layout.
        showingImage = showImage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Hints and strokes are set on a copy so they do not carry over into the children's
        // painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        
        // Both come to 2, which is the highlight inset.
        int l = insets.left - BASE_INSET;
        int t = insets.top - BASE_INSET;
        // The card face starts 2 px in from the top-left and leaves 10 px to its right and bottom
        // for the shadow.
        int w = getWidth() - 1 - insets.left - insets.right + 2*BASE_INSET;
        // With insets of 12 and 17, w and h equal the component size minus 10; a 300 by 200 card
        // gives a 290 by 190 face.
        int h = getHeight() - 1 - insets.top - insets.bottom + 2*BASE_INSET;
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Paint shadow
        g2.setColor(shadowColor);
        // The shadow has the face's shape shifted 5 pixels right and down; it is painted first so
        // the face covers all of it except the offset edges.
        g2.fillRoundRect(l+SHADOW_SIZE, t+SHADOW_SIZE, w, h, 2*BASE_INSET,
                         2*BASE_INSET);
        
        // Fill background of the card
        g2.setColor(Color.white);
        g2.fillRoundRect(l, t, w, h, 2*BASE_INSET, 2*BASE_INSET);
        
        // Paint lines
        g2.setStroke(new BasicStroke(HIGHLIGHT_INSET));
        // The ruling follows the body's line height so lines sit under text rows; with the body at
        // y 40 and a height of 17, red is drawn at 41 and blue at 58, 75 and so on while y stays
        // inside the face.
        int fh = textArea.getFontMetrics(textArea.getFont()).getHeight();
        int y = textArea.getY() + 1;
        
        g2.setColor(redLine);
        g2.drawLine(l, y, l + w,y);
        y += fh;
        g2.setColor(blueLine);
        while(y < t+h) {
            g2.drawLine(l, y, l + w, y);
            y += fh;
        }
        
        // Paint outer edge
        if (selected) {
            g2.setStroke(new BasicStroke(2*HIGHLIGHT_INSET));
            g2.setColor(Color.blue);
        }
        else {
            g2.setColor(Color.gray);
        }
        g2.drawRoundRect(l, t, w, h, 2*BASE_INSET, 2*BASE_INSET);
        g2.dispose();
        // Because the panel is not opaque, the superclass paints no background over the face, and
        // the children are painted on top afterwards.
        super.paintComponent(g);
    }
    
    public void setShowImage(boolean show) {
        if (show != showingImage) {
            updateLayout(show);
        }
    }

    public boolean isShowingImage() {
        return showingImage;
    }


    public void setTitle(String text) {
        title.setText(text);
    }

    public String getTitle() {
        return title.getText();
    }

    public void setBody(String body) {
        textArea.setText(body);
    }
    
    public String getBody() {
        return textArea.getText();
    }

    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getImageType() {
        return imageType;
    }
    
    public Image getImage() {
        return originalImage;
    }
    
    /**
     * Puts the caret after the last character before focusing, and the gained focus then selects
     * the card through focusGained.
     */
    public void editTitle() {
        title.setCaretPosition(title.getText().length());
        title.requestFocusInWindow();
    }
    
    /**
     * Searches the title and then the body. With startPoint set, it starts in the field that last
     * held focus, at its caret; otherwise it starts at the title's first character. Fields after
     * the first are searched from position 0.
     */
    public boolean searchTextNext(Pattern pattern, boolean forward,
                                  boolean startPoint) {
        JTextComponent[] fields = new JTextComponent[2];
        fields[0] = title;
        fields[1] = textArea;
        int idx = -1;
        int pos = 0;
        for(int i=0;i<fields.length;i++) {
            if(fields[i] == lastSelected) {
                idx=i;
            }
        }
        // If the last focus went to the edit button or to nothing, the search starts at the title
        // from position 0.
        if(idx >= 0) {
            pos = fields[idx].getCaretPosition();
        }
        else {
            idx = 0;
        }
        int from;
        int last;
        if(startPoint) {
            from = idx;
            last = fields.length;
        }
        else {
            from = 0;
            last = fields.length;
            pos = 0;
        }
        for(int i = from;i<last;i++) {
            String text = fields[i].getText();
            Matcher matcher = pattern.matcher(text);
            if(matcher.find(pos)) {
                int start = matcher.start();
                int end = matcher.end();
                fields[i].requestFocusInWindow();
                fields[i].requestFocus();
                // Setting the caret to the match end before selecting means a repeat search
                // resumes after the match: in "a cat a cat", searching for "cat" from 0 selects 2
                // to 5, and the next call selects 8 to 11.
                fields[i].setCaretPosition(end);
                fields[i].setSelectionStart(start);
                fields[i].setSelectionEnd(end);
                return true;
            }
            pos = 0;
        }
        return false;
    }

    /**
     * The sizes are stored first because the inner size overrides read them. The card is then
     * validated at once so the new layout exists before the image is rescaled to the new
     * innerWidth and imageHeight.
     */
    public void setCardDimensions(int innerWidth, int imageHeight, int textHeight) {
        this.innerWidth = innerWidth;
        this.imageHeight = imageHeight;
        this.textHeight = textHeight;
        title.invalidate();
        image.invalidate();
        textArea.setLineWrap(false);
        textArea.setLineWrap(true);
        textArea.invalidate();
        invalidate();
        layout.invalidateLayout(this);
        validate();
        updateScaledImage();
    }

    @Override
    public int getBaseline(int width, int height) {
        return title.getY();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = insets.left + insets.right + innerWidth;
        return d;
    }

    public void selectImage() {
        File current = new File(".");
        // The chooser opens in the working directory, and Cancel leaves the card unchanged.
        JFileChooser chooser = new JFileChooser(current);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new FileNameExtensionFilter("Image Files",
                                "png", "bmp", "jpg", "jpeg", "gif", "wbmp"));
        int approval = chooser.showOpenDialog(getParent());
        if(approval == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The image area is turned on after an image is read, even if it was hidden.
            if(setImage(file) && !showingImage) {
                setShowImage(true);
            }
        }
    }

    /**
     * A null file means clear the image, which happens only if the user confirms; the null path
     * returns true either way. For a real file it returns true only when ImageIO decoded it.
     */
    public boolean setImage(File file) {
        if(file == null) {
            String msg = SolneBex.getLangText()
                            .getProperty("wwb.editor.storyboard.clearImage");
            String t = SolneBex.getLangText()
                            .getProperty("wwb.window.main.title");
            int ans = JOptionPane.showConfirmDialog(this,msg ,t,
                                                 JOptionPane.YES_NO_OPTION);
            if(ans == JOptionPane.YES_OPTION) {
                originalImage = null;
                imageType = null;
                image.setIcon(null);
            }
            return true;
        }
        boolean result = false;
        try {
            // ImageIO.read returns null when no reader recognises the file; the card then keeps
            // its image and type.
            BufferedImage img = ImageIO.read(file);
            if(img == null) {
                return false;
            }
            originalImage = img;
            // Keeps the text after the last dot, so "shot.final.PNG" gives "PNG"; a name without a
            // dot is kept whole.
            imageType=file.getName().replaceAll("^.*\\.([^\\.]*)$","$1");
            updateScaledImage();
            result = true;
        } catch (IOException ex) {
            // The failure is logged under ImageEditor's logger name, and the method returns false
            // with the previous image kept.
            Logger.getLogger(ImageEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    /**
     * Does nothing without an image, so resizing an image-less card leaves the icon alone.
     */
    private void updateScaledImage() {
        if(originalImage == null) {
            return;
        }
        int w = innerWidth;
        int h = imageHeight;
        int ow = originalImage.getWidth();
        int oh = originalImage.getHeight();

        Image img;
        // Images are only ever shrunk, never enlarged, and the aspect ratio is kept. The int casts
        // truncate, to no less than one pixel.
        if(w >= ow && h >= oh) {
            img = originalImage;
        }
        else {
            double sx = w / (double) ow;
            double sy = h / (double) oh;
            // The smaller factor makes both sides fit: 1000 by 100 into 200 by 150 gives factors
            // 0.2 and 1.5, so the result is 200 by 20.
            double sf = Math.min(sx, sy);
            img = originalImage.getScaledInstance(Math.max(1, (int) (ow*sf)),
                                                  Math.max(1, (int) (oh*sf)),
                                                  Image.SCALE_SMOOTH);
        }
        image.setIcon(new ImageIcon(img));
    }

    // Needed for drag-and-drop operation
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only the left button arms dragging; a right-click opens the popup instead.
        if(e.getButton() == MouseEvent.BUTTON1) {
            mouseDown = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(e.getButton() == MouseEvent.BUTTON1) {
            mouseDown = false;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving the edit button while the left button is still held hands the card to the board
        // to drag, but only when the card sits directly in a BoardPanel.
        if(mouseDown && getParent() instanceof StoryboardEditor.BoardPanel) {
            ((StoryboardEditor.BoardPanel) getParent()).startDrag(this);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Recorded for every focus change inside the card, so the search follows the field the
        // user last worked in.
        lastSelected = e.getComponent();
        // Only the first focus on the card selects it and notifies the board; moving between its
        // own children does not notify again.
        if(!selected) {
            selected = true;
            repaint();
            Component c = getParent();
            if(c instanceof StoryboardEditor.BoardPanel) {
                ((StoryboardEditor.BoardPanel)c).setSelectedCard(this);
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        Component c = e.getOppositeComponent();
        // Focus moving to another child keeps the card selected; a null opposite, as when focus
        // leaves the window, counts as outside.
        if(selected && !isAncestorOf(c)) {
            selected = false;
            c = getParent();
            if(c instanceof StoryboardEditor.BoardPanel) {
                ((StoryboardEditor.BoardPanel)c).unselectCard(this);
            }
            repaint();
        }
    }

    /**
     * Changes only the look; unlike the focus handlers, it does not notify the parent board.
     */
    public void setSelected(boolean sel) {
        if(sel != selected) {
            selected = sel;
            repaint();
        }
    }

    /**
     * Image label of fixed size: its size, maximum size and width all report innerWidth by
     * imageHeight, whatever the icon's size. A double-click opens the file chooser, and presses
     * and releases are passed to the card for dragging.
     */
    private class CardImage extends JLabel {
        public CardImage() {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if(e.getClickCount() > 1) {
                        selectImage();
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    StoryboardCard.this.mousePressed(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    StoryboardCard.this.mouseReleased(e);
                }

            });
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = innerWidth;
            d.height = imageHeight;
            return d;
        }

        @Override
        public Dimension getSize() {
            return getPreferredSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        @Override
        public int getWidth() {
            return innerWidth;
        }
    }

    /**
     * Body area whose width is pinned to innerWidth and whose preferred height is textHeight, so
     * line wrapping and the ruled lines follow the card dimensions.
     */
    private class BodyText extends JTextArea {
        public BodyText(String text) {
            super(text);
        }

        public BodyText() {
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = innerWidth;
            d.height = textHeight;
            return d;
        }

        @Override
        public int getWidth() {
            return innerWidth;
        }

        @Override
        protected void processKeyEvent(KeyEvent e) {
            // A Tab press moves focus forward, and Shift+Tab moves it back, instead of editing the
            // text; the event is consumed before reaching the superclass.
            if(e.getKeyCode() == KeyEvent.VK_TAB &&
               e.getID() == KeyEvent.KEY_PRESSED) {
                if((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0) {
                    transferFocusBackward();
                }
                else {
                    transferFocus();
                }
                e.consume();
            }
            super.processKeyEvent(e);
        }

    }

    // Very similar to BodyText above.
    private class TitleText extends JTextField {
        public TitleText(String text) {
            super(text);
            init();
        }

        public TitleText() {
            init();
        }

        /**
         * Both constructors call init so the listeners exist either way. Losing focus scrolls a
         * long title back to its start, and Enter moves focus to the body.
         */
        private void init() {
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    getHorizontalVisibility().setValue(0);
                }
            });
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    textArea.requestFocusInWindow();
                }
            });
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            // The title sits to the right of the edit button, so its width is cut back to end
            // where the text area ends.
            d.width = textArea.getX() + innerWidth - getX();
            return d;
        }

        @Override
        public int getWidth() {
            // With the body at x 12, innerWidth 200 and the title at x 40, the width is 172, so
            // the title ends at the body's right edge.
            return textArea.getX() + innerWidth - getX();
        }

    }

    /**
     * Actions for the shared popup menu: choosing a file, clearing the image after confirmation,
     * and flipping image visibility.
     */
    public class SelectImageAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            selectImage();
        }

    }

    public class ClearImageAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            setImage(null);
        }

    }

    public class ToggleImageAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Flips whatever layout is current; a hidden image keeps its picture and reappears
            // when shown again.
            setShowImage(!showingImage);
        }

    }

}
