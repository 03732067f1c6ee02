/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: the message builder base (AbstractMessageLite.Builder). Parsing hands on to
 * protobuf-java through CodedInputStream.
 */
package com.google.protobuf.jpush;

public abstract class b {

    /** mergeFrom: reads fields from the input into this builder. */
    public abstract b a(CodedInputStream input, ExtensionRegistryLite extensionRegistry);

    /** clone */
    public abstract b d();
}
