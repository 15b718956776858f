/*
 * Checks the body of an unsuccessful response for a token error. When the base parse returns an
 * index outside the expected codes and the response has a value, that value is read as an
 * ErrorResponse JSON object. Error code 20004 then posts UserManager's onTokenError through the
 * handler from BaseInfoManager. The base result is returned unchanged in every case.
 */
package com.solrinia.heartsquare.api;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResponseCodes;
import com.solrinia.core.request.UpdateRequest;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.util.UserManager;

public class AuthErrorRequest extends UpdateRequest {
    public AuthErrorRequest(String url) {
        super(url);
    }

    @Override
    protected IndexedValue<?> parseResponse(int[] expectedCodes) {
        IndexedValue indexedValue = super.parseResponse(expectedCodes);
        if (!ResponseCodes.contains(expectedCodes, indexedValue.getIndex()) && indexedValue.getValue() != null) {
            try {
                ErrorResponse errorResponse = JsonUtils.fromJson((String)indexedValue.getValue(), ErrorResponse.class);
                if (errorResponse != null && errorResponse.getCode() == 20004) {
                    BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().onTokenError();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception thrown while parsing or posting is printed and swallowed, so it
                // never changes what the method returns.
                e.printStackTrace();
            }
        }
        return indexedValue;
    }
}
