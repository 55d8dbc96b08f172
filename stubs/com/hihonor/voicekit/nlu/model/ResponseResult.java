package com.hihonor.voicekit.nlu.model;

import com.hihonor.voicekit.nlu.LogUtil;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonException;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonObject;
import com.hihonor.voicekit.nlu.utils.util.JsonUtils;

/**
 * Stand-in for the voice kit's parsed NLU response: code (0 success), message and the result
 * JSON text (jsonRes).
 */
public class ResponseResult {
    private static final String TAG = "ResponseResult";
    private static final int CODE_INVALID_RESPONSE = -1;

    private int mCode = CODE_INVALID_RESPONSE;
    private String mMessage;
    private String mJsonRes;

    /**
     * @param response the service's JSON response
     * @return the parsed result, never null; code -1 when the text is not a response
     */
    public static ResponseResult parserResult(String response) {
        ResponseResult result = new ResponseResult();
        try {
            InnerJsonObject json = JsonUtils.stringToJSONObj(response);
            result.mCode = json.optInt("code", CODE_INVALID_RESPONSE);
            result.mMessage = json.optString("message");
            result.mJsonRes = json.optString("jsonRes", null);
        } catch (InnerJsonException e) {
            LogUtil.error(TAG, "parserResult invalid response");
            result.mMessage = "invalid response";
        }
        return result;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getJsonRes() {
        return mJsonRes;
    }
}
