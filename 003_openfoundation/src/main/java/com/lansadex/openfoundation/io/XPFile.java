package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPNullPointerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.AccessControlException;

/**
 * Wrapper class for java's File. Represents a file system file.
 */
public class XPFile extends XPFileSystemObject {

	/** File object that it wraps. */
	private File file;

	/**
	 * XPFile Constructor.
	 * 
	 * @param fileName
	 *            File name including full path.
	 */
	public XPFile(String fileName) {
		super();

		try {
			this.file = new File(fileName);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Create new file for writing and overwrite file if it already exists.
	 * 
	 * @return The new file writer.
	 */
	public XPFileWriter CreateText() {
		XPFileWriter fileWriter = null;

		try {
			// FileWriter truncates an existing file. A FileNotFoundException, raised also when the
			// path is a directory or cannot be created, maps to XPFileNotFoundException. The
			// caller must close the writer.
			fileWriter = new XPFileWriter(new FileWriter(this.file));
		} catch (FileNotFoundException e) {
			throw new XPFileNotFoundException(e);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return fileWriter;
	}

	/**
	 * Deletes this file.
	 */
	public void Delete() {
		try {
			// The result of File.delete is not returned; check Exists() afterwards.
			this.file.delete();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @return True if the file exists; false otherwise.
	 */
	public boolean Exists() {
		try {
			boolean result = this.file.exists();

			return result;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @return The file size in bytes. Throws an exception wrapping a
	 *         FileNotFoundException if the file doesn't exist.
	 */
	public long GetFileSize() {

		// File.length returns 0 for a missing file, which would look the same as an empty one, so
		// existence is checked first.
		if (!this.Exists()) {
			throw XPException.GetInstance(new java.io.FileNotFoundException("Could not find file \"" + this.GetName()
					+ "\"."));
		}
		try {
			long fileSize = this.file.length();
			return fileSize;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @return Full path including full file name.
	 */
	public String GetFullPath() {

		String fullPath = "";

		try {
			fullPath = this.file.getAbsolutePath();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return fullPath;
	}

	/**
	 * @return Only file name without any path info.
	 */
	public String GetName() {

		String name = "";

		try {
			name = this.file.getName();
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
			// The parent path goes through XPDirectory's invalid-character check, so a parent with
			// such characters throws here.
			parent = null == this.file.getParent() ? null : new XPDirectory(this.file.getParent());
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return parent;
	}

	public File GetUnderlyingObject() {
		return this.file;
	}

	/**
	 * @return If this is a directory, true; false otherwise.
	 */
	public boolean IsDirectory() {
		return this.file.isDirectory();
	}

	/**
	 * open file and return a FileReader.
	 * 
	 * @return FileReader.
	 */
	public XPFileReader OpenText() {
		XPFileReader reader = null;

		try {
			// FileReader decodes with the platform default charset. A missing file is wrapped by
			// GetInstance, not mapped to XPFileNotFoundException as in CreateText. The caller must
			// close the reader.
			reader = new XPFileReader(new FileReader(this.file));
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return reader;
	}

	/**
	 * @return The last modified time of the file.
	 */
	public XPDateTime GetLastModifiedTime() {
		try {
			// lastModified returns 0 for a missing file, so no exception is raised for it.
			XPDateTime time = new XPDateTime(this.file.lastModified());
			return time;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * Marks the file as read-only.
	 * 
	 * @return true if the file is marked as read-only
	 */
	public boolean SetReadOnly() {
		if (!this.Exists()) {
			throw XPException.GetInstance(new java.io.FileNotFoundException("Could not find file \"" + this.GetName()
					+ "\"."));
		}
		try {
			boolean ok = this.file.setReadOnly();
			return ok;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * 
	 * @return true, if the file is read-only.
	 */
	public boolean IsReadOnly() {
		if (!this.Exists()) {
			return false;
		} else {
			try {
				return !this.file.canWrite();
			} catch (Throwable e) {
				throw XPException.GetInstance(e);
			}
		}
	}

	/**
	 * 
	 * @return true, if the file is hidden.
	 */
	public boolean IsHidden() {
		try {
			return this.file.isHidden();
		} catch (Throwable e) {
			throw XPException.GetInstance(e);
		}
	}

    /**
     * Preconditions are checked in this order: non-null target, existing parent directory, free
     * target path. These checks are not atomic with the rename.
     */
    public void MoveTo(XPFile toFile) {
        if (toFile == null) {
            throw new XPNullPointerException("toFile cannot be null");
        }
        
        // if the target file is in a directory AND that directory does not exist, throw XPDirectoryNotFoundException
        if (null != toFile.GetParent() && !toFile.GetParent().Exists()) {
            throw new XPDirectoryNotFoundException("Target file directory does not exist");
        }
        
        // if file exists
        if (toFile.Exists()) { 
            throw new XPIOException("Cannot move file to " + 
                                    toFile.GetFullPath() + 
                             " because a file already exists at that location");
        }
        boolean success;
        try {
            // renameTo behaviour varies by platform, for example across file systems; false means
            // nothing was moved.
            success = this.file.renameTo(toFile.GetUnderlyingObject());
            if (success) {
                // After a move, this object shares toFile's File instance and refers to the new
                // location.
                this.file = toFile.GetUnderlyingObject();
            }
        } catch (AccessControlException ex) {
            // This catch is ordered before the general catch so access denial keeps its
            // XPSecurityException mapping.
            throw new XPSecurityException(
                    "AccessControlException thrown by AccessController because a requested access to a " +
                    "critical system resource (such as the file system or the network) is denied.\n" +
                    "Please check for proper permission access to file: " + toFile,
                    ex);
        } catch (Exception ex) {
            throw XPException.GetInstance(ex);
        }
        // Kept outside the try so this XPIOException is not rewrapped by the general catch.
        if (!success) {
            throw new XPIOException("Failed to rename file");
        }
    }
}
