package com.lansadex.openkernel.impl.config.providers;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileSystemObject;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringTokenizer;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.xml.dom.XPAttr;
import com.lansadex.openfoundation.xml.dom.XPBuilder;
import com.lansadex.openfoundation.xml.dom.XPDocument;
import com.lansadex.openfoundation.xml.dom.XPElement;
import com.lansadex.openfoundation.xml.dom.XPNode;
import com.lansadex.openfoundation.xml.dom.XPNodeList;
import com.lansadex.openfoundation.xml.dom.XPText;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKConfig;
import com.lansadex.openkernel.config.IOKConfigProvider;
import com.lansadex.openkernel.config.IOKConfigProviderInfo;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.config.IOKMappedPersistence;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.exceptions.OKConfigIntegrityException;
import com.lansadex.openkernel.exceptions.OKConfigProviderReadException;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.impl.config.ConfigLogger;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * Loads and saves configuration data as OpenConfig XML files under a root directory. Each file's
 * path relative to that root is its logical source name.
 */
public class ConfigXMLFileProvider implements IOKConfigProvider
{  
    private IOKConfig m_config; //config interface 
    private IOKConfig m_target; //empty target for integrity check
    private String m_sRoot; //root directory for XML files
    //List of all components and the contexts each subscribes to
    private XPArrayList m_xpalClientList = new XPArrayList();
    //Parsed XML files for saving, keyed by logical path
    private XPHashtable m_xphtDOMList = new XPHashtable();
    private ConfigLogger m_log;
    
  	public ConfigXMLFileProvider(ConfigLogger logger)
  	{
        m_log = logger;
    }
    
  	//Protected: Loggers are abstracted for the sake of caching
    protected IOKLogger getLogger()
    {
        // Looked up on every call through the ConfigLogger rather than stored in a field.
        return m_log.getLogger(this.getClass());
    }    
    
    /**
     *  Saves configuration data from the inbound IOKConfig object (the source) to the
     *  persistent store (the target), treating the source object as the master and 
     *  overwriting the data in the target. The IOKConfig.save method assumes the
     *  caller has a current copy of the configuration data.   
     *
     *  @param config a reference to the top-level IOKConfig object representing the
     *  complete set of configuration data.
     *
     *  @param sRoot base location of the configuration data archive.
     */
    public synchronized void save(IOKConfig config, String sRoot)
    {        
        // Both entry points are synchronized because m_config, m_sRoot and the lists hold state
        // for a single call, so a save and a load must not overlap on one instance.
        getLogger().Info(PROV.MSG_SAVE_ROOT,sRoot);
        m_config = config;
        // Normalised to a full path because getLogicalPath strips exactly m_sRoot.length()+1
        // characters from each file's full path, so the root must be in the same form as the child
        // paths it prefixes.
        m_sRoot = new XPDirectory(sRoot).GetFullPath();
        // Check directory to write files to - if root directory is not found, silently recreate it.
        XPDirectory xpdRoot = new XPDirectory(m_sRoot);
        // The root is created so the directory walk in loadDOMList does not throw and new files
        // have somewhere to go.
        if (!xpdRoot.Exists())
            xpdRoot.Create();
        //Create an empty target for integrity check
        m_target = OKConfigFactory.createConfigInstance(m_sRoot);
        //check that the inbound config is a valid set of config data
        checkIntegrity();
        // A fresh table per save, so documents from an earlier save are not written again.
        m_xphtDOMList = new XPHashtable();
        // The DOM list is built from disk only after the integrity check passes, so a failing
        // check leaves every file untouched.
        loadDOMList(xpdRoot);
        //1. Determine any component or context deletion
        removeDeletedElements();
        //2. Determine any addition of components or contexts to XML files and update XML document
        updateAllElements(config);
        //3. Determine and delete any XML files with no component or context entries
        String[] aEmptyDocumentPaths = trimXMLDocumentList();
        deleteEmptyFiles(aEmptyDocumentPaths);
        //4. Write XML docs
        writeXMLDocumentList();
    }
    /**
     * Ensures that a new subscription does not exist for a context to a component type
     * against which it is already registered.
     */ 
    private void checkIntegrity()
    {
        // The target is loaded from the same root. Components that also exist in the inbound
        // config are first removed from it, so only components known to the target alone can
        // conflict.
        IOKConfig cfgTarget = m_target;
        IOKConfig cfgInbound = m_config;
        //Retrieve all the components of the inbound config
        IOKComponent[] aInboundComponents = cfgInbound.queryComponents();
        for (int i = 0; i < aInboundComponents.length; i ++)
        {
          String sCurrentComponentName = aInboundComponents[i].getName();
          // Delete a component from the target if its name already exists in the inbound config
          if (cfgTarget.componentExists(sCurrentComponentName))
          {
             cfgTarget.deleteComponent(sCurrentComponentName);
          }        
        }
        // Retrieve all the contexts of the target, match them to this config's
        // contexts, then check that each subscription in both will allow a
        // submission from the target -> inbound
        IOKContext[] aTargetContexts = cfgTarget.queryContexts();
        // For each context present in both configs, an inbound subscription conflicts when the
        // target context already subscribes to a component of the same type. The conflict is
        // ignored only if that target component is recorded as deleted in the inbound config.
        for (int i = 0; i < aTargetContexts.length; i ++)
        {
            String sCurrentContextName = aTargetContexts[i].getName();
            //If this context isn't in the inbound configuration, continue to the next context
            if (!cfgInbound.contextExists(sCurrentContextName))
            {
                continue;
            }
            //Retrieve all the subscriptions for both this context and the matching context in the inbound configuration
            IOKComponent[] aTargetSubscriptions = aTargetContexts[i].getSubscriptions();
            IOKComponent[] aInboundSubscriptions = cfgInbound.getContext(sCurrentContextName).getSubscriptions();
            //Create a hashtable to hold the target subscriptions, keyed by type
            XPHashtable xphtTargetTypes = new XPHashtable();
            //Add all the target subscriptions to this hashtable
            for (int n = 0; n < aTargetSubscriptions.length; n ++)
            {
                IOKComponent cpCurrent = aTargetSubscriptions[n];
                // Keyed by type, so the check below is one lookup per inbound subscription rather
                // than a nested scan.
                xphtTargetTypes.PutElement(cpCurrent.getType(),cpCurrent);
            }
            //Check whether the components in the inbound subscriptions are offensive;
            //do so by checking their types against the hashtable's keys
            for (int n = 0; n < aInboundSubscriptions.length; n++)
            {
                String sCheckType = aInboundSubscriptions[n].getType();
                if (xphtTargetTypes.ContainsKey(sCheckType))
                {
                    //If the component has been deleted in the inbound configuration,
                    //it is not offensive and we can process normally
                    IOKConfigProviderInfo cpi=((IOKConfigProviderInfo)cfgInbound);
                    IOKComponent cpOffendingComponent=(IOKComponent) xphtTargetTypes.GetElement(sCheckType);                        
                    // Throws on the first conflict. Nothing has been written at this point.
                    if (!cpi.componentIsDeleted(cpOffendingComponent.getName()))
                    {
                        //The component has not been deleted in the inbound configuration
                        //and a subscription of this type already exists
                        throw new OKConfigIntegrityException(PROV.EXCEPTIONS_SAVE_INTEGRITY1+sCurrentContextName+PROV.EXCEPTIONS_SAVE_INTEGRITY2+sCheckType);
                    }
                }
            }
        } 
    }
    /**
     * Contexts and components are removed in separate passes because getElementNode searches by
     * tag name. A context and a component with the same name never match each other.
     */
    private void removeDeletedElements()
    {
        String[] asDeletedContexts = ((IOKConfigProviderInfo)m_config).getContextDeletionRecord();
        for (int i =0; i < asDeletedContexts.length; i++)
        {
            removeDeletedElementByName(asDeletedContexts[i],true);
            
        }
        String[] asDeletedComponents = ((IOKConfigProviderInfo)m_config).getComponentDeletionRecord();
        for (int i =0; i < asDeletedComponents.length; i++)
        {
            removeDeletedElementByName(asDeletedComponents[i],false);
        }
        
    }
    private void removeDeletedElementByName(String sElementName,boolean bIsContext)
    {
        IXPEnumerator e = m_xphtDOMList.GetKeys();
        //As long as there are keys to try and no match yet, keep looking for the element node
        boolean bFound = false;
        // Stops at the first document holding the element, so only one node per deletion record is
        // removed even if the name occurs in several files.
        while(e.MoveNext() && !bFound)
        {
            String sCurrentKey = (String) e.GetCurrent();
            XPDocument docCurrent = (XPDocument) m_xphtDOMList.GetElement(e.GetCurrent());
            XPElement eAttemptNode = getElementNode(docCurrent,sElementName,bIsContext); 
            if (null != eAttemptNode)
            {
                bFound = true;
                eAttemptNode.GetParentNode().RemoveChild(eAttemptNode);
            }
        }
        
    }
    /**
     * Keys are collected first and removed later in deleteEmptyFiles, so the table is not changed
     * while its keys are being enumerated.
     */
    private String[] trimXMLDocumentList()
    {
        XPArrayList xpalRemovedDocuments = new XPArrayList();        
        IXPEnumerator e= m_xphtDOMList.GetKeys();
        // Walk through files in DOM List
        while ( e.MoveNext() )
        {
            String sCurrentKey =  (String)e.GetCurrent();
            XPDocument docCurrent = (XPDocument) m_xphtDOMList.GetElement(e.GetCurrent());
            // Checks that file has some configuration data. No client data verification.
            if (isEmptyDocument(docCurrent))
                xpalRemovedDocuments.Add(sCurrentKey);
        }
        String[] asResult = new String[xpalRemovedDocuments.GetSize()];
        for (int i = 0; i < asResult.length; i++)
        {
          asResult[i] = (String) xpalRemovedDocuments.GetElement(i);
        }
        return asResult; 
    }      
    private boolean isEmptyDocument(XPDocument doc)
    {
        XPElement eRoot = doc.GetDocumentElement();
        // Only elements in the config namespace count. A file holding only other elements is
        // treated as empty and deleted.
        XPNodeList nlContexts = eRoot.GetElementsByTagNameNS(PROV.NS_CONFIG, PROV.E_CONTEXT);
        XPNodeList nlComponents = eRoot.GetElementsByTagNameNS(PROV.NS_CONFIG, PROV.E_COMPONENT);
        if ( 0 == nlContexts.GetLength() && 0 == nlComponents.GetLength() )
            return true;
        else
            return false;
    }
    private void deleteEmptyFiles(String[] aEmptyDocumentSourceTokens)
    { 
        //Now remove element from list and delete file to which it points
        for (int i = 0; i < aEmptyDocumentSourceTokens.length; i ++)
        {
            if (m_xphtDOMList.ContainsKey(aEmptyDocumentSourceTokens[i]))
            {
                // The entry leaves the list before the file is deleted. A failed delete is only
                // logged, and the old file stays on disk unchanged because it is no longer
                // rewritten.
                m_xphtDOMList.RemoveElement(aEmptyDocumentSourceTokens[i]);
            }
            String sCurrentDocumentPath = getSystemPath(aEmptyDocumentSourceTokens[i]);
            try 
            {
                XPFile xpfCurrent = new XPFile(sCurrentDocumentPath);            
                xpfCurrent.Delete();
            }
            catch (Exception e)
            {
                getLogger().Warn(PROV.EXCEPTIONS_DOCUMENT_DELETE + sCurrentDocumentPath);                
            }
        }
    }      
    /**
     * Every remaining document is rewritten, including ones no element changed. Documents that
     * failed to parse were never listed and are neither written nor deleted.
     */
    private void writeXMLDocumentList()
    {
        //Walk through DOM list and write out all files that remain in DOM list
        IXPEnumerator eKeys = m_xphtDOMList.GetKeys();
        while (eKeys.MoveNext())
        {
            String sFileName = getSystemPath((String)eKeys.GetCurrent());
            XPDocument docCurrent = (XPDocument) m_xphtDOMList.GetElement(eKeys.GetCurrent());
            // Set on each document because loaded files may carry another encoding. New documents
            // already use it.
            docCurrent.SetEncoding(PROV.DEFAULT_ENCODING);
            XPBuilder.SaveDocument(sFileName,docCurrent,true);
        }        
    }
    
