package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileNotFoundException;
import com.lansadex.openfoundation.io.XPIOException;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XPDynamicDiscovery {
	private static final String JAR_FILE_BEGIN = "jar:file:";

	private static final String JAR_FILE_END = "!/";

	private static final String INTERFACE_TAGNAME = "interface";

	private static final String CLASS_TAGNAME = "class";

	private static final String CLASS_PREFIX_TAGNAME = "classprefix";

	private static final String INTER_PREFIX_TAGNAME = "interfaceprefix";

	private static final String INTER_ASSEMBLY_TAGNAME = "interfaceassembly";

	private static final String JAR_EXT = ".jar";

	private static final String ENTRY_DELIMITER = "/"; // for zip and jar files
														// always use this
														// delimeter

	/**
	 * Get the instances of classes implementing interface interfaceName that
	 * are exported in a jar file contained in the WAR file.
	 * 
	 * @param pathName
	 *            full pathname to the WAR file.
	 * @param classesJARfileName
	 *            the name of the JAR file within the WAR file
	 * @param interfaceName
	 *            the fully-qualified name of the interface to be implemented by
	 *            the imported classes.
	 * 
	 * @return an array of objects; null if no matching JAR file was found.
	 */
	private static Object[] getInstancesFromWarFile(String pathName,
			String classesJARfileName, String interfaceName) {
		Object[] classes = null;
		Enumeration e = null;

		ZipFile warFile = null;

		try {
			warFile = new ZipFile(pathName);
			e = warFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();

				InputStream entryStream = null;

				// Get the name of the entry and look to see if it ends in
				// ".jar". If it does, we found a nested jar
				String entryname = entry.getName();

				if (((entryname.toLowerCase()).endsWith(JAR_EXT))) {
					// First, we need to make sure if it is the jar file that we
					// wanted.
					if (checkIfJarFileMatches(classesJARfileName, entryname)) {
						entryStream = warFile.getInputStream(entry);
						classes = getClassesForJar(entryStream, interfaceName);
						break;
					}
				}
			}
		} catch (Exception platformException) {
			throw XPException.GetInstance(platformException);
		}

		return classes;
	}

	/**
	 * Get the instances of classes implementing interface interfaceName that
	 * are exported in the classes JAR file.
	 * 
	 * @param pathName
	 *            path to the folder containing the classes JAR file, or to a
	 *            WAR file containing it.
	 * @param interfaceJARFileName
	 *            the name of the interface JAR file
	 * @param classesJARFileName
	 *            the name of the JAR file containing the classes
	 * @param interfaceName
	 *            the fully-qualified name of the interface to be implemented by
	 *            the imported classes.
	 * 
	 * @return an array of objects; will be empty if no valid implementations
	 *         were found.
	 */
	public static final Object[] GetInstancesFromLib(String pathName,
			String interfaceJARFileName, String classesJARFileName,
			String interfaceName) {
		guardStringArgNotEmptyOrNull("pathName", pathName);
		guardStringArgNotEmptyOrNull("interfaceJARFileName",
				interfaceJARFileName);
		guardStringArgNotEmptyOrNull("classesJARFileName", classesJARFileName);
		guardStringArgIsDotQualifiedIdent("interfaceName", interfaceName);

		Object[] classes = null;

		try {
			if (isWARFile(pathName))
				return getInstancesFromWarFile(pathName,
						classesJARFileName, interfaceName);

			String fullPathName = createURLStringForJarFile(pathName,
					classesJARFileName);
			URL url = new URL(fullPathName);
			JarFile jfile = getJarFile(url);
			ClassLoader classLoader = getURLClassLoader(pathName,
					classesJARFileName);
			classes = getClassesForJarWithClassLoader(interfaceName, jfile,
					classLoader);
		} catch (Exception platformException) {
			throw XPException.GetInstance(platformException);
		}
		return classes;
	}

	/**
	 * Check if pathName is a WAR file
	 * 
	 * @param pathName
	 * @return true if pathName is a WAR file
	 */
	private static boolean isWARFile(String pathName) {
		return pathName.toLowerCase().endsWith(".war") == true;
	}

	/**
	 * Check if entryName has _strClassesJARFile as its jar name
	 */
	private static boolean checkIfJarFileMatches(
			String _strClassesJARFile, String _strEntryName) {
		StringTokenizer strtknsEntryName = new StringTokenizer(_strEntryName,
				"/");
		String strToken = "";

		while (strtknsEntryName.hasMoreTokens()) {
			strToken = strtknsEntryName.nextToken();
		}

		String strClassesJARFile = (new StringBuffer()).append(
				_strClassesJARFile).append(".jar").toString();

		if ((strToken.compareToIgnoreCase(strClassesJARFile)) == 0)
			return true;
		else
			return false;

	}

	/**
	 * Check if entryName is a valid class and implements interfaceName
	 */
	private static boolean IsValidClass(String entryname, String interfaceName,
			ClassLoader classLoader) {
		// Get the name of the class. If it ends in ".class", then it's a class.
		String classname = getClassName(entryname);

		if (classname != null
				&& isConcreteNewableClassImplementedBy(classname, interfaceName,
						classLoader)) {
			return true;
		}
		return false;
	}

	/**
	 * computes the class name from an entry in a jar or zip file.
	 */
	private static String getClassName(String entryname) {
		String classname = null;
		if ((entryname != null && entryname.endsWith(".class"))) {
			classname = entryname.substring(0, entryname.length() - 6);

			if (classname.startsWith("/")) {
				classname = classname.substring(1);
			}

			classname = classname.replace('/', '.');
		}
		return classname;
	}

	/**
	 * @param entryStream
	 *            InputStream which contains a jar file
	 * @param interfaceName
	 *            name of the interface to seek.
	 * @return an array of instances of the classes nested in the passed in jar
	 *         file which implement interfaceName; will be empty if none are
	 *         found.
	 * 
	 * Note: classes and interfaceName are resolved with the context
	 * classloader, so a class in the nested jar is only returned if that
	 * classloader can resolve it.
	 */
	private static Object[] getClassesForJar(InputStream entryStream,
			String interfaceName) {
		ArrayList classesArrayList = new ArrayList();
		try {
			ZipInputStream jarZipIStream = new ZipInputStream(entryStream);
			ZipEntry entry = jarZipIStream.getNextEntry();
			while (entry != null) {
				String entryname = entry.getName();
				if (IsValidClass(entryname, interfaceName, null)) {
					classesArrayList.add(GetClass(entryname, interfaceName,
							null));
				}
				entry = jarZipIStream.getNextEntry();
			}
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return classesArrayList.toArray();
	}

	/**
	 * @param interfaceName
	 *            name of the interface to which the requested returned classes
	 *            must belong
	 * @param jfile
	 *            The jarfile from which to get the classes
	 * @param classLoader
	 *            The ClassLoader with which to instantiate the classes. May
	 *            contain both platform code and the classes which are in the
	 *            JarFile; this is necessary to avoid reentrant class loading.
	 * @return An array of objects from jfile which implement interfaceName,
	 *         whose classes must be able to be resolved via classLoader
	 */
	private static Object[] getClassesForJarWithClassLoader(
			String interfaceName, JarFile jfile, ClassLoader classLoader) {
		// Get a list of all the entries
		Enumeration implementedClasses = jfile.entries();
		ArrayList classesArrayList = new ArrayList();

		while (implementedClasses.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) implementedClasses.nextElement();

			// Get the name of the entry and look to see if it ends in
			// ".class". If it does, we found a class
			String entryname = entry.getName();
			if (IsValidClass(entryname, interfaceName, classLoader)) {
				classesArrayList.add(GetClass(entryname, interfaceName,
						classLoader));
			}
		} // end while

		return classesArrayList.toArray();
	}

	/**
	 * 
	 * @param entryname
	 *            the name of a classfile in a JarFile
	 * @param interfaceName
	 *            the name of the interface to use for class resolution
	 * @param classLoader
	 *            the ClassLoader used to load the classes
	 */
	private static Object GetClass(String entryname, String interfaceName,
			ClassLoader classLoader) {
		Object classInstance = null;
		// Just get the classname without the ".class" part.
		String classname = getClassName(entryname);
		if (classname != null) {
			classInstance = instantiateClassInstance(interfaceName,
					classLoader, classname);
		}
		return classInstance;
	}

	/**
	 * 
	 * @param interfaceName
	 *            name of interface to use for class resolution
	 * @param classLoader
	 *            the ClassLoader used to load the class; if null, the default
	 *            class lookup is used
	 * @param classname
	 *            name of class to instantiate
	 * @return An instance of classname, or null if it does not implement
	 *         interfaceName
	 * @throws XPException
	 *             if the instantiation fails.
	 */
	private static Object instantiateClassInstance(String interfaceName,
			ClassLoader classLoader, String classname) {
		Object classInstance = null;
		// Verify that className implements interfaceName
		if (isConcreteNewableClassImplementedBy(classname, interfaceName,
				classLoader)) {
			try {
				if (null == classLoader)
					classInstance = Class.forName(classname).newInstance();
				else
					classInstance = Class.forName(classname, false, classLoader)
							.newInstance();
			} catch (Exception e) {
				throw XPException.GetInstance(e);
			}
		}
		return classInstance;
	}

	/**
	 * Get the instance of the classes described in XMLFilePath
	 * 
	 * @param XMLFilePath
	 *            full pathname to the xml file which contains information of
	 *            the classes and interfaces which need to be registered.
	 * @param JARFolderPath
	 *            the jar file containing the classes exposed for registration.
	 * If the jar file is in the WAR file, JARFolderPath will be the WAR file
	 * path.
	 * 
	 * @return an array of objects; will be empty if it is failed to instantiate
	 *         at least one of the classes without exceptions, e.g., the classes
	 *         are not public.
	 */
	public static final Object[] GetInstancesFromXML(String XMLFilePath,
			String JARFolderPath) {
		// JARFolderPath cannot be null
		if (JARFolderPath == null) {
			throw new XPIllegalArgumentException(
					"The jar/war file wherein all classes to be instantiated cannot be null.");
		}
		boolean finished = true;

		XPFile xmlFile = new XPFile(XMLFilePath);

		// Make sure the xml file exists
		if (!xmlFile.Exists()) {
			throw new XPFileNotFoundException("Cannot find xml file: "
					+ XMLFilePath);
		}

		Document doc = LoadXMLFile(XMLFilePath);

		NodeList classes = doc.getElementsByTagName(CLASS_TAGNAME);
		NodeList singleInterface = doc.getElementsByTagName(INTERFACE_TAGNAME);
		NodeList singleClassPrefix = doc
				.getElementsByTagName(CLASS_PREFIX_TAGNAME);
		NodeList singleInterPrefix = doc
				.getElementsByTagName(INTER_PREFIX_TAGNAME);
		NodeList singleInterAssemblyPrefix = doc
				.getElementsByTagName(INTER_ASSEMBLY_TAGNAME);
		Node interfaceNode = null;
		NamedNodeMap interfaceAttributes = null;
		String interfaceUniqueName = null;
		Node classPrefixNode = null;
		String classPrefixName = null;
		Node interPrefixNode = null;
		String interPrefixName = null;
		Node interAssemblyNode = null;
		String interAssemblyName = null;
		// Make sure we find in the file one GROUP of infomation
		try {
			interfaceNode = singleInterface.item(0);
			interfaceAttributes = interfaceNode.getAttributes();
			interfaceUniqueName = interfaceAttributes.item(0).getNodeValue();

			classPrefixNode = singleClassPrefix.item(0);
			interPrefixNode = singleInterPrefix.item(0);
			interAssemblyNode = singleInterAssemblyPrefix.item(0);
			interAssemblyName = (interAssemblyNode == null) ? null
					: interAssemblyNode.getAttributes().item(0).getNodeValue();
			classPrefixName = (classPrefixNode == null) ? null : classPrefixNode
					.getAttributes().item(0).getNodeValue();
			interPrefixName = (interPrefixNode == null) ? null : interPrefixNode
					.getAttributes().item(0).getNodeValue();
		} catch (Exception e) {
			throw XPException
					.GetInstance(
							"XPDynamicDiscovery failed to find all needed information in the xml file: "
									+ XMLFilePath
									+ ". Please make sure that the file is formatted correctly.",
							e);
		}

		// get the classloader
		ClassLoader classLoader = null;
		if (isWARFile(JARFolderPath)) {
			// Cannot get classloader for classes inside a war file and be able
			// to instantiate them
			classLoader = null;
		} else {
			// If it is a jar file, get classloader.
			// Important: The JAR folder path cannot contain ! in its name - we
			// use ! as a delimiter in our search string
			classLoader = getURLClassLoader(JARFolderPath, interAssemblyName);
		}

		// Get all of the classes which were specified
		Object[] classInstances = null;

		String fullInterfaceName = (interPrefixName == null ? ""
				: (interPrefixName + ".")) + interfaceUniqueName;
		classInstances = new Object[classes.getLength()];

		for (int i = 0; i < classes.getLength(); i++) {
			Node child = classes.item(i);
			if (child.hasAttributes()) {
				String specificName = child.getAttributes().item(0)
						.getNodeValue();
				String fullClassName = (classPrefixName == null ? ""
						: (classPrefixName + ".")) + specificName;
				// convert '/' to '.'
				fullClassName = fullClassName.replace('/', '.');
				classInstances[i] = instantiateClassInstance(fullInterfaceName,
						classLoader, fullClassName);
				if (classInstances[i] == null) {
					finished = false;
				}
			}
		}
		if (finished)
			return classInstances;
		else
			return new Object[0]; // return an emtpy array
	}

	/**
	 * Interface Jar and Class Jar must be in the same path, which is specified
	 * in JARFolderPath.
	 * 
	 * @param JARFolderPath
	 *            path to the drop directory containing the JAR
	 * @param interAssemblyName
	 *            the name of the jar file within the drop directory
	 */
	private static ClassLoader getURLClassLoader(String JARFolderPath,
			String interAssemblyName) {
		String fullPathName = createURLStringForJarFile(JARFolderPath,
				interAssemblyName);
		return getURLClassLoaderHelper(fullPathName);
	}

	/**
	 * Get URLClassLoader for the file pointed by fullPathToAssembly
	 * 
	 * @param fullPathToAssembly
	 * @return URLClassLoader if fullPathToAssembly is jar
	 */
	private static ClassLoader getURLClassLoader(String fullPathToAssembly) {
		if (null == fullPathToAssembly)
			return null;
		if (isWARFile(fullPathToAssembly))
			return null;
		String fullPathName = createURLStringForJarFile(fullPathToAssembly);
		ClassLoader cloader = getURLClassLoaderHelper(fullPathName);
		return cloader;
	}

	private static ClassLoader getURLClassLoaderHelper(String jarURLString) {
		URL url = null;
		ClassLoader classLoader;
		try {

			url = new URL(jarURLString);

			// Open the jar first, so that a missing or unreadable jar yields
			// no class loader.
			getJarFile(url);

			// The context class loader is the parent of the new loader.
			classLoader = URLClassLoader.newInstance(new URL[] { url }, Thread
					.currentThread().getContextClassLoader());

		} catch (Exception e) {
			classLoader = null;
		}
		return classLoader;
	}

	/**
	 * Gets the jar file
	 * 
	 * @param url
	 *            The URL containing the jar file. This should have the format
	 *            jar:file:/path/to/jarfile.jar!/
	 * 
	 */
	private static JarFile getJarFile(URL url) {
		try {
			JarURLConnection conn = null;
			JarFile jfile = null;

			conn = (JarURLConnection) url.openConnection();
			jfile = conn.getJarFile();

			return jfile;
		} catch (java.net.UnknownHostException uhe) {
			throw new XPIOException("Failed to open library file"
					+ url.toExternalForm() + " (malformed URL?): "
					+ uhe.getMessage(), uhe);
		} catch (Exception e) {
			throw XPException.GetInstance("Failure to open library file "
					+ url.toExternalForm() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Get an object given the (already qualified) class name and assembly name.
	 * 
	 * @param fullyQualifiedClassName
	 *            fully qualified class name.
	 * @param assemblyName
	 *            full system path to the containing assembly.
	 */
	public static Object GetObject(String fullyQualifiedClassName,
			String assemblyName) {
		try {
			// first try to load it as if it were a class in an assembly
			ClassLoader assemblyClassLoader = getURLClassLoader(assemblyName);

			if (assemblyClassLoader != null) {
				return Class.forName(fullyQualifiedClassName, true,
						assemblyClassLoader).newInstance();
			} else {
				// then try and see if it's loadable in one of the main class
				// loaders.
				try {
					return Class.forName(fullyQualifiedClassName).newInstance();
				} catch (ClassNotFoundException cnfe) {
					ClassLoader contextLoader = Thread.currentThread()
							.getContextClassLoader();

					return Class.forName(fullyQualifiedClassName, true,
							contextLoader).newInstance();
				}
			}
		} catch (Exception e) {
			throw XPException.GetInstance(
					"XPDynamicDiscovery.GetObject() failed for (classname, assemblyname) = ("
							+ fullyQualifiedClassName + ", " + assemblyName
							+ "): " + e.getMessage(), e);
		}

	}

	/**
	 * Return whether the specified className is a non-abstract class with a
	 * public no-argument constructor which implements the interface specified
	 * by interfaceName
	 */
	private static boolean isConcreteNewableClassImplementedBy(
			String className, String interfaceName, ClassLoader classLoader) {
		Class cls = null;

		if (null == classLoader)
			classLoader = Thread.currentThread().getContextClassLoader();

		try {
			boolean falseSkipsStaticInits = false;
			try {
				cls = Class.forName(className, falseSkipsStaticInits,
						classLoader);
			} catch (ClassNotFoundException e) {
				return false;
			}
			if (cls != null && !Modifier.isAbstract(cls.getModifiers())) {
				// the class must be instantiable without arguments
				if (!hasPublicNoArgCtor(cls))
					return false;
				Class iFace;
				try {
					iFace = Class.forName(interfaceName, falseSkipsStaticInits,
							classLoader);
				} catch (ClassNotFoundException e) {
					return false;
				}
				if (iFace == null)
					return false;

				return iFace.isAssignableFrom(cls);
			}
		} catch (LinkageError e) {
			// A class was loaded by conflicting class loaders, e.g. a
			// URLClassLoader that failed to delegate to its parent.
			throw new XPClassNotFoundException(e);
		}

		return false;
	}

	private static boolean hasPublicNoArgCtor(Class cls) {
		Constructor noArgCtor = null;
		try {
			noArgCtor = cls.getConstructor();
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static final Document LoadXMLFile(String filePath) {
		DocumentBuilderFactoryImpl docBuilderFactory = new DocumentBuilderFactoryImpl();
		docBuilderFactory.setNamespaceAware(true);

		try {
			// do not resolve external entities or load external DTDs
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			docBuilderFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();
			docBuild.setErrorHandler(null); // do not print completely useless
											// messages "[Error] ...."
			Document doc = docBuild.parse(new File(filePath));

			return doc;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Get URL string with format of jar:file:/path/to/drop/dir/foo.jar!/
	 */
	private static String createURLStringForJarFile(String JARFolderPath,
			String interAssemblyName) {
		// Create full path name
		StringBuffer fullPathBuffer = new StringBuffer(JAR_FILE_BEGIN);
		fullPathBuffer.append(JARFolderPath);

		// if it does not end with a directory separator sign, we need to
		// add it.
		if (!fullPathBuffer.toString().endsWith(
				XPSystem.GetDirectorySeparator()))
			fullPathBuffer.append(XPSystem.GetDirectorySeparator());

		fullPathBuffer.append(interAssemblyName);
		return createURLStringHelper(fullPathBuffer);
	}

	/**
	 * Get URL String given file path with format of
	 * jar:file:/path/to/drop/dir/foo.jar!/
	 * 
	 * @param fullPathToAssembly
	 *            path to the jar. An extension need not be specified.
	 * @return URL string
	 */
	private static String createURLStringForJarFile(String fullPathToAssembly) {
		// Create full path name
		StringBuffer fullPathBuffer = new StringBuffer(JAR_FILE_BEGIN);
		fullPathBuffer.append(fullPathToAssembly);
		return createURLStringHelper(fullPathBuffer);
	}

	private static String createURLStringHelper(StringBuffer fullPathBuffer) {
		// Append .jar unless the path already ends with .jar or .zip
		String fullPathLowerCase = fullPathBuffer.toString().toLowerCase();
		if (!fullPathLowerCase.endsWith(JAR_EXT)
				&& !fullPathLowerCase.endsWith(".zip"))
			fullPathBuffer.append(JAR_EXT);
		fullPathBuffer.append(JAR_FILE_END);
		return fullPathBuffer.toString();
	}

	/**
	 * @param strArgName
	 *            - the name of the argument being validated
	 * @param strArgValue
	 *            - a string object passed in from caller
	 */
	private static void guardStringArgNotEmptyOrNull(String strArgName,
			String strArgValue) {
		if (strArgValue == null) {
			throw new XPIllegalArgumentException("GetInstancesFromLib: "
					+ "argument " + strArgName + " was null.");
		}

		if (strArgValue.length() == 0) {
			throw new XPIllegalArgumentException("GetInstancesFromLib: "
					+ "argument " + strArgName + " was empty string.");
		}
	}

	private static void guardStringArgIsDotQualifiedIdent(String strArgName,
			String strArgValue) {
		guardStringArgNotEmptyOrNull(strArgName, strArgValue);

		// match w/"((identSegment).)*(identSegment)"
		if (!XPRegex.IsMatch(strArgValue,
				"(([a-zA-Z0-9_]+).)*([a-zA-Z0-9_]+)")) {
			throw new XPIllegalArgumentException("GetInstancesFromLib: "
					+ "argument " + strArgName + "=\"" + strArgValue
					+ "\" must be a dot-qualified identifier");
		}
	}
}
