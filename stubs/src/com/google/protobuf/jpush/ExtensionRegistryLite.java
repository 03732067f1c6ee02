/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: the extension registry the parse calls take; the messages have no extensions, so only
 * the empty registry exists.
 */
package com.google.protobuf.jpush;

public final class ExtensionRegistryLite {

    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

    private ExtensionRegistryLite() {
    }

    public static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY;
    }
}