    // Updates the XML documents from the inbound config object: contexts first,
    // then components.
    private void updateAllElements(IOKConfig config)
    {        
        //iterate through all inbound Contexts, and add them to XML files as necessary     
        IOKContext[] aContexts = config.queryContexts();
        // Contexts are placed before components. Context elements only need to exist, while
        // component elements also get their type, settings and clients synchronised. Entries with
        // getPersist() false are skipped and keep whatever the files already hold.
        for (int i = 0; i < aContexts.length; i++)
        {
          IOKMappedPersistence mpCurrent = (IOKMappedPersistence) aContexts[i];
          if (mpCurrent.getPersist())
          {
              getUpdateElement(verifySource(mpCurrent));
          }
        }
        IOKComponent[] aComponents = config.queryComponents();
        for (int i = 0; i < aComponents.length; i++)
        {
            IOKMappedPersistence mpCurrent = (IOKMappedPersistence) aComponents[i];
            if (mpCurrent.getPersist())
            {
                XPElement e = getUpdateElement(verifySource(mpCurrent));
                updateComponent(e,aComponents[i]);
            }
        }
    }  
    /**
     * Checks the source of an inbound mapped element. If the source is a file which does not exist,
     * the file is created; if that fails, the source is reset to the default source.
     * 
     * @param mpCheck - the inbound mapped element 
     */
    private IOKMappedPersistence verifySource(IOKMappedPersistence mpCheck)
    {
        // 1. Verify that mpCheck specifies a non-default source
        if (!mpCheck.getUseDefaultSource())
        {
            // 2. Verify whether the XML file exists on disk
            String sSystemPath = getSystemPath(mpCheck.getSource());
            XPFile xpfTemp = new XPFile(sSystemPath);
            // Only an empty file is created here. Its document is not in the DOM list, so
            // getUpdateElement builds a new in-memory document for this source, and the file is
            // overwritten on write.
            if (!xpfTemp.Exists())
            {
                
                try 
                {
                    // 3. Create the file; on failure, revert to the default source
                    xpfTemp.CreateText();
                }
                catch (Exception e)
                {
                    // If the file cannot be created, the element falls back to the default source
                    // and is written into the default document instead.
                    mpCheck.setSourceToDefault();
                }
                
            }
        }
        return mpCheck;
    }
    private void updateComponent(XPElement eUpdate,IOKComponent cCurrent)
    {
        eUpdate.SetAttribute(PROV.A_TYPE,cCurrent.getType());
        XPNodeList xpnlClientsNode = eUpdate.GetElementsByTagName(PROV.E_CLIENTS);
        // Guarantees a clients element, so the Item(0) read further down is never null.
        if (0 == xpnlClientsNode.GetLength())
        {
            //There's no clients node yet, so we'll make one
            XPElement eClientNew = eUpdate.GetOwnerDocument().CreateElementNS(PROV.NS_CONFIG,PROV.E_CLIENTS);
            eUpdate.AppendChild(eClientNew);
        }
        /*****************************************/
        // SETTINGS UPDATE BRANCH
        // Maps for Settings Update
        XPHashtable xphtSettingMapForEdit = new XPHashtable();
        XPArrayList xpalSettingMapForAdd = new XPArrayList();
        XPHashtable xphtSettingMapForDelete = new XPHashtable();
        //Identify whether each setting should be updated, deleted, added
        XPNodeList xpnlSettingNodes = eUpdate.GetElementsByTagName(PROV.E_SETTING);
        for (int i = 0; i < xpnlSettingNodes.GetLength(); i++)
        {
            //Loop through all the setting names in the file
            XPElement eCurrent = (XPElement) xpnlSettingNodes.Item(i);
            String sSettingName = eCurrent.GetAttributeNode(PROV.A_NAME).GetValue();
            //if one is in the inbound settings array, map for editing
            if (cCurrent.settingExists(sSettingName))
            {
                // Stores the index into xpnlSettingNodes. These indexes stay valid only because
                // all edits happen before any setting is inserted or removed.
                xphtSettingMapForEdit.PutElement(sSettingName,new Integer(i));                
            }
            //If it's not, map it for deletion
            else
            {
               xphtSettingMapForDelete.PutElement(sSettingName,eCurrent);    
            }
        }
        //Make an IOKSetting array out of the inbound component
        IOKSetting[] aSettings = cCurrent.querySettings();
        //Loop through all the inbound settings
        for (int i = 0; i < aSettings.length; i++)
        {
            //If the setting exists in the file, edit it
            String sSettingName = aSettings[i].getName();
            // Every inbound setting is either edited in place or queued for addition. File
            // settings missing from the inbound component were queued for deletion above.
            if (xphtSettingMapForEdit.ContainsKey(sSettingName))
            {
                int nSettingIndex = XPConvert.ToInteger(xphtSettingMapForEdit.GetElement(sSettingName));
                XPElement eSetting = (XPElement) xpnlSettingNodes.Item(nSettingIndex);
                setSettingData(aSettings[i],eSetting);
            }
            //If it doesn't exist in the file, map for addition
            else
            {
                xpalSettingMapForAdd.Add(aSettings[i]);
            }
        }

        //Add new settings to Component node
        IXPEnumerator eKeysAdd = xpalSettingMapForAdd.GetEnumerator();
        while (eKeysAdd.MoveNext())
        {
            IOKSetting settingNew = (IOKSetting)eKeysAdd.GetCurrent();
            XPElement eNewSetting =  eUpdate.GetOwnerDocument().CreateElementNS(PROV.NS_CONFIG,PROV.E_SETTING);
            eNewSetting.SetAttribute(PROV.A_NAME,settingNew.getName());
            XPElement eValue = eNewSetting.GetOwnerDocument().CreateElementNS(PROV.NS_CONFIG,PROV.E_VALUE);
            // An empty text node is added so setSettingData finds a text child and sets it, rather
            // than appending a second one.
            XPText tnValue = eNewSetting.GetOwnerDocument().CreateTextNode("");
            eValue.AppendChild(tnValue);
            eNewSetting.AppendChild(eValue);
            // Ranks follow the order of the inbound querySettings array. Example: inbound [a, b,
            // c] with a and c in the file inserts b before c.
            XPNode ndInsert = getInsertNode(eUpdate,aSettings,settingNew);
            //Inserts the new setting so as to maintain setting order
            eUpdate.InsertBefore(eNewSetting,ndInsert);
            setSettingData(settingNew,eNewSetting);
        }
        //Now iterate through setting map for deletion
        IXPEnumerator eKeysDelete = xphtSettingMapForDelete.GetKeys();
        // Deletions run after insertions. getInsertNode gives these nodes rank -1, so a new
        // setting is never placed before a node that is about to be removed.
        while (eKeysDelete.MoveNext())
        {
            XPElement eDelete = (XPElement) xphtSettingMapForDelete.GetElement(eKeysDelete.GetCurrent());
            eUpdate.RemoveChild(eDelete);
        }
        //END OF SETTINGS UPDATE BRANCH
        /*****************************************/
        XPHashtable xphtRandomAccessInboundClients;
        XPHashtable xphtRandomAccessClientNodes = new XPHashtable();
        // Re-read because the clients element may have been created earlier in this method.
        xpnlClientsNode = eUpdate.GetElementsByTagName(PROV.E_CLIENTS);
        XPElement eClients = (XPElement) xpnlClientsNode.Item(0);
        XPNodeList xpnlExistingClients = eClients.GetElementsByTagName(PROV.E_CLIENT);
        for (int i = 0; i < xpnlExistingClients.GetLength(); i++)
        {
            XPElement eClient = (XPElement) xpnlExistingClients.Item(i);
            String sClientName = eClient.GetAttribute(PROV.A_NAME);
            xphtRandomAccessClientNodes.PutElement(sClientName,eClient);            
        }
        IOKContext[] aClients = cCurrent.getSubscribers();
        for (int i = 0; i < aClients.length; i++)
        {
            // non-existing clients will be added
            String sClientName = aClients[i].getName();
            // New client elements are not added to xphtRandomAccessClientNodes, so the removal
            // pass below only considers elements that existed before this call.
            if (false == xphtRandomAccessClientNodes.ContainsKey(sClientName))
            {
                XPElement eNewClient = eClients.GetOwnerDocument().CreateElement(PROV.E_CLIENT);
                eNewClient.SetAttribute(PROV.A_NAME,sClientName);
                eClients.AppendChild(eNewClient);
            }
        }
        //Now we'll turn the inbound clients into a random access hashtable so that
        //we can easily delete any existing clients that are not inbound
        xphtRandomAccessInboundClients = new XPHashtable();
        //Inbound clients may contain duplicates, but random accessing for key will only have one occurrence
        for (int i = 0; i < aClients.length; i++)
        {
            String sClientName = aClients[i].getName();
            xphtRandomAccessInboundClients.PutElement(sClientName,null);
        }
        // Existing client elements whose name is not among the inbound subscribers are removed.
        // Each inbound name is kept once, however often it occurs in aClients.
        IXPEnumerator enumClients = xphtRandomAccessClientNodes.GetKeys();
        while (enumClients.MoveNext())
        {
            XPElement eCurrentClientNode = (XPElement) xphtRandomAccessClientNodes.GetElement(enumClients.GetCurrent());
            String sCurrentClientName = eCurrentClientNode.GetAttribute(PROV.A_NAME);
            if (!xphtRandomAccessInboundClients.ContainsKey(sCurrentClientName))
            {
                eCurrentClientNode.GetParentNode().RemoveChild(eCurrentClientNode);
            }
        }
    } 
    /**
     * Returns the first existing setting that ranks after the new one, or the clients element when
     * none does. Settings therefore stay ahead of clients, as the DTD's (setting*, clients)
     * content model requires.
     */
    private XPNode getInsertNode(XPElement eComponent, IOKSetting[] aSettings, IOKSetting newSetting)
    {
        XPNode ndResult = (eComponent.GetElementsByTagName("clients")).Item(0);
        int nSettingRank = getSettingRank(aSettings,newSetting.getName());
        XPNodeList nlSettings = eComponent.GetElementsByTagName(PROV.E_SETTING);
        for (int i = 0; i < nlSettings.GetLength(); i++)
        {
            XPElement eCurrentSetting = (XPElement) nlSettings.Item(i);
            String sCurrentSettingName = eCurrentSetting.GetAttribute(PROV.A_NAME);
            int nCurrentSettingRank = getSettingRank(aSettings,sCurrentSettingName);
            // Settings absent from aSettings rank -1 and a new setting ranks at least 0, so
            // unknown settings never become the insertion point.
            if (nCurrentSettingRank > nSettingRank)
            {
                return eCurrentSetting;
            }
        }
        return ndResult;
    }
    private int getSettingRank(IOKSetting[] aSettings, String sSettingName)
    {
        for (int i = 0; i < aSettings.length; i++)
        {
            if (0 == XPStringUtility.Compare(aSettings[i].getName(),sSettingName))
                return i;
        }
        return -1; //setting not among the inbound settings
    }
    /**
     * Sets xsi:type from the setting's data type code and replaces the first text child of the
     * value element with the formatted value.
     */
    private void setSettingData(IOKSetting setting, XPElement eSettingNode)
    {    
        //Find <value> node and update it with current value of the setting
        XPNodeList nlValueElements = eSettingNode.GetElementsByTagName(PROV.E_VALUE);
        XPElement eValue = (XPElement) nlValueElements.Item(0);
        //Also update the setting's data type in the element's attribute
        int nSettingType = setting.getDataType();
        String sValue;
        boolean bNodeIsSet = false;
        // Codes 0 to 5 map to boolean, integer, float, string, date and encryptedString, matching
        // the xsi:type values that loadValue reads back.
        switch (nSettingType)
        {
            case 0:
            {
                //":boolean"
              eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_BOOLEAN);
              sValue = XPConvert.ToString(setting.getBooleanValue());
              break;
            }
            case 1:
            {
                //":integer"
                eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_INTEGER);
                sValue = XPConvert.ToString(setting.getIntValue());
                break;
            }
            case 2:
            {
              //":float"
              eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_FLOAT);
              sValue = XPConvert.ToString(setting.getFloatValue());
              break;
            }
            case 3:
            {
              //":string"):
              eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_STRING);
              sValue = setting.getStringValue();
              break;
            }
            case 4:
            {
              //":date"):
              eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_DATE);
              // Must use the same GetDateTimeInstance(1,1) format as the parse in loadValue, or
              // saved dates no longer load.
              sValue = XPDateFormat.GetDateTimeInstance(1,1).Format(setting.getDateValue());
              break;
            }
            case 5:
            {
              //":encryptedString"):
              eValue.SetAttribute(PROV.A_TYPE_XSI, PROV.VALUE_TYPE_ENCRYPTEDSTRING);
              sValue = setting.getEncryptedStringValue();
              break;
            }
            default:
            {
              getLogger().Warn(": Unsupported datatype: " + setting.getName());
              // Marking the node as set skips both the text update and the append, so an
              // unsupported type leaves the existing text as it was.
              bNodeIsSet = true;
              sValue = "";
              break;
            }
        }
        XPNodeList nlValueChildNodes = eValue.GetChildNodes();
        // Only the first text child is updated. Any further text children keep their old content.
        for (int i = 0; i < nlValueChildNodes.GetLength() && false == bNodeIsSet ; i++)
        {
            XPNode ndCurrent = nlValueChildNodes.Item(i);
            if (ndCurrent.IsTextNode())
            {
                ndCurrent.SetNodeValue(sValue);
                bNodeIsSet = true;
            }
        }
        // A new text node is created only for a non-empty value. An empty value with no text child
        // leaves the value element empty.
        if (!bNodeIsSet && sValue.length() > 0)
        {
            XPNode ndNewTextNode = eValue.GetOwnerDocument().CreateTextNode(sValue);
            eValue.AppendChild(ndNewTextNode);
        }
    }
    /**
     * Extract XPDocument objects from the current directory. Fill 
     * the DOM hashtable with XPDocument objects as in-memory representations of the 
     * XML files in the configuration directory.  
     * 
     * @param xpdCurrent the current directory.
     */
    private void loadDOMList(XPDirectory xpdCurrent)
    {
        // Throws if the directory is missing. save creates the root beforehand, so this fires only
        // for a directory that disappears during the walk.
        getLogger().Debug(PROV.MSG_DOMLOAD_CURRENT,xpdCurrent.GetName());
        // Check whether root directory exists.
        if (!xpdCurrent.Exists())
        {
            throw new OKConfigProviderReadException ("Error in ConfigXMLFileProvider.save- directory '"+xpdCurrent.GetFullPath()+"' not found");
        }
        // Return all the children in the current directory.
        XPFileSystemObject[] aFSO = xpdCurrent.GetChildren();
        // Loop through elements.
        for (int i =0; i < aFSO.length; i++)
        {
            // If current element is a directory, recurse through it to load its children/XML files.
            if (aFSO[i].IsDirectory())
                loadDOMList( (XPDirectory) aFSO[i] );    
            // Else, if current element is a file, check if it is an XML file, and load it, if so.
            else {
                String sFullPath = aFSO[i].GetFullPath();
                if (XPStringUtility.EndsWith(sFullPath,PROV.EXTENSION_XML))
                { 
                    setDOMListEntry(sFullPath);
                }
            }      
        }
    }    
    
    /**
     * Parse the current XML file and enter the XPDocument for this file in the DOM hashtable. 
     * @param sFileNameFullPath full pathname of the current XML file.
     */
    private void setDOMListEntry(String sFileNameFullPath)
    {
        // Parsed without the DTD declarations that loadSource supplies. A file that cannot be
        // parsed is only logged and is left out of the list.
        getLogger().Debug(PROV.MSG_DOMLOAD_SOURCE,sFileNameFullPath);
        XPDocument doc= null;
        // Parse the current XML document, storing the XML tree in an XPDocument object.
        try
        {
              doc = XPBuilder.LoadDocument(sFileNameFullPath);
        }
        catch (Exception e) {
          getLogger().Warn(PROV.EXCEPTIONS_XML_READ,sFileNameFullPath);
          doc = null;
        }
        // If the loaded XML has the expected document root, go ahead and store it in the DOM hashtable.
        if ( (null != doc) && (0 == XPStringUtility.Compare(PROV.E_DOCUMENT_ELEMENT,((XPElement)doc.GetDocumentElement()).GetNodeName())) )
        {
              // Store the document in the DOM hashtable, under a logical path.
              String sSourceToken = getLogicalPath(sFileNameFullPath);
              // Only documents whose root is the OpenConfig element are listed. Other XML files
              // under the root are never changed or deleted by save.
              m_xphtDOMList.PutElement(sSourceToken, doc);
        }
    }    
    
    private XPDocument getDefaultDocument()
    {
        // "/configuration" is the logical path getLogicalPath gives to configuration.xml directly
        // under the root.
        if (m_xphtDOMList.ContainsKey("/configuration"))
        {
          return (XPDocument) m_xphtDOMList.GetElement("/configuration");
        }
        else
        {
            return createNewDocument("/configuration");
        }
    }    
    /**
     * Returns the element for a context or component, creating it when no loaded document has it.
     * The new element and any new document stay in the DOM list, so they are written later.
     */
    private XPElement getUpdateElement(IOKMappedPersistence mappedElement)
    {
        // Default-source elements are looked up only in the default document, which is created if
        // absent.
        if (mappedElement.getUseDefaultSource())
        {
            // Element uses the default source: look it up in the default document,
            // or create it there.
            mappedElement.setSource(PROV.DEFAULT_SOURCE);
            XPDocument xpdDefault = getDefaultDocument();
            XPElement eElementNode = getElementNode(xpdDefault, mappedElement.getName(),mappedElement.isContext());
            if (null != eElementNode)
            {
                return eElementNode;
            }
            else {
                return createEmptyNode(xpdDefault,mappedElement);
            }
        }
        else 
        {
           // When the source document is loaded it is searched first, then every other document.
           // An element found in another file is updated there and is not moved to the requested
           // source.
           String sMappedElementSource = mappedElement.getSource();
           // Next, check whether the element's source is among the loaded documents
           if (m_xphtDOMList.ContainsKey(sMappedElementSource))
            {
              XPDocument doc =  (XPDocument) m_xphtDOMList.GetElement(sMappedElementSource);
              XPElement eElementNode = getElementNode(doc, mappedElement.getName(),mappedElement.isContext());
              // if there is a hit in the specified source;use it
              if ( null != eElementNode )
              {
                  return eElementNode;
              }
              // otherwise, check all sources for mappedElement;
              else
              {
                  // iterate through document list
                  IXPEnumerator e = m_xphtDOMList.GetKeys();
                  while ( e.MoveNext() )
                  {
                      String sCurrentKey =  (String)e.GetCurrent();
                      // skip the specified source, which was already searched
                      if ( 0 != XPStringUtility.Compare(sCurrentKey,sMappedElementSource) )
                      {
                          XPDocument docCurrent = (XPDocument) m_xphtDOMList.GetElement(e.GetCurrent());
                          XPElement eAttemptNode = getElementNode(docCurrent,mappedElement.getName(),mappedElement.isContext());
                          if (null != eAttemptNode)
                          {
                              return eAttemptNode;
                          }
                      }
                  }
                  // No document list element had a match - time to create a new entry in the specified source file
                  return createEmptyNode(doc, mappedElement);      
              }
            }  
           // If not, we'll search for name matches in the other files
            else 
            {
                //Get the set of document keys from the DOM hashtable; create an enumerator for the set
                IXPEnumerator e = m_xphtDOMList.GetKeys();
                //As long as there are keys to try, keep finding elements node
                while(e.MoveNext())
                {
                    String sCurrentKey = (String) e.GetCurrent();
                    XPDocument docCurrent = (XPDocument) m_xphtDOMList.GetElement(e.GetCurrent());
                    XPElement eAttemptNode = getElementNode(docCurrent, mappedElement.getName(), mappedElement.isContext());
                    if (null != eAttemptNode)
                    {
                        return eAttemptNode;
                    }                    
                }
                // If no matches are found, time to add a new element. Create file pointed to by this element's
                //user source, and add the current element
                XPDocument docNew = createNewDocument(mappedElement.getSource());
                return createEmptyNode(docNew, mappedElement);
            }                    
        }
    }     
    /**
     * The new document is registered in the DOM list here, so it is written by
     * writeXMLDocumentList without further steps.
     */
    private XPDocument createNewDocument(String sSourceToken)
    {
        // Let's create a document and add it to the DOM array
        XPDocument doc = new XPDocument();
        doc.SetEncoding(PROV.DEFAULT_ENCODING);
        // The document element of the XML tree is created.
        XPElement eRoot=doc.CreateElement(PROV.E_DOCUMENT_ELEMENT);
        //Set the default namespace attributes
        eRoot.SetAttribute(PROV.NAMESPACE_ATTRIBUTE,PROV.NS_CONFIG);
        // Declares the xsi prefix used by the literal xsi:type attribute names that setSettingData
        // writes. loadValue resolves that prefix through the NS_XSI namespace.
        eRoot.SetAttribute(PROV.NAMESPACE_ATTRIBUTE_XSI,PROV.NS_XSI);
        doc.AppendChild(eRoot);
        // A record of the XML document is entered in DOM hashtable.
        m_xphtDOMList.PutElement(sSourceToken,doc);
        return doc;
    }
    private XPElement getElementNode(XPDocument doc,String sElementName,boolean bIsContext)
    {        
        XPElement eRoot = doc.GetDocumentElement();
        String sTagName;
        if (bIsContext)
            sTagName = PROV.E_CONTEXT;
        else
            sTagName = PROV.E_COMPONENT;
        // Searched by namespace, and the first element with a matching name wins.
        XPNodeList nlElements = eRoot.GetElementsByTagNameNS(PROV.NS_CONFIG,sTagName);
        for (int i = 0; i < nlElements.GetLength(); i++)
        {
            XPElement eCurrent = (XPElement) nlElements.Item(i);
            String sCurrentName = eCurrent.GetAttributeNode(PROV.A_NAME).GetValue();
            if (0 == XPStringUtility.Compare(sCurrentName,sElementName))             
            {
                return eCurrent;
            }
        }
        // never found an element with the same name-so return null
        return null;
    }    
    /**
     * Creates a bare context or component element with only a name. For components,
     * updateComponent adds the type, settings and clients.
     */
    private XPElement createEmptyNode(XPDocument doc,IOKMappedPersistence mappedElement)
    {
       XPElement eRoot = doc.GetDocumentElement();
       String sElementName = mappedElement.getName();     
       String sElementType = null;
       String sTagName;
       if (mappedElement.isContext())
       {
           sTagName = PROV.E_CONTEXT;
       }
       else
       {
           sTagName = PROV.E_COMPONENT;
           // downcast mapped element into IOKComponent
           IOKComponent c = (IOKComponent)mappedElement;
           sElementType= c.getType();
       }
       XPElement newElement = doc.CreateElementNS(PROV.NS_CONFIG,sTagName);
       XPAttr attName=doc.CreateAttribute(PROV.A_NAME);
       attName.SetValue(mappedElement.getName());
       newElement.SetAttributeNode(attName);
       if (false == mappedElement.isContext())
       {
          XPAttr attType = doc.CreateAttribute(PROV.A_TYPE);
          IOKComponent currentComponent = (IOKComponent)mappedElement;
          attType.SetValue(currentComponent.getType());
       }
       // New contexts go before the first existing child, which keeps them ahead of components
       // already in the document.
       if ((mappedElement.isContext()) && (eRoot.GetChildNodes().GetLength() > 0))
       {
           eRoot.InsertBefore(newElement,eRoot.GetFirstChild());
       }
       else
       {
           eRoot.AppendChild(newElement);
       }
       return newElement;        
    }
    
    /**
     *  Copies configuration data from the persistent store (the source) to the inbound IOKConfig
     *  object (the target), treating the source object as the master and overwriting 
     *  the any conflicting data in the target. The IOKConfig.load method assumes the
     *  caller has no data at this point in the object building process.
     *  
     *  @param config a reference to the top-level IOKConfig object.
     *
     *  @param sRoot base location of the configuration data archive.
     */
    public synchronized void load(IOKConfig config, String sRoot)
    {
        // Unlike save, load never creates the root. A missing directory is an error.
        getLogger().Info(PROV.MSG_LOAD_ROOT,sRoot);
        m_config = config;
        //Set root directory location
        m_sRoot = new XPDirectory(sRoot).GetFullPath();
        // Retrieve configuration directory
        XPDirectory xpdRoot = new XPDirectory(m_sRoot);
        if (!xpdRoot.Exists())
        {
            throw new OKConfigProviderReadException ("Error in ConfigXMLFileProvider.load- directory '"+m_sRoot+"' not found");
        }
        // Loop through all directories and files to map XML schema to IOKConfig objects
        m_xpalClientList = new XPArrayList();
        loadDirectories(xpdRoot);
        // Set all subscriptions with the data loaded in from the config files
        getLogger().Info(PROV.MSG_SET_SUBSCRIPTIONS);
        // Subscriptions are applied only after every file is loaded, because a client may name a
        // context defined in a file read later.
        setSubscriptions();
    }

    /**
     * Loads the elements of the current directory; if the current element is a directory, the
     * elements of this directory will be loaded in turn. If the current element is an XML file, the
     * file will be parsed, and the data stored in the file will be loaded into the config
     * object.
     * 
     * @param xpdCurrent a XPDirectory object representing the current directory.
     */
    private void loadDirectories(XPDirectory xpdCurrent)
    {
        // Walks subdirectories recursively. Non-.xml files are ignored.
        getLogger().Debug(PROV.MSG_LOAD_CURRENT,xpdCurrent.GetName());
        // Check whether root exists
        if (!xpdCurrent.Exists())
        {
            throw new OKConfigProviderReadException ("Error in ConfigXMLFileProvider.load- directory '"+xpdCurrent.GetFullPath()+"' not found");
        }
        // Return all the children in the current directory
        XPFileSystemObject[] aFSO = xpdCurrent.GetChildren();
        // Loop through the elements
        for (int i =0; i < aFSO.length; i++)
        {
            // Recurse through subdirectories to load the children/XML files
            if (aFSO[i].IsDirectory())
                loadDirectories( (XPDirectory) aFSO[i] );
            // Check if each file is XML, and load it, if so
            else {
                String sFullPath = aFSO[i].GetFullPath();
                if (XPStringUtility.EndsWith(sFullPath,PROV.EXTENSION_XML))
                {
                    loadSource(sFullPath);
                }
            }      
        }    
    }
    /**
     * Parses the current XML file and stores its data; invokes methods to store each of the
     * individual OpenConfig contexts and components.
     * @param sSourcePath the current XML file.
     */
    private void loadSource (String sSourcePath)
    {
        getLogger().Debug(PROV.MSG_LOAD_SOURCE,sSourcePath);
        // Parse the current XML document, storing the XML tree in an XPDocument object
        XPDocument doc= null;
        try
        {
            // Parsed with the DTD_DATA declarations. A file that fails to parse is only logged and
            // skipped, and the load continues.
            doc = XPBuilder.LoadDocument(sSourcePath,PROV.DTD_DATA,true);
        }
        catch (Exception e)
        {
            getLogger().Warn(PROV.EXCEPTIONS_XML_READ,sSourcePath);
            doc = null;
        }
      
            // Only load XML files if they're not null.            
            if (null != doc) 
            {
                XPElement eRoot = (XPElement) doc.GetDocumentElement();
                String sLogicalPath = getLogicalPath(sSourcePath);           
                //Get any applications defined in this file
                try
                {
                    // Contexts are read before components. After a successful parse, any failure
                    // in either step aborts the whole load, and the message names the file.
                    loadApplications(eRoot,sLogicalPath);
                }
                catch (Exception e)
                {
                    throw new OKConfigProviderReadException (PROV.EXCEPTIONS_APPLICATION_READ + sSourcePath +": "+ e.getMessage());
                }
                try
                {
                    loadComponents(eRoot,sLogicalPath);
                }
                catch (Exception e)
                {
                    throw new OKConfigProviderReadException (PROV.EXCEPTIONS_COMPONENT_READ + sSourcePath +": "+ e.getMessage());                    
                }
            }
    }    
    /**
     * Loads any Contexts defined in the current XML file;
     * 
     * @param eRoot the root node of the current XML file.
     * @param sLogicalPath a string storing the logical path of the XML file.
     */
    private void loadApplications (XPElement eRoot,String sLogicalPath)
    {
        getLogger().Debug(PROV.MSG_LOAD_SOURCE_CONTEXTS,sLogicalPath);
        // Get any context nodes defined in this file, and walk through them
        XPNodeList nlApplications = eRoot.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_CONTEXT);
        for ( int i=0; i < nlApplications.GetLength(); i++)
        {
            XPElement eApplication = (XPElement) nlApplications.Item(i);
            // Add the context supplied by the node to list of current existing contexts.
            String sNameURN = eApplication.GetAttributeNode(PROV.A_NAME).GetValue();
            // Each context and component is recorded with the file's logical path, which save
            // later resolves back through getSystemPath.
            m_config.createContext(sNameURN, sLogicalPath);
        }        
    }
    /**
     * Loads any Components defined in the current XML file, with their settings and clients.
     * 
     * @param eRoot the root node of the current XML file.
     * @param sLogicalPath a string storing the logical path of the XML file.
     */    
    private void loadComponents (XPElement eRoot,String sLogicalPath)
    {
        getLogger().Debug(PROV.MSG_LOAD_SOURCE_COMPONENTS,sLogicalPath);
        // Get any component nodes defined in this file, and walk through them
        XPNodeList nlComponents = eRoot.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_COMPONENT);
        for (int i=0;i<nlComponents.GetLength();i++)
        {
            // Get the current component node
            XPElement eComponent = (XPElement) nlComponents.Item(i);
            // The retrieved component's name is used to create the component for the target config object.
            String sNameURN = eComponent.GetAttributeNode(PROV.A_NAME).GetValue();
            
            IOKComponent icNew = m_config.createComponent(sNameURN,sLogicalPath);
            // Set component type
            icNew.setType(eComponent.GetAttributeNode(PROV.A_TYPE).GetValue());
            // Set component's settings
            loadSettings(icNew,eComponent);
            // Clients are only collected here and are turned into subscriptions in
            // setSubscriptions.
            loadClients(icNew,eComponent);
        }
    }
    /**
     * Creates a setting for the current component.
     * 
     * @param icCurrent the current component.
     * @param eComponent the element node representing the current component.
     */
    private void loadSettings (IOKComponent icCurrent,XPElement eComponent)
    {
        getLogger().Debug(PROV.MSG_LOAD_SOURCE_SETTINGS,icCurrent.getName());
        //Get the DOM <setting> nodes of the current component.
        XPNodeList nlSettings = eComponent.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_SETTING);
        for (int i = 0 ;i < nlSettings.GetLength(); i++)
        {
            //Get the DOM settings node using the current index
            XPElement eSetting = (XPElement) nlSettings.Item(i);
            // Retrieve the setting's name.
            String sNameURN = eSetting.GetAttributeNode(PROV.A_NAME).GetValue();
            // Create a new setting object for the current component.
            IOKSetting isCurrent = icCurrent.createSetting(sNameURN);
            // Load the current setting's value.
            loadValue(isCurrent,eSetting);
        }
    }    
    
    /**
     * Copies data from a <value> node to a setting, based on the setting's data type.
     * 
     * @param isCurrent the current setting.
     * @param eSetting the current <setting> node.
     * @exception OKConfigProviderReadException an error was encountered while
     * attempting to load a setting's value.
     */
    private void loadValue (IOKSetting isCurrent, XPElement eSetting)
    {
        //Get the setting node's <value> node.
        XPNodeList nlValues = eSetting.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_VALUE);
        // A setting needs exactly one value element. Zero or several elements throw instead of
        // loading a default.
        if (1==nlValues.GetLength())
        {  
            XPElement eValue = (XPElement) nlValues.Item(0);
            XPAttr attType = eValue.GetAttributeNodeNS(PROV.NS_XSI,PROV.A_TYPE);
            String sData ="";
            XPNodeList nlDataCandidates =eValue.GetChildNodes(); 
            // Loop through the child nodes to find the one with value data.
            for(int i = 0; i < nlDataCandidates.GetLength(); i++ )
            {
                //Make note of the child node, and add its value to the running total in case there are multiple nodes
                XPNode ndCurrent = nlDataCandidates.Item(i);
                
                // All text children are concatenated, so a value split over several text nodes is
                // read whole.
                if (ndCurrent.IsTextNode())
                {
                    sData+= ndCurrent.GetNodeValue();
                }
            }
            // Based on setting type, copy the <value> node's data into setting's value attribute
            try
            {
                // The xsi:type value picks the conversion. An unknown type is logged and the
                // setting is left without a value.
                if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_BOOLEAN))                             
                {
                    isCurrent.setValue(XPConvert.ToBoolean(sData));
                }        
                else if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_INTEGER))
                {
                    isCurrent.setValue(XPConvert.ToInteger(sData));
                }
                else if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_FLOAT))
                {
                    isCurrent.setValue(XPConvert.ToFloat(sData));
                }
                else if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_STRING))
                {
                    isCurrent.setValue(sData);
                }
                else if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_DATE))
                {
                    XPDateFormat format = XPDateFormat.GetDateTimeInstance(1,1);
                    isCurrent.setValue(format.Parse(sData));
                }
                else if (0==XPStringUtility.Compare(attType.GetValue(),PROV.VALUE_TYPE_ENCRYPTEDSTRING))
                {
                    isCurrent.setEncryptedValue(sData);
                }
                else 
                {
                    getLogger().Warn(isCurrent.getName() + PROV.EXCEPTIONS_UNSUPPORTED + attType.GetValue());
                }
            }
            catch (XPFormatException fe)
            {
              throw new OKConfigProviderReadException(isCurrent.getName() + PROV.EXCEPTIONS_FORMAT+ fe.getMessage() ); 
            }
        }
        else 
            if (1<nlValues.GetLength())
            {
                // Zero or several value elements abort loading of the file's components with the
                // setting's name in the message.
                throw new OKConfigProviderReadException(PROV.EXCEPTIONS_MULTIPLE_VALUE + isCurrent.getName() );
            }
            else
            {
                throw new OKConfigProviderReadException(PROV.EXCEPTIONS_MISSING_VALUE + isCurrent.getName() );                
            }
    }
    /**
     * Checks the current component's <clients> node and calls loadClientList() to load
     * the component/context pairs into the clientList array.
     *  
     * @param icCurrent the current component.
     * @param eComponent an element node representing the current component.
     * @throws OKConfigProviderReadException if a component does not have exactly one <clients> node.
     */
    private void loadClients (IOKComponent icCurrent,XPElement eComponent)
    {
        // Get any clients tags defined in this component
        XPNodeList nlClients = eComponent.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_CLIENTS);
        // Exactly one clients element is required, the same rule the DTD states for a component.
        if (1==nlClients.GetLength())
        {
            XPElement eClients = (XPElement) nlClients.Item(0);
            loadClientList(icCurrent,eClients);
        }
        else throw new OKConfigProviderReadException(PROV.EXCEPTIONS_ILLEGAL_CLIENTS+icCurrent.getName());
    }
    
    /**
     * Loads clients of current component into client list array.
     *  
     * @param icCurrent the current component.
     * @param eClients a <clients> node.
     */
    private void loadClientList (IOKComponent icCurrent,XPElement eClients)
    {
        // Get each <client> tag defined in this component, and walk through them.
        XPNodeList nlClientList = eClients.GetElementsByTagNameNS(PROV.NS_CONFIG,PROV.E_CLIENT);
        for (int i = 0; i < nlClientList.GetLength(); i++)
        {
            // Get the list of clients for this component from the XML file
            XPElement eClient = (XPElement) nlClientList.Item(i);
            // The token joins context name and component name with INTERNAL_DELIMITER. Example:
            // "ctxA" and "cmpB" become "ctxA\ncmpB". Duplicate pairs, even from different files,
            // are stored once.
            String sNameURN = eClient.GetAttributeNode(PROV.A_NAME).GetValue();
            //The following expression uniquely links this client and this component; it is used to test for uniqueness below
            String sUniqueToken = sNameURN + PROV.INTERNAL_DELIMITER + icCurrent.getName();
            // Only add the context to the list if it hasn't already been added...
            if (false==m_xpalClientList.Contains(sUniqueToken))
            {
                // If this client is not yet documented in list, add client to list.
                m_xpalClientList.Add(sUniqueToken);
            }
        }
    }
    
    /**
     * Sets each client/component subscription.
     */
    private void setSubscriptions()
    {
        // Walks through clientList and sets up the subscriptions listed in it
        // Get enumerator for ClientList array
        IXPEnumerator eClientList = m_xpalClientList.GetEnumerator();
        // Enumerate through each client and apply subscriptions to target config object
        while (eClientList.MoveNext())
        {
            // Tokenize the current record to get the subscriptions that need to occur
            // First, store value in variable
            String sCurrentRecord = (String) eClientList.GetCurrent();
            // The first token is the context name and the second is the component name. Names
            // containing the delimiter would split incorrectly.
            XPStringTokenizer xpst = new XPStringTokenizer(sCurrentRecord,PROV.INTERNAL_DELIMITER);
            //Obtain first token
            String sApplicationURN =xpst.GetNextElement();
            //Obtain second token
            String sComponentURN = xpst.GetNextElement();
            //String tokens are used to obtain configuration entities from the config object
            IOKContext iaCurrent = m_config.getContext(sApplicationURN);
            IOKComponent icCurrent = m_config.getComponent(sComponentURN);
            //Use entities for subscription
            iaCurrent.subscribe(icCurrent);                        
        }
    }
    /**
     * Given the full file system path to an XML file, returns a logical path which provides
     * machine and directory independence in the configuration.
     *  
     * @param sFullPath the full path to the XML file.
     * @return corresponding logical path.
     */    private String getLogicalPath(String sFullPath)
    {
        //Cut current root from the path
        String sRootless = XPStringUtility.Substring(sFullPath,m_sRoot.length()+1);
        // Example with "/" as separator: root "/cfg" and file "/cfg/a/b.xml" give "a/b.xml" here,
        // then "/a/b.xml", then "/a/b" once the 4-character extension is cut.
        XPStringTokenizer xpst = new XPStringTokenizer(sRootless,XPFileSystemObject.GetPathSeparator());
        //Rebuild the path using logical separators
        String sLogicalPath = "";
        //Loop through tokens
        while (xpst.HasMoreElements())
        {
            sLogicalPath+= PROV.LOGICAL_PATH_SEPARATOR+xpst.GetNextElement();
        }
        // Cut the .xml extension from the last directory/file name
        sLogicalPath = XPStringUtility.Substring(sLogicalPath,0,sLogicalPath.length()-PROV.EXTENSION_XML.length());
        return sLogicalPath;        
    }    private String getSystemPath(String sLogicalPath)
    {           
        //Append the .xml extension to the last directory/file name
        String sRootless = sLogicalPath + PROV.EXTENSION_XML;
        // Inverse of getLogicalPath: "/a/b" becomes "/a/b.xml", is split on "/", and is rebuilt
        // with the platform separator under m_sRoot, e.g. "/cfg/a/b.xml".
        XPStringTokenizer xpst = new XPStringTokenizer(sRootless,PROV.LOGICAL_PATH_SEPARATOR);
        //Rebuild the system path from its logical constituents
        String sSystemPath = "";
        //Loop through tokens
        while (xpst.HasMoreElements())
        {
            sSystemPath+= XPFileSystemObject.GetPathSeparator() + xpst.GetNextElement();
        }
        //Reattach the root
        sSystemPath = m_sRoot + sSystemPath;
        return sSystemPath;
    }   
    /**
     * Names, namespaces, messages and the DTD shared by load and save. The element and attribute
     * names here must match what the loader reads and what the writer produces.
     */
    private static class PROV
    {
      public static final String NS_CONFIG = "http://www.lansadex.com/xmlschemas/config/1.0";
      public static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
      public static final String E_DOCUMENT_ELEMENT = "OpenConfig";
      public static final String E_CONTEXT = "context";
      public static final String E_COMPONENT = "component";
      public static final String E_SETTING = "setting";
      public static final String E_CLIENTS = "clients";
      public static final String E_CLIENT = "client";
      public static final String E_VALUE = "value";      
      public static final String A_NAME = "name";
      public static final String A_TYPE = "type";
      public static final String A_TYPE_COMPONENT = "type";
      /**
       * Written as a prefixed literal name. It resolves to the XSI namespace only because the
       * document root declares xmlns:xsi.
       */
      public static final String A_TYPE_XSI = "xsi:type";
      public static final String VALUE_TYPE_BOOLEAN = "xsd:boolean";
      public static final String VALUE_TYPE_INTEGER = "xsd:integer";
      public static final String VALUE_TYPE_FLOAT = "xsd:float";
      public static final String VALUE_TYPE_STRING = "xsd:string";
      public static final String VALUE_TYPE_DATE = "xsd:date";
      public static final String VALUE_TYPE_ENCRYPTEDSTRING = "xsd:encryptedString";
      /**
       * Separates the context and component names in m_xpalClientList tokens, so it must not occur
       * inside those names.
       */
      public static final String INTERNAL_DELIMITER = "\n";
      public static final String LOGICAL_PATH_SEPARATOR = "/";
      public static final String EXTENSION_XML = ".xml";
      public static final String DEFAULT_ENCODING = "UTF-8";
      public static final String NAMESPACE_ATTRIBUTE = "xmlns";
      public static final String NAMESPACE_ATTRIBUTE_XSI = "xmlns:xsi";
      public static final String DEFAULT_SOURCE = "configuration";
      public static final String EXCEPTIONS_FORMAT = ": illegal format for this setting type. ";
      public static final String EXCEPTIONS_UNSUPPORTED = ": Unsupported datatype: ";
      public static final String EXCEPTIONS_MULTIPLE_VALUE = "Multiple <value> tags defined in setting: ";
      public static final String EXCEPTIONS_MISSING_VALUE = "Missing <value> tags for setting: ";
      public static final String EXCEPTIONS_ILLEGAL_CLIENTS = "Component must have exactly one <clients> tag: ";
      public static final String EXCEPTIONS_XML_READ = "Error while parsing XML file {0}";
      public static final String EXCEPTIONS_APPLICATION_READ = "Error while parsing application data in file: ";  	  
      public static final String EXCEPTIONS_COMPONENT_READ = "Error while parsing component data in file: ";
      public static final String EXCEPTIONS_DOCUMENT_DELETE = "Error while attempting to delete empty file: ";
      public static final String EXCEPTIONS_SAVE_INTEGRITY1="An integrity check failed for context ";
      public static final String EXCEPTIONS_SAVE_INTEGRITY2 = " which is already subscribed to a component of type ";
      public static final String MSG_LOAD_ROOT = "Loading config data from {0}";
      public static final String MSG_SET_SUBSCRIPTIONS = "Setting subscription data.";
      public static final String MSG_LOAD_CURRENT = "Loading setting data from directory {0}";
      public static final String MSG_LOAD_SOURCE = "Loading setting data from source file {0}";
      public static final String MSG_LOAD_SOURCE_CONTEXTS = "Loading Contexts from source {0}.";
      public static final String MSG_LOAD_SOURCE_COMPONENTS = "Loading Components from source {0}.";
      public static final String MSG_LOAD_SOURCE_SETTINGS = "Loading Settings from Component {0}.";
      public static final String MSG_SAVE_ROOT = "Saving config data to {0}";
      public static final String MSG_DOMLOAD_CURRENT = "Loading setting data from directory {0} into DOM array for save initialization.";
      public static final String MSG_DOMLOAD_SOURCE = "Loading DOM from source file {0} for save initialization.";
      /**
       * Inline DTD passed to the loader. The allowed xsi:type values are the same six VALUE_TYPE
       * constants that setSettingData writes and loadValue reads.
       */
      public static final String DTD_DATA = "<!DOCTYPE "+E_DOCUMENT_ELEMENT+" ["
              +"<!ELEMENT "+ E_DOCUMENT_ELEMENT+" "+"("+E_CONTEXT+" | "+E_COMPONENT +")*>"        
              +"<!ATTLIST "+E_DOCUMENT_ELEMENT+" "+NAMESPACE_ATTRIBUTE+" CDATA"+" #FIXED "+'\"'+NS_CONFIG+'\"'+">"
              +"<!ATTLIST "+E_DOCUMENT_ELEMENT+" "+NAMESPACE_ATTRIBUTE_XSI +" CDATA"+" #FIXED "+'\"'+NS_XSI+'\"'+">"
              +"<!ELEMENT "+E_CONTEXT+" EMPTY>"
              +"<!ATTLIST "+E_CONTEXT+" "+A_NAME +" CDATA"+" #REQUIRED>"    
              +"<!ELEMENT "+E_COMPONENT+" "+"("+E_SETTING+"*"+','+E_CLIENTS+")>"
              +"<!ATTLIST "+E_COMPONENT+" "+A_NAME +" CDATA"+" #REQUIRED>"
              +"<!ATTLIST "+E_COMPONENT+" "+A_TYPE_COMPONENT +" CDATA"+" #REQUIRED>"
              +"<!ELEMENT "+E_SETTING+" ("+E_VALUE+")>"
              +"<!ATTLIST "+E_SETTING+" "+A_NAME +" CDATA"+" #REQUIRED>"                
              +"<!ELEMENT "+E_VALUE+" "+"(#PCDATA)"+">"
              +"<!ATTLIST "+E_VALUE+" "+A_TYPE_XSI
              +" ("
              +VALUE_TYPE_BOOLEAN
              +" | " 
              +VALUE_TYPE_INTEGER
              +" | " 
              +VALUE_TYPE_FLOAT
              +" | "
              +VALUE_TYPE_STRING
              +" | "
              +VALUE_TYPE_DATE
              +" | "
              +VALUE_TYPE_ENCRYPTEDSTRING
              +")"+" #REQUIRED>"
              +"<!ELEMENT "+E_CLIENTS+" ("+E_CLIENT+"*)>"
              +"<!ELEMENT "+E_CLIENT+" EMPTY>"
              +"<!ATTLIST "+E_CLIENT+" "+A_NAME +" CDATA"+" #REQUIRED>"
              + "]>";
    }  	
}
