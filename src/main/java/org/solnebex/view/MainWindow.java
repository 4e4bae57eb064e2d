/*
 * The application's main frame. The constructor reads config and language text, then calls init,
 * which builds components, actions, menus and toolbar in that order while advancing the splash
 * progress bar. It then restores the saved window bounds and state and keeps them in config as the
 * window changes. The centre of the frame shows the welcome panel until a workbench loads; then
 * the docking control's top component takes its place, and the five-minute auto-save timer starts.
 * A keyboard focus tracker tells the nearest EditActionTarget ancestor when focus enters or leaves
 * it, and forwards every move to the registered content focus listeners.
 */
package org.solnebex.view;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.solnebex.SolneBex;
import org.solnebex.actions.RecentFileAction;
import org.solnebex.actions.SearchWorkbenchAction;
import org.solnebex.model.Document;
import org.solnebex.model.NotebookItem;
import org.solnebex.model.SearchResult;
import org.solnebex.utils.Utils;
import org.solnebex.utils.WwbProperties;
import org.solnebex.view.editors.AbstractEditor;
import org.solnebex.view.editors.EditorFactory;

public class MainWindow extends javax.swing.JFrame implements DockingControl.DockingControlListener, FocusListener
{
	/**
	 * True only between loadedWorkbench and the next closeWorkbench.
	 */
	private boolean					hasWorkbenchLoaded	= false;
	private Notebook				notebookView;
	private SearchResultsViewer		resultsViewer;
	private MainStatusBar			statusBar;
	private DockingControl			dockControl;
	private WelcomePanel			welcomePanel;
	/**
	 * Told of focus moves inside EditActionTarget components. onCloseDock removes a closing
	 * component that is a FocusListener.
	 */
	private List<FocusListener>		contentFocusListeners;
	/**
	 * Nearest EditActionTarget ancestor of the last permanent focus owner, or null when that owner
	 * had none.
	 */
	private Component				lastFocusOwner;
	/**
	 * The exact component that last held permanent focus. It becomes the source of the next
	 * focusLost sent to lastFocusOwner.
	 */
	private Component				lastComp;

	// ///////////////////////////////////////////////////////////////////////
	// Actions

	// File
	private Action	aFileNew			= null;
	/**
	 * Each action field stays null until initActions runs. initMenu and initToolbar read them, so
	 * both must run after it.
	 */
	private Action	aFileOpen			= null;
	private Action	aFileSave			= null;
	private Action	aFileSaveAs			= null;
	private Action	aFileSaveProject	= null;
	private Action	aFileClose			= null;
	private Action	aFileCheckpoint		= null;
	private Action	aFileImport			= null;
	private Action	aFileExport			= null;
	private Action	aFilePageSetup		= null;
	private Action	aFilePrint			= null;
	private Action	aFilePrintToHTML	= null;
	/**
	 * Also run by the frame's windowClosing handler. Since the default close operation does
	 * nothing, this action is the only path that acts on the close button.
	 */
	private Action	aFileExit			= null;
	// Edit
	private Action	aEditUndo			= null;
	private Action	aEditRedo			= null;
	private Action	aEditCut			= null;
	private Action	aEditCopy			= null;
	private Action	aEditPaste			= null;
	private Action	aEditDelete			= null;
	// Search
	private Action	aSearchFind				= null;
	private Action	aSearchFindNext			= null;
	private Action	aSearchFindPrevious		= null;
	private Action	aSearchFindInDocuments	= null;
	private Action	aSearchReplace			= null;
	private Action	aSearchNextBookmark		= null;
	private Action	aSearchPreviousBookmark	= null;
	private Action	aSearchToggleBookmarks	= null;
	private Action	aSearchClearBookmarks	= null;
	// View
	private Action	aViewRuler			= null;
	private Action	aViewStatusBar		= null;
	private Action	aViewFullscreen		= null;
	private Action	aViewZoom			= null;
	// Tools
	private Action	aToolsSpellChecker		= null;
	private Action	aToolsAutoCheckSpell	= null;
	private Action	aToolsThesaurus			= null;
	private Action	aToolsDictionary		= null;
	private Action	aToolsReadability		= null;
	private Action	aToolsWordCount			= null;
	private Action	aToolsStoryBoard		= null;
	private Action	aToolsWritingTargets	= null;
	private Action	aToolsPrompts			= null;
	private Action	aToolsCharacterMap		= null;
	private Action	aToolsOptions			= null;
	// Window
	private Action	aWindowNotebook		= null;
	private Action	aWindowFavorites	= null;
	private Action	aWindowHistory		= null;
	// Help
	private Action	aHelpIndex			= null;
	private Action	aHelpWhat			= null;
	private Action	aHelpNotes			= null;
	private Action	aHelpKeyboard		= null;
	private Action	aHelpUpdate			= null;
	private Action	aHelpTranslate		= null;
	private Action	aHelpBug			= null;
	private Action	aHelpAbout			= null;
	
