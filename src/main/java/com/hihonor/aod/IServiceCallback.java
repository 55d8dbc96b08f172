package com.hihonor.aod;

/**
 * AODService回调
 */
public interface IServiceCallback {
    /**
     * Aod服务销毁
     */
    void onDestroyService();
}
