/*
 * Static entry point for reading config values. It fetches the ConfigDepository bean from Spring
 * on first use, looks items up by module code or by a Configurable bean's package, and converts
 * the stored text to String, Integer, Long, Double or Date. codeEncode and getModuleName share a
 * map from MD5 codes back to the text they were made from; the map is filled whenever a code is
 * encoded.
 */
package com.belvefen.gtiles.core.module.config;

import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.util.Assert;

/**
 * config获取
 */
public abstract class ConfigHolder {
	private static ConfigDepository configDepository = null;
    //SimpleDateFormat不是线程安全的，每个线程使用自己的实例
    private static final ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    private static Map<String, String> codeNameMapping = new ConcurrentHashMap<String, String>();
    
    /**
     * The repository is fetched once and then reused; getConfig and getAllConfig share this field.
     */
    public static ConfigItem getConfig(String code,String itemCode){
    	if(configDepository == null){
    		configDepository = SpringBeanUtils.getBean(ConfigDepository.class);
    	}
    	return configDepository.getConfig(code, itemCode);
    }
    
    /**
     * A null stored value returns null without conversion; otherwise the item's declared type
     * drives getValue, e.g. type Integer with text "30" gives Integer 30.
     */
    public static Object getConfigValue(String code,String itemCode){
    	ConfigItem configItem = getConfig(code, itemCode);
    	String value = configItem.getValue();
    	if(value == null){
    		return null;
    	}else{
	    	Class<?> type = configItem.getType();
	    	return getValue(value, type);
    	}
    }
	    
	/**
	 * The item code must be one of the bean's own initConfig() items, else a RuntimeException is
	 * thrown; the lookup then passes the raw package name, which DefaultConfigDepository resolves
	 * by encoding it.
	 */
	public static ConfigItem getConfig(Configurable config,String itemCode){
		if(!itemExist(itemCode, config.initConfig())){
			throw new RuntimeException("参数配置不存在，item code："+itemCode);
		}
		 Class<?> targetClass = null;
		 if(AopUtils.isAopProxy(config)){
			 targetClass =  AopUtils.getTargetClass(config);
		 }else{
			 targetClass =  config.getClass();
		 }
		return getConfig(targetClass.getPackage().getName(),itemCode);
    }
    
	public static Object getConfigValue(Configurable config,String itemCode){
    	ConfigItem configItem = getConfig(config, itemCode);
    	String value = configItem.getValue();
    	if(value == null){
    		return null;
    	}else{
	    	Class<?> type = configItem.getType();
	    	return getValue(value, type);
    	}
    }
	
	public static Map<String, List<ConfigItem>> getAllConfig(){
		if(configDepository == null){
    		configDepository = SpringBeanUtils.getBean(ConfigDepository.class);
    	}
		return configDepository.getAllConfig();
	}
    
	private static boolean itemExist(String itemCode, List<ConfigItem> configs) {
		for(ConfigItem item : configs){
			if(item.getCode().equals(itemCode)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Conversion is by exact class match, and Date text must fit yyyy-MM-dd. Any other type,
	 * including null, throws, and bad numeric text throws NumberFormatException.
	 */
	private static Object getValue(String value, Class<?> type) {
		if(type == String.class){
			return String.valueOf(value);
		}else
		if(type == Integer.class){
			return Integer.valueOf(value);
		}else{
			if(type == Date.class){
				try {
					return dateFormat.get().parse(value);
				} catch (ParseException e) {
					throw new RuntimeException("日期型参数格式不正确（yyyy-MM-dd）:"+value);
				}
			}else{
				if(type == Long.class){
					return Long.valueOf(value);
				}else{
					if(type == Double.class){
						return Double.valueOf(value);
					}
				}
			}
		}
		throw new RuntimeException("不支持的参数格式转换类型:"+type);
	}
	
	/**
	 * Uses the same type dispatch as getValue but only validates. Parse failures give false, a
	 * null value fails the assert before the try, and an unsupported type still throws.
	 */
	public static boolean checkeValueType(String value, Class<?> type) {
		Assert.notNull(value);
		try{
			if(type == String.class){
				 String.valueOf(value);
				 return true;
			}else
			if(type == Integer.class){
				 Integer.valueOf(value);
				 return true;
			}else{
				if(type == Date.class){
						dateFormat.get().parse(value);
						return true;
				}else{
					if(type == Long.class){
						Long.valueOf(value);
						return true;
					}else{
						if(type == Double.class){
							Double.valueOf(value);
							return true;
						}
					}
				}
			}
		}catch(Exception e){
			return false;
		}
		throw new RuntimeException("不支持的参数格式转换类型:"+type);
	}
	
	/**
	 * path may be an MD5 code, which is mapped back to its package first. The result is the name
	 * of the last local module whose id prefixes the path, or null if none does.
	 */
	public static String getModuleName(String path) {
		String _path = codeNameMapping.get(path);
		if(_path != null)
			path = _path;
		Module[] allLocalModules = GTilesContext.getModuleContext().getAllLocalModules();
		String moduleName = null;
		for(Module module : allLocalModules){
			if(path.startsWith(module.getId())){
				moduleName = module.getDescription().name();
			}
		}
		return moduleName;
	}
	
	/**
	 * The hash is stored so getModuleName can reverse it; encoding the same text again overwrites
	 * the same entry.
	 */
	public static String codeEncode(String code){
		String md5Hex = DigestUtils.md5Hex(code);
		codeNameMapping.put(md5Hex, code);
		return md5Hex;
	}
	
}
