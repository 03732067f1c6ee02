package cn.jpush.protocol;

import com.google.protobuf.jpush.ByteString;

/**
 * A push message of the JPush protocol: msgSeq (1), title (2), content (3), type (4), extra (5).
 * Built by PushMessageBuilder; bitField tells which fields were set. Every field is optional.
 */
public final class PushMessage {

    private static final PushMessage DEFAULT_INSTANCE = new PushMessage();

    int bitField;
    long msgSeq;
    ByteString title;
    ByteString content;
    int type;
    ByteString extra;

    private PushMessage() {
        this.title = ByteString.EMPTY;
        this.content = ByteString.EMPTY;
        this.extra = ByteString.EMPTY;
    }

    PushMessage(PushMessageBuilder builder) {
    }

    public static PushMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PushMessageBuilder newBuilder() {
        return new PushMessageBuilder();
    }

    public final boolean isInitialized() {
        return true;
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
