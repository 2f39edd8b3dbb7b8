package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPDateTime;

import java.io.File;

/**
 * We use File to implement XPFile and XPDirectory. File tests if the wrapped
 * file (or directory) exists; File creates or deletes the wrapped file and
 * directories.
 */
public abstract class XPFileSystemObject {
	/**
	 * Delete this file system object.
	 */
	public abstract void Delete();

	/**
	 * @return Bool indicates whether the current object exists.
	 */
	public abstract boolean Exists();

	/**
	 * @return Full Path including full file name.
	 */
	public abstract String GetFullPath();

	/**
	 * @return Only name without any path info.
	 */
	public abstract String GetName();

	/**
	 * @return Parent Directory.
	 */
	public abstract XPDirectory GetParent();

	/**
	 * @return System separator of file and directory.
	 */
	public static String GetPathSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * @return bool indicates whether current object is a directory.
	 */
	public abstract boolean IsDirectory();

	/**
	 * @return The last modified time of the File System Object.
	 */
	public abstract XPDateTime GetLastModifiedTime();

	/**
	 * Marks the file as read-only.
	 * 
	 * @return true if the file is marked as read-only
	 */
	public abstract boolean SetReadOnly();

	/**
	 * @return true, if the File System Object is read-only.
	 */
	public abstract boolean IsReadOnly();

	/**
	 * @return true, if the File System Object is hidden.
	 */
	public abstract boolean IsHidden();

	/**
	 * 
	 * @return existing path
	 */
	public static XPFileSystemObject GetExistingPath(String absolutePath) throws XPFileNotFoundException {
		File f = new File(absolutePath);
		if (!f.exists())
			throw new XPFileNotFoundException(absolutePath);
		else if (f.isDirectory())
			return new XPDirectory(absolutePath);
		// else if not directory, must be a file
		return new XPFile(absolutePath);
	}
}
