/*
 * Renames a file through java.io.File, reporting every failure as a false result instead of an
 * exception.
 */
package com.lansadex.openkernel.impl.resource;

import java.io.File;

public class TempFileUtilities 
{
  public static boolean RenameFile(String sOldName, String sNewName)
  {
  	try{
  		File fileSrc = new File (sOldName);
  		File fileDest = new File(sNewName);
  		return fileSrc.renameTo(fileDest);
  	}
  	catch(Exception e) {
  		// Exceptions, such as a security denial, also become false, so callers see only a boolean.
  		return false;
  	}
  }
}
