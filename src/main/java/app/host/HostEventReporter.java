/*
 * Turns a list of recorded events into one JSON array and sends it over a content provider call on
 * a background task. reportEventsAsync hands the list to TaskExecutor, uploadEvents builds one
 * JSON object per event with its bundle flattened by bundleToJson, and CpClientManager.doCall
 * carries the array. The shared context field must be set before any report, since isInitialized
 * and the provider and bind code read it and refuse to proceed while it is null.
 */
package app.host;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.hos_sdk_java.ipc.model.bean.RecordInfo;

import app.ipc.CpClientManager;
import app.ipc2.StringHolder;
import app.ipc2.TypedValueHolder;
import app.util.TaskExecutor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * func:事件上报外部接口
 */
public final class HostEventReporter {
    public static final HostEventReporter instance=new HostEventReporter();

    /**
     * Assigned from outside this class; null means not initialized.
     */
    public Context context=null;

    public final Boolean isInitialized(){
        Log.i("InnerHosGlobal->","checkInit"+context);
        return context!=null;
    }

    //异步上报批量数据
    public final void reportEventsAsync(List<RecordInfo> list){
        TaskExecutor.instance.execute(()->uploadEvents(list));
    }

    private void uploadEvents(List<RecordInfo> list){
        JSONArray jsonArray=new JSONArray();
        for (RecordInfo recordInfo : list) {
            try {
                JSONObject jsonObject=new JSONObject();
                Bundle bundle=recordInfo.getBundle();
                // Events without a bundle are skipped, so the array can hold fewer entries than
                // the list.
                if(bundle==null) {
                    Log.i("InnerHosGlobal->", "currentBundle is null return!");
                    continue;
                }
                //补充事件时间
                if(bundle.getString("eventTime")==null){
                    // Fills a missing eventTime with the current epoch milliseconds as a string.
                    bundle.putString("eventTime",String.valueOf(System.currentTimeMillis()));
                }

                String bundleJson = bundleToJson(bundle);

                jsonObject.put("mEventType", recordInfo.getEventType());
                jsonObject.put("mValue", recordInfo.getValue());
                jsonObject.put("mBundle", bundleJson);
                jsonArray.put(jsonObject);
            }catch (JSONException e){
                Log.e("InnerHosGlobal->", "reportMultiEvents JSONException"+e);
            }
        }
        StringHolder request=new StringHolder(jsonArray.toString());
        Log.i("AIDLCallImp","->execute->start request:"+request);
        // Runs on the executor thread, so the synchronous provider call does not hold up the
        // caller of reportEventsAsync.
        TypedValueHolder<String> response=CpClientManager.instance.doCall(request);
        Log.i("AIDLCallImp","->execute->end response:"+response);

        if(response.code == 200){
            Log.d("InnerHosGlobal->", "startRecordEvent doCall, Success, resultCmdCode = " + response.code);
        }else{
            Log.i("InnerHosGlobal->", "startRecordEvent doCall, Error, resultCmdCode = " + response.code);
        }

        Log.d("InnerHosGlobal->", "reportMultiEvents, params==" + jsonArray);
    }


    public final String bundleToJson(Bundle b) throws JSONException{
        JSONObject bundleJson=new JSONObject();
        for (String key : b.keySet()) {
            Object obj = b.get(key);
            // Nested bundles are flattened to a JSON string, not an object, so the outer JSON
            // holds them as escaped text.
            if (obj != null && b.get(key) instanceof Bundle) {
                Bundle bundleAll = (Bundle) b.get(key);
                obj=bundleToJson(bundleAll);
            }
            bundleJson.put(key,obj);
        }
        Log.i("InnerHosGlobal->", "parseBundle..bundleJson.hashCode() == " + bundleJson.hashCode());
        return bundleJson.toString();
    }
}
