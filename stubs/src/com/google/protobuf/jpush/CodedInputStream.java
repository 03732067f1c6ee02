/*
 * Stand-in for the protobuf-lite runtime bundled (renamed) in the JPush SDK, which no registry
 * serves: reads protobuf wire data, handing on to protobuf-java's CodedInputStream. As in the
 * SDK, b() reads an int64 and c() an int32; read errors come out unchecked.
 */
package com.google.protobuf.jpush;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class CodedInputStream {

    private final com.google.protobuf.CodedInputStream input;

    private CodedInputStream(com.google.protobuf.CodedInputStream input) {
        this.input = input;
    }

    public static CodedInputStream newInstance(byte[] buf) {
        return new CodedInputStream(com.google.protobuf.CodedInputStream.newInstance(buf));
    }

    /** The next field's tag, 0 at the end of the input. */
    public int readTag() {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readInt64 */
    public long b() {
        try {
            return input.readInt64();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readInt32 */
    public int c() {
        try {
            return input.readInt32();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ByteString readBytes() {
        try {
            return new ByteString(input.readBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Skips the field of the given tag; false for an end-group tag. */
    public boolean skipField(int tag) {
        try {
            return input.skipField(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
