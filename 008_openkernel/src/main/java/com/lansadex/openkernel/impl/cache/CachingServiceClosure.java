/*
 * Declares an empty package-private class with no members.
 */
package com.lansadex.openkernel.impl.cache;

class CachingServiceClosure {}
