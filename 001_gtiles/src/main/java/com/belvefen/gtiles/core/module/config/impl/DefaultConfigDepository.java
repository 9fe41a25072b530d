/*
 * Keeps every module's config list in one map stored in GTilesCache and, when a DataSource is
 * present, mirrors edited values in the CONFIG_DEPOSITORY table. load registers a module's
 * defaults and overlays saved values, and getConfig reads by encoded code or package name. update
 * validates a value, changes it in memory, then writes an update or insert row. Without a
 * DataSource everything stays in memory.
 */
package com.belvefen.gtiles.core.module.config.impl;

import com.belvefen.gtiles.core.cache.GTilesCache;
import com.belvefen.gtiles.core.module.config.ConfigDepository;
import com.belvefen.gtiles.core.module.config.ConfigHolder;
import com.belvefen.gtiles.core.module.config.ConfigItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("DatabaseConfigDepository")
public class DefaultConfigDepository extends ConfigDepository{
	@Autowired(required=false)
	private DataSource dataSource;
	@Autowired
	private GTilesCache cache;
	
	@Override
	public void load(String code, List<ConfigItem> configs) {
		// The defaults are registered first, so the module is known even when the database read
		// fails or is skipped. Rows are then matched by item_code and written into these same item
		// objects.
		Map<String, List<ConfigItem>> configCache = getConfigCache();
		configCache.put(code, configs);
		// 读取数据库中已保存的配置值
		if(dataSource == null)
			return;
		Connection connection = null;
		PreparedStatement prepareStatement  =null;
		try{
			connection = dataSource.getConnection();
			prepareStatement = connection.prepareStatement("SELECT * FROM CONFIG_DEPOSITORY WHERE code=? ");
			prepareStatement.setString(1, code);
			ResultSet executeQuery = prepareStatement.executeQuery();
			while(executeQuery.next()){
				String itemCode = executeQuery.getString("item_code");
				String itemValue = executeQuery.getString("item_value");
				updateConfigItem(itemCode,itemValue,configs);
			}
		} catch (SQLException e) {
			// A failed read is only printed, leaving the defaults in place.
			e.printStackTrace();
		} finally{
			if(prepareStatement != null){
				try {
					prepareStatement.close();
				} catch (SQLException e) {
				}
			}
			if(connection != null){
				try {
					connection.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	/**
	 * Rows whose item code has no declared item are ignored, and only the first matching item is
	 * changed.
	 */
	private void updateConfigItem(String code,String value,List<ConfigItem> configs){
		for(ConfigItem configItem : configs){
			if(configItem.getCode().equals(code)){
				configItem.setValue(value);
				break;
			}
		}
	}
	
	@Override
	public List<ConfigItem> getConfig(String code) {
		// code为编码后的代码（getAllConfig的键）或包名
		List<ConfigItem> configs = getConfigCache().get(code);
		// A miss retries with the MD5 of code, so a package name such as com.example.mod reaches
		// the entry stored under its hash.
		return configs != null ? configs : getConfigCache().get(ConfigHolder.codeEncode(code));
	}

	@Override
	public ConfigItem getConfig(String code, String itemCode) {
		List<ConfigItem> configs = getConfig(code);
		// An unknown module throws, but a known module that lacks the item returns null.
		if(configs == null || configs.size() == 0){
			throw new RuntimeException("参数未在定义范围内，code:"+code+"itemCode:"+itemCode);
		}
		for(ConfigItem configItem : configs){
			if(configItem.getCode().equals(itemCode)){
				return configItem;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private Map<String, List<ConfigItem>> getConfigCache(){
		// The map is created and put into the cache on first access, so later calls share it.
		Object object = cache.get("CACHE_CODE_CONFIG_DEPOSITORY");
		if(object != null){
			return (Map<String, List<ConfigItem>>) object;
		}else{
			Map<String, List<ConfigItem>> configMap = new HashMap<String, List<ConfigItem>>();
			cache.put("CACHE_CODE_CONFIG_DEPOSITORY", configMap);
			return configMap;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, List<ConfigItem>> getAllConfig() {
		// Unlike getConfigCache, a missing cache entry yields a fresh empty map that is not
		// stored.
		if(!cache.exist("CACHE_CODE_CONFIG_DEPOSITORY"))
			return new HashMap<String, List<ConfigItem>>();
			Map<String, List<ConfigItem>> configMap = (Map<String, List<ConfigItem>>) cache.get("CACHE_CODE_CONFIG_DEPOSITORY");
			return configMap;
	}

	@Override
	public void update(String code, String itemCode, String value) {
		//格式检查
		value = value.trim();
		ConfigItem config = getConfig(code, itemCode);
		// An unchanged value, compared after trimming, returns before validation or any database
		// work.
		if(value.equals(config.getValue())){
            return;
        }
		// The type check runs before the in-memory value changes, so a bad value leaves the item
		// untouched.
		if(!ConfigHolder.checkeValueType(value, config.getType())){
        	throw new RuntimeException("参数值无法转换成指定格式："+value+",Type: "+config.getType());
        }
		// The old value is kept so the catch block can restore it if the write fails, which keeps
		// memory in step with the table.
		String oldValue = config.getValue();
		config.setValue(value);
		// 更新数据库中的配置
		if(dataSource == null)
			return;
		Connection connection = null;
		PreparedStatement prepareStatement  =null;
		try{
			connection = dataSource.getConnection();
			prepareStatement = connection.prepareStatement("SELECT * FROM CONFIG_DEPOSITORY WHERE code=? AND item_code=?");
			prepareStatement.setString(1, code);
			prepareStatement.setString(2, itemCode);
			ResultSet executeQuery = prepareStatement.executeQuery();
			boolean exist  = false;
			String sql = null;
			PreparedStatement updateStatement = null;
			// Any matching row switches to an update; otherwise an insert is prepared, with an id
			// taken from the MD5 of code_itemCode.
			while(executeQuery.next()){
				//update
				exist = true;
				sql = "update CONFIG_DEPOSITORY set item_value=? where code=? AND item_code=?";
				updateStatement = connection.prepareStatement(sql);
			}
			if(!exist){
				//insert
				sql = "insert CONFIG_DEPOSITORY (item_value,code,item_code,id)values(?,?,?,?)";
				updateStatement = connection.prepareStatement(sql);
				updateStatement.setString(4, DigestUtils.md5Hex(code+"_"+itemCode));
			}
			// Both statements share the first three parameter positions: value, code and item
			// code.
			updateStatement.setString(1, value);
			updateStatement.setString(2, code);
			updateStatement.setString(3, itemCode);
			updateStatement.executeUpdate();
			updateStatement.close();
		} catch (SQLException e) {
			//保存失败时恢复原值
			config.setValue(oldValue);
			throw new RuntimeException("参数保存失败：" + code + "." + itemCode, e);
		} finally{
			if(prepareStatement != null){
				try {
					prepareStatement.close();
				} catch (SQLException e) {
				}
			}
			if(connection != null){
				try {
					connection.close();
				} catch (SQLException e) {
				}
			}
		}
	}
}