	// Recent Menu
	private JMenu					mRecent				= null;

	// Properties
	private WwbProperties			config				= null;
	/**
	 * Source of window title, icon paths, menu labels and mnemonics, and the keys passed to
	 * Utils.createAction.
	 */
	private Properties				langText			= null;

	
	// Periodically auto-save all files
	private Timer					autoSaveTimer;

	/**
	 * Order matters here. The listener list must exist before init installs the focus tracker that
	 * fires into it. config and langText must be set before updateTitle and init read them.
	 */
	public MainWindow()
	{
		contentFocusListeners = new ArrayList<>();
		config = SolneBex.getConfig();
		langText = SolneBex.getLangText();

		// Set title
		updateTitle();

		// Set the icons for the window
		String[] iconProps = { "wwb.window.main.icon.16x16", "wwb.window.main.icon.24x24",
				"wwb.window.main.icon.32x32", "wwb.window.main.icon.48x48", "wwb.window.main.icon.64x64",
				"wwb.window.main.icon.96x96" };
		// Icons whose path does not load are skipped, so the list can hold fewer than six images
		// or none.
		List<Image> icons = new ArrayList<Image>();
		for (String s : iconProps)
		{
			ImageIcon icon = (ImageIcon) Utils.loadIcon(langText.getProperty(s));
			if (icon != null)
				icons.add(icon.getImage());
		}
		setIconImages(icons);

		// pack() inside init gives the frame a preferred size. The setBounds below overrides it
		// with the saved bounds, or 640x480 at 0,0 when none are stored.
		init();

		// Set location and size of the window, then its state
		// note the default x and y is 0
		setBounds(config.getPropertyInteger("wwb.window.x", 0), config.getPropertyInteger("wwb.window.y", 0), config.getPropertyInteger("wwb.window.w", 640), config.getPropertyInteger("wwb.window.h", 480));

		// Applied after the bounds, so a saved maximized or iconified state starts from the saved
		// normal bounds.
		setExtendedState(config.getPropertyInteger("wwb.window.state", JFrame.NORMAL));

		// Global change listeners
		addWindowStateListener(new WindowStateListener()
		{
			@Override
			public void windowStateChanged(WindowEvent evt)
			{
				// Stored as the integer state in text, for example "6" when maximized both ways.
				// The constructor reads it back as an integer.
				config.setProperty("wwb.window.state", "" + getExtendedState());
			}
		});

		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent evt)
			{
				// Sizes are recorded only in the NORMAL state. A maximized frame's size therefore
				// does not replace the saved normal size.
				if (getExtendedState() == NORMAL)
				{
					config.setProperty("wwb.window.w", "" + getWidth());
					config.setProperty("wwb.window.h", "" + getHeight());
				}
			}

