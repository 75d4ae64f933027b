/*
 * Static helpers that copy, delete or list a whole folder tree. Each walks the tree itself: copy
 * and delete use java.nio paths, listFiles uses java.io.File. No state is kept between calls.
 */
package com.ti.msp430.Common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
* File and folder tree operations
***************************************************************************************************************/
public class Directory {

	/**
	* Copy a file, or a whole folder tree, to dst
	***************************************************************************************************************/
	public static void copy(File src, File dst) throws IOException {
		Path from = src.toPath();
		Path to = dst.toPath();
		// Files.walk gives the start path first and each folder before its contents, so folders
		// exist before files are copied into them. try-with-resources closes the stream.
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : s.collect(Collectors.toList())) {
				// Resolving the relative path as a string avoids mixing Path objects from
				// different file systems. For a single-file src the relative path is empty, so
				// target is dst itself.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					// This is needed when dst is a single file whose folder does not exist yet.
					if (target.getParent() != null) {
						Files.createDirectories(target.getParent());
					}
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	* Delete a file or a whole folder tree; nothing when it does not exist
	***************************************************************************************************************/
	public static void delete(File f) throws IOException {
		if (!f.exists()) {
			return;
		}
		List<Path> paths;
		try (Stream<Path> s = Files.walk(f.toPath())) {
			// In reverse order a path such as a/b comes before a, so contents are deleted before
			// their folder. Files.delete fails on a non-empty folder.
			paths = s.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		for (Path p : paths) {
			Files.delete(p);
		}
	}

	/**
	* Add every file below dir (recursively) to out
	***************************************************************************************************************/
	public static void listFiles(File dir, ArrayList<File> out) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a folder or cannot be read; nothing is added
		// then.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				listFiles(f, out);
			} else {
				out.add(f);
			}
		}
	}
}
