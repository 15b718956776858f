package com.solrinia.heartsquare.ease;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extra attributes that customer service puts on its messages: product or order cards,
 * and the request for a rating with the user's answer to it.
 */
public class MessageHelper2 {

    private static final String ATTR_MSGTYPE = "msgtype";

    private static final String ATTR_WEICHAT = "weichat";

    private static final String CTRL_EVAL_REQUEST = "inviteEnquiry";

    private static final String CTRL_EVAL_RESPONSE = "enquiry";

    /**
     * Returns true for the messages that need no notice: hidden ones and rating answers. They are
     * not counted as unread.
     */
    public static boolean handleMessage(Activity activity, Message message) {
        return isHiddenMessage(activity, message) || getEvalResponse(message) != null;
    }

    public static boolean isCardMessage(Message message) {
        JSONObject msgType = getJsonAttribute(message, ATTR_MSGTYPE);
        return msgType != null && (msgType.has("track") || msgType.has("order"));
    }

    /**
     * The card's object ("track" for a product, "order" for an order), or null.
     */
    public static JSONObject getCard(Message message) {
        JSONObject msgType = getJsonAttribute(message, ATTR_MSGTYPE);
        if (msgType == null) {
            return null;
        }
        JSONObject card = msgType.optJSONObject("track");
        return card != null ? card : msgType.optJSONObject("order");
    }

    /**
     * The arguments of a rating request, or null when the message is none.
     */
    public static Object getEvalRequest(Message message) {
        return getControl(message, CTRL_EVAL_REQUEST);
    }

    public static Object getEvalResponse(Message message) {
        return getControl(message, CTRL_EVAL_RESPONSE);
    }

    /**
     * The answer to a rating request, to be put on the reply under "weichat".
     */
    public static String createEvalResponse(Object request, int rating, String note) {
        try {
            JSONObject args = request instanceof JSONObject
                    ? new JSONObject(request.toString()) : new JSONObject();
            args.put("summary", rating);
            args.put("detail", note);
            JSONObject control = new JSONObject();
            control.put("ctrlType", CTRL_EVAL_RESPONSE);
            control.put("ctrlArgs", args);
            return control.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The "transfer to an agent" command is sent as text but is not shown.
     */
    public static boolean isHiddenMessage(Context context, Message message) {
        return message.getType() == Message.Type.TXT
                && context.getString(R.string.transfertocs).equals(message.getText());
    }

    private static Object getControl(Message message, String ctrlType) {
        JSONObject control = getJsonAttribute(message, ATTR_WEICHAT);
        if (control == null || !ctrlType.equals(control.optString("ctrlType"))) {
            return null;
        }
        JSONObject args = control.optJSONObject("ctrlArgs");
        return args != null ? args : control;
    }

    private static JSONObject getJsonAttribute(Message message, String name) {
        String value = message.getStringAttribute(name, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
