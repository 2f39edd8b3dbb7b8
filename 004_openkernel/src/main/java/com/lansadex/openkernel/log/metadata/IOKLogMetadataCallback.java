package com.lansadex.openkernel.log.metadata;

/**
 * Service Bundles can use the above interface to implement Callback hooks to retrieve <metadata> from a sub-system
 * This interface needs to implemented in the BUNDLE.xml file and the component should include that
 * {@link #GetMetadata()} is available in order to activate the callback in that component.
 * <p><b>Example:</b><br>
 * A wiring file should include something like this to enable the callback.
 * <code>
 * while ((m_pMetadata = (IOKLogMetadataCallback)m_pServices.GetInterfaceAs(IOKLogMetadataCallback.class)) == null)
 * {
 *     m_pServices.getListenerManager().WaitForRegistration(5000L);
 * }
 * </code>
 * 
 */
public interface IOKLogMetadataCallback
{
	/**
	 * Get call back for metadata handlers
	 * @return Metadata handler
	 */
	IOKLogMetadata GetMetadata();
}
