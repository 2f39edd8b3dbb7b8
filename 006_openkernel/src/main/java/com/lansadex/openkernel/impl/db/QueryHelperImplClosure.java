/*
 * Declares one empty class, visible only inside its own package.
 */
package com.lansadex.openkernel.impl.db;

class QueryHelperImplClosure {
}
