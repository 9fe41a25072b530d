/*
 * A single wizard step that reads the provision-agreement checkbox. It has no previous or next
 * step, so the wizard has nowhere else to go.
 */
package com.belvefen.gtiles.core.install.step.impl;

import com.belvefen.gtiles.core.install.InstallParameter;
import com.belvefen.gtiles.core.install.step.StepInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * 欢迎页：显示安装条款并要求同意。这是向导唯一的步骤，在此页选择下一步即开始安装。
 */
public class WelcomeStepInfo implements StepInfo {

	@Override
	public String pageCode() {
		return "welcome";
	}

	@Override
	public void saveParameters(InstallParameter parameter, HttpServletRequest request) {
		// Boolean.valueOf returns true only for "true" in any letter case. An absent parameter
		// (null) or any other text gives false.
		parameter.setAgreeProvision(Boolean.valueOf(request.getParameter("agreeProvision")));
	}

	@Override
	public boolean checkProvision() {
		return true;
	}

	@Override
	public StepInfo previousStepInfo() {
		return null;
	}

	@Override
	public StepInfo nextStepInfo() {
		return null;
	}
}