			@Override
			public void componentMoved(ComponentEvent evt)
			{
				// Same NORMAL-only rule as resizing, so the saved position stays the one from the
				// normal window.
				if (getExtendedState() == NORMAL)
				{
					config.setProperty("wwb.window.x", "" + getX());
					config.setProperty("wwb.window.y", "" + getY());
				}
			}
		});

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent evt)
			{
				// The event source is the anonymous WindowAdapter, because `this` here refers to
				// it and not to the frame.
				aFileExit.actionPerformed(new ActionEvent(this, 0, "exit"));
			}
		});
		
		// 300000 ms is five minutes. The timer is only created here; loadedWorkbench restarts it,
		// so no auto-save runs before a workbench loads.
		autoSaveTimer = new Timer(300000, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				autoSave();
			}
		});
	}

	/**
	 * Draws a progress bar 15 px tall, inset 15 px from the left, right and bottom edges of the
	 * splash. A null g2, meaning there is no splash, draws nothing. The Clear composite erases
	 * the previous bar and caption before the redraw.
	 */
	private void splashUpdate(Graphics2D g2, String str, float percent)
	{
		if (g2 != null)
		{
			int border = 15;
			int height = 15;

			SplashScreen splash = SplashScreen.getSplashScreen();
			Dimension d = splash.getSize();
			int w = (int) d.getWidth();
			int h = (int) d.getHeight();

			// Erase previous status bar
			g2.setComposite(AlphaComposite.Clear);
			// The Clear composite erases the bar area to transparent. setPaintMode then restores
			// normal drawing before the new bar is painted.
			g2.fillRect(border, h - border - height, w - (2 * border), height);

			g2.setPaintMode();
			g2.setColor(Color.gray);
			g2.fillRect(border, h - border - height, w - (2 * border), height);
			g2.setColor(Color.black);
			g2.drawRect(border, h - border - height, w - (2 * border), height);

			// Font height and descent place the caption's baseline inside the 15 px bar.
			int fh = g2.getFontMetrics().getHeight();
			int fw = g2.getFontMetrics().stringWidth(str);
			int dt = g2.getFontMetrics().getDescent();

			g2.setColor(Color.blue);
			// The fill starts one pixel inside the border. For a 400 px wide splash the inner
			// width is 370, so 50 percent fills (int)(0.5 * 370) - 1 = 184 px. At 0 percent the
			// width is -1, so nothing is filled.
			g2.fillRect(border + 1, h - border - height + 1, (int) (percent / 100f * (w - (2 * border))) - 1, height - 1);

			g2.setColor(Color.white);
			// (w - fw) / 2 centres the caption horizontally. The baseline is the bar's top plus
			// font height minus descent minus 1.
			g2.drawString(str, (w - fw) / 2, h - border - height + fh - dt - 1);
			// Pushes what was drawn on the splash graphics to the screen.
			splash.update();
		}
	}

	/**
	 * Runs the four build stages in a fixed order, and each stage depends on the one before. The
	 * progress steps are 0, 30, 50, 70, 90 and 100. When there is no splash, g2 stays null and
	 * every splashUpdate draws nothing, but the pauses still happen.
	 */
	private void init()
	{
		SplashScreen splash = SplashScreen.getSplashScreen();
		Graphics2D g2 = null;

		if (splash != null)
			g2 = splash.createGraphics();

		splashUpdate(g2, "Initializing", 0);

		splashUpdate(g2, "Creating Window", 30);
		initComponents();
		try
		{
			// Pauses 100 ms after each stage and 200 ms at the end, 600 ms in all on the calling
			// thread. An interruption is swallowed.
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		splashUpdate(g2, "Creating Actions", 50);
		initActions();
		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		splashUpdate(g2, "Creating Menus", 70);
		initMenu();
		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		splashUpdate(g2, "Creating Toolbars", 90);
		initToolbar();
		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		splashUpdate(g2, "Running...", 100);
		try
		{
			Thread.sleep(200);
		}
		catch (Exception e)
		{
		}

		if (splash != null)
		{
			// g2 is non-null here because it was created whenever splash was non-null.
			g2.dispose();
			splash.close();
		}
	}

	private JToolBar	toolBar;
	private JMenuBar	menuBar;

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		// Created before the actions exist. initToolbar fills toolBar later, and initMenu fills
		// menuBar.
		toolBar = new javax.swing.JToolBar();
		menuBar = new javax.swing.JMenuBar();

		// Don't let default Java Swing behaviour close the window
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);

		setJMenuBar(menuBar);

		// The frame is passed in and also registered as the control listener, so onCloseDock is
		// called when a docked component closes. initialize runs again in loadedWorkbench.
		dockControl = new DockingControl(this);
		dockControl.addControlListener(this);
		dockControl.initialize();

		// One Notebook instance is reused for every workbench. loadedWorkbench refreshes its tree
		// and docks it again.
		notebookView = new Notebook();
		welcomePanel = new WelcomePanel();

		// The welcome panel holds CENTER until loadedWorkbench swaps it for the docking control's
		// top component.
		add(welcomePanel, BorderLayout.CENTER);

		statusBar = new MainStatusBar();
		add(statusBar, BorderLayout.SOUTH);

		// Focus tracking climbs from the new focus owner to its nearest EditActionTarget ancestor
		// and tells that ancestor only when it changes. Focus lost goes to the previous owner
		// before lastFocusOwner is replaced, then focus gained goes to the new one. The content
		// focus listeners hear of every move, also between children of one editor, so the edit
		// actions follow the focused field.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Retrieve the current focus owner; an open menu takes the focus only for a while,
				// so the permanent owner counts
				if ("permanentFocusOwner".equals(evt.getPropertyName()))
				{
					// A null new owner, as when focus leaves the application, returns early.
					// lastFocusOwner and lastComp then keep their old values.
					Component comp = (Component) evt.getNewValue();
					if (comp == null)
						return;

					Component parent = comp;

					// parent ends as null when no ancestor is an EditActionTarget. A move into
					// such a component then counts as leaving the previous target.
					while (parent != null && !(parent instanceof EditActionTarget))
						parent = parent.getParent();

					if (parent != lastFocusOwner)
					{
						// Test for and send focus lost event
						if (lastFocusOwner instanceof FocusListener)
							((FocusListener) lastFocusOwner).focusLost(new FocusEvent(lastComp, 0));

						if (lastFocusOwner instanceof EditActionTarget)
							fireContentFocusLost(new FocusEvent(lastFocusOwner, 0));

						// Test for and send focus gained event
						lastFocusOwner = parent;
						if (lastFocusOwner instanceof FocusListener)
							((FocusListener) lastFocusOwner).focusGained(new FocusEvent(comp, 0));
					}
					// This runs after a switch as well as for moves inside the same target. A
					// switch between two targets therefore fires lost for the old one and then
					// gained for the new one.
					if (lastFocusOwner instanceof EditActionTarget)
						fireContentFocusGained(new FocusEvent(lastFocusOwner, 0));
					lastComp = comp;
				}
			}
		});

		// Sizes the frame to its children. The constructor later replaces the size with the saved
		// bounds.
		pack();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[])
	{
		try
		{
			// If the system look and feel cannot be set, the error is logged and Swing's default
			// look and feel stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
		{
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Need to invoke in the Event Dispatch Thread
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The whole window, splash updates included, is built on the event dispatch
				// thread.
				new MainWindow().setVisible(true);
			}
		});
	}

	/**
	 * Each action is built from a class name, its langText key prefix and this window through
	 * Utils.createAction. Several keys share one class name and differ only in their key.
	 */
	public void initActions()
	{
		// File
		aFileNew = Utils.createAction("org.solnebex.actions.NewWorkbenchAction", "aFileNew", langText, this);
		aFileOpen = Utils.createAction("org.solnebex.actions.OpenWorkbenchAction", "aFileOpen", langText, this);
		aFileSave = Utils.createAction("org.solnebex.actions.SaveAction", "aFileSave", langText, this);
		aFileSaveAs = Utils.createAction("org.solnebex.actions.NotImplemented", "aFileSaveAs", langText, this);
		aFileSaveProject = Utils.createAction("org.solnebex.actions.SaveWorkbenchAction", "aFileSaveProject", langText, this);
		aFileClose = Utils.createAction("org.solnebex.actions.CloseWorkbenchAction", "aFileClose", langText, this);
		aFileCheckpoint = Utils.createAction("org.solnebex.actions.NotImplemented", "aFileCheckpoint", langText, this);
		aFileImport = Utils.createAction("org.solnebex.actions.NotImplemented", "aFileImport", langText, this);
		aFileExport = Utils.createAction("org.solnebex.actions.NotImplemented", "aFileExport", langText, this);
		aFilePageSetup = Utils.createAction("org.solnebex.actions.NotImplemented", "aFilePageSetup", langText, this);
		aFilePrint = Utils.createAction("org.solnebex.actions.NotImplemented", "aFilePrint", langText, this);
		aFilePrintToHTML = Utils.createAction("org.solnebex.actions.NotImplemented", "aFilePrintToHTML", langText, this);
		aFileExit = Utils.createAction("org.solnebex.actions.ExitAction", "aFileExit", langText, this);

		// Edit
		aEditUndo = Utils.createAction("org.solnebex.actions.NotImplemented", "aEditUndo", langText, this);
		aEditRedo = Utils.createAction("org.solnebex.actions.NotImplemented", "aEditRedo", langText, this);
		aEditCut = Utils.createAction("org.solnebex.actions.CutAction", "aEditCut", langText, this);
		aEditCopy = Utils.createAction("org.solnebex.actions.CopyAction", "aEditCopy", langText, this);
		aEditPaste = Utils.createAction("org.solnebex.actions.PasteAction", "aEditPaste", langText, this);
		aEditDelete = Utils.createAction("org.solnebex.actions.NotImplemented", "aEditDelete", langText, this);

		// Search
		aSearchFind = Utils.createAction("org.solnebex.actions.SearchWorkbenchAction", "aSearchFind", langText, this);
		aSearchFindNext = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchFindNext", langText, this);
		aSearchFindPrevious = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchFindPrevious", langText, this);
		aSearchFindInDocuments = Utils.createAction("org.solnebex.actions.SearchWorkbenchAction", "aSearchFindInDocuments", langText, this);
		((SearchWorkbenchAction) aSearchFindInDocuments).setForceScopeWorkbench(true);
		aSearchReplace = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchReplace", langText, this);
		aSearchNextBookmark = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchNextBookmark", langText, this);
		aSearchPreviousBookmark = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchPreviousBookmark", langText, this);
		aSearchToggleBookmarks = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchToggleBookmarks", langText, this);
		aSearchClearBookmarks = Utils.createAction("org.solnebex.actions.NotImplemented", "aSearchClearBookmarks", langText, this);

		// View
		aViewRuler = Utils.createAction("org.solnebex.actions.NotImplemented", "aViewRuler", langText, this);
		aViewStatusBar = Utils.createAction("org.solnebex.actions.NotImplemented", "aViewStatusBar", langText, this);
		aViewFullscreen = Utils.createAction("org.solnebex.actions.FullscreenAction", "aViewFullscreen", langText, this);
		aViewZoom = Utils.createAction("org.solnebex.actions.NotImplemented", "aViewZoom", langText, this);

		// Tools
		aToolsSpellChecker = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsSpellChecker", langText, this);
		aToolsAutoCheckSpell = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsAutoCheckSpell", langText, this);
		aToolsThesaurus = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsThesaurus", langText, this);
		aToolsDictionary = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsDictionary", langText, this);
		aToolsReadability = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsReadability", langText, this);
		aToolsWordCount = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsWordCount", langText, this);
		aToolsStoryBoard = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsStoryBoard", langText, this);
		aToolsWritingTargets = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsWritingTargets", langText, this);
		aToolsPrompts = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsPrompts", langText, this);
		aToolsCharacterMap = Utils.createAction("org.solnebex.actions.NotImplemented", "aToolsCharacterMap", langText, this);
		aToolsOptions = Utils.createAction("org.solnebex.actions.OptionsAction", "aToolsOptions", langText, this);

		// Window
		aWindowNotebook = Utils.createAction("org.solnebex.actions.ShowHideNotebookAction", "aWindowNotebook", langText, this);
		aWindowFavorites = Utils.createAction("org.solnebex.actions.NotImplemented", "aWindowFavorites", langText, this);
		aWindowHistory = Utils.createAction("org.solnebex.actions.NotImplemented", "aWindowHistory", langText, this);

		// Help
		aHelpIndex = Utils.createAction("org.solnebex.actions.NotImplemented", "aHelpIndex", langText, this);
		aHelpWhat = Utils.createAction("org.solnebex.actions.NotImplemented", "aHelpWhat", langText, this);
		aHelpNotes = Utils.createAction("org.solnebex.actions.NotImplemented", "aHelpNotes", langText, this);
		aHelpKeyboard = Utils.createAction("org.solnebex.actions.NotImplemented", "aHelpKeyboard", langText, this);
		aHelpUpdate = Utils.createAction("org.solnebex.actions.UpdateAction", "aHelpUpdate", langText, this);
		aHelpTranslate = Utils.createAction("org.solnebex.actions.NotImplemented", "aHelpTranslate", langText, this);
		aHelpBug = Utils.createAction("org.solnebex.actions.HelpBugAction", "aHelpBug", langText, this);
		aHelpAbout = Utils.createAction("org.solnebex.actions.AboutAction", "aHelpAbout", langText, this);
	}

	/**
	 * Wraps the action in a check box item with the given initial state. Every call in initMenu
	 * passes false.
	 */
	private JMenuItem menuCheck(Action action, boolean checked)
	{
		JCheckBoxMenuItem i = new JCheckBoxMenuItem(action);
		i.setState(checked);
		return i;
	}

	private JMenu getMenu(String name)
	{
		// Reads wwb.menus.<name>.text and .key. A missing property falls back to the name itself,
		// so a missing File key gives the label "File" and the mnemonic 'F'.
		String text = langText.getProperty("wwb.menus." + name + ".text");
		if (text == null)
			text = name;
		JMenu menu = new JMenu(text);
		text = langText.getProperty("wwb.menus." + name + ".key");
		if (text == null)
			text = name;
		// Only the first character of the key text is used as the mnemonic.
		menu.setMnemonic(text.charAt(0));
		return menu;
	}

	/**
	 * Rebuilds the menu from slots wwb.recentFiles.1 to 9. Empty slots are skipped, but each entry
	 * keeps its slot number in its label and as its mnemonic. mRecent must already exist, so this
	 * cannot run before initMenu.
	 */
	public void updateRecentFiles()
	{
		// Clearing first lets this run after every load or failure without adding duplicate
		// entries.
		mRecent.removeAll();
		for (int i = 1; i <= SolneBex.MAX_RECENT; i++)
		{
			String prop = config.getProperty("wwb.recentFiles." + i);
			if (prop != null)
			{
				// The label is the slot number, a space and the stored path, for example "3 "
				// followed by the path.
				JMenuItem mi = new JMenuItem("" + i + " " + prop);
				// Each item gets its own action holding this window and its path.
				RecentFileAction action = new RecentFileAction();
				action.setAppWindow(this);
				action.setPath(prop);
				mi.addActionListener(action);
				// VK_0 + i is the key code of digit i, so slot 3 gets VK_3.
				mi.setMnemonic(KeyEvent.VK_0 + i);
				mRecent.add(mi);
			}
		}
	}

	/**
	 * Builds the seven top menus in bar order: File, Edit, Search, View, Tools, Window and Help.
	 */
	public void initMenu()
	{
		JMenu m, sm;

		m = getMenu("File");
		m.add(aFileNew);
		m.add(aFileOpen);
		// mRecent must be assigned before updateRecentFiles, which writes into it.
		mRecent = getMenu("Recent");
		updateRecentFiles();
		m.add(mRecent);
		m.add(new JSeparator());
		m.add(aFileSave);
		m.add(aFileSaveAs);
		m.add(aFileSaveProject);
		m.add(aFileClose);
		m.add(new JSeparator());
		m.add(aFileCheckpoint);
		m.add(new JSeparator());
		m.add(aFileImport);
		m.add(aFileExport);
		m.add(new JSeparator());
		m.add(aFilePageSetup);
		m.add(aFilePrint);
		m.add(aFilePrintToHTML);
		m.add(new JSeparator());
		m.add(aFileExit);
		menuBar.add(m);

		m = getMenu("Edit");
		m.add(aEditUndo);
		m.add(aEditRedo);
		m.add(new JSeparator());
		m.add(aEditCut);
		m.add(aEditCopy);
		m.add(aEditPaste);
		m.add(aEditDelete);
		menuBar.add(m);

		m = getMenu("Search");
		m.add(aSearchFind);
		m.add(aSearchFindNext);
		m.add(aSearchFindPrevious);
		m.add(aSearchFindInDocuments);
		m.add(aSearchReplace);
		m.add(new JSeparator());
		m.add(aSearchNextBookmark);
		m.add(aSearchPreviousBookmark);
		m.add(aSearchToggleBookmarks);
		m.add(aSearchClearBookmarks);
		menuBar.add(m);

		m = getMenu("View");
		// The Toolbars submenu is added empty; nothing here fills it.
		sm = getMenu("Toolbars");
		m.add(sm);

		m.add(menuCheck(aViewRuler, false));
		m.add(menuCheck(aViewStatusBar, false));
		m.add(menuCheck(aViewFullscreen, false));
		m.add(aViewZoom);
		menuBar.add(m);

		m = getMenu("Tools");
		m.add(aToolsSpellChecker);
		m.add(aToolsAutoCheckSpell);
		m.add(new JSeparator());
		m.add(aToolsThesaurus);
		m.add(aToolsDictionary);
		m.add(new JSeparator());
		m.add(aToolsCharacterMap);
		m.add(aToolsReadability);
		m.add(aToolsWordCount);
		m.add(new JSeparator());
		m.add(aToolsWritingTargets);
		m.add(aToolsPrompts);
		m.add(new JSeparator());
		m.add(aToolsOptions);
		menuBar.add(m);

		m = getMenu("Window");
		m.add(aWindowNotebook);
		m.add(aWindowFavorites);
		m.add(aWindowHistory);
		menuBar.add(m);

		m = getMenu("Help");
		m.add(aHelpIndex);
		m.add(aHelpWhat);
		m.add(aHelpNotes);
		m.add(aHelpKeyboard);
		m.add(new JSeparator());
		m.add(aHelpUpdate);
		m.add(aHelpTranslate);
		m.add(aHelpBug);
		m.add(new JSeparator());
		m.add(aHelpAbout);
		menuBar.add(m);
	}

	public void initToolbar()
	{
		// Floatable was already turned off in initComponents. The buttons come from
		// Utils.createToolbarButton and reuse the menu actions, so a button and its menu item
		// share one Action.
		toolBar.setFocusable(false);
		toolBar.setFloatable(false);
		toolBar.add(Utils.createToolbarButton(aFileNew));
		toolBar.add(Utils.createToolbarButton(aFileOpen));
		toolBar.add(Utils.createToolbarButton(aFileSave));
		toolBar.add(Utils.createToolbarButton(aFileSaveProject));
		toolBar.addSeparator();
		toolBar.add(Utils.createToolbarButton(aFilePrint));
		toolBar.add(Utils.createToolbarButton(aFilePrintToHTML));
		toolBar.addSeparator();
		toolBar.add(Utils.createToolbarButton(aEditUndo));
		toolBar.add(Utils.createToolbarButton(aEditRedo));
		toolBar.addSeparator();
		toolBar.add(Utils.createToolbarButton(aEditCopy));
		toolBar.add(Utils.createToolbarButton(aEditCut));
		toolBar.add(Utils.createToolbarButton(aEditPaste));
		toolBar.add(Utils.createToolbarButton(aEditDelete));
	}
	
	/**
	 * Returns whatever the docking control reports as selected, editor or not.
	 */
	public JComponent getSelectedWindow()
	{
		return dockControl.getSelectedDocument();
	}

	public AbstractEditor getSelectedDocument()
	{
		JComponent comp = dockControl.getSelectedDocument();
		// Returns null both when nothing is selected and when the selected component is not an
		// AbstractEditor, for example the notebook.
		if (comp instanceof AbstractEditor)
			return (AbstractEditor) comp;
		return null;
	}

	public void addContentFocusListener(FocusListener l)
	{
		// Duplicates are allowed, and a listener added twice is notified twice.
		contentFocusListeners.add(l);
	}

	public void removeContentFocusListener(FocusListener l)
	{
		// Removes one occurrence only.
		contentFocusListeners.remove(l);
	}

	public void fireContentFocusGained(FocusEvent e)
	{
		// The for-each iterates the live ArrayList. A listener must not add or remove listeners
		// during the call, or the iteration fails.
		for (FocusListener l : contentFocusListeners)
			l.focusGained(e);
	}

	public void fireContentFocusLost(FocusEvent e)
	{
		for (FocusListener l : contentFocusListeners)
			l.focusLost(e);
	}

	
	/**
	 * Saves editors first, then the workbench. The timer, closeWorkbench and onCloseDock (for a
	 * single editor) all lead here.
	 */
	public void autoSave()
	{
		List<JComponent> docComponents = dockControl.getAllDocumentWindows();
		for (JComponent c : docComponents)
		{
			// Only AbstractEditor windows are auto-saved, so the notebook and search results are
			// skipped.
			if (c instanceof AbstractEditor)
				((AbstractEditor) c).autoSave();
		}
		
		SolneBex.getWorkbench().autoSave();
	}
	
	/**
	 * The frame registers itself with nothing here, and both FocusListener methods do nothing.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
	}
	
	/**
	 * Called by the docking control before a component goes away. An editor is auto-saved, and any
	 * FocusListener is taken off the content focus list.
	 */
	@Override
	public void onCloseDock(Component c)
	{
		if (c instanceof AbstractEditor ) 
			((AbstractEditor)c).autoSave();
		
		if ( c instanceof FocusListener )
			removeContentFocusListener((FocusListener)c);
	}

	public boolean hasWorkbench()
	{
		return hasWorkbenchLoaded;
	}
	
	/**
	 * Auto-saves first, so edits are written before the widgets and workbench data are cleared.
	 */
	public void closeWorkbench()
	{
		autoSave();
		//Clear widgets
		dockControl.removeAll();
		// When no workbench is shown, the top component is not a child of the frame, and
		// Container.remove leaves the frame unchanged.
		remove(dockControl.getTopComponent());
		// Puts the welcome panel back in CENTER. validate and repaint lay out and redraw the
		// swapped content.
		add(welcomePanel, BorderLayout.CENTER);
		validate();
		repaint();
		
		SolneBex.getWorkbench().clear();
		// Runs after clear, so the title is built from the cleared workbench.
		updateTitle();
		
		hasWorkbenchLoaded = false;
	
	}
		
	/**
	 * Always closes the current workbench first, even when the new file then fails to load.
	 */
	public void loadWorkbench(File file)
	{
		// Clear widgets
		closeWorkbench();
		
		// On success the docking view is shown. On failure the frame stays on the welcome panel,
		// and the recent-files menu is rebuilt.
		if ( SolneBex.getWorkbench().load(file)) {
			loadedWorkbench();
		} else {
			//Cannot open the workbench
			SolneBex.notifyWorkbenchUsedError(file.getAbsolutePath());
			//updateRecent files
			updateRecentFiles();
		}
			
		
	}
	
	/**
	 * Public, so it can also be called after a workbench is loaded elsewhere. It swaps the welcome
	 * panel for the docking control and marks a workbench as loaded.
	 */
	public void loadedWorkbench() {

		// Update recent files menu
		updateRecentFiles();

		updateTitle();
		
		// The notebook tree is refreshed before the notebook is docked again into the freshly
		// initialized docking control.
		notebookView.updateTree();
		dockControl.initialize();
		dockControl.showWorkbenchWindow("notebook", notebookView, "Notebook", null);
		
		remove(welcomePanel);
		add(dockControl.getTopComponent(), BorderLayout.CENTER);

		validate();
		repaint();
		// restart begins a fresh five-minute period, so the first auto-save falls five minutes
		// after the load.
		autoSaveTimer.restart();
		
		hasWorkbenchLoaded = true;
	}
	
	public void toggleNotebook()
	{
		// Flips the notebook's current docked state.
		boolean contains = dockControl.contains(notebookView);
		setShowNotebook(!contains);
	}

	public void setShowNotebook(boolean show)
	{
		// Acts only when the requested state differs from the current one, so repeated calls
		// change nothing.
		boolean contains = dockControl.contains(notebookView);
		if (show)
		{
			if (!contains)
				dockControl.showWorkbenchWindow("notebook", notebookView, "Notebook", null);
		}
		else
		{
			if (contains)
				dockControl.remove(notebookView);
		}
	}

	public void findNotebookItem(NotebookItem item)
	{
		// The notebook is shown and selected before the search, so the item is found in a visible
		// tree.
		setShowNotebook(true);
		dockControl.selectDocumentWindow("notebook");
		notebookView.findNotebookItem(item);
	}
	
	public void openDocument(Document doc)
	{
		// Windows are keyed by the document id as text. A document that is already open is only
		// selected, not loaded again.
		String id = "" + doc.getId();
		JComponent comp = dockControl.getDocumentWindow(id);
		if (comp != null)
		{
			dockControl.selectDocumentWindow(id);
			return;
		}
	
		String path = SolneBex.getWorkbench().getDocumentPath(doc);
		// A null editor means the document's type has no editor. The user gets a message and
		// nothing is docked.
		AbstractEditor editor = EditorFactory.getEditor(doc);
		if (editor == null)
		{
			JOptionPane.showMessageDialog(this, "Unknown document type: " + doc.getType() + " Unable to open " + doc.getName());
			return;
		}
		// Loads the file before docking, and initialize runs only after the editor is in the
		// docking control.
		editor.load(new File(path));
		dockControl.showDocumentWindow(id, editor, doc.getName(), doc.getIcon());
		editor.initialize();
	}

	
	/**
	 * The workbench title goes before the base title, with " - " between them. A null or empty
	 * workbench title leaves just the base title.
	 * This is called from the constructor, so the workbench must already exist by then.
	 */
	public final void updateTitle()
	{
		String title = langText.getProperty("wwb.window.main.title");
		// This fallback title is used when the language text has no main title.
		if (title == null)
			title = "The Writer's Workbench";
		
		String wbTitle = SolneBex.getWorkbench().getTitle();
		if (wbTitle != null && !wbTitle.isEmpty())
			title = wbTitle + " - " + title;
			
		setTitle(title);
	}
  
	
	/**
	 * An explicit save of all AbstractEditor windows followed by the workbench, in the same order
	 * as autoSave.
	 */
	public void saveAll() {
		List<JComponent> docComponents = dockControl.getAllDocumentWindows();
		for (JComponent c : docComponents)
		{
			if (c instanceof AbstractEditor)
				((AbstractEditor) c).save();
		}
		
		SolneBex.getWorkbench().save();
		
	}
	
	public void searchResults(List<SearchResult> results)
	{
		// The viewer is created on first use and reused afterwards. Each call replaces its
		// results.
		if (resultsViewer == null)
			resultsViewer = new SearchResultsViewer();
		
		resultsViewer.setResults(results);
		
		// Docked only when absent, so repeated searches do not add a second results window.
		if ( !dockControl.contains(resultsViewer))
			dockControl.showWorkbenchWindow("searchResults", resultsViewer, "Results", null);
	}
	

	
	/**
	 * A FocusEvent that also carries an EditActionTarget. As a non-static inner class, it can only
	 * be created through a MainWindow instance.
	 */
	public class ContentFocusEvent extends FocusEvent
	{
		private EditActionTarget	target;

		public ContentFocusEvent(EditActionTarget tgt, Component source, int id)
		{
			super(source, id);
			target = tgt;
		}

		public EditActionTarget getEditActionTarget()
		{
			return target;
		}
	}

}
