/*
 * Lets callers read and write group-scoped system parameters that are served from a cache. The
 * group-specific methods pass a fixed group code to the generic getValue and setValue, and
 * refreshCache reloads what the reads see.
 */
package com.belvefen.gtiles.core.systemparameter.service;

public interface ISystemParameterService {

    void buildCache();

    void refreshCache();

    void initCache();
    
    public String getValue(Integer groupCode, String key);

    public String getBaseFrameParameterValue(String key);

    public String getPluginsParameterValue(String key);

    public String getBusinessParameterValue(String key);

    public void setValue(Integer groupCode, String key, String value);

    public void setBaseFrameParameterValue(String key, String value);

    public void setPluginsParameterValue(String key, String value);

    public void setBusinessParameterValue(String key, String value);

    /**
     * Asks the backing store directly rather than the cache, so it also sees rows saved after the
     * last cache build.
     */
    public boolean isGroupKeyParameterValue(Integer groupCode, String key);
}
