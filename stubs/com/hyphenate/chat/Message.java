// Stand-in for the helpdesk chat SDK's message: a message of a conversation, sent or received,
// of a type (text, picture, voice, place) with a body and named string attributes, that travels
// in intents and bundles (Parcelable).
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Message implements Parcelable {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Type {
        TXT, IMAGE, VOICE, LOCATION
    }

    private final String conversationId;
    private final Type type;
    private final String body;
    private final Direct direct;
    private final long msgTime;
    private final Map<String, String> attributes = new HashMap<String, String>();

    /** A text message. */
    public Message(String conversationId, String text, Direct direct) {
        this(conversationId, Type.TXT, text, direct);
    }

    /**
     * body is the text of a text or place message, and the file of a picture or voice message:
     * an http(s) address is the remote copy, anything else a path on the device.
     */
    public Message(String conversationId, Type type, String body, Direct direct) {
        this(conversationId, type, body, direct, System.currentTimeMillis());
    }

    private Message(String conversationId, Type type, String body, Direct direct, long msgTime) {
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
        this.direct = direct;
        this.msgTime = msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getText() {
        return type == Type.TXT || type == Type.LOCATION ? body : null;
    }

    public String getLocalUrl() {
        return isFile() && !isRemote() ? body : null;
    }

    public String getRemoteUrl() {
        return isFile() && isRemote() ? body : null;
    }

    private boolean isFile() {
        return (type == Type.IMAGE || type == Type.VOICE) && body != null;
    }

    private boolean isRemote() {
        return body.startsWith("http://") || body.startsWith("https://");
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeInt(type.ordinal());
        dest.writeString(body);
        dest.writeInt(direct.ordinal());
        dest.writeLong(msgTime);
        dest.writeInt(attributes.size());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            dest.writeString(attribute.getKey());
            dest.writeString(attribute.getValue());
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            Message message = new Message(source.readString(), Type.values()[source.readInt()],
                    source.readString(), Direct.values()[source.readInt()], source.readLong());
            for (int i = source.readInt(); i > 0; i--) {
                message.attributes.put(source.readString(), source.readString());
            }
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
