package com.lansadex.openfoundation.xml.xsl;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.xml.dom.XPDocument;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
* This class performs eXtensible Stylesheet Language (XSL) transformations.  It is a wrapper around the Java 
* javax.xml.transform.Transformer interface, using JAXP.  The transformer is obtained from the configured
* JAXP transformer factory.
*/
public class XPXslTransform
{
    // private members
    private String                  sXSLFilePath = "";          // path to the loaded stylesheet
    private TransformerFactory      tFactory = null;            // configurable jaxp transform factory
    private Transformer             tTransformer = null;        // XSL transformer instance
    private boolean                 bInitialized = false;       // if initialized, ready to do a transform

    /**
    * Constructor and initialization.  Prepares an instance of this class for use. <em>You must make a call to 
    * <code>Load</code> before you can perform a transformation.</em> 
    */
    public XPXslTransform()
    {
        // create configurable factory, based on configuration properties that jaxp reads
        tFactory = TransformerFactory.newInstance();
    }

    /**
    * Sets up the class to apply the XSL source document residing at <code>sFilePath</code> for future calls to
    * <code>Transform</code>.
    * @param sFilePath      The path and file name of an XSL source file.
     */
    public void Load(String sFilePath)
    {
        sXSLFilePath = "";
        bInitialized = false;

        // compile the stylesheet to an executable
        try
        {
            // initialize a jaxp transformer for current xsl document
            tTransformer = tFactory.newTransformer(new StreamSource(sFilePath));
            sXSLFilePath = sFilePath;
            bInitialized = true;
        }
        catch (Throwable t)
        {
            // map JAXP exception to XP exception and rethrow
            throw new XPException(t);
        }
    }

    /**
    * Applies the XSL transform to data that you provide and appends the result to <code>dataOut</code>.
    * Does nothing if no stylesheet has been loaded.
    * @param   xmlIn        An XML document to apply the transformation to.
    * @param   hmParams     An XPHashtable of parameter values.  The hashtable can contain zero to n
    *                       replaceable parameters for the transform.
    * @param   dataOut      Receives the result of the transformation.
     */
    public void Transform(XPDocument xmlIn, XPHashtable hmParams, XPStringBuilder dataOut)
    {
        // make sure an XSL file has been loaded and initialized
        if (!bInitialized)
            return;

        // clear any parameter objects from the last transform
        tTransformer.clearParameters();

        // set up the xml input source to be transformed
        Node xmlInNode = xmlIn.GetUnderlyingObject();
        DOMSource xmlInSource = new DOMSource(xmlInNode);   // xslInSource is read in Load via Transformer
        
        // add the parameters to transform
        IXPEnumerator ienmParamNames = hmParams.GetKeys();
        while (ienmParamNames.MoveNext())
        {
            String sKey     = (String)ienmParamNames.GetCurrent();
            Object oKeyVal  = hmParams.GetElement(sKey);
            tTransformer.setParameter(sKey, oKeyVal);
        }

        // set up the output 
        StringWriter swDataOut = new StringWriter();
        StreamResult dataResult = new StreamResult(swDataOut);

        // perform the transformation 
        try
        {
            tTransformer.transform(xmlInSource, dataResult);
        }
        catch (Throwable t)
        {
            // map JAXP exception to XP exception and rethrow
            throw new XPException(t);
        }

        dataOut.Append(swDataOut.getBuffer());
    }

    /*
    * Returns the path and file name of the currently loaded XSL source file.
     */
    public String GetXSLFilePath()
    {
        return sXSLFilePath;
    }
}
