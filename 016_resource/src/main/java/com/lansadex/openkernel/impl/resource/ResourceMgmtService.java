/*
 * Manages temp files kept in one directory under the configured path, storing each file's
 * expiration time in its physical name as name~~~expiration.extension and tracking each file in a
 * synchronized table keyed by name.extension. init must run first: it sets the logger and home
 * directory, creates the directory if it is missing, loads existing files through
 * ScanTempfileRepository, then starts a thread whose run loop rescans the directory every hour.
 * Each rescan deletes expired files and registers unknown ones. CreateTempFile and ImportTempFile
 * derive the path and key from the same name and extension and register a TempFile, which calls
 * back into RemoveTempFileInfo and AddTempFileInfo when it is deleted or renamed.
 */
package com.lansadex.openkernel.impl.resource;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileInputStream;
import com.lansadex.openfoundation.io.XPFileOutputStream;
import com.lansadex.openfoundation.io.XPFileSystemObject;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPRandom;
import com.lansadex.openfoundation.util.XPSynchronizedHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKException;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.resource.IOKResourceMgmtService;
import com.lansadex.openkernel.resource.IOKTempFile;

public class ResourceMgmtService implements IOKResourceMgmtService, IXPRunnable 
{
	XPRandom m_rand = new XPRandom();
	int m_iCounter = 0;
	private String m_TempFileHome	= null;
	/**
	 * Maps keys built by CreateTempFileKey to TempFile objects; it is shared by callers and the
	 * cleanup thread, which both add and remove entries.
	 */
	private XPSynchronizedHashtable	m_TempFilesInfo	= new XPSynchronizedHashtable();
	/**
	 * Scanning splits names at the first occurrence of this separator, so names containing it are
	 * rejected on create and import.
	 */
	private static final String tempFileSeparator = "~~~";
	private XPThread m_thrDaemon = null;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	public static final long DEFAULT_TEMP_FILE_EXPIRATION_PERIOD = 24 * 60 * 60 * 1000; //1 day
	//TODO make configurable
	private boolean m_DaemonIsRunning;
	/**
	 * Pause between scans in run: 3,600,000 ms.
	 */
	private int m_DaemonUpdateInterval = 60 * 60 * 1000; //1 hour
	/**
	 * Static, so it is assigned by init and shared by every instance.
	 */
	private static IOKLogger m_logger = null;
	private IOKCounterSystem m_counters;
	
	public void init(IOKComponent configComponent, IOKLogService loggerSvc, IOKCounterSystem counterInstance)
    {
        try
        {
        	IOKLogComponent comp = loggerSvc.GetComponent("OpenTempFile");
        	m_logger = loggerSvc.GetLogger(comp, getClass());
        	m_counters = counterInstance;
		
			IOKLogComponent component = null;
			IOKSetting pHome = configComponent.getSetting("tempfile:temp-file-path");
			String productHome = pHome.getStringValue();
			// With separator "/", both "/opt/app/" and "/opt/app" become "/opt/app/tmp".
			if (productHome.endsWith(XPFileSystemObject.GetPathSeparator()))
				m_TempFileHome = productHome + "tmp";
			else
				m_TempFileHome = productHome + XPFileSystemObject.GetPathSeparator() + "tmp";

			//create the directory if it doesn't exist
			XPDirectory file = new XPDirectory(m_TempFileHome);
			if(! file.Exists()){
				file.Create();
				m_logger.Info("Created new tempfile directory: '" + m_TempFileHome + "'");
			}

			//check what temp files exist there; generate table
			ScanTempfileRepository();
			
			//start daemon cleanup thread
			m_thrDaemon = new XPThread(this);
			m_thrDaemon.SetName("Tempfile Cleanup Daemon");
			m_thrDaemon.SetBackground(true);
			// The flag must be set before Start, or the loop in run could see false and end at
			// once.
			m_DaemonIsRunning = true;
			m_thrDaemon.Start();
        }
        catch (Exception e)
        {
            // Any failure during setup, including a missing setting, is rethrown wrapped by
            // XPException.
            throw XPException.GetInstance(e);
        }
	}

