/*
 * Serializes a five-field protobuf lite message by hand. writeTo emits, in field-number order,
 * only the fields whose bit in bitField is set, and getSerializedSize sums the encoded sizes of
 * those same fields, so the two methods must stay in step. The has methods read those bits, while
 * the get methods return the stored values whether or not the bits are set. The default instance
 * has no bits set and so serializes to zero bytes. Instances with data come through the
 * package-private constructor from a PushMessageBuilder, and the fields have package access.
 */
package cn.jpush.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * A push message of the JPush protocol: msgSeq (1), title (2), content (3), type (4), extra (5).
 * Built by PushMessageBuilder; bitField tells which fields were set. Every field is optional.
 */
public final class PushMessage extends GeneratedMessageLite {

    /**
     * Shared instance with bitField 0. Both getDefaultInstance and getDefaultInstanceForType
     * return it.
     */
    private static final PushMessage DEFAULT_INSTANCE = new PushMessage();

    /**
     * Presence bits are 1 msgSeq, 2 title, 4 content, 8 type and 16 extra. Example: a value of 5
     * means msgSeq and content are set, so writeTo emits fields 1 and 3 only.
     */
    int bitField;
    long msgSeq;
    ByteString title;
    ByteString content;
    int type;
    ByteString extra;

    /**
     * The byte-string fields start as ByteString.EMPTY rather than null, so the getters of the
     * default instance never hand back null.
     */
    private PushMessage() {
        this.title = ByteString.EMPTY;
        this.content = ByteString.EMPTY;
        this.extra = ByteString.EMPTY;
    }

    PushMessage(PushMessageBuilder builder) {
        super(builder);
    }

    public static PushMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PushMessageBuilder newBuilder() {
        return new PushMessageBuilder();
    }

    /**
     * No field is required, so any instance counts as initialized.
     */
    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final PushMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final PushMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Copies this message's values into a fresh builder through mergeFrom.
     */
    @Override
    public final PushMessageBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    /**
     * A field whose bit is clear is skipped even if it holds a non-default value.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (hasMsgSeq()) {
            output.writeInt64(1, msgSeq);
        }
        if (hasTitle()) {
            output.writeBytes(2, title);
        }
        if (hasContent()) {
            output.writeBytes(3, content);
        }
        if (hasType()) {
            output.writeInt32(4, type);
        }
        if (hasExtra()) {
            output.writeBytes(5, extra);
        }
    }

    /**
     * Must cover exactly the fields writeTo writes, or the length reserved for the message will
     * not match the bytes written. Example: with only msgSeq = 300 set, the size is one tag byte
     * plus a two-byte varint, which is 3.
     */
    @Override
    public final int getSerializedSize() {
        int size = 0;
        if (hasMsgSeq()) {
            size += CodedOutputStream.computeInt64Size(1, msgSeq);
        }
        if (hasTitle()) {
            size += CodedOutputStream.computeBytesSize(2, title);
        }
        if (hasContent()) {
            size += CodedOutputStream.computeBytesSize(3, content);
        }
        if (hasType()) {
            size += CodedOutputStream.computeInt32Size(4, type);
        }
        if (hasExtra()) {
            size += CodedOutputStream.computeBytesSize(5, extra);
        }
        return size;
    }

    /**
     * Masks out bit 1 alone, so the other presence bits do not affect the answer.
     */
    public final boolean hasMsgSeq() {
        return (bitField & 1) == 1;
    }

    public final long getMsgSeq() {
        return msgSeq;
    }

    public final boolean hasTitle() {
        return (bitField & 2) == 2;
    }

    public final ByteString getTitle() {
        return title;
    }

    public final boolean hasContent() {
        return (bitField & 4) == 4;
    }

    public final ByteString getContent() {
        return content;
    }

    public final boolean hasType() {
        return (bitField & 8) == 8;
    }

    public final int getType() {
        return type;
    }

    public final boolean hasExtra() {
        return (bitField & 16) == 16;
    }

    public final ByteString getExtra() {
        return extra;
    }
}
