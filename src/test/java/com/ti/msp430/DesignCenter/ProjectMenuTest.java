/*
 * Starts the FlowESI Design Center once and gives each test a fresh workspace folder in the user's
 * home, so projects saved by one test are not seen by the next. Tests save a project holding a
 * Comment, then drive Project Open, Save As, New, workspace switching and the save prompt. Each
 * modal dialog is answered from a DialogDriver helper thread started before the blocking call.
 * Results are read from the beans of the selected internal frame and from DesignCenter.ser files
 * in the workspace.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.Comment;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
* File menu projects: New, Open, Save, Save As, Switch Workspace
***************************************************************************************************************/
public class ProjectMenuTest {

	/**
	 * Shared by all tests, since the Design Center is started only once for the class.
	 */
	private static DesignCenter dc;
	private File ws;

	@BeforeClass
	public static void start() throws Exception {
		Directory.delete(new File(System.getProperty("user.home"), "DesignCenter"));
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new FmDesignCenter().init();
		dc = DesignCenter.instance();
	}

	@Before
	public void workspace() throws Exception {
		// The nanoTime suffix gives each test a new folder, so project files left by earlier tests
		// are not found.
		ws = new File(System.getProperty("user.home"), "ws" + System.nanoTime());
		ws.mkdirs();
		dc.setWorkspace(ws.getPath());
	}

	private static List<BaseBean> beans() {
		return ((BeanBoxFrame) DesignCenter.mainDesktopPane.getSelectedFrame()).getTopLevelBean().getBeans();
	}

	/**
	 * Sets the project, adds a Comment named CMT1 at (10, 10) and saves, so the project folder
	 * gets its DesignCenter.ser.
	 */
	private static void saveComment(String project, String text) {
		dc.setProject(project);
		Comment c = new Comment();
		c.setName("CMT1");
		c.setCommentString(text);
		dc.addBeanToBeanBox(c, 10, 10);
		dc.saveDesign();
	}

	private static void answerSavePrompt(String button) {
		// Clicks the named button in the first showing dialog that has one: Save, Discard or
		// Cancel of the save prompt.
		DialogDriver.act(JButton.class, b -> b.getText().equals(button), JButton::doClick);
	}

	private static void nameNewProject(String name) {
		// The first text field of a showing dialog takes the name, and that dialog's OK button
		// confirms it.
		DialogDriver.act(JTextField.class, f -> true, f -> {
			f.setText(name);
			DialogDriver.find(f.getRootPane(), JButton.class, b -> b.getText().equals("OK")).doClick();
		});
	}

	private static void chooseInDialog(File folder) {
		DialogDriver.act(JFileChooser.class, c -> true, c -> {
			// Selecting the folder and calling approveSelection closes the chooser as an approve
			// press would.
			c.setSelectedFile(folder);
			c.approveSelection();
		});
	}

	@Test(timeout = 20000)
	public void projectSavedIsReopenedThroughProjectOpen() throws Exception {
		saveComment("P1", "hello");
		assertTrue(new File(ws, "P1/DesignCenter.ser").exists());
		// An empty frame makes the load below show up as the bean count going from 0 to 1.
		dc.createFrame(null, null);
		assertEquals(0, beans().size());

		// The helper starts before onFileLocalImport, since that call waits on the modal chooser.
		Thread t = DialogDriver.start(() -> chooseInDialog(new File(ws, "P1")));
		dc.onFileLocalImport();
		t.join();
		assertEquals("P1", dc.getProjectName());
		assertEquals(1, beans().size());
		assertEquals("hello", ((Comment) beans().get(0)).getCommentString());
	}

	@Test(timeout = 20000)
	public void saveAsCopiesTheProjectUnderTheNewName() throws Exception {
		saveComment("P1", "first");
		Thread t = DialogDriver.start(() -> chooseInDialog(new File(ws, "P2")));
		dc.onFileLocalExportAs();
		t.join();
		assertEquals("P2", dc.getProjectName());
		assertTrue(new File(ws, "P2/DesignCenter.ser").exists());
		assertTrue(new File(ws, "P2/DesignCenter.ser.bak").exists());	// copied from P1, then saved
		// P1 keeps its own text after P2 is made from it.
		assertTrue(dc.openProjectByName("P1"));
		assertEquals("first", ((Comment) beans().get(0)).getCommentString());
	}

	@Test(timeout = 20000)
	public void projectNewSavesTheCurrentOneAndStartsEmpty() throws Exception {
		dc.setProject("P1");
		dc.addBeanToBeanBox(new Comment(), 10, 10);
		// The save prompt comes first and the name prompt second, so one helper answers both in
		// that order.
		Thread t = DialogDriver.start(() -> {
			answerSavePrompt("Save");
			nameNewProject("P3");
		});
		dc.newProject.doClick();
		t.join();
		assertTrue(new File(ws, "P1/DesignCenter.ser").exists());
		assertEquals("P3", dc.getProjectName());
		assertEquals(0, beans().size());
	}

