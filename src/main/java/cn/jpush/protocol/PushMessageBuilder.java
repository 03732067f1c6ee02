package cn.jpush.protocol;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.CodedInputStream;
import com.google.protobuf.jpush.ExtensionRegistryLite;
import com.google.protobuf.jpush.UninitializedMessageException;
import com.google.protobuf.jpush.b;
import com.google.protobuf.jpush.i;
import com.google.protobuf.jpush.l;

public final class PushMessageBuilder extends i {
    private int bitField;
    private ByteString content = ByteString.EMPTY;
    private long msgSeq;
    private ByteString title = ByteString.EMPTY;
    private int type;
    private ByteString extra = ByteString.EMPTY;

    PushMessageBuilder() {
    }

    private PushMessageBuilder parseFields(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
                case 32:
                    this.bitField |= 8;
                    this.type = input.c();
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
                    return this;
            }
        }
    }

    private PushMessageBuilder copyMessage() {
        return new PushMessageBuilder().mergeFrom(assembleMessage());
    }

    @Override
    public final Object clone() {
        return copyMessage();
    }

    public final PushMessage build() {
        PushMessage result = assembleMessage();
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

    public final PushMessage assembleMessage() {
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField = 0 | 1;
        } else {
            to_bitField = 0;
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
