/*
 * Serializes a three-field protobuf lite message (msgSeq, title, content) by hand, in the same
 * pattern as PushMessage. writeTo emits each field whose bit in bitField is set, in field-number
 * order, and getSerializedSize sums the sizes of exactly those fields. The default instance has no
 * bits set and writes nothing.
 */
package cn.jpush.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * A reply message of the JPush protocol: msgSeq (1), title (2), content (3). Built by
 * ReplyMessageBuilder; bitField tells which fields were set. Every field is optional.
 */
public final class ReplyMessage extends GeneratedMessageLite {

    private static final ReplyMessage DEFAULT_INSTANCE = new ReplyMessage();

    /**
     * Presence bits are 1 msgSeq, 2 title and 4 content. Example: 6 means title and content are
     * written and msgSeq is not.
     */
    int bitField;
    long msgSeq;
    ByteString title;
    ByteString content;

    /**
     * Empty byte strings keep the default instance's getters from returning null.
     */
    private ReplyMessage() {
        this.title = ByteString.EMPTY;
        this.content = ByteString.EMPTY;
    }

    ReplyMessage(ReplyMessageBuilder builder) {
        super(builder);
    }

    public static ReplyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ReplyMessageBuilder newBuilder() {
        return new ReplyMessageBuilder();
    }

    /**
     * No field is required, so every instance reports itself initialized.
     */
    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final ReplyMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final ReplyMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Copies this message's values into a new builder through mergeFrom.
     */
    @Override
    public final ReplyMessageBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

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
    }

    /**
     * Must match writeTo field for field. Example: with only title set to a 10-byte string, the
     * size is one tag byte, one length byte and 10 data bytes, which is 12.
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
        return size;
    }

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
}