	public void Startup()
	{
	}

	public void Shutdown()
	{
		try{
			// The flag is cleared before the interrupt, so the loop in run ends when it next tests
			// the flag after Sleep returns or throws.
			m_DaemonIsRunning = false;
			m_thrDaemon.Interrupt();
		}
		catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}

    public IOKTempFile CreateTempFile(long expirationTime)
    {
        try{
            // Null name and extension become a generated UUID and "tmp" in the three-argument
            // overload.
            return CreateTempFile(null,null,expirationTime);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String CreatePhysicalTempFileName(String fileName, String fileExtention, long expirationTime)
    {
        // Example: home "/data/tmp", name "report", extension "csv", expiration 1000 gives
        // "/data/tmp/report~~~1000.csv"; expirationTime is an absolute epoch time in milliseconds.
        return (m_TempFileHome + XPFileSystemObject.GetPathSeparator() + fileName + tempFileSeparator + expirationTime + "." + fileExtention);
    }

    public String CreateTempFileKey(String fileName, String fileExtention)
    {
        // The key leaves out the expiration, so "report.csv" stays the same when SetExpirationTime
        // renames the file on disk.
        return (fileName + "." + fileExtention);
    }

	/**
	 * Synchronized so the duplicate check and the table insert happen together for concurrent
	 * callers of this method.
	 */
	public synchronized IOKTempFile CreateTempFile(String tempFileName, String tempFileExtension, long expirationTime)
	{
		try
		{
			if ( tempFileName == null )
				tempFileName = com.lansadex.openfoundation.util.XPUUID.GenerateUUID();

			if ( tempFileExtension == null )
				tempFileExtension = "tmp";

			if ( (tempFileName.indexOf(tempFileSeparator) != -1)) {
				String errorStr = "\'" + tempFileSeparator + "\' is not allowed as a substring for a temp file name.";
				m_logger.Error(errorStr);
				throw new OKException(errorStr);
			}

			String fullPath = CreatePhysicalTempFileName(tempFileName,tempFileExtension,expirationTime);
			String fileKey = CreateTempFileKey(tempFileName, tempFileExtension);

			//Check whether this temp file already exists
			XPFile file = new XPFile(fullPath);

			//TODO is checking file existence even necessary?
			if (m_TempFilesInfo.Contains(fileKey) && file.Exists()) {
				// Reached only when both checks pass; because the path includes the expiration, a
				// file with the same name and a different expiration does not trigger this error.
				String errorStr = "Temp file "+fileKey+" already exists.";
				m_logger.Error(errorStr);
				throw new OKException(errorStr);
			}

			//Create a new temp file
			com.lansadex.openkernel.impl.resource.TempFile tempFile = new com.lansadex.openkernel.impl.resource.TempFile(this,tempFileName,tempFileExtension,expirationTime,file);
			// The TempFile constructor only stores its arguments; the entry is added to the table
			// under the key.
			AddTempFileInfo(fileKey,tempFile);

			return tempFile;
		}
		catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }

	}

	public void AddTempFileInfo(String tempFileKey, TempFile tempFile)
    {
		try
		{
			m_TempFilesInfo.PutElement(tempFileKey,tempFile);
		}
		catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}

	public IOKTempFile GetTempFile(String tempFileName, String tempFileExtension)
	{
		try
		{
			String fileKey = CreateTempFileKey(tempFileName,tempFileExtension);
			// The lookup needs only the name and extension, because the key carries no expiration.
			com.lansadex.openkernel.impl.resource.TempFile tempFile = (com.lansadex.openkernel.impl.resource.TempFile)m_TempFilesInfo.GetElement(fileKey);

			return tempFile;
		}
		catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }


	}

