/*
 * Builds a protobuf-lite reply message with three optional fields: a sequence number, a title and
 * a content. Setters and the wire parser both record presence in bitField (1 msgSeq, 2 title, 4
 * content). buildPartial hands the values and bits to a new ReplyMessage. mergeFrom(ReplyMessage)
 * copies back only the fields the source reports as set, which is how clone duplicates a builder.
 */
package cn.jpush.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class ReplyMessageBuilder extends GeneratedMessageLite.Builder<ReplyMessage, ReplyMessageBuilder> {
    private int bitField;
    private ByteString content = ByteString.EMPTY;
    private long msgSeq;
    private ByteString title = ByteString.EMPTY;

    ReplyMessageBuilder() {
    }

    private ReplyMessageBuilder parseFields(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        while (true) {
            // Tags 8, 18 and 26 are fields 1, 2 and 3: field 1 as a varint ((1<<3)|0), fields 2
            // and 3 as length-delimited bytes ((2<<3)|2, (3<<3)|2). Tags 32 and 42 from a push
            // message's type and extra fall to the default branch here and are skipped.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.bitField |= 1;
                    this.msgSeq = input.readInt64();
                    break;
                case 18:
                    this.bitField |= 2;
                    this.title = input.readBytes();
                    break;
                case 26:
                    this.bitField |= 4;
                    this.content = input.readBytes();
                    break;
                default:
                    // unknown fields are skipped; stop when the field cannot be skipped
                    if (input.skipField(tag)) {
                        break;
                    }
                    // An end-group tag cannot be skipped, so parsing ends there with the fields
                    // already read.
                    return this;
            }
        }
    }

    private ReplyMessageBuilder copyMessage() {
        // The copy goes through a built snapshot, so only fields marked present are carried into
        // the new builder.
        return new ReplyMessageBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final ReplyMessageBuilder clone() {
        return copyMessage();
    }

    public final ReplyMessage build() {
        ReplyMessage result = buildPartial();
        // isInitialized here always returns true, so only ReplyMessage's own check can make build
        // throw.
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    public final ReplyMessageBuilder setMsgSeq(long value) {
        this.bitField |= 1;
        this.msgSeq = value;
        return this;
    }

    public final ReplyMessageBuilder mergeFrom(ReplyMessage other) {
        // Merging the default instance would set nothing, so it returns at once; otherwise present
        // fields from other overwrite this builder's values.
        if (other == ReplyMessage.getDefaultInstance()) {
            return this;
        }
        if (other.hasMsgSeq()) {
            setMsgSeq(other.getMsgSeq());
        }
        if (other.hasTitle()) {
            setTitle(other.getTitle());
        }
        if (other.hasContent()) {
            setContent(other.getContent());
        }
        return this;
    }

    public final ReplyMessageBuilder setTitle(ByteString value) {
        // Null is refused before the bit is set, so a failed call leaves bitField and title
        // unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.title = value;
        return this;
    }

    @Override
    public final ReplyMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFields(input, extensionRegistry);
    }

    @Override
    public final ReplyMessage getDefaultInstanceForType() {
        return ReplyMessage.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final ReplyMessage buildPartial() {
        // Example: after parsing only tags 8 and 26, bitField is 1|4 = 5 and the result gets 5,
        // with title still ByteString.EMPTY.
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField |= 1;
        }
        ReplyMessage result = new ReplyMessage(this);
        result.msgSeq = this.msgSeq;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.title = this.title;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.content = this.content;
        result.bitField = to_bitField;
        return result;
    }

    public final ReplyMessageBuilder setContent(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 4;
        this.content = value;
        return this;
    }
}
