package cn.jpush.protocol;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.CodedInputStream;
import com.google.protobuf.jpush.ExtensionRegistryLite;
import com.google.protobuf.jpush.UninitializedMessageException;
import com.google.protobuf.jpush.b;
import com.google.protobuf.jpush.i;
import com.google.protobuf.jpush.l;

public final class ReplyMessageBuilder extends i {
    private int bitField;
    private ByteString content = ByteString.EMPTY;
    private long msgSeq;
    private ByteString title = ByteString.EMPTY;

    ReplyMessageBuilder() {
    }

    private ReplyMessageBuilder parseFields(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.bitField |= 1;
                    this.msgSeq = input.b();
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
                    return this;
            }
        }
    }

    private ReplyMessageBuilder copyMessage() {
        return new ReplyMessageBuilder().mergeFrom(assembleMessage());
    }

    @Override
    public final Object clone() {
        return copyMessage();
    }

    public final ReplyMessage build() {
        ReplyMessage result = assembleMessage();
        if (result.isInitialized()) {
            return result;
        }
        throw new UninitializedMessageException();
    }

    @Override
    public final i c() {
        return copyMessage();
    }

    @Override
    public final b d() {
        return copyMessage();
    }

    public final ReplyMessageBuilder setMsgSeq(long value) {
        this.bitField |= 1;
        this.msgSeq = value;
        return this;
    }

    public final ReplyMessageBuilder mergeFrom(ReplyMessage other) {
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
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.title = value;
        return this;
    }

    @Override
    public final b a(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseFields(input, extensionRegistry);
    }

    @Override
    public final l b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseFields(input, extensionRegistry);
    }

    public final ReplyMessage assembleMessage() {
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField = 0 | 1;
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
