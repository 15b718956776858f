package com.solrinia.heartsquare.ease.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.view.PhotoView;

import java.io.File;

/**
 * The picture of a chat image message, full screen.
 */
public class ChatPhotoView extends PhotoView {

    public ChatPhotoView(Context context) {
        super(context);
    }

    public ChatPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The local copy is shown when it is on the device, otherwise the remote one is loaded.
     */
    public void bind(Message message, int width, int height) {
        String localPath = message.getLocalUrl();
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            setImagePath(localPath);
        } else {
            loadImage(message.getRemoteUrl(), width, height);
        }
    }
}
