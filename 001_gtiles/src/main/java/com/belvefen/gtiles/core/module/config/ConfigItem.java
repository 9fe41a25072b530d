/*
 * Holds one config entry, keeping its value as text together with the Java type it should convert
 * to. The typed constructors set that type, and the two-argument ones reuse the name as the code.
 */
package com.belvefen.gtiles.core.module.config;

import com.belvefen.gtiles.utils.DateUtils;

import java.util.Date;

/**
 * 模块参数配置单项
 *
 */
public class ConfigItem{
	private String name;
	private String code;
	private String value;
	private String description;
	
	/**
	 * Because the default type is String, items built with the text constructors or the no-arg one
	 * convert as plain strings.
	 */
	private Class<?> type = String.class;
	/**
	 * isRequired, canEdit and needRestart all start false; ModuleConfigController updates only
	 * items whose canEdit is true.
	 */
	private boolean isRequired = false;
	private boolean canEdit = false;
	private boolean needRestart = false;
	
	public ConfigItem(){
		
	}
	
	public ConfigItem(String name, String value) {
		this(name, name, value);
	}

	/**
	 * A null number becomes the text "null" through String.valueOf, not a null value.
	 */
	public ConfigItem(String name, Integer value) {
		this(name, name, String.valueOf(value));
		type = Integer.class;
	}

	public ConfigItem(String name, Long value) {
		this(name, name, String.valueOf(value));
		type = Long.class;
	}

	/**
	 * DateUtils.formatDate produces the stored text, while ConfigHolder later parses Date items
	 * with the pattern yyyy-MM-dd.
	 */
	public ConfigItem(String name, Date value) {
		this(name,name,DateUtils.formatDate(value));
		type = Date.class;
	}
	
	public ConfigItem(String name, Double value) {
		this(name, name, String.valueOf(value));
		type = Double.class;
	}

	public ConfigItem(String name,String code,String value){
		this.name = name;
		this.code = code;
		this.value = value;
	}
	
	public ConfigItem(String name,String code,Integer value){
		this(name, code, String.valueOf(value));
		type = Integer.class;
	}
	
	public ConfigItem(String name,String code,Long value){
		this(name, code, String.valueOf(value));
		type = Long.class;
	}
	
	public ConfigItem(String name,String code,Date value){
		this(name,code,DateUtils.formatDate(value));
		type = Date.class;
	}
	
	public ConfigItem(String name,String code,Double value){
		this(name, code, String.valueOf(value));
		type = Double.class;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public Class<?> getType() {
		return type;
	}
	public void setType(Class<?> type) {
		this.type = type;
	}
	
	/**
	 * The value is raw text; ConfigHolder converts it using type, and DefaultConfigDepository
	 * overwrites it with saved or submitted text.
	 */
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isRequired() {
		return isRequired;
	}
	
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	public boolean isCanEdit() {
		return canEdit;
	}
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
	public boolean isNeedRestart() {
		return needRestart;
	}
	public void setNeedRestart(boolean needRestart) {
		this.needRestart = needRestart;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
