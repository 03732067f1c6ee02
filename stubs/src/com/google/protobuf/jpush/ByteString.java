/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: immutable bytes of a protobuf field, handing on to protobuf-java's ByteString.
 */
package com.google.protobuf.jpush;

public final class ByteString {

    public static final ByteString EMPTY = new ByteString(com.google.protobuf.ByteString.EMPTY);

    private final com.google.protobuf.ByteString bytes;

    ByteString(com.google.protobuf.ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(com.google.protobuf.ByteString.copyFromUtf8(text));
    }

    public String toStringUtf8() {
        return bytes.toStringUtf8();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && bytes.equals(((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
