/*
 * Serves system parameters from an in-memory map stored in GTilesCache under one cache name, keyed
 * as "group_key". The map is built once after injection and rebuilt on refreshCache; reads go only
 * to that map. Writes go straight to the DAO, choosing update or insert by checking the cache
 * first and then the database, and they leave the cached map unchanged, so saved values show up in
 * getValue only after the next refresh.
 */
package com.belvefen.gtiles.core.systemparameter.service.impl;

import com.belvefen.gtiles.core.cache.GTilesCache;
import com.belvefen.gtiles.core.systemparameter.bean.SystemParameter;
import com.belvefen.gtiles.core.systemparameter.dao.ISystemParameterDao;
import com.belvefen.gtiles.core.systemparameter.service.ISystemParameterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("com.belvefen.gtiles.core.systemparameter.service.impl.SystemParameterServiceImpl")
public class SystemParameterServiceImpl implements ISystemParameterService {
	
	private final Log logger = LogFactory.getLog(getClass());
    /**
     * 缓存名：系统参数缓存
     */
    public static final String BASE_FRAME_SYATEM_PARAMETER_CACHENAME = "BASE_FRAME_SYATEM_PARAMETER_CACHENAME";

    /**
     * 参数分组编码：1：基础框架
     */
    public static final Integer SYSTEM_PARAMETER_GROUP_BASE_FRAME = 1;
    /**
     * 参数分组编码：2：插件模块
     */
    public static final Integer SYSTEM_PARAMETER_GROUP_PLUGINS = 2;
    /**
     * 参数分组编码：3：具体业务
     */
    public static final Integer SYSTEM_PARAMETER_GROUP_BUSINESS = 3;
    /**
     * 参数有效：1
     */
    public static final Integer SYSTEM_PARAMETER_IS_ACTIVE_YES = 1;
    /**
     * 参数无效：2
     */
    public static final Integer SYSTEM_PARAMETER_IS_ACTIVE_NO = 2;
    
    @Autowired
    @Qualifier("com.belvefen.gtiles.core.systemparameter.dao.ISystemParameterDao")
    private ISystemParameterDao systemParameterDao;

    @Autowired
    @Qualifier("gtilesCache")
    private GTilesCache gTilesCache;

    public SystemParameterServiceImpl() {
    }

    @Override
    public void buildCache() {
        try {
            // Null group and null key ask for every row, so the cache holds all parameters.
            List<SystemParameter> spList = systemParameterDao.getParameterList(null, null);
            // If no rows come back, the method returns before calling put, so any map cached
            // earlier stays in place.
            if(spList == null || spList.size() == 0) {
            	return;
            }
            // A new map is filled and then stored with a single put, so readers get either the old
            // map or the complete new one, never a half-built map.
            Map<String, String> cacheMap = new HashMap<>();
            System.out.println("******** BaseFrameSystemParameter: Start initialization systemParameter cache,a total of " + spList.size());
            int i = 1;
            for (SystemParameter systemParameter : spList) {
            	// Progress is printed every 100 rows; with 250 rows the counter prints at 100 and
            	// 200.
            	if(i % 100 == 0) {
            		System.out.println("******** BaseFrameSystemParameter: Initialization systemParameter cache -- " + i);
            	}
            	Integer parameter_group = systemParameter.getParameter_group();
            	String parameter_key = systemParameter.getParameter_key();
            	String parameter_value = systemParameter.getParameter_value();
            	// String concatenation turns a null group into "null", so a row with no group is
            	// cached as "null_key".
            	String mapKey = parameter_group + "_" + parameter_key;
            	cacheMap.put(mapKey,parameter_value);
            	i ++;
			}
            System.out.println("******** BaseFrameSystemParameter: systemParameter cache initialization");
            gTilesCache.put(BASE_FRAME_SYATEM_PARAMETER_CACHENAME,cacheMap);
        } catch(Exception e) {
           // Failures are logged and not rethrown, so a failed build during startup does not stop
           // bean creation, and the previous map, if any, stays cached.
           logger.error("BaseFrameSystemParameterService",e);
        }
    }

