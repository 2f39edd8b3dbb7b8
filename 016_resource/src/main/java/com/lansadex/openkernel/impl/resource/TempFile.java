package com.lansadex.openkernel.impl.resource;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.resource.IOKTempFile;

public class TempFile implements IOKTempFile 
{
  String m_FileName = null;
  String m_FileExt = null; 
  long m_ExpirationTime = -1;
  XPFile m_File = null;
  ResourceMgmtService m_Service = null;
  
  public TempFile(ResourceMgmtService service, String fileName, String fileExt, long expirationTime, XPFile file)
  {
		m_FileName = fileName;
		m_FileExt = fileExt;
		m_ExpirationTime = expirationTime;
		m_File = file;
  		m_Service = service;
  }

  //Delete a temp file
  public void Delete()
  {
  	try
  	{
  		m_File.Delete();
  		m_Service.RemoveTempFileInfo(GetTempFileKey());
  	}
  	catch (Exception e)
    {
        throw XPException.GetInstance(e);
    }
  }

  //Set temp file expiration time using the format of epoch milli-seconds
  public boolean SetExpirationTime(long expirationTime)
  {
  	try
  	{
  		XPFile xpFile = GetFile();
  		if (xpFile == null)
  			return false;
  		
  		String newFileName = m_Service.CreatePhysicalTempFileName(m_FileName,m_FileExt,expirationTime);

  		boolean isMoved = TempFileUtilities.RenameFile(xpFile.GetFullPath(),newFileName);

  		//Change temp file name on disk
  		if ( !isMoved )
  			return false;

  		//Change temp file property
  		m_File = new XPFile(newFileName);
  		m_ExpirationTime = expirationTime;

  		return true;
  	}
  	catch (Exception e)
    {
        throw XPException.GetInstance(e);
    }

  }

  //Get temp file expiration time
  public long GetExpirationTime()
  {
  	return m_ExpirationTime;
  }

  //Return the temp file
  public XPFile GetFile()
  {
  	return m_File;
  }

  public String GetFileName()
  {
  	return m_FileName;
  }

  public String GetFileExtension()
  {
  	return m_FileExt;
  }

  //return file size in bytes
  public long GetSize() 
  {
  	try{
  		if (m_File == null)
	  		return -1;

  		return m_File.GetFileSize();
  	}
  	catch (Exception e)
    {
        throw XPException.GetInstance(e);
    }

  }
  
  //Rename a temp file and update repository info
  public boolean Rename(String fileName, String fileExtension)
  {
  	try{
  		XPFile xpFile = GetFile();
  		if (xpFile == null)
  			return false;
  		
  		String newFileName = m_Service.CreatePhysicalTempFileName(fileName,fileExtension,m_ExpirationTime);

  		boolean isMoved = TempFileUtilities.RenameFile(xpFile.GetFullPath(),newFileName);

  		//Change temp file name on disk
  		if ( !isMoved )
  			return false;

  		//Change temp file name or extension in temp file repository properties
  		
  		//First remove the file from the table using the old key
  		m_Service.RemoveTempFileInfo(GetTempFileKey());
  		
  		m_FileName = fileName;
  		m_FileExt = fileExtension;
  		String fullPath = m_Service.CreatePhysicalTempFileName(m_FileName,m_FileExt,m_ExpirationTime);
  		m_File = new XPFile(fullPath);
  		
  		//Then add the same file back to the repository using the new key
  		m_Service.AddTempFileInfo(GetTempFileKey(),this);

  		return true;
  	}
  	catch (Exception e)
    {
        throw XPException.GetInstance(e);
    }

  }

  private String GetTempFileKey()
  {
  	return m_Service.CreateTempFileKey(m_FileName,m_FileExt);
  }
}
