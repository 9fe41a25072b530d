package com.belvefen.gtiles.webapp;

import com.belvefen.gtiles.core.module.config.ConfigItem;
import com.belvefen.gtiles.core.module.config.Configurable;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * A Configurable bean the tests put into the web application: one editable item, one fixed.
 */
@Component
public class SampleConfig implements Configurable {

	@Override
	public List<ConfigItem> initConfig() {
		// Only pageSize is editable. WebApplicationIT step 6 posts both items and expects only
		// pageSize to change and be stored.
		ConfigItem pageSize = new ConfigItem("Page size", "pageSize", 10);
		pageSize.setCanEdit(true);
		return Arrays.asList(pageSize, new ConfigItem("Fixed", "fixed", "kept"));
	}
}