	@Test(timeout = 20000)
	public void savePromptDiscardDoesNotSaveAndCancelStops() throws Exception {
		saveComment("P1", "saved");
		dc.setProject("P2");
		dc.addBeanToBeanBox(new Comment(), 10, 10);

		// Cancel before Project Open: no project chooser, the design stays
		Thread t = DialogDriver.start(() -> answerSavePrompt("Cancel"));
		// The chooser helper is only a fallback. It is interrupted without being used, because
		// Cancel stops the open before any chooser shows.
		Thread chooser = DialogDriver.start(() -> chooseInDialog(new File(ws, "P1")));
		dc.openProject.doClick();
		t.join();
		chooser.interrupt();
		assertEquals("P2", dc.getProjectName());
		// Two beans: the Comment saved to P1 is still on the canvas, plus the one added for P2.
		assertEquals(2, beans().size());

		// Discard before Project New: the new project starts, the design is not saved
		t = DialogDriver.start(() -> {
			answerSavePrompt("Discard");
			nameNewProject("P3");
		});
		dc.newProject.doClick();
		t.join();
		assertEquals("P3", dc.getProjectName());
		// Discard leaves P2 without a DesignCenter.ser.
		assertFalse(new File(ws, "P2/DesignCenter.ser").exists());
	}

	@Test(timeout = 20000)
	public void closingTheDesignAsksToSave() throws Exception {
		saveComment("P1", "saved");
		assertTrue(dc.openProjectByName("P1"));
		JInternalFrame frame = DesignCenter.mainDesktopPane.getSelectedFrame();
		Thread t = DialogDriver.start(() -> answerSavePrompt("Cancel"));
		frame.doDefaultCloseAction();	// asked once: Cancel keeps the frame
		t.join();
		assertTrue(frame.isVisible());

		t = DialogDriver.start(() -> answerSavePrompt("Discard"));
		frame.doDefaultCloseAction();
		// Interrupting stops the helper whether or not it has finished, without waiting on it.
		t.interrupt();
		assertFalse(frame.isVisible());
	}

	@Test(timeout = 20000)
	public void failedSaveIsReported() throws Exception {
		new File(ws, "P5").createNewFile();	// a file where the project folder goes
		dc.setProject("P5");
		PrintStream err = System.err;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();	// batch mode shows messages on System.err
		System.setErr(new PrintStream(shown, true));
		try {
			dc.saveDesign();
		} finally {
			System.setErr(err);
		}
		// The message names the absolute path of the file that could not be written inside the
		// blocked project folder.
		assertTrue(shown.toString().contains("Could not save " + new File(ws, "P5/DesignCenter.ser").getAbsolutePath()));
	}

	@Test(timeout = 20000)
	public void newProjectDialogCancelledGivesNoName() throws Exception {
		// The helper presses Cancel on the shown dialog, after which getProjectName is expected to
		// be empty.
		Thread t = DialogDriver.start(() -> DialogDriver.act(JButton.class, b -> b.getText().equals("Cancel"), b -> b.doClick()));
		NewProjectDialog d = new NewProjectDialog();
		d.setVisible(true);
		t.join();
		assertEquals("", d.getProjectName());
	}

	@Test(timeout = 20000)
	public void switchWorkspaceThenPickAProject() throws Exception {
		saveComment("Q1", "other");
		File ws2 = new File(System.getProperty("user.home"), "ws2-" + System.nanoTime());
		// The second workspace is a copy of the first, so it already holds Q1.
		Directory.copy(ws, ws2);
		// Two choosers come in order: the workspace folder first, then the project inside it.
		Thread t = DialogDriver.start(() -> {
			chooseInDialog(ws2);
			chooseInDialog(new File(ws2, "Q1"));
		});
		dc.onWorkspaceOpen();
		t.join();
		assertEquals(ws2.getAbsolutePath(), dc.getWorkspace());
		assertEquals("Q1", dc.getProjectName());
		assertEquals("other", ((Comment) beans().get(0)).getCommentString());
	}

	@Test
	public void projectChooserStaysInsideTheWorkspace() throws Exception {
		// The view is rooted at the workspace: the workspace has no parent, is the first root, and
		// the folder above it is not a root.
		ProjectFileSystemView v = new ProjectFileSystemView(ws);
		assertNull(v.getParentDirectory(ws));
		new File(ws, "P1").mkdir();
		assertEquals(ws, v.getParentDirectory(new File(ws, "P1")));
		assertEquals(ws, v.getRoots()[0]);
		// createNewFolder picks New Folder, then New Folder (2) once the first exists, and creates
		// the directory on disk.
		assertEquals(new File(ws, "New Folder"), v.createNewFolder(ws));
		assertEquals(new File(ws, "New Folder (2)"), v.createNewFolder(ws));
		assertTrue(new File(ws, "New Folder (2)").isDirectory());
		assertFalse(v.isRoot(ws.getParentFile()));
	}
}
