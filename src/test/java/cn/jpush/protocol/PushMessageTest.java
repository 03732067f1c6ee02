/*
 * Checks that PushMessage and ReplyMessage builders read protobuf wire bytes written field by
 * field with CodedOutputStream, and that merging one message into a builder works. The first test
 * parses a push from bytes, merges it over a builder whose type and content are already set, and
 * builds from a clone of the parsing builder. The second parses a reply that has no title, then
 * merges it into a builder that has one.
 */
package cn.jpush.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PushMessageTest {

    /**
     * Writes the fields out of number order, with unknown fields 7 and 8 in the middle, so parsing
     * must place each value by its tag and not by its position.
     */
    private static byte[] pushBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // 9876543210 is above the 32-bit maximum of 2147483647, so a correct read proves the
        // sequence number travels as a full 64-bit varint.
        out.writeInt64(1, 9876543210L);
        out.writeString(2, "派车通知");
        out.writeUInt32(7, 300);            // unknown field, skipped
        out.writeString(8, "ignored");      // unknown field, skipped
        out.writeString(3, "您的车辆已出发");
        out.writeInt32(4, 2);
        out.writeString(5, "{\"OrderId\":\"17\"}");
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void readsMergesAndBuildsPushMessage() throws IOException {
        PushMessageBuilder parsed = PushMessage.newBuilder()
                .mergeFrom(CodedInputStream.newInstance(pushBytes()), ExtensionRegistryLite.getEmptyRegistry());
        PushMessage read = parsed.build();

        assertEquals(9876543210L, read.getMsgSeq());
        assertEquals("派车通知", read.getTitle().toStringUtf8());
        assertEquals("您的车辆已出发", read.getContent().toStringUtf8());
        assertEquals(2, read.getType());
        assertEquals("{\"OrderId\":\"17\"}", read.getExtra().toStringUtf8());

        // Fields set in the merged-in message win: the builder's type 5 becomes 2 and its content
        // "旧内容" is replaced by the parsed content.
        PushMessage merged = PushMessage.newBuilder()
                .setType(5)
                .setContent(ByteString.copyFromUtf8("旧内容"))
                .mergeFrom(read)
                .build();
        assertEquals(9876543210L, merged.getMsgSeq());
        assertEquals("您的车辆已出发", merged.getContent().toStringUtf8());
        assertEquals(2, merged.getType());

        // The builder has already produced a message, and its clone must still build one with the
        // same title.
        PushMessage copy = parsed.clone().build();
        assertEquals(read.getTitle(), copy.getTitle());
    }

    @Test
    public void replyMergeKeepsFieldsTheOtherLacks() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt64(1, 5L);
        out.writeString(3, "只有内容");
        // A fixed64 field uses a different wire type from the varint and length-delimited unknowns
        // above, so skipping covers one more case.
        out.writeFixed64(9, 1L);            // unknown field, skipped
        out.flush();

        ReplyMessage read = ReplyMessage.newBuilder()
                .mergeFrom(CodedInputStream.newInstance(bytes.toByteArray()), ExtensionRegistryLite.getEmptyRegistry())
                .build();
        assertTrue(read.hasContent());
        assertFalse(read.hasTitle());

        // The builder's title survives because the parsed reply has no title (hasTitle is false),
        // while msgSeq and content come in from it.
        ReplyMessage merged = ReplyMessage.newBuilder()
                .setTitle(ByteString.copyFromUtf8("标题"))
                .mergeFrom(read)
                .build();
        assertEquals(5L, merged.getMsgSeq());
        assertEquals("标题", merged.getTitle().toStringUtf8());
        assertEquals("只有内容", merged.getContent().toStringUtf8());
    }
}
