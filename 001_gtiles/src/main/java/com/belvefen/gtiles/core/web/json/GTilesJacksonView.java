/*
 * Jackson JSON view that wraps the rendered model in a JsonObject before writing it, unless the
 * jsonObject flag is false. A single-entry model is reduced to its value. In a multi-entry model,
 * a JsonObject without data receives the other entries as its data. Anything else is wrapped
 * whole. JSONP output keeps its MappingJacksonValue wrapper with only the inner value replaced.
 * afterPropertiesSet applies the optional null-inclusion setting to the inherited ObjectMapper.
 */
package com.belvefen.gtiles.core.web.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.converter.json.MappingJacksonValue;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * 在原有MappingJackson2JsonView的基础上增加了JsonObject的封装。
 * 
 * 
 */
public class GTilesJacksonView extends MappingJackson2JsonView implements InitializingBean {

	/**
	 * Set from a string by setJsonObject; Boolean.valueOf makes any text other than "true"
	 * (ignoring case) false, which turns the wrapping off.
	 */
	private boolean jsonObject = true;

	private JsonInclude.Include nullValue;

	@Override
	protected void writeContent(OutputStream stream, Object object) throws IOException {

		if (!jsonObject) {
			super.writeContent(stream, object);
			return;
		}

		JsonObject jsonObject = null;

		// For example, a model {user=u} is written as the JsonObject built from u, not as a map
		// with key "user".
		if (object instanceof Map) {

			Map valueMap = (Map) object;
			if (valueMap.size() == 1) {
				// get value
				Object[] values = valueMap.values().toArray();
				jsonObject = buildJsonObject(values[0]);
				super.writeContent(stream, jsonObject);
				return;
			}
			
			Collection values = valueMap.values();
			
			// If several entries are JsonObjects, the last one in iteration order is written. Each
			// one still lacking data gets a copy of the whole map minus its own entry.
			for(Object o : values){
				if(o instanceof JsonObject){
					jsonObject = (JsonObject) o;
					if(jsonObject.getData() == null){
						//数据为其他的属性，不包含JsonObject本身
						Map data = new LinkedHashMap(valueMap);
						data.values().remove(jsonObject);
						jsonObject.setData(data);
					}
				}
			}

		} else if (object instanceof MappingJacksonValue) {

			MappingJacksonValue jsonpObject = (MappingJacksonValue) object;
			Object objectJsonp = jsonpObject.getValue();

			// Precondition: the JSONP value must be a Map here, because the cast is unchecked.
			Map valueMap = (Map) objectJsonp;
			if (valueMap.size() == 1) {
				// 获取单一key的值

				Object[] values = valueMap.values().toArray();
				jsonObject = buildJsonObject(values[0]);

				jsonpObject.setValue(jsonObject);

				super.writeContent(stream, jsonpObject);

				return;
			}
			//多个属性时整体封装，保留jsonp的包装
			jsonpObject.setValue(buildJsonObject(objectJsonp));
			super.writeContent(stream, jsonpObject);
			return;
		}

		//未找到JsonObject时整体封装
		if (jsonObject == null) {
			jsonObject = buildJsonObject(object);
		}
		super.writeContent(stream, jsonObject);
	}

	/**
	 * An existing JsonObject is returned as is, so wrappers are never nested.
	 */
	private JsonObject buildJsonObject(Object values) {
		JsonObject jsonObject = null;
		if (values instanceof JsonObject) {
			jsonObject = (JsonObject) values;
		} else {
			jsonObject = new JsonObject(values);
		}
		return jsonObject;
	}

	public void setJsonObject(String jsonObject) {
		this.jsonObject = Boolean.valueOf(jsonObject);
	}

	public JsonInclude.Include getNullValue() {
		return nullValue;
	}

	public void setNullValue(JsonInclude.Include nullValue) {
		this.nullValue = nullValue;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		ObjectMapper objectMapper = super.getObjectMapper();
		
		// While null, the mapper keeps whatever inclusion setting it already has.
		if(nullValue != null) {
			objectMapper.setSerializationInclusion(nullValue);
		}
	}

}
