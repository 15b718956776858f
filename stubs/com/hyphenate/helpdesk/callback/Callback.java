// Stand-in for the helpdesk chat SDK's result callback (com.hyphenate.helpdesk.callback.Callback);
// the app only ever passes null for it.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);
}
