/*
 * Limits a file chooser to one folder tree. The workspace is the only root and also the home and
 * default folder, and getParentDirectory stops there. Listing, names, icons and types are passed
 * on to the platform's default view. The constructor makes the path absolute and creates the
 * folder when it is missing.
 */
package com.ti.msp430.DesignCenter;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
* File system view whose only root is the workspace: the project chooser cannot leave it
***************************************************************************************************************/
public class ProjectFileSystemView extends FileSystemView {

	private File workspace;
	private FileSystemView fsv = FileSystemView.getFileSystemView();

	public ProjectFileSystemView(File workspace) {
		this.workspace = workspace.getAbsoluteFile();
		this.workspace.mkdirs();
	}

	/**
	* Create "New Folder" (or "New Folder (2)", ...) inside the given folder
	***************************************************************************************************************/
	public File createNewFolder(File containingDir) throws IOException {
		File folder = new File(containingDir, "New Folder");
		// Numbering starts at 2 and takes the first free name. With "New Folder" and "New Folder
		// (2)" present, "New Folder (3)" is created.
		for (int i = 2; folder.exists(); i++) {
			folder = new File(containingDir, "New Folder (" + i + ")");
		}
		if (!folder.mkdir()) {
			throw new IOException("Cannot create " + folder.getAbsolutePath());
		}
		return folder;
	}

	public File[] getRoots() {
		return new File[] {workspace};
	}

	public boolean isRoot(File f) {
		// File.equals compares path names, so only a path equal to the stored absolute workspace
		// path counts as the root.
		return workspace.equals(f);
	}

	public File getParentDirectory(File dir) {
		return isRoot(dir) ? null : fsv.getParentDirectory(dir);
	}

	public File getHomeDirectory() {
		return workspace;
	}

	public File getDefaultDirectory() {
		return workspace;
	}

	public File[] getFiles(File dir, boolean useFileHiding) {
		return fsv.getFiles(dir, useFileHiding);
	}

	public Boolean isTraversable(File f) {
		return fsv.isTraversable(f);
	}

	public boolean isHiddenFile(File f) {
		return fsv.isHiddenFile(f);
	}

	public String getSystemDisplayName(File f) {
		return fsv.getSystemDisplayName(f);
	}

	public String getSystemTypeDescription(File f) {
		return fsv.getSystemTypeDescription(f);
	}

	public Icon getSystemIcon(File f) {
		return fsv.getSystemIcon(f);
	}
}
