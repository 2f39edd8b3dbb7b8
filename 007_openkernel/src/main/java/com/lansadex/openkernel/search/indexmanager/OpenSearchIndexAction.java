/*
 * Defines a fixed set of four index actions as shared static instances. The constructor is
 * private, so code outside the class cannot create further actions, and actions can be compared by
 * reference.
 */
package com.lansadex.openkernel.search.indexmanager;

public class OpenSearchIndexAction {
    private String name = null;

    private OpenSearchIndexAction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the lower-case name given at construction, such as "bulk_delete" for
        // BULK_DELETE.
        return this.name;
    }

    public static final OpenSearchIndexAction ADD = new OpenSearchIndexAction("add");
    public static final OpenSearchIndexAction UPDATE = new OpenSearchIndexAction("update");
    public static final OpenSearchIndexAction DELETE = new OpenSearchIndexAction("delete");
    public static final OpenSearchIndexAction BULK_DELETE = new OpenSearchIndexAction("bulk_delete");
}
