package com.belvefen.gtiles.core.install.step;

import com.belvefen.gtiles.core.install.InstallParameter;

import javax.servlet.http.HttpServletRequest;

/**
 * 安装向导的一个步骤
 */
public interface StepInfo {

	/** 步骤页面编码，对应/WEB-INF/install/下的页面名 */
	public String pageCode();

	/** 从请求中读取本步骤的参数并保存到安装参数中 */
	public void saveParameters(InstallParameter parameter, HttpServletRequest request);

	/** 本步骤是否需要同意安装条款 */
	public boolean checkProvision();

	/** 上一步，没有时返回null */
	public StepInfo previousStepInfo();

	/** 下一步，没有时返回null */
	public StepInfo nextStepInfo();
}
