/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: thrown by build() when a message lacks required fields.
 */
package com.google.protobuf.jpush;

public class UninitializedMessageException extends RuntimeException {

    public UninitializedMessageException() {
        super("Message was missing required fields.");
    }
}
