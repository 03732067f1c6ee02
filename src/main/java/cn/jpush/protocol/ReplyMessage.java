package cn.jpush.protocol;

import com.google.protobuf.jpush.ByteString;

/**
 * A reply message of the JPush protocol: msgSeq (1), title (2), content (3). Built by
 * ReplyMessageBuilder; bitField tells which fields were set. Every field is optional.
 */
public final class ReplyMessage {

    private static final ReplyMessage DEFAULT_INSTANCE = new ReplyMessage();

    int bitField;
    long msgSeq;
    ByteString title;
    ByteString content;

    private ReplyMessage() {
        this.title = ByteString.EMPTY;
        this.content = ByteString.EMPTY;
    }

    ReplyMessage(ReplyMessageBuilder builder) {
    }

    public static ReplyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ReplyMessageBuilder newBuilder() {
        return new ReplyMessageBuilder();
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
}
