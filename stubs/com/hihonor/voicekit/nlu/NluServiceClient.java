package com.hihonor.voicekit.nlu;

import android.content.Context;
import android.icu.text.BreakIterator;

import com.hihonor.voicekit.nlu.utils.json.InnerJsonException;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonObject;
import com.hihonor.voicekit.nlu.utils.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the voice kit's NLU service client. There is no NLU service to bind, so init
 * connects at once and word segmentation runs in this process with the dictionary-based word
 * break iterator of android.icu. The request is {text:'...',type:1}; the response is
 * {"code":0,"message":"success","jsonRes":"{\"words\":[...]}"}, the words together giving back
 * the text (spaces and punctuation are words of their own).
 */
public class NluServiceClient {
    private static final String TAG = "NluServiceClient";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_NOT_CONNECTED = 1;
    private static final int CODE_BAD_REQUEST = 2;

    private boolean mConnected = false;

    public void init(Context context, NluServiceConnectCallback callback) {
        mConnected = true;
        if (callback != null) {
            callback.onServiceConnect(CODE_SUCCESS, "success");
        }
    }

    public void destroy() {
        mConnected = false;
    }

    /**
     * @param request the JSON request holding the text
     * @return the JSON response, never null
     */
    public String getWordSegment(String request) {
        if (!mConnected) {
            return response(CODE_NOT_CONNECTED, "service not connected", null);
        }
        try {
            String text = JsonUtils.stringToJSONObj(request).optString("text");
            List<String> words = new ArrayList<>();
            BreakIterator iterator = BreakIterator.getWordInstance(Locale.getDefault());
            iterator.setText(text);
            for (int start = iterator.first(), end = iterator.next(); end != BreakIterator.DONE;
                    start = end, end = iterator.next()) {
                words.add(text.substring(start, end));
            }
            InnerJsonObject result = new InnerJsonObject();
            result.put("words", JsonUtils.toJsonArray(words));
            return response(CODE_SUCCESS, "success", result.toString());
        } catch (InnerJsonException e) {
            LogUtil.error(TAG, "bad request", e);
            return response(CODE_BAD_REQUEST, "bad request", null);
        }
    }

    private static String response(int code, String message, String jsonRes) {
        InnerJsonObject response = new InnerJsonObject();
        try {
            response.put("code", code);
            response.put("message", message);
            response.put("jsonRes", jsonRes);
        } catch (InnerJsonException e) {
            LogUtil.error(TAG, "response", e);
        }
        return response.toString();
    }
}