	public IOKTempFile ImportTempFile(String importFileName, String tempFileName, String tempFileExtension, long expirationTime)
	{
		try
		{

			if ( tempFileName == null )
				tempFileName = com.lansadex.openfoundation.util.XPUUID.GenerateUUID();

			if ( tempFileExtension == null )
				tempFileExtension = "tmp";

			if ( (tempFileName.indexOf(tempFileSeparator) != -1)) {
				String errorStr = "\'" + tempFileSeparator + "\' is not allowed as a substring for a temp file name.";
				m_logger.Error(errorStr);
				throw new OKException(errorStr);
			}

			String fullPath = CreatePhysicalTempFileName(tempFileName,tempFileExtension,expirationTime);

			String fileKey = CreateTempFileKey(tempFileName, tempFileExtension);

			//Copy the imported file into the repository
			try {
				// Copy returns false when the source is missing or is a directory, or when no
				// parent directory can be found; both this case and a thrown XPException surface
				// as an OKException.
				if (!Copy(importFileName, fullPath))
					throw new XPException("Cannot copy " + importFileName + " to " + fullPath);
			}
			catch (XPException ex) {
				String errorStr = "Failed to import temp file";
				m_logger.Error(ex, errorStr);
				throw new OKException(errorStr,ex);
			}

			//Create a new temp file
			XPFile file = new XPFile(fullPath);

			com.lansadex.openkernel.impl.resource.TempFile tempFile = new com.lansadex.openkernel.impl.resource.TempFile(this,tempFileName,tempFileExtension,expirationTime,file);

			// No duplicate check is made here, so an entry already under this key is replaced.
			m_TempFilesInfo.PutElement(fileKey,tempFile);

			return tempFile;
		}
		catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }

	}

	//Check files that exist in the repository; generate table
	public void ScanTempfileRepository()
	{
		try
				{
		m_logger.Debug("Scanning temp file repository.");

		// Before init sets the home directory, a scan only logs.
		if ( m_TempFileHome != null ) {

		String rawName = null; //formatted like filename~~~expiration_epoch_time.extension

		XPDirectory d = new XPDirectory(m_TempFileHome);

		if(!d.Exists()) return;
		if(!d.IsDirectory()) return;

		XPFileSystemObject [] files = d.GetChildren();
		int s = files.length;

		for (int i=0; i<s; i++) {
			XPFileSystemObject tempFSO = files[i];
			if(tempFSO.IsDirectory()) continue;

			XPFile tempFile = (XPFile)tempFSO;
			rawName = tempFile.GetName();
			// Example: "report~~~1700.csv" yields name "report", extension "csv" and expiration
			// 1700; with "a~~~1700.tar.gz", the first dot gives extension "tar.gz".
			int p = rawName.indexOf(tempFileSeparator);
			// Files without the separator are not temp files and are left untouched.
			if(p == -1) continue;

			//file name
			String fileName = rawName.substring(0,p); //name

			//file extension
			String fileExtension = "";
			rawName = rawName.substring(p + tempFileSeparator.length());
			p = rawName.indexOf(".");
			if(p != -1){
				fileExtension = rawName.substring(p + 1); //extension
			}

			//expiration epoch time
			long expire = -1;
			if(p != -1){
				rawName = rawName.substring(0,p);
			}
			try{
				// With no dot, the whole rest of the name is parsed and the extension stays empty;
				// a non-numeric value skips the file without deleting it.
				expire = XPConvert.ToLong(rawName);
			}
			catch(XPException ex){
				//temp file name is badly formed; ignore
				continue;
			}

			//string key
			String fileKey = CreateTempFileKey(fileName, fileExtension);

			//check if temp file has expired, and delete
			if(expire < XPSystem.GetCurrentTimeMilliSec()){
				// Expiry is read from the file name on disk, not from any TempFile's state, so
				// SetExpirationTime extends a file's life by renaming it.
				if(m_logger.IsDebugEnabled()){ m_logger.Debug("Temp file has expired and will be deleted: " + tempFile.GetFullPath()); }
				tempFile.Delete();
				m_TempFilesInfo.RemoveElement(fileKey);
			}
			else if(!m_TempFilesInfo.ContainsKey(fileKey)){ //add to the repo
				// Only unknown keys are added, so TempFile objects already given to callers remain
				// the registered ones.
				XPFile xpFile = new XPFile(tempFile.GetFullPath());
				TempFile tf = new TempFile(this,fileName,fileExtension,expire,xpFile);
				m_TempFilesInfo.PutElement(fileKey,tf);
			}
		} //for all files in tempfile repository

		}

		// The count covers the whole table, not only the files seen in this scan.
		if(m_logger.IsDebugEnabled()){ m_logger.Debug("Finshed scanning temp file repository.  Found " + m_TempFilesInfo.GetSize() + " file(s)."); }
				}
				catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}


	@SuppressWarnings("deprecation")
    private static boolean Copy(String fromName, String toName)
		throws XPException
	{
		XPFile fromFile = new XPFile(fromName);
		XPFile toFile = new XPFile(toName);

		if (!fromFile.Exists())
			return false;

		if (fromFile.IsDirectory())
			return false;
		XPDirectory toDir = new XPDirectory(toName);

		// If the destination names an existing directory, the copy goes inside it under the
		// source's name.
		if(toDir.Exists()) {
			toFile=new XPFile(toName+XPFileSystemObject.GetPathSeparator()+fromFile.GetName());
		}
		else
			toFile=new XPFile(toName);

		XPDirectory parent=toFile.GetParent();
		if (null == parent || !parent.Exists()) {
			parent=new XPDirectory(XPSystem.GetCurrentDirectory());
		}

		if (!parent.Exists()) {
			return false;
		}

		XPFileInputStream from = null;
		XPFileOutputStream to = null;
		try {
			from = new XPFileInputStream(fromFile.GetFullPath()) ;
			to = new XPFileOutputStream(toFile.GetFullPath()) ;
			// Copies in 4096-byte chunks until Read returns -1, writing only the bytes read each
			// time.
			byte[] buffer = new byte[4096];
			int bytesRead;

			while ((bytesRead = from.Read(buffer)) != -1)
				to.Write(buffer, 0, bytesRead) ; // write
			}
		finally {
			// Both streams are closed whether or not the copy succeeded, and errors on close are
			// ignored.
			if (from != null)
				try { from.Close(); } catch ( XPException imExp ) { };
			if (to != null)
				try { to.Close(); } catch ( XPException imExp ) { };
		}

		return true;
	}


	public IXPEnumerator GetTempFiles()
    {
        try
        {
            // The keys are name.extension strings, not paths.
            return m_TempFilesInfo.GetKeys();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }

    }

    public int GetNumberOfTempFiles()
    {
        try
        {
            return m_TempFilesInfo.GetSize();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }


    }

    public void RemoveTempFileInfo(String tempFileKey)
    {
		// Called by TempFile on delete and before a rename re-adds it under its new key.
		m_TempFilesInfo.RemoveElement(tempFileKey);
	}

    public IOKTempFile CreateTempFile()
    {
        try{
            // Example: with a current time of 1000 ms, the file expires at 86,401,000 ms.
            return CreateTempFile(XPSystem.GetCurrentTimeMilliSec() + DEFAULT_TEMP_FILE_EXPIRATION_PERIOD);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }


    }

    public void run()
    {
        // Scans as soon as the thread starts, then once per interval.
        while(m_DaemonIsRunning){
            ScanTempfileRepository();
            try {
                // An exception from Sleep, including one from interruption, is swallowed; the loop
                // then rechecks the flag.
                XPThread.Sleep(m_DaemonUpdateInterval);
            } catch (XPException ex) { }
        }
    }

}
