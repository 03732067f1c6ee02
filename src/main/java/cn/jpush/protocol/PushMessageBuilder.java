/*
 * Builds a protobuf-lite push message with five optional fields (sequence number, title, content,
 * type, extra), either through the chained setters or by decoding wire-format bytes in
 * parseFields. Each field has one bit in bitField (1 msgSeq, 2 title, 4 content, 8 type, 16 extra)
 * that records whether it was set. buildPartial copies every value and those bits into a new
 * PushMessage. mergeFrom(PushMessage) reads them back through the has-methods, and clone relies on
 * that round trip.
 */
package cn.jpush.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

public final class PushMessageBuilder extends GeneratedMessageLite.Builder<PushMessage, PushMessageBuilder> {
    /**
     * Presence bits: a zero msgSeq with bit 1 clear means unset, while with bit 1 set it is an
     * explicit zero.
     */
    private int bitField;
    private ByteString content = ByteString.EMPTY;
    private long msgSeq;
    private ByteString title = ByteString.EMPTY;
    private int type;
    private ByteString extra = ByteString.EMPTY;

    PushMessageBuilder() {
    }

    private PushMessageBuilder parseFields(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        while (true) {
            // A tag packs field number and wire type as (field << 3) | type: 8 is field 1 as a
            // varint, 18 is field 2 length-delimited ((2<<3)|2), 26 is field 3, 32 is field 4 as a
            // varint and 42 is field 5 length-delimited. readTag yields 0 at end of input, which
            // ends the loop.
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
                case 32:
                    this.bitField |= 8;
                    this.type = input.readInt32();
                    break;
                case 42:
                    this.bitField |= 16;
                    this.extra = input.readBytes();
                    break;
                default:
                    // unknown fields are skipped; stop when the field cannot be skipped
                    if (input.skipField(tag)) {
                        break;
                    }
                    // skipField returns false on an end-group tag, so parsing stops there and
                    // keeps the fields read so far.
                    return this;
            }
        }
    }

    private PushMessageBuilder copyMessage() {
        // The copy is a snapshot merged into a fresh builder; only fields whose presence bit is
        // set are carried over, so unset fields keep their defaults in the copy.
        return new PushMessageBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final PushMessageBuilder clone() {
        return copyMessage();
    }

    public final PushMessage build() {
        PushMessage result = buildPartial();
        // The builder reports itself initialized unconditionally, so any exception here comes only
        // from PushMessage's own isInitialized check.
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    public final PushMessageBuilder setType(int value) {
        this.bitField |= 8;
        this.type = value;
        return this;
    }

    public final PushMessageBuilder setMsgSeq(long value) {
        this.bitField |= 1;
        this.msgSeq = value;
        return this;
    }

    public final PushMessageBuilder mergeFrom(PushMessage other) {
        // Identity check against the shared default instance, which has nothing set, so merging it
        // is skipped. Set fields in other overwrite this builder's values; unset ones leave them
        // untouched.
        if (other == PushMessage.getDefaultInstance()) {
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
        if (other.hasType()) {
            setType(other.getType());
        }
        if (other.hasExtra()) {
            setExtra(other.getExtra());
        }
        return this;
    }

    public final PushMessageBuilder setTitle(ByteString value) {
        // ByteString setters reject null, so title, content and extra always hold a ByteString,
        // with ByteString.EMPTY as the unset value.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.title = value;
        return this;
    }

    @Override
    public final PushMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFields(input, extensionRegistry);
    }

    @Override
    public final PushMessage getDefaultInstanceForType() {
        return PushMessage.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final PushMessage buildPartial() {
        // Values are copied whether set or not; only the mask decides which ones the message
        // records as present. Example: after setTitle alone, bitField is 2, so result.bitField is
        // 2 while msgSeq is still copied as 0.
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField |= 1;
        }
        PushMessage result = new PushMessage(this);
        result.msgSeq = this.msgSeq;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.title = this.title;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.content = this.content;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.type = this.type;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }
        result.extra = this.extra;
        result.bitField = to_bitField;
        return result;
    }

    public final PushMessageBuilder setContent(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 4;
        this.content = value;
        return this;
    }

    public final PushMessageBuilder setExtra(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 16;
        this.extra = value;
        return this;
    }
}
