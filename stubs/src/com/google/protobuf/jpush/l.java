/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: the message builder interface (MessageLite.Builder).
 */
package com.google.protobuf.jpush;

public interface l {

    /** mergeFrom: reads fields from the input into this builder. */
    l b(CodedInputStream input, ExtensionRegistryLite extensionRegistry);
}
