/*
 * Builds and runs the main Swing window of a bean design editor. The window has a menu bar, a
 * toolbox along the top, a desktop pane that holds one design frame, and a status bar. A design is
 * stored as one serialized CompositeBean in a model file inside a project folder, and each project
 * folder is a direct subfolder of a workspace directory. The workspace and project names live in
 * static fields that every path, title and save decision reads. init must run first, because it
 * creates the main frame, the desktop pane, the listener and the singleton that the static helpers
 * dereference. Menu actions call askToSave before they switch project, switch workspace or exit,
 * and each open, save or frame change ends in updateUIItems.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.CompositeBean;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.HtmlLinkLabel;
import com.ti.msp430.Gui.Splash;
import com.ti.msp430.HelpBroker.HelpBroker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
* DesignCenter is the main application class.
* Provides most of the application UI.
* Derived classes can override to customize a special version of the application
***************************************************************************************************************/
public class DesignCenter implements Serializable {

	private static final long serialVersionUID		= 1L;

	// Product info
	protected static String VERSION;
	/**
	 * Only a starting value; init replaces it with the current year before passing it to
	 * StaticInfo and the splash.
	 */
	protected static String COPYRIGHT				= "2015";
	protected static String DESIGN_CENTER 			= "Design Center";
	protected static String HELP_URL 				= "com/ti/msp430/DesignCenter/helpfiles/html";
	protected static String BEAN_PKG 				= "com.ti.msp430.BaseBeans";
	/**
	 * Name of the model file inside each project folder; saveDesign writes it, fileLocalImportImpl
	 * reads it, and a copy ending in .bak holds the previous save.
	 */
	protected static String DESIGN_CENTER_MODEL 	= "DesignCenter.ser";
	
	// Application settings
	protected static String LOG_FILE 		= System.getProperty("user.home") + File.separator + "DesignCenter.log";
	/**
	 * Serialized HashMap of window and grid preferences plus the last workspace and project;
	 * readSettings loads it in init and writeSettings stores it on exit.
	 */
	protected static String SETTING_FN 		= System.getProperty("user.home") + File.separator + "DesignCenter.dat";
	/**
	 * Starts at the home folder; setWorkspace later stores an absolute path here, and
	 * getProjectPath appends PROJECT to it.
	 */
	protected static String WORKSPACE 		= System.getProperty("user.home");
	/**
	 * Marks that no project folder has been chosen yet. When PROJECT equals it, Save falls through
	 * to Save As, the project chooser hides a folder with this name, and setWorkspace deletes that
	 * folder.
	 */
	protected static String DEFAULT_PROJECT = "UNTITLED";
	protected static String PROJECT 		= DEFAULT_PROJECT;
	protected static String UNTITLED 		= "untitled ";
	protected static String CONTENTS_OF 	= "Contents of ";
	protected static String ICON 			= "images/logo_red.png";
	protected static int MAIN_WIDTH 		= 750;
	protected static int MAIN_HEIGHT 		= 750;
	protected static int SNAP_SIZE 			= 8;
	/**
	 * Codes for gridLineStyle, which starts at NONE and is saved under the key "gridstyle".
	 */
	protected static int NONE = 0, DOTS 	= 1, LINES = 2;
	protected static int MAX_RF_LEN 		= 36;
	protected static Cursor DEFAULT_CURSOR 	= Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	protected static Cursor WAIT_CURSOR 	= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	protected static int SPLASH_TIMEOUT 	= 5;
	protected static SimpleDateFormat sdf 	
					= new SimpleDateFormat("MMM d, yyyy 'at' HH:mm:ss");
	/**
	 * The order matters: showOptionDialog returns the index of the chosen button, so Save, Discard
	 * and Cancel come back as 0, 1 and 2, which askToSave compares with YES_OPTION and NO_OPTION.
	 */
	protected static String SAVE_OPTIONS[] 	= {"Save","Discard","Cancel"};
	/**
	 * Set by init before any frame is created; the static helpers such as updateUIItems, setStatus
	 * and setShowConnections all go through it.
	 */
	protected static DesignCenter instance;
	/**
	 * Main frame, desktop pane and frame listener are static and shared by all static helpers;
	 * init creates all three before building menus.
	 */
	protected static JFrame mainFrame;
	protected static DcDesktopPane mainDesktopPane;
	protected static BeanBoxFrameListener beanBoxFrameListener;

	// Instance data
	protected boolean showAdvancedMode 	= true;
	protected boolean showConnections 	= false;
	protected int gridLineStyle 		= NONE;
	protected Color backgroundColor 	= Color.WHITE;
	protected Color gridColor 			= Color.DARK_GRAY;
	protected TabbedToolBar toolBox;
	protected JPanel bottomPanel;
	protected JLabel status;
	protected Splash splash;
	protected HelpBroker helpBroker;
	/**
	 * Set to CTRL_MASK in init before initMenus, because the shorter createMenuItem overload reads
	 * it when building each shortcut.
	 */
	protected int keyMask; // Accelerator key modifier
	
	// Important menu items
	protected JMenuBar menuBar;
	protected JMenu fileMenu;
	protected JMenu editMenu;
	protected JMenuItem newModel;
	protected JMenuItem print;
	protected JMenuItem openProject;
	protected JMenuItem newProject;
	protected JMenuItem saveProject;
	protected JMenuItem saveAsProject;
	protected JMenuItem openWorkspace;
	protected JMenuItem undo;
	protected JMenuItem redo;
	protected JMenuItem cut;
	protected JMenuItem copy;
	protected JMenuItem paste;
	protected JMenuItem selectAll;
	
	// CLI support
	protected boolean batchMode = false;