    @Override
    public void refreshCache() {
        buildCache();
    }

    @PostConstruct
    @Override
    public void initCache() {
        // Runs once after dependency injection, so the cache is filled before the bean is first
        // used.
        buildCache();
    }

	@SuppressWarnings("unchecked")
	@Override
	public String getValue(Integer groupCode, String key) {
		Map<String, String> cacheMap = (Map<String, String>) gTilesCache.get(BASE_FRAME_SYATEM_PARAMETER_CACHENAME);
        // The map is missing until a build has stored at least one row; every read then returns
        // null.
        if(cacheMap == null) {
        	return null;
        }
        // The key must match the form used in buildCache; for example, group 3 and key "fee" look
        // up "3_fee".
        String mapkey = groupCode + "_" + key;
        return cacheMap.get(mapkey);
	}

	@Override
	public String getBaseFrameParameterValue(String key) {
		return getValue(SYSTEM_PARAMETER_GROUP_BASE_FRAME,key);
	}

	@Override
	public String getPluginsParameterValue(String key) {
		return getValue(SYSTEM_PARAMETER_GROUP_PLUGINS,key);
	}

	@Override
	public String getBusinessParameterValue(String key) {
		return getValue(SYSTEM_PARAMETER_GROUP_BUSINESS,key);
	}

	/**
	 * 根据groupCode和key判断数据库中是否存在，存在返回true，不存在返回false
	 * @param groupCode 分组类型
	 * @param key   key值
	 * @return true表示存在，false表示不存在
	 */
	@Override
	public boolean isGroupKeyParameterValue(Integer groupCode, String key) {
		try {
			// The DAO takes the group code as a string, so the Integer is converted and null is
			// passed through unchanged.
			List<SystemParameter> spList = systemParameterDao.getParameterList(groupCode == null ? null :
							groupCode.toString(), key);
			if(spList == null || spList.size() <= 0) {
				return false;
			} else {
				return true;
			}
		} catch(Exception e) {
			logger.error("BaseFrameSystemParameterService",e);
			// A failed query is reported as "not found", so setValue would then try an insert.
			return false;
		}
	}

	@Override
	public void setValue(Integer groupCode, String key, String value) {
		SystemParameter systemParameter = new SystemParameter();
		systemParameter.setParameter_group(groupCode);
		systemParameter.setParameter_key(key);
		systemParameter.setParameter_value(value);
		systemParameter.setIs_active(SYSTEM_PARAMETER_IS_ACTIVE_YES);
		systemParameter.setUpdate_time(System.currentTimeMillis());
		try {
			// The cheap cache lookup is tried first. A null here can mean either that the row is
			// not cached or that the row is cached with a null value, so the database check
			// follows before the method decides to insert.
			String mapvalue = getValue(groupCode,key);
			if(mapvalue != null) {
				systemParameterDao.updateValue(systemParameter);
			} else if(this.isGroupKeyParameterValue(groupCode, key)){
				systemParameterDao.updateValue(systemParameter);
			} else {
				systemParameterDao.setValue(systemParameter);
			}
		} catch(Exception e) {
			logger.error("BaseFrameSystemParameterService",e);
			// Unlike the read paths, a save failure is rethrown unchecked, with the "group_key"
			// pair in the message.
			throw new RuntimeException("系统参数保存失败：" + groupCode + "_" + key, e);
		}
	}

	@Override
	public void setBaseFrameParameterValue(String key, String value) {
		setValue(SYSTEM_PARAMETER_GROUP_BASE_FRAME,key,value);
	}

	@Override
	public void setPluginsParameterValue(String key, String value) {
		setValue(SYSTEM_PARAMETER_GROUP_PLUGINS,key,value);
	}

	@Override
	public void setBusinessParameterValue(String key, String value) {
		setValue(SYSTEM_PARAMETER_GROUP_BUSINESS,key,value);
	}

}
