package com.solrinia.heartsquare.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Wraps one SMS receiver. The registered flag makes repeated register or unregister calls no-ops.
 */
public class SmsReceiverManager {

    private Context context;

    private boolean registered;

    private SmsBroadcastReceiver receiver;

    public SmsReceiverManager(Context context) {
        this.attach(context);
    }

    public void attach(Context context) {
        this.context = context;
        // A new receiver is made on every attach, so a listener set on an earlier receiver is not
        // kept.
        receiver = new SmsBroadcastReceiver();
        register();
    }

    public void register() {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Highest priority puts this receiver ahead of lower-priority receivers for the
            // ordered SMS broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(SmsListener listener) {
        if (receiver != null) {
            receiver.setListener(listener);
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    private class SmsBroadcastReceiver extends BroadcastReceiver {

        private SmsListener listener;

        public void setListener(SmsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {  //如果是来短信
                String msgAll = "";
                Bundle bundle = intent.getExtras();  //获取收到的短信数据包
                // "pdus" holds one raw PDU per message part. Each part's body goes to the listener
                // as a separate call, so msgAll only ever holds the latest part.
                Object messages[] = (Object[]) bundle.get("pdus");  //获取内容
                SmsMessage smsMessage[] = new SmsMessage[messages.length];
                for (int n = 0; n < messages.length; n++) {  //循环获取每一条短信
                    smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                    msgAll = smsMessage[n].getDisplayMessageBody();             //短信主体内容
                    if (listener != null) {
                        listener.onSmsReceived(msgAll);
                    }
                }
            }
        }
    }

    public interface SmsListener {
        public void onSmsReceived(String message);
    }
}
