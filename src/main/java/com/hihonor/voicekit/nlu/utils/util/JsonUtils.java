package com.hihonor.voicekit.nlu.utils.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.voicekit.nlu.LogUtil;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonArray;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonException;
import com.hihonor.voicekit.nlu.utils.json.InnerJsonObject;

import java.util.Collection;

public abstract class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * json string to innerJsonObject
     *
     * @param jsonStr json string
     * @return innerJsonObject
     * @throws InnerJsonException InnerJsonException
     */
    public static InnerJsonObject stringToJSONObj(String jsonStr) throws InnerJsonException {
        return new InnerJsonObject(jsonStr);
    }

    /**
     * judge is InnerJsonArray is null or is empty
     * return true if array is null or empty
     * return false if array is not empty
     *
     * @param jsonArray array which need to be judged
     * @return boolean
     */
    public static boolean isEmpty(InnerJsonArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * judge is InnerJsonArray is not null and is not empty
     *
     * @param jsonArray array which need to be judged
     * @return boolean
     */
    public static boolean isNotEmpty(InnerJsonArray jsonArray) {
        return !isEmpty(jsonArray);
    }

    /**
     * judge is InnerJsonObject is null or is empty
     * return true if InnerJsonObject is null or empty
     * return false if InnerJsonObject is not empty
     *
     * @param jsonObj object which need to be judged
     * @return boolean
     */
    public static boolean isEmpty(InnerJsonObject jsonObj) {
        return jsonObj == null || jsonObj.length() == 0;
    }

    /**
     * judge is InnerJsonObject is not null and is not empty
     *
     * @param jsonObj object which need to be judged
     * @return boolean
     */
    public static boolean isNotEmpty(InnerJsonObject jsonObj) {
        return !isEmpty(jsonObj);
    }

    /**
     * list to InnerJsonArray
     *
     * @param targetList needing to parse  list value
     * @return listToJson
     */
    public static InnerJsonArray toJsonArray(Collection<?> targetList) throws InnerJsonException {
        // Null or empty input yields an empty array, never null.
        InnerJsonArray listToJson = new InnerJsonArray();
        if (targetList == null || targetList.isEmpty()) {
            return listToJson;
        }
        // Elements must be non-null. Each is stored as its toString() text, so the number 5
        // becomes the string "5".
        for (Object obj : targetList) {
            listToJson.put(obj.toString());
        }
        return listToJson;
    }

    /**
     * javaBean to json
     *
     * @param obj obj to be parsed
     * @param <T> T
     * @return json str
     */
    public static <T> String beanToJson(T obj) {
        // A fresh Gson per call, with default settings: no pretty printing, and null fields
        // omitted.
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * json to javaBean
     *
     * @param jsonStr jsonStr to be parsed
     * @param cls     the model to be parsed
     * @param <T>     T
     * @return <T>
     */
    public static <T> T jsonToBean(String jsonStr, Class<T> cls) {
        // Returns null when the text is not valid JSON for cls. Only syntax errors are caught;
        // other exceptions still propagate.
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(jsonStr, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(TAG, "jsonToBean err.");
        }
        return t;
    }

    /**
     * Parse json object
     *
     * @param json json string
     * @return parsed JsonObject, null if parsing fails
     */
    public static JsonObject parseJson(String json) {
        JsonObject parseObj = null;
        try {
            // JSON that parses but is not an object (an array or a bare value) throws
            // IllegalStateException, and null is returned for it.
            parseObj = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.error(TAG, "parseJson err.");
        }
        return parseObj;
    }
}
