/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: the generated message builder base (GeneratedMessageLite.Builder).
 */
package com.google.protobuf.jpush;

public abstract class i extends b implements l {

    /** clone, typed */
    public abstract i c();
}
