package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.AccessControlException;
import java.util.StringTokenizer;

/**
 * Wrapper class for java's File. Represents a file system directory.
 */
public class XPDirectory extends XPFileSystemObject {

	/** Directory */
	private File directory;

	/**
	 * XPDirectory Constructor. Construct a XPDirectory based on given directory
	 * name.
	 * 
	 * @param directoryName
	 *            A full-path directory name with invalid char detection.
	 * 
	 */
	public XPDirectory(String directoryName) {

		super();

		try {
			// The path is checked before the File is built. A null name passes the check and then
			// fails in the File constructor, so both cases surface through
			// XPException.GetInstance.
			checkInvalidChars(directoryName);

			this.directory = new File(directoryName);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Creates directory with non-existed parent directories.
	 */
	public void Create() {
		try {
			this.directory.mkdirs();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Delete this directory.
	 */
	public void Delete() {
		try {
			// File.delete removes a directory only when it is empty, and its result is not
			// returned; call Exists() afterwards to learn the outcome.
			this.directory.delete();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @return True if the directory exists; false otherwise.
	 * 
	 * @exception XPSecurityException
	 *                Indicates that the requested access to the directory is
	 *                denied.
	 * 
	 */
	public boolean Exists() {
		try {
			boolean result = this.directory.exists();
			return result;
		} catch (AccessControlException e) {
			throw new XPSecurityException(e.getMessage(), e);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * The child's kind is decided when this runs, so a name that does not exist yet becomes an
	 * XPFile.
	 */
	public XPFileSystemObject GetChild(String name) {
		XPFileSystemObject child = null;

		try {
			StringBuffer fileName = new StringBuffer().append(this.GetFullPath())
					.append(XPFileSystemObject.GetPathSeparator()).append(name);

			File f = new File(fileName.toString());

			if (f.isDirectory()) {
				child = new XPDirectory(fileName.toString());
			} else {
				child = new XPFile(fileName.toString());
			}

		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return child;
	}

	/**
	 * @return The system objects (files and directories) under current
	 *         directory.
	 */
	public XPFileSystemObject[] GetChildren() {
		XPFileSystemObject[] children = null;

		try {
			// list() returns null when this path is not a readable directory. The resulting
			// NullPointerException is wrapped, so such a directory throws rather than yielding an
			// empty array.
			String[] files = this.directory.list();
			int length = files.length;
			children = new XPFileSystemObject[length];

			StringBuffer parentFullPathBuffer = new StringBuffer().append(this.GetFullPath())
					.append(XPFileSystemObject.GetPathSeparator());
			String parentFullPathString = parentFullPathBuffer.toString();
			StringBuffer fileName;
			for (int i = 0; i < length; i++) {
				fileName = new StringBuffer().append(parentFullPathString).append(files[i]);
				File f = new File(fileName.toString());
				if (f.isDirectory()) {
					children[i] = new XPDirectory(fileName.toString());
				} else {
					children[i] = new XPFile(fileName.toString());
				}
			}
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return children;
	}

	/**
	 * @return Full path of the directory.
	 */
	public String GetFullPath() {

		String fullPath = "";

		try {
			fullPath = this.directory.getAbsolutePath();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return fullPath;
	}

	/**
	 * @return Only directory name without any path info.
	 */
	public String GetName() {

		String name = "";

		try {
			name = this.directory.getName();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return name;
	}

	/**
	 * @return The parent directory.
	 */
	public XPDirectory GetParent() {

		XPDirectory parent = null;

		try {
			// getParent() is null for a root or a bare relative name, and then null is returned.
			parent = null == this.directory.getParent() ? null : new XPDirectory(this.directory.getParent());
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return parent;
	}

	public File GetUnderlyingObject() {
		return this.directory;
	}

	/**
	 * @return If this is a directory, true; false otherwise.
	 */
	public boolean IsDirectory() {
		return this.directory.isDirectory();
	}

	/**
	 * @return The last modified time of the directory.
	 */
	public XPDateTime GetLastModifiedTime() {
		try {
			// lastModified returns 0 for a missing directory, so no exception is raised for it.
			XPDateTime time = new XPDateTime(this.directory.lastModified());
			return time;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * Marks the directory as read-only.
	 * 
	 * @return true if the directory is marked as read-only
	 */
	public boolean SetReadOnly() {
		// A missing directory throws here, whereas IsReadOnly reports it as false.
		if (false == this.Exists())
			throw XPException.GetInstance(new java.io.FileNotFoundException("Could not find file \""
					+ this.directory.getName() + "\"."));

		try {
			boolean ok = this.directory.setReadOnly();
			return ok;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * 
	 * @return true, if the directory is read-only.
	 */
	public boolean IsReadOnly() {
		if (false == this.Exists()) {
			return false;
		} else {
			try {
				return !this.directory.canWrite();
			} catch (Throwable e) {
				throw XPException.GetInstance(e);
			}
		}
	}

	/**
	 * 
	 * @return true, if the directory is hidden.
	 */
	public boolean IsHidden() {
		try {
			return this.directory.isHidden();
		} catch (Throwable e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Rejects any path segment containing one of these characters. Segments are split on this
	 * platform's separator, so only the other slash remains to be caught. On Unix "/tmp/a:b" fails
	 * at segment "a:b".
	 */
	private void checkInvalidChars(String path) throws XPIllegalArgumentException {
		if (path == null) {
			return;
		}
		char[] invalids = { '\\', '/', ':', '*', '?', '"', '<', '>', '|', '\t' };
		// The absolute form is checked, so for a relative input every segment of the working
		// directory is checked too.
		String fullpath = new File(path).getAbsolutePath();
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
			// On Windows the first drive prefix is cut off so its colon is not flagged. For
			// example, "C:\data" splits into "" and "\data", and the second part is kept.
			String[] paths = fullpath.split("[a-zA-Z]:", 2);
			fullpath = (paths.length == 1 ? paths[0] : paths[1]);
		}
		StringTokenizer tokenizer = new StringTokenizer(fullpath, System.getProperty("file.separator"));
		String subpath = null;
		while (tokenizer.hasMoreElements()) {
			subpath = (String) tokenizer.nextElement();

			for (int i = 0; i < invalids.length; i++) {
				if (subpath.indexOf(invalids[i]) != -1) {
					throw new XPIllegalArgumentException("Invalid char: \"" + invalids[i] + "\".");
				}
			}
		}
	}
}
