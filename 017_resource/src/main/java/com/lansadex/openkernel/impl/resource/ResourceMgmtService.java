/*
 * Manages a directory of temporary files whose expiration time is written into each file's name,
 * and keeps an in-memory registry of them keyed by "name.extension". init derives the directory
 * from configuration, creates it when missing, runs one scan, and starts a background thread that
 * rescans every m_DaemonUpdateInterval until Shutdown clears the running flag. Each scan deletes
 * files whose encoded expiration has passed, drops their registry entries, and registers unexpired
 * files not yet known. CreateTempFile and ImportTempFile build the same physical name and key that
 * the scan later parses back, so the naming format must stay consistent across all of them. init
 * must run before the other methods, because it sets the logger and the directory.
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
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKException;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.resource.IOKResourceMgmtService;
import com.lansadex.openkernel.resource.IOKTempFile;

public class ResourceMgmtService
    implements IOKResourceMgmtService, IXPRunnable
{

    XPRandom m_rand;
    int m_iCounter;
    private String m_TempFileHome;
    /**
     * Registry shared by the callers and the cleanup thread, mapping a "name.extension" key to its
     * TempFile; the key leaves out the expiration, so it is unique per name and extension only.
     */
    private XPSynchronizedHashtable m_TempFilesInfo;
    private static final String tempFileSeparator = "~~~";
    private XPThread m_thrDaemon;
    /**
     * Added to the current millisecond time by the no-argument CreateTempFile, so 0x5265c00 gives
     * 86,400,000 ms, one day.
     */
    public static final long DEFAULT_TEMP_FILE_EXPIRATION_PERIOD = 0x5265c00L;
    private boolean m_DaemonIsRunning;
    private int m_DaemonUpdateInterval;
    /**
     * Static, so init on any instance replaces the logger for all of them; methods that log before
     * init runs will fail on null.
     */
    private static IOKLogger m_logger = null;
    private IOKCounterSystem m_counters;

    public ResourceMgmtService()
    {
        m_rand = new XPRandom();
        m_iCounter = 0;
        m_TempFileHome = null;
        m_TempFilesInfo = new XPSynchronizedHashtable();
        m_thrDaemon = null;
        // 0x36ee80 is 3,600,000, the value passed to XPThread.Sleep between daemon scans.
        m_DaemonUpdateInterval = 0x36ee80;
    }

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
            // Puts exactly one separator before "tmp": both "/opt/app/" and "/opt/app" give
            // "/opt/app/tmp".
            if(productHome.endsWith(XPFileSystemObject.GetPathSeparator()))
                m_TempFileHome = (new StringBuffer()).append(productHome).append("tmp").toString();
            else
                m_TempFileHome = (new StringBuffer()).append(productHome).append(XPFileSystemObject.GetPathSeparator()).append("tmp").toString();
            XPDirectory file = new XPDirectory(m_TempFileHome);
            if(!file.Exists())
            {
                file.Create();
                m_logger.Info((new StringBuffer()).append("Created new tempfile directory: '").append(m_TempFileHome).append("'").toString());
            }
            // Scans before the daemon starts, so files left from an earlier run are registered or
            // purged before any caller asks for them.
            ScanTempfileRepository();
            m_thrDaemon = new XPThread(this);
            m_thrDaemon.SetName("Tempfile Cleanup Daemon");
            m_thrDaemon.SetBackground(true);
            // The flag is set before Start so the first loop check in run already sees true.
            m_DaemonIsRunning = true;
            m_thrDaemon.Start();
        }
        catch(Exception e)
        {
            // Any failure, checked or not, is rethrown as an XPException through GetInstance; the
            // other public methods use the same wrapper.
            throw XPException.GetInstance(e);
        }
    }

    public void Startup()
    {
    }

    public void Shutdown()
    {
        try
        {
            // The flag is cleared before the interrupt, so a daemon woken from its sleep leaves
            // the loop instead of scanning again; init must have run first or m_thrDaemon is null.
            m_DaemonIsRunning = false;
            m_thrDaemon.Interrupt();
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public IOKTempFile CreateTempFile(long expirationTime)
    {
        try
        {
            return CreateTempFile(null, null, expirationTime);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String CreatePhysicalTempFileName(String fileName, String fileExtention, long expirationTime)
    {
        // Produces home + separator + name + "~~~" + expiration + "." + extension, e.g. ("abc",
        // "txt", 5000) gives "<home>/abc~~~5000.txt"; ScanTempfileRepository parses this format
        // back.
        return (new StringBuffer()).append(m_TempFileHome).append(XPFileSystemObject.GetPathSeparator()).append(fileName).append("~~~").append(expirationTime).append(".").append(fileExtention).toString();
    }

    public String CreateTempFileKey(String fileName, String fileExtention)
    {
        // The key omits the expiration: ("abc", "txt") gives "abc.txt" whatever the expiration
        // time.
        return (new StringBuffer()).append(fileName).append(".").append(fileExtention).toString();
    }

    /**
     * Synchronized so two callers cannot pass the duplicate check for the same key at once.
     */
    public synchronized IOKTempFile CreateTempFile(String tempFileName, String tempFileExtension, long expirationTime)
    {
        try
        {
            if(tempFileName == null)
                tempFileName = XPUUID.GenerateUUID();
            if(tempFileExtension == null)
                tempFileExtension = "tmp";
            // The scanner splits a file name at its first "~~~", so a name containing it would be
            // parsed into the wrong name and expiration; the extension is not checked.
            if(tempFileName.indexOf("~~~") != -1)
            {
                String errorStr = "'~~~' is not allowed as a substring for a temp file name.";
                m_logger.Error(errorStr);
                throw new OKException(errorStr);
            }
            String fullPath = CreatePhysicalTempFileName(tempFileName, tempFileExtension, expirationTime);
            String fileKey = CreateTempFileKey(tempFileName, tempFileExtension);
            XPFile file = new XPFile(fullPath);
            // Rejects only when the key is already registered and the file is also present on
            // disk; otherwise a new TempFile is stored under the key.
            if(m_TempFilesInfo.Contains(fileKey) && file.Exists())
            {
                String errorStr = (new StringBuffer()).append("Temp file ").append(fileKey).append(" already exists.").toString();
                m_logger.Error(errorStr);
                throw new OKException(errorStr);
            }
            TempFile tempFile = new TempFile(this, tempFileName, tempFileExtension, expirationTime, file);
            AddTempFileInfo(fileKey, tempFile);
            return tempFile;
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void AddTempFileInfo(String tempFileKey, TempFile tempFile)
    {
        try
        {
            m_TempFilesInfo.PutElement(tempFileKey, tempFile);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public IOKTempFile GetTempFile(String tempFileName, String tempFileExtension)
    {
        try
        {
            String fileKey = CreateTempFileKey(tempFileName, tempFileExtension);
            TempFile tempFile = (TempFile)m_TempFilesInfo.GetElement(fileKey);
            return tempFile;
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Copies an existing file into the repository under the encoded name, then registers it;
     * unlike CreateTempFile this is not synchronized and makes no duplicate check.
     */
    public IOKTempFile ImportTempFile(String importFileName, String tempFileName, String tempFileExtension, long expirationTime)
    {
        try
        {
            if(tempFileName == null)
                tempFileName = XPUUID.GenerateUUID();
            if(tempFileExtension == null)
                tempFileExtension = "tmp";
            if(tempFileName.indexOf("~~~") != -1)
            {
                String errorStr = "'~~~' is not allowed as a substring for a temp file name.";
                m_logger.Error(errorStr);
                throw new OKException(errorStr);
            }
            String fullPath = CreatePhysicalTempFileName(tempFileName, tempFileExtension, expirationTime);
            String fileKey = CreateTempFileKey(tempFileName, tempFileExtension);
            try
            {
                // A false return, such as a missing source, and an XPException from the copy both
                // end as an OKException with the same message.
                if(!Copy(importFileName, fullPath))
                    throw new OKException("Failed to import temp file");
            }
            catch(XPException ex)
            {
                String errorStr = "Failed to import temp file";
                m_logger.Error(ex, errorStr);
                throw new OKException(errorStr, ex);
            }
            XPFile file = new XPFile(fullPath);
            TempFile tempFile = new TempFile(this, tempFileName, tempFileExtension, expirationTime, file);
            m_TempFilesInfo.PutElement(fileKey, tempFile);
            return tempFile;
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void ScanTempfileRepository()
    {
        try
        {
            m_logger.Debug("Scanning temp file repository.");
            if(m_TempFileHome != null)
            {
                XPDirectory d = new XPDirectory(m_TempFileHome);
                if(!d.Exists())
                    return;
                if(!d.IsDirectory())
                    return;
                // Each pass lists the directory afresh, so files added or removed outside this
                // service are picked up on the next scan.
                XPFileSystemObject files[] = d.GetChildren();
                int s = files.length;
                for(int i = 0; i < s; i++)
                {
                    XPFileSystemObject tempFSO = files[i];
                    // Subdirectories, names without "~~~" and names whose expiration part is not a
                    // number are skipped and left on disk.
                    if(tempFSO.IsDirectory())
                        continue;
                    XPFile tempFile = (XPFile)tempFSO;
                    String rawName = tempFile.GetName();
                    int p = rawName.indexOf("~~~");
                    if(p == -1)
                        continue;
                    String fileName = rawName.substring(0, p);
                    String fileExtension = "";
                    // For "abc~~~5000.txt": fileName is "abc", the remainder is "5000.txt", the
                    // extension is "txt" and the expiration is 5000. The first dot is used, so
                    // "5000.tar.gz" gives the extension "tar.gz".
                    rawName = rawName.substring(p + 3);
                    p = rawName.indexOf(".");
                    if(p != -1)
                        fileExtension = rawName.substring(p + 1);
                    long expire = -1L;
                    // Without an extension the remainder is the expiration time itself
                    if(p != -1)
                        rawName = rawName.substring(0, p);
                    try
                    {
                        expire = XPConvert.ToLong(rawName);
                    }
                    catch(XPException ex)
                    {
                        continue;
                    }
                    String fileKey = CreateTempFileKey(fileName, fileExtension);
                    // An expiration earlier than the current millisecond time deletes the file and
                    // its registry entry; one equal to now is kept until the next scan.
                    if(expire < XPSystem.GetCurrentTimeMilliSec())
                    {
                        if(m_logger.IsDebugEnabled())
                            m_logger.Debug((new StringBuffer()).append("Temp file has expired and will be deleted: ").append(tempFile.GetFullPath()).toString());
                        tempFile.Delete();
                        m_TempFilesInfo.RemoveElement(fileKey);
                    } else if(!m_TempFilesInfo.ContainsKey(fileKey))
                    {
                        XPFile xpFile = new XPFile(tempFile.GetFullPath());
                        TempFile tf = new TempFile(this, fileName, fileExtension, expire, xpFile);
                        m_TempFilesInfo.PutElement(fileKey, tf);
                    }
                }

            }
            if(m_logger.IsDebugEnabled())
                m_logger.Debug((new StringBuffer()).append("Finshed scanning temp file repository.  Found ").append(m_TempFilesInfo.GetSize()).append(" file(s).").toString());
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns false without copying when the source is missing or is a directory; if toName is an
     * existing directory, the copy goes inside it under the source's own name.
     */
    private static boolean Copy(String fromName, String toName)
        throws XPException
    {
        XPFile fromFile = new XPFile(fromName);
        XPFile toFile = new XPFile(toName);
        if(!fromFile.Exists())
            return false;
        if(fromFile.IsDirectory())
            return false;
        XPDirectory toDir = new XPDirectory(toName);
        if(toDir.Exists())
            toFile = new XPFile((new StringBuffer()).append(toName).append(XPFileSystemObject.GetPathSeparator()).append(fromFile.GetName()).toString());
        else
            toFile = new XPFile(toName);
        XPDirectory parent = toFile.GetParent();
        // A missing parent is replaced by the current directory, but only for this existence
        // check; the target path itself is not changed.
        if(null == parent || !parent.Exists())
            parent = new XPDirectory(XPSystem.GetCurrentDirectory());
        if(!parent.Exists())
            return false;
        XPFileInputStream from = null;
        XPFileOutputStream to = null;
        try
        {
            from = new XPFileInputStream(fromFile.GetFullPath());
            to = new XPFileOutputStream(toFile.GetFullPath());
            byte buffer[] = new byte[4096];
            int i;
            // Reads chunks of up to 4096 bytes and writes only the count actually read, until Read
            // returns -1.
            while((i = from.Read(buffer)) != -1) 
                to.Write(buffer, 0, i);
        }
        finally
        {
            // Close failures are ignored, so they neither hide an exception from the copy nor
            // change a true result.
            if(from != null)
                try
                {
                    from.Close();
                }
                catch(XPException e) { }
            if(to != null)
                try
                {
                    to.Close();
                }
                catch(XPException e) { }
        }
        return true;
    }

    /**
     * Enumerates the registry keys ("name.extension" strings), not the TempFile objects.
     */
    public IXPEnumerator GetTempFiles()
    {
        try
        {
            return m_TempFilesInfo.GetKeys();
        }
        catch(Exception e)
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
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Drops only the registry entry; the file on disk stays until a scan finds it expired.
     */
    public void RemoveTempFileInfo(String tempFileKey)
    {
        m_TempFilesInfo.RemoveElement(tempFileKey);
    }

    public IOKTempFile CreateTempFile()
    {
        try
        {
            // Passes through the chain to CreateTempFile(null, null, ...), so the file gets a
            // generated UUID name, the "tmp" extension and an expiration one day from now.
            return CreateTempFile(XPSystem.GetCurrentTimeMilliSec() + DEFAULT_TEMP_FILE_EXPIRATION_PERIOD);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void run()
    {
        // The flag is checked only between cycles, so a scan in progress finishes before the
        // thread stops; an XPException from Sleep is ignored and the loop checks the flag again.
        while(m_DaemonIsRunning)
        {
            ScanTempfileRepository();
            try
            {
                XPThread.Sleep(m_DaemonUpdateInterval);
            }
            catch(XPException ex) { }
        }
    }
}
