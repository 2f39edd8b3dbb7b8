package com.lansadex.openkernel.pmb;

/**
 * Interface to the naming service. Naming is the framework for
 * extending and implementing the visibility of queues, for remote
 * hosts. This includes more comprehensive visibility info than is
 * currently supported with IOKPmb.
 *
 */
public interface IOKPmbNaming {

    /**
     * Lookup the visible names that match the pattern 
     * @param wild 
     * @return array of string
     */
    public String[] GetVisibleNames(String wild);

    /**
     * Publish the given string name
     * @param name name to publish
     * @return success or otherwise
     */
    public boolean PublishName(String name);

    /**
     * Recall the given string name
     * @param name name to recall
     * @return success or otherwise
     */
    public boolean RecallName(String name);

}