	/**
	* Inner class to place image
	***************************************************************************************************************/
	class ImagePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private Image img;

		/**
		* Constructor - initialize the image to be displayed
		*/
		public ImagePanel(Image img) {
			this.img = img;
		}

		/**
		* Display the image
		*/
		public void paint(Graphics g) {
			// Draws the image unscaled at the top-left corner of the inset area.
			Insets ins = getInsets();
			((Graphics2D)g).drawImage(img, ins.left, ins.top,this);
		}
	}
	
	/**
	* Flag command line operation
	***************************************************************************************************************/
	public void setBatchMode(boolean batchMode) {
		// init sets this from the "-batch" tagged value. When it is true, no splash is created and
		// the main frame is not made visible.
		this.batchMode = batchMode;
	}

	public boolean isBatchMode() {
		return this.batchMode;
	}

	/**
	* Create internal frame listeners
	***************************************************************************************************************/
	class BeanBoxFrameListener extends InternalFrameAdapter {
		/**
		 * Opening or activating a frame refreshes the undo, redo and edit items for the frame that
		 * is now selected.
		 */
		public void internalFrameOpened(InternalFrameEvent ife) {
			updateUIItems();
		}
		public void internalFrameActivated(InternalFrameEvent ife) {
			updateUIItems();
		}
		public void internalFrameClosing(InternalFrameEvent evt) {
			// Frames use DO_NOTHING_ON_CLOSE, so this handler decides: the frame is disposed only
			// when askToSave returns true (saved or Discard). After Cancel it stays open, and the
			// menus are refreshed either way.
			BeanBoxFrame frame = (BeanBoxFrame) evt.getInternalFrame();	// Get desktop pane
			if (askToSave(frame) == true) {
				frame.dispose();
			}
			updateUIItems();
		}
	}

	/****************************************************************************************************************
	* Create the help menu along with the help items.
	****************************************************************************************************************/
	private void makeHelpMenu(JMenuBar menuBar) {

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');
		URL url = null;

		try {
			// The Topics item and the help broker are created only when this URL parses; after a
			// MalformedURLException helpBroker stays null, which showHelp checks for.
			url = new URL("file://" + HELP_URL);
			if (url != null) {
				helpBroker = new HelpBroker(HELP_URL);
				createMenuItem("Topics", 'T', 0, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						helpBroker.setTopId();
					}
				}, helpMenu);
			} else {
				StaticInfo.debug("Help set not found");
			}
		} catch (MalformedURLException e) {
			Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, e);
		}

		createMenuItem("About", 'A', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog d = new AboutDialog(mainFrame, "About " + DESIGN_CENTER, loadImage("About.png"), true);
				Rectangle b = mainFrame.getBounds();
				// Centres a 450×400 dialog over the main frame. For example, a frame at (100,50)
				// of size 750×750 gives x = 100+(750−450)/2 = 250 and y = 50+(750−400)/2 = 225.
				d.setBounds(b.x+(b.width-450)/2, b.y+(b.height-400)/2, 450, 400);
				d.init();
				d.setVisible(true);
			}
		}, helpMenu);

		//add help menu to menu bar
		menuBar.add(helpMenu);
	}

	/**
	* Create a new BeanBox/BeanBoxFrame.
	***************************************************************************************************************/
	protected void createFrame(BeanBoxFrame frame, CompositeBean model) {

		// Only one design frame is kept: the selected one is emptied, removed and disposed before
		// the new one is added. If the caller passes that same selected frame, it is torn down
		// here and then added back below with the new model.
		BeanBoxFrame oldFrame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();

		if (oldFrame != null) {
			oldFrame.getBeanBox().removeAll();
			mainDesktopPane.remove(oldFrame);
			oldFrame.dispose();
			// Clears the shared map of displayed beans together with the frame that is thrown
			// away.
			DcBeanWrapper.clearDisplayedBeanMap();
		}
		if (frame == null) {
			// Only frames built here get the listener; in this class a frame passed in always
			// comes from getSelectedFrame, so it is one made here earlier.
			frame = new BeanBoxFrame();
			frame.addInternalFrameListener(beanBoxFrameListener);
		}
		frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE); // let beanbox handle close
		frame.setModel(model);
		// Adding, showing and selecting must all happen before updateUIItems, which reads the
		// selected frame to set the undo and edit items.
		mainDesktopPane.add(frame, true);
		frame.setVisible(true);
		mainDesktopPane.setSelectedFrame(frame);
		updateUIItems();
	}

	/**
	* Prompt to save the contents of a beanbox.
	* @return true if it's okay to continue closing
	***************************************************************************************************************/
	protected boolean askToSave(BeanBoxFrame frame) {
		// Restores the main window if it is minimized, so the save prompt appears over a visible
		// window.
		mainFrame.setState(Frame.NORMAL); // show the beanbox in case it's minimized
		int result = showOptionDialog("Do you want to save changes?\n", SAVE_OPTIONS, 0, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			// With no project chosen, saving means running Save As. If the user cancels the folder
			// chooser, PROJECT keeps the default name and the method returns false below.
			if (PROJECT.equals(DEFAULT_PROJECT)) {
				this.onFileLocalExportAs();
			} else {
				saveDesign();
			}
			return !PROJECT.equals(DEFAULT_PROJECT); // false if no project folder was chosen
		} else {
			// Discard (index 1) lets the caller go on. Cancel, and closing the dialog (which
			// returns −1), both stop the caller.
			if (result == JOptionPane.NO_OPTION) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	* Chooser to select a subfolder of Workspace
	***************************************************************************************************************/
	private JFileChooser projectSelectChooser() {
		// Chooser limited to the projects of the current workspace; it is shared by Project Open
		// and Save As.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				// Hides the placeholder folder for unsaved designs, so it cannot be picked as a
				// project.
				if (file.getName().equals(DesignCenter.DEFAULT_PROJECT)) {
					return false;
				}
				File workspaceFile = new File(getWorkspace());
				// Accepts only direct children of the workspace: with workspace /home/u/ws,
				// /home/u/ws/motor passes but /home/u/ws/motor/sub does not.
				if (file.isDirectory() && file.getParentFile().equals(workspaceFile)) {
					return true;
				}
				return false;
			}
			public String getDescription() {return "Any folder";}
		});
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle("Select project name or make new project folder");
		chooser.setApproveButtonToolTipText("Select the project directory or make new project folder");
		
		File workspaceFolder = new File(getWorkspace());
		ProjectFileSystemView projectView = new ProjectFileSystemView(workspaceFolder);
		// After the file-system view is replaced, updateUI rebuilds the chooser's UI around it;
		// then the chooser opens in the workspace with the current project folder preselected.
		chooser.setFileSystemView(projectView);
		chooser.updateUI();
		chooser.setCurrentDirectory(new File(getWorkspace()));
		chooser.setSelectedFile(new File(getProjectPath()));
		
		return chooser;
	}
	
	/**
	* Open another workspace. All loaded projects are closed. 
	***************************************************************************************************************/
	protected void onWorkspaceOpen() {
				
		// Unlike projectSelectChooser, this chooser accepts any directory. It opens in the parent
		// of the current workspace so sibling workspaces are in view.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				return (file.isDirectory()?true:false);
			}
			public String getDescription() {return "Any folder";}
		});
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle("Select workspace");
		chooser.setApproveButtonToolTipText("Select the workspace directory");
		chooser.setCurrentDirectory(new File(getWorkspace()).getParentFile());
		
		if (chooser.showDialog(mainFrame, "Select") != JFileChooser.APPROVE_OPTION){
			return;
		}
		
		StaticInfo.debug("Workspace set to " + chooser.getSelectedFile().getAbsolutePath(), 0);
		// setWorkspace replaces the design with an empty frame and resets the project to the
		// default. The chooser that follows lets the user pick a project; cancelling it leaves the
		// empty untitled design.
		setWorkspace(chooser.getSelectedFile().getAbsolutePath());
		
		// Let the user pick a project in the new workspace
		onFileLocalImport();
		
		return;
	}
	
	/**
	* Opens and imports project with underlying file DesignCenter.ser
	* @return true if project is opened
	***************************************************************************************************************/
	public boolean openProjectByName(String projectName) {
		// PROJECT and the title switch to projectName even when no model file exists and false is
		// returned. A caller that then creates an empty frame will save it into that folder.
		setProject(projectName);
		File projectFile = new File(getProjectPath() + File.separator + DESIGN_CENTER_MODEL);
		if (projectFile.exists()) {
			fileLocalImportImpl();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* Create a new project. All unsaved data is lost
	***************************************************************************************************************/
	protected void onProjectNew() {
		// An empty name returns with nothing changed. A name whose folder already holds a model
		// file opens that project rather than overwriting it.
		NewProjectDialog npd = new NewProjectDialog();
		npd.setVisible(true);
		
		String projectName = npd.getProjectName();
		if (projectName.equals("")) {
			return;
		}
		
		if (! openProjectByName(projectName)) {
			createFrame(null, null);
		}
	}
	
	/**
	* Open DesignCenter.ser from subfolder of Workspace
	***************************************************************************************************************/
	protected void onFileLocalImport() {
		
		JFileChooser chooser = projectSelectChooser();
		if (chooser.showDialog(mainFrame, "Select") != JFileChooser.APPROVE_OPTION){
			return;
		}
		File workspaceFolder = new File(getWorkspace());
		// Choosing the workspace folder itself is not a project, so nothing happens.
		if (chooser.getSelectedFile().equals(workspaceFolder)) {
			return;
		}
		
		// The selected folder's name becomes the project; a folder without a model file gets a
		// blank design under that name.
		if (! openProjectByName(chooser.getSelectedFile().getName())) {
			createFrame(null, null);
		}
		
		return;
	}
	
	/**
	* Opens DesignCenter.ser to specified project. All unsaved data is lost
	* Called after specifying Workspace and project (e.g. command line)
	***************************************************************************************************************/
	protected void fileLocalImportImpl() {

		// Reports a missing or unreadable model file in an error dialog and leaves the current
		// design untouched.
		File f = new File(getProjectPath() + File.separator + DESIGN_CENTER_MODEL);
		if (f.exists()) {
			if (!f.canRead()) {
				StaticInfo.error(mainFrame, "You do not have permission to read " + f.getName(), DESIGN_CENTER);
				return;
			} else {
				StaticInfo.debug("Importing " + f.getAbsolutePath(), 0);
			}
		} else {
			StaticInfo.error(mainFrame, f.getAbsolutePath() + " does not exist.", DESIGN_CENTER);
			return;
		}

		// If the user closed the design frame, a new empty one is made so there is a frame to load
		// into.
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		if (frame == null) {
			createFrame(null, null); // the design frame was closed
			frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		}

		// Reads exactly one CompositeBean. A ClassNotFoundException occurs when the stream names
		// classes that are not on the classpath; on any failure the old design stays and the undo
		// mark is not touched.
		try (FileInputStream istream = new FileInputStream(f)) {
			ObjectInputStream p = new ObjectInputStream(istream);
			CompositeBean dm = (CompositeBean)p.readObject();
			createFrame(frame, dm);
			p.close();
		} catch (java.io.IOException | java.lang.ClassNotFoundException e) {
			StaticInfo.error(mainFrame, "Could not read " + f.getAbsolutePath() + "\n" + e, DESIGN_CENTER);
			return;
		}
		// Reached only after a successful load; it makes the same undo-manager call that
		// saveDesign makes after writing.
		frame.getBeanBox().um.markSaveEdit();
		updateUIItems();
	}

	/**
	* Copy current project to new project name
	***************************************************************************************************************/
	protected void onFileLocalExportAs() {
		
		JFileChooser chooser = projectSelectChooser();
		
		if (chooser.showDialog(mainFrame, "Select") != JFileChooser.APPROVE_OPTION){
			return;
		}
		
		File workspaceFolder = new File(getWorkspace());
		if (chooser.getSelectedFile().equals(workspaceFolder)) {
			return;
		}

		// The old path must be taken before setProject, because getProjectPath reads PROJECT.
		File oldFolder = new File(getProjectPath());
		setProject(chooser.getSelectedFile().getName());
		
		// Copy all files from old project folder to new
		if (oldFolder.exists()) {
			File newFolder = new File(getProjectPath());
			try {
				Directory.copy(oldFolder, newFolder);
			} catch (IOException e) {
				Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		
		saveDesign();
		
		return;
	}
	
	/**
	* Save the ".ser" to Workspace|project folder
	***************************************************************************************************************/
	public void saveDesign() {

		File f = new File(getProjectPath() + File.separator + DESIGN_CENTER_MODEL);
		if (f.exists()) {
			// Keeps the previous model as DesignCenter.ser.bak before it is overwritten. A failed
			// backup is reported, but the save goes on.
			File fb = new File(f.getAbsolutePath() + ".bak");
			try {
				Directory.copy(f, fb);
			} catch (IOException ex) {
				StaticInfo.error("Could not copy: " + f.getAbsolutePath() + " to " + fb.getAbsolutePath());
			}
		}

		saveDesign(f); // new or overwrite
	}
	
	/**
	* Save the ".ser" in designated file
	***************************************************************************************************************/
	public void saveDesign(File f) {
		
			// With no design frame nothing is written and no message is shown.
			BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
			if (frame == null) {
				return;
			}

			// Creates the project folder when it is new, e.g. the first save of a project chosen
			// in Save As.
			f.getParentFile().mkdirs();
			try (FileOutputStream ostream = new FileOutputStream(f)) {
				ObjectOutputStream p = new ObjectOutputStream(ostream);
				// Only the frame's top-level bean is serialized; fileLocalImportImpl reads it back
				// as a CompositeBean.
				p.writeObject(frame.getTopLevelBean());
				p.close();
				StaticInfo.debug("Project saved to " + f.getAbsolutePath(), 0);
			} catch (Exception e) {
				StaticInfo.error(mainFrame, "Could not save " + f.getAbsolutePath() + "\n" + e, DESIGN_CENTER);
				return;
			}

			frame.getBeanBox().um.markSaveEdit();
			updateUIItems();
	}

	/**
	* Load an image resource with the given name relative to this class.
	* @return the image or null
	***************************************************************************************************************/
	public Image loadImage(String name) {
		Image img = null;
		URL resource = null;
		try {
			// Resolves against the runtime class, so in a derived class relative names are looked
			// up in that class's package. A missing resource returns null without printing
			// anything.
			resource = this.getClass().getResource(name);
			if (resource == null) {
				return null;
			}
			img = Toolkit.getDefaultToolkit().getImage(resource);
		} catch (Exception ex) {
		}
		if (img == null) {
			System.out.println("Unable to load " + name);
		}
		return img;
	}

	/**
	* Derived classes can add application specific menus to the BeanBox.
	***************************************************************************************************************/
	protected void makeAppSpecificMenu(JMenuBar menuBar) {}

	/**
	* Add a Bean to the BeanBoxFrame
	***************************************************************************************************************/
	public void addBeanToBeanBox(BaseBean bean, int x, int y) {
		
		// Needs a selected design frame. The bean's name is used for both names the wrapper takes.
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		DcBeanWrapper wrapper = new DcBeanWrapper(bean, bean.getName(), bean.getName());
		frame.getBeanBox().addBean(wrapper, x, y);
		
	}

	/**
	* Default Constructor
	***************************************************************************************************************/
	public DesignCenter () {

		// Each construction resets the shared static VERSION; init later passes it to
		// StaticInfo.setVersion.
		VERSION = "0_00_00_00";
	}

	/**
	* Initialize all the menus
	***************************************************************************************************************/
	protected void initMenus() {
		
		// Needs the main frame, the desktop pane and keyMask from init, and the splash unless in
		// batch mode. Menus are added in bar order: File, Edit, Options, any application menus,
		// then Help.
		menuBar = new JMenuBar();

		makeFileMenu(menuBar);
		makeEditMenu(menuBar);
		makeOptionsMenu(menuBar);
		makeAppSpecificMenu(menuBar);
		makeHelpMenu(menuBar);

		mainFrame.setJMenuBar(menuBar);
		mainFrame.getContentPane().setLayout(new BorderLayout());
		mainFrame.setFont(new Font("Dialog", Font.PLAIN, 10));

		if (! batchMode) {
			splash.showMessage("Loading primitives");
		}
		
		// The toolbox is filled from the bean package named by BEAN_PKG.
		toolBox = new TabbedToolBar(mainFrame, BEAN_PKG);
		mainFrame.getContentPane().add(toolBox, BorderLayout.NORTH);
		mainFrame.getContentPane().add(mainDesktopPane, BorderLayout.CENTER);
		status = new JLabel();
		status.setBorder(new BevelBorder(BevelBorder.LOWERED));
		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(status, BorderLayout.CENTER);
		JPanel imgPanel = new ImagePanel(loadImage("StatusBar.png"));
		imgPanel.setPreferredSize(new Dimension(154,24));
		imgPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		bottomPanel.add(imgPanel, BorderLayout.EAST);
		mainFrame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		mainFrame.setSize(MAIN_WIDTH, MAIN_HEIGHT);
		mainFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				DesignCenter.this.onFileExit();
			}
		});
		// Closing the window goes through onFileExit, which can cancel the exit when the user
		// cancels a save prompt.
		mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // handle in listener

		//set icon
		URL url = DesignCenter.class.getResource(ICON);

		// The icon is optional; without the resource the platform default icon stays.
		if (url != null) {
			mainFrame.setIconImage(new ImageIcon(url).getImage());
		}
		
	}
	
	/**
	* Initialize DesignCenter
	***************************************************************************************************************/
	public void init () {

		//Show copyright from current date
		COPYRIGHT = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		StaticInfo.setCopyrightDates(COPYRIGHT);
		StaticInfo.setVersion(VERSION);
		
		// CLI setup
		setBatchMode(false);
		// getTaggedValue gives an empty string when "-batch" is absent, so any other value turns
		// batch mode on.
		String CLI_status = StaticInfo.getTaggedValue("-batch");
		if (!CLI_status.equals("")) {
			setBatchMode(true);
		}
		
		StaticInfo.initLogFile(LOG_FILE);
		mainFrame = new JFrame(DESIGN_CENTER);
		mainDesktopPane = new DcDesktopPane();
		mainDesktopPane.setBackground(Color.GRAY);
		beanBoxFrameListener = new BeanBoxFrameListener();
		Beans.setDesignTime(true);

		// The singleton must be set before initMenus and createFrame, because createFrame ends in
		// updateUIItems, which goes through instance.
		instance = this;

		//Don't display splash if in command line mode
		if (! isBatchMode()) {
			splash = new Splash(mainFrame, DESIGN_CENTER, "for MSP Microcontrollers", COPYRIGHT, SPLASH_TIMEOUT);
			addSplashTimeOut(SPLASH_TIMEOUT);
		}

		// Must precede initMenus so that every accelerator built there uses Ctrl.
		keyMask = KeyEvent.CTRL_MASK;

		initMenus();
		
		// The menus must exist before this first createFrame, since updateUI sets their state. The
		// frame must also exist before readSettings, whose setWorkspace and setShowConnections
		// work on the desktop pane.
		createFrame(null, null);
		readSettings(); // Get project and workspace settings
		if (new File(getProjectPath() + File.separator + DESIGN_CENTER_MODEL).exists()){
			// Reopens the project restored from settings when its model file is present; otherwise
			// the empty design stays.
			fileLocalImportImpl();
		}

		// Normal graphical operation
		if (! isBatchMode()) {
			mainFrame.setVisible(true);
			// Applies the restored connection setting to the design frame once the window is
			// visible.
			setShowConnections(showConnections);
			splash.clear();
		}
	}

	/**
	* Return the singleton
	***************************************************************************************************************/
	public static DesignCenter instance() {
		// Builds the singleton without calling init. Menus, frame and desktop pane stay null until
		// init runs.
		if (instance == null) {
			instance = new DesignCenter();
		}
		return instance;
	}

	/**
	* Show splash for # seconds
	***************************************************************************************************************/
	protected void addSplashTimeOut(final int time) {
		Thread t = new Thread () {
			public void run () {
				try {
					// Sleeps for time×1000 ms, so SPLASH_TIMEOUT of 5 gives 5000 ms.
					sleep(time * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		};
		t.run();
	}

	/**
	* Updates the UI as a function of the bean box state
	***************************************************************************************************************/
	static void updateUIItems() {
		// Requires init to have set the singleton.
		instance.updateUI();
	}

	/**
	* Set title depending on workspace and current project
	***************************************************************************************************************/
	private void setTitle() {
		// For example: "Design Center - /home/u/ws/motor" on a Unix-like system.
		mainFrame.setTitle(DESIGN_CENTER + " - " + WORKSPACE + File.separator + PROJECT);
	}
	
	/**
	* Set workspace directly
	***************************************************************************************************************/
	public void setWorkspace(String workspace) {
		// Replaces the current design with an empty frame without asking; the menu actions call
		// askToSave before they get here.
		createFrame(null, null);
		WORKSPACE = new File(workspace).getAbsolutePath();
		// Remove default project folder if it exists
		try {
			// Removes the placeholder project folder of the new workspace, so an old unsaved
			// design is not carried into it.
			Directory.delete(new File(WORKSPACE + File.separator + DEFAULT_PROJECT));
		} catch (IOException e) {
			Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, e);
		}
		setProject(DEFAULT_PROJECT);
	}
	
	/**
	* Set project
	***************************************************************************************************************/
	public void setProject(String project) {
		PROJECT = project;
		setTitle();
	}

	/**
	* Updates the UI as a function of the bean box state
	***************************************************************************************************************/
	protected void updateUI() {

		// Reads the selected frame each time, so it reflects whatever createFrame or a close left
		// behind.
		setTitle();
		setStatus("Ready");
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();

		if (frame != null) {
			ExtendedUndoManager undoManager = frame.getBeanBox().um;
			// Menu texts come from the undo manager's presentation names, so they can name the
			// edit that would be undone or redone.
			instance.undo.setText(undoManager.getUndoPresentationName());
			instance.redo.setText(undoManager.getRedoPresentationName());
			instance.undo.setEnabled(undoManager.canUndo());
			instance.redo.setEnabled(undoManager.canRedo());
		} else {
			instance.undo.setText("Undo");
			instance.redo.setText("Redo");
			instance.undo.setEnabled(false);
			instance.redo.setEnabled(false);
			setStatus("Ready");
		}

		instance.openWorkspace.setEnabled(true);
		instance.openProject.setEnabled(true);
		instance.newProject.setEnabled(true);
		// Without a design frame, Save, Print and the edit items are disabled; open and new stay
		// enabled.
		instance.saveProject.setEnabled(frame != null);
		instance.print.setEnabled(frame != null);
		instance.cut.setEnabled(frame != null);
		instance.copy.setEnabled(frame != null);
		// Paste depends on both a frame and the clipboard content, as checked by canPaste.
		instance.paste.setEnabled(canPaste());
		instance.selectAll.setEnabled(frame != null);

		// Reapplies the stored connection setting, so a newly selected frame shows connections the
		// same way.
		setShowConnections(instance.showConnections);
	}

	static void setPasteEnabled(boolean canPaste) {
		instance.paste.setEnabled(canPaste);
	}

	static boolean isPasteEnabled() {
		return instance.paste.isEnabled();
	}

	static boolean isCopyEnabled() {
		return instance.copy.isEnabled();
	}

	static boolean isCutEnabled() {
		return instance.cut.isEnabled();
	}

	/**
	* Create a menu item and add it to the given menu
	***************************************************************************************************************/
	protected JMenuItem createMenuItem(String name, char ch, int accelKey, ActionListener al, JMenu menu) {
		// Appends at the end of the menu and uses keyMask as the shortcut modifier.
		return createMenuItem(name, ch, accelKey, keyMask, al, menu, menu.getItemCount());
	}

	/**
	* Create a menu item and insert in the given menu at the given position
	***************************************************************************************************************/
	protected JMenuItem createMenuItem(String name, char ch, int accelKey, 
			int modifier, ActionListener al, JMenu menu, int position) {
		JMenuItem mi = new JMenuItem(name);
		// '\0' means no mnemonic and an accelKey of 0 means no shortcut. For example, Print with
		// VK_P and keyMask Ctrl gets Ctrl+P.
		if (ch != '\0') {
			mi.setMnemonic(ch);
		}
		if (accelKey != 0) {
			mi.setAccelerator(KeyStroke.getKeyStroke(accelKey, modifier));
		}
		if (al != null) {
			mi.addActionListener(al);
		}
		// insert with position = getItemCount() places the item last, after any separators added
		// so far.
		menu.insert(mi, position);
		return mi;
	}

	/**
	* Make the File menu
	***************************************************************************************************************/
	protected void makeFileMenu(JMenuBar mb) {

		fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');

		// Print
		print = createMenuItem("Print", 'P', KeyEvent.VK_P, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
				if (frame != null) {
					frame.getBeanBox().printWindow();
				}
			}
		}, fileMenu);

		fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		// Project - Open
		openProject = createMenuItem("Project Open", '\0', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame(); // refer to current project
				// The current design is offered for saving before another project replaces it;
				// Cancel leaves everything as it is.
				if (askToSave(frame) == true) {
					onFileLocalImport();
				}
			}
		}, fileMenu);

		// Project - New
		newProject = createMenuItem("Project New", '\0', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame(); // refer to current project
				if (askToSave(frame) == true) {
					onProjectNew();
				}
			}
		}, fileMenu);

		// Project - Save
		saveProject = createMenuItem("Project Save", '\0', KeyEvent.VK_S, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The first save of an untitled design asks for a project folder; later saves
				// overwrite the model in place, keeping a .bak copy.
				if (PROJECT.equals(DEFAULT_PROJECT)){
					onFileLocalExportAs();
				} else {
					saveDesign(); // Save existing design
				}
			}
		}, fileMenu);
		
		// Project - Save As
		saveAsProject = createMenuItem("Project Save As", '\0', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFileLocalExportAs();
			}
		}, fileMenu);

		fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		// Workspace - Open (never saved)
		openWorkspace = createMenuItem("Switch Workspace", '\0', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame(); // refer to current project
				if (askToSave(frame) == true) {
					onWorkspaceOpen();
				}
			}
		}, fileMenu);

		fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));

		// Exit
		createMenuItem("Exit", 'x', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DesignCenter.this.onFileExit();
			}
		}, fileMenu);

		mb.add(fileMenu);
	}

	/**
	* Make the edit menu
	***************************************************************************************************************/
	protected void makeEditMenu(JMenuBar menuBar) {
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');

		// Undo
		undo = createMenuItem("Undo", 'U', KeyEvent.VK_Z, new ActionListener() {
			// A CannotUndoException from the undo manager becomes a warning dialog instead of
			// escaping the event handler.
			public void actionPerformed(ActionEvent e) {
				try {
					BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
					if (frame != null) {
						frame.getBeanBox().um.undo();
					}
				} catch (CannotUndoException ex) {
					StaticInfo.warning(mainFrame, "Cannot complete undo operation", DESIGN_CENTER);
				}
			}
		}, editMenu);
		// Undo and redo start disabled; updateUI later enables them from the undo manager's
		// canUndo and canRedo.
		undo.setEnabled(false);

		// Redo
		redo = createMenuItem("Redo", 'R', KeyEvent.VK_Y, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					BeanBoxFrame frame = (BeanBoxFrame)mainDesktopPane.getSelectedFrame();
					if (frame != null) {
						frame.getBeanBox().um.redo();
					}
				} catch (CannotRedoException ex) {
					StaticInfo.warning(mainFrame, "Cannot complete redo operation", DESIGN_CENTER);
				}
			}
		}, editMenu);
		redo.setEnabled(false);

		editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));

		// Cut
		cut = createMenuItem("Cut", 't', KeyEvent.VK_X, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
				if (frame != null) {
					frame.getBeanBox().cut();
				}
			}
		}, editMenu);

		// Copy
		copy = createMenuItem("Copy", 'C', KeyEvent.VK_C, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
				if (frame != null) {
					frame.getBeanBox().copy();
				}
			}
		}, editMenu);

		// Paste
		paste = createMenuItem("Paste", 'P', KeyEvent.VK_V, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
				if (frame != null) {
					frame.getBeanBox().paste();
				}
			}
		}, editMenu);

		editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));

		// Select All
		selectAll = createMenuItem("Select All", 'A', KeyEvent.VK_A, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
				if (frame != null) {
					frame.getBeanBox().selectAll();
				}
			}
		}, editMenu);

		editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		menuBar.add(editMenu);
	}

	/**
	* Make the options menu
	***************************************************************************************************************/
	protected void makeOptionsMenu(JMenuBar menuBar) {

		JMenu optionsMenu = new JMenu("Options");
		optionsMenu.setMnemonic('O');
		menuBar.add(optionsMenu);

		// Display settings
		createMenuItem("Display", 'S', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SettingsDialog();
			}
		}, optionsMenu);

		// Feature settings
		createMenuItem("Features", 'F', 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The features dialog opens only while no customizer window is open; otherwise an
				// info message is shown.
				if (DcBeanWrapper.noCustomizersOpen()) {
					new FeaturesDialog();
				} else {
					StaticInfo.info("All cusomizer windows must be closed before the features can be modified");
				}
			}
		}, optionsMenu);
	}

	/**
	* Collect settings for saving
	***************************************************************************************************************/
	protected void collectSettings(HashMap map) {
		// Keys must match those read in applySettings. Every value is Serializable (Color,
		// Rectangle, String, autoboxed Integer and Boolean), so the map can be written with
		// ObjectOutputStream. Derived classes can add keys.
		map.put("bgcolor", backgroundColor);
		map.put("gridcolor", gridColor);
		map.put("gridstyle", gridLineStyle);
		map.put("bbfbounds", mainFrame.getBounds());
		map.put("showAdvancedMode", showAdvancedMode);
		map.put("showConnections", showConnections);
		map.put("workspace", WORKSPACE);
		map.put("project", PROJECT);
	}

	/**
	* Write settings to disk
	***************************************************************************************************************/
	private void writeSettings() {
		// Replaces the settings file with the current values each time.
		File f = new File(SETTING_FN);
		HashMap<String,Serializable> map = new HashMap<String,Serializable>();
		collectSettings(map);
		try {
			FileOutputStream ostream = new FileOutputStream(f);
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeObject(map);
			p.close();
		} catch (Exception ex) {
		}
	}

	/**
	* Get an option using the JOptionPane
	***************************************************************************************************************/
	private int showOptionDialog(String msg, String opt[], int defaultSelect, int type) {
		// The default button is set only when the index is in range: 0 highlights "Save", while −1
		// or 3 leaves no default. The return value is the index of the chosen button, or
		// CLOSED_OPTION (−1).
		String v = null;
		if ((defaultSelect >= 0) && (defaultSelect < opt.length)) {
			v = opt[defaultSelect];
		}
		return JOptionPane.showOptionDialog(mainFrame, msg, DESIGN_CENTER,
				JOptionPane.YES_NO_OPTION, type, null, opt, v);
	}

	/**
	* Apply settings to current desktop
	***************************************************************************************************************/
	protected void applySettings(HashMap map) {
		
		// Each key is applied only when present, so a settings file with fewer keys still loads
		// and the rest keep their defaults.
		Color c = (Color) map.get("bgcolor");
		if (c != null) {
			backgroundColor = c;
		}
		
		c = (Color) map.get("gridcolor");
		if (c != null) {
			gridColor = c;
		}
		
		Integer i = (Integer) map.get("gridstyle");
		if (i != null) {
			gridLineStyle = i.intValue();
		}

		Rectangle bounds = (Rectangle)map.get("bbfbounds");
		if (bounds != null) {
			mainFrame.setBounds(bounds);
		}

		Boolean value = (Boolean)map.get("showAdvancedMode");
		if (value != null) {
			setShowAdvancedMode(value.booleanValue());
		}
		
		value = (Boolean)map.get("showConnections");
		if (value != null) {
			setShowConnections(value.booleanValue());
		}
		
		String workspace = (String)map.get("workspace");
		// A saved workspace is used only if its folder still exists. setWorkspace resets the
		// project to the default, so the project must be applied after it.
		if ((workspace != null) && (new File(workspace).exists())) {
			setWorkspace(workspace);
		}

		String project = (String)map.get("project");
		// Checks the project against WORKSPACE as just restored. For example, workspace /ws and
		// project motor need /ws/motor to exist.
		if ((project != null) && (new File(WORKSPACE + File.separator + project).exists())) {
			setProject(project);
		}
	}

	/**
	* Get application settings from disk
	***************************************************************************************************************/
	private void readSettings() {
		
		File f = new File(SETTING_FN);
		
		// With no settings file, every default stays; read errors are only written to the debug
		// output.
		if (!f.exists()) {
			return;
		}
		
		try (FileInputStream istream = new FileInputStream(f)) {
			ObjectInputStream p = new ObjectInputStream(istream);
			HashMap map = (HashMap) p.readObject();
			applySettings(map);
		} catch (Exception ex) {
			StaticInfo.debug("Trouble reading settings\n" + ex);
		}
	}

	/****************************************************************************************************************
	* Ask to save each beanbox; if the user cancels the dialog then return without exiting
	****************************************************************************************************************/
	protected void onFileExit() {
		// Asks about each frame in turn. A Cancel stops the exit and leaves the remaining frames
		// open; settings are written only once every frame has passed.
		JInternalFrame frames[] = mainDesktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			BeanBoxFrame frame = (BeanBoxFrame) frames[i];
			if (askToSave(frame) == false) {
				return;
			}
			frame.dispose();
		}
		writeSettings();
		System.exit(0);
	}

	/**
	* Show help page associated with ID.
	***************************************************************************************************************/
	public void showHelp(String id) {
		try {
			// Skipped when no help broker was created in makeHelpMenu; errors from the broker only
			// go to the debug output.
			if (instance.helpBroker != null) {
				instance.helpBroker.setCurrentId(id);
			}
		} catch (Exception ex) {
			StaticInfo.debug("Trouble showing help id " + id + "\n" + ex);
		}
	}

	/**
	* Return help label with underline and when clicked show help topic
	***************************************************************************************************************/
	public HtmlLinkLabel getHtmlLinkLabel(String id, String text) {
		return instance.helpBroker.getHtmlLinkLabel(id, text);
	}

	/**
	* Return active BeanBox or null
	***************************************************************************************************************/
	static BeanBox getActiveBeanBox() {
		// Gives null when no design frame is selected.
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		return frame != null ? frame.getBeanBox() : null;
	}

	/**
	* Get frame associated with a BeanBox
	***************************************************************************************************************/
	static BeanBoxFrame findBeanBoxFrame(BeanBox beanBox) {
		JInternalFrame frames[] = mainDesktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Compares by identity and gives null if no frame holds this BeanBox.
			if (((BeanBoxFrame) frames[i]).getBeanBox() == beanBox) {
				return (BeanBoxFrame) frames[i];
			}
		}
		return null;
	}

	/**
	* Get the main application frame
	***************************************************************************************************************/
	public static JFrame getFrame() {
		return mainFrame;
	}

	/**
	* Show linked connections in the BeanBox
	***************************************************************************************************************/
	public static void setShowConnections(boolean showConnections) {
		// Stored even when no frame is selected; updateUI applies it to whichever frame is
		// selected later.
		instance.showConnections = showConnections;
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		if (frame != null) {
			frame.getBeanBox().setConnectionsVisible(showConnections);
		}
		mainFrame.repaint();
	}

	public static boolean isShowConnections() {
		return instance.showConnections;
	}

	/**
	* Show advanced mode in beans if set.
	***************************************************************************************************************/
	public static void setShowAdvancedMode(boolean showAdvancedMode) {
		// The whole main frame is repainted so the new value shows at once.
		instance.showAdvancedMode = showAdvancedMode;
		mainFrame.repaint();
	}

	public static boolean isShowAdvancedMode() {
		return instance.showAdvancedMode;
	}

	/**
	* Set grid line style
	***************************************************************************************************************/
	public static void setGridLineStyle(int style) {
		instance.gridLineStyle = style;
		mainFrame.repaint();
	}

	public static int getGridLineStyle() {
		return instance.gridLineStyle;
	}

	/**
	* Set background color for beanbox
	***************************************************************************************************************/
	public static void setBackgroundColor(Color backgroundColor) {
		instance.backgroundColor = backgroundColor;
		mainFrame.repaint();
	}

	public static Color getBackgroundColor() {
		return instance.backgroundColor;
	}

	/**
	* Set color for grid
	***************************************************************************************************************/
	public static void setGridColor(Color gridColor) {
		instance.gridColor = gridColor;
		mainFrame.repaint();
	}

	public static Color getGridColor() {
		return instance.gridColor;
	}

	/**
	* Set the status line at the bottom of the application window
	***************************************************************************************************************/
	public static void setStatus(String status) {
		// Requires initMenus to have created the status label.
		instance.status.setText(status);
	}

	/**
	* Return the toolbox
	***************************************************************************************************************/
	public static TabbedToolBar getToolBar() {
		return instance.toolBox;
	}

	/**
	* Return true if paste can be enabled
	***************************************************************************************************************/
	private static boolean canPaste() {

		// True only when a design frame exists and the clipboard offers the model flavor; any
		// exception while checking counts as nothing to paste.
		BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
		if (frame == null) {
			return false;
		}

		Clipboard clipboard = mainFrame.getToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(instance);
		if (contents == null){
			return false;
		}
		
		try {
			return contents.isDataFlavorSupported(TransferableModel.modelFlavor);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	* Return name of the model file
	***************************************************************************************************************/
	public String getDesignCenterModel() {
		return DESIGN_CENTER_MODEL;
	}
	
	/**
	* Return path to Workspace
	***************************************************************************************************************/
	public String getWorkspace() {
		return WORKSPACE;
	}
	
	/**
	* Return project name
	***************************************************************************************************************/
	public String getProjectName() {
		return PROJECT;
	}
	
	public String getProjectPath() {
		// For example, WORKSPACE /home/u/ws and PROJECT motor give /home/u/ws/motor.
		return new File(WORKSPACE + File.separator + PROJECT).getAbsolutePath();
	}

	/**************************************************************************************************************/
	public static void main (String[] args) {
		
	    try {
	        // Uses Nimbus when it is installed; otherwise the default look and feel stays, and a
	        // failure is only logged.
	        for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
	            if ("Nimbus".equals(info.getName())) {
	                javax.swing.UIManager.setLookAndFeel(info.getClassName());
	                break;
	            }
	        }	    	
	    } catch (Exception ex) {
	        Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, ex);
	    }
		
		Beans.setDesignTime(true);
		// StaticInfo is set up before init, whose first steps call into StaticInfo for version,
		// tagged values and logging.
		StaticInfo.init();
		(new DesignCenter()).init();
	}
}
