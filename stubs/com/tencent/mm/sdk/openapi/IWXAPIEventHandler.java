// Stand-in for the WeChat open SDK's answer handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler);
// the app only passes it through, and no answer ever comes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
}
