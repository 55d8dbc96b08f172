/*
 * Builds, once, a map from configured class name to client instance by reflecting over the string
 * array resource config_client_components. Every later caller gets the same unmodifiable map. Map
 * order follows the array. Entries that fail to load, or that do not implement IClient, are logged
 * and left out.
 */
package com.hihonor.aod.framework.client;

import android.content.Context;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端登记者
 */
class ClientRegister {
    private static final String TAG = ClientRegister.class.getSimpleName();

    private static final int CREATE_CLIENT_THRESHOLD_MS = 5;

    private static volatile Map<String, IClient> sClients;

    private ClientRegister() {
    }

    /**
     * 获取所有客户端
     *
     * @param context 模块的 context
     * @return Map map<要获取客户端对象所在模块的类名, 客户端对象实例>
     */
    public static Map<String, IClient> getClientMap(Context context) {
        // A null context before the map exists returns an empty map without caching it, so a later
        // call with a context still builds the registry.
        if (sClients == null) {
            if (context == null) {
                return Collections.emptyMap();
            }
            sClients = Collections.unmodifiableMap(createClientsFromConfig(context));
        }
        return sClients;
    }

    /**
     * 反射配置文件中的类创建对象
     *
     * @param context 模块的 context
     * @return 返回对应的 client map
     */
    private static Map<String, IClient> createClientsFromConfig(Context context) {
        final String[] clientClasses = context.getResources().getStringArray(R.array.config_client_components);
        final int clientSize = clientClasses.length;
        // LinkedHashMap keeps configuration order. A name repeated in the array replaces the
        // earlier instance but keeps its first position.
        final Map<String, IClient> clients = new LinkedHashMap<>();
        HnLog.i(TAG, "getClientMap clientSize = " + clientSize);
        for (int i = 0; i < clientSize; i++) {
            String clsName = clientClasses[i];
            long startTime = System.currentTimeMillis();
            try {
                final Class<?> cls = Class.forName(clsName);
                HnLog.i(TAG, "getClientMap clsName " + clsName + ", cls: " + cls);
                // Needs a concrete class with an accessible no-argument constructor; otherwise one
                // of the exceptions below is logged and the class is skipped.
                Object client = cls.newInstance();
                if (client instanceof IClient) {
                    HnLog.i(TAG, "getClientMap cache client " + clsName);
                    clients.put(clsName, (IClient) client);
                } else {
                    HnLog.w(TAG, "getClientMap cache client " + clsName + " failed. client: " + client);
                }
            } catch (ClassNotFoundException e) {
                HnLog.e(TAG, "create ' " + clsName + " ' get exception 1.");
            } catch (IllegalAccessException e) {
                HnLog.e(TAG, "create ' " + clsName + " ' get exception 2.");
            } catch (InstantiationException e) {
                HnLog.e(TAG, "create ' " + clsName + " ' get exception 3.");
            }
            long costTime = System.currentTimeMillis() - startTime;
            // Timing covers lookup and construction, failed attempts included. More than 5 ms logs
            // a warning.
            if (costTime > CREATE_CLIENT_THRESHOLD_MS) {
                HnLog.w(TAG, "create ' " + clsName + " ' cost " + costTime + " ms.");
            }
        }
        return clients;
    }
}
