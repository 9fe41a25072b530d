/*
 * Drives the web install wizard as a chain of StepInfo pages that starts at WelcomeStepInfo.
 * Values entered across steps are kept in one InstallParameter held in the HTTP session. Each
 * request names its current page code and an action: 'previous' and 'next' move along the chain,
 * and 'next' on the last step runs the installation. Installation records a signature, start time
 * and local modules in an InstallInfo, writes it to the lock file and marks GTilesContext
 * installed. After that the wizard only shows the installed page.
 */
package com.belvefen.gtiles.core.web;

import com.belvefen.gtiles.core.dao.SupportedDatabase;
import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.install.InstallInfoManager;
import com.belvefen.gtiles.core.install.InstallParameter;
import com.belvefen.gtiles.core.install.step.StepInfo;
import com.belvefen.gtiles.core.install.step.impl.WelcomeStepInfo;
import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.install.InstallSignGenerator;
import com.belvefen.gtiles.core.module.install.impl.UuidInstallSignGenerator;
import com.belvefen.gtiles.core.web.validator.Valid;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/install/")
public class InstallController{
	private final String INSTALL_INFO_PARAMS_NAME = "INSTALL_INFO_PARAMS_NAME";
	private final String INSTALL_PAGE_PATH = "forward:/WEB-INF/install/";
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("config");
	private WelcomeStepInfo stepInfo = new WelcomeStepInfo();
	
	@Autowired(required = false)
	private InstallSignGenerator installSignGenerator;
	
	private String errorKeyName = "error";
	private String infoKeyName = "info";
	
	@RequestMapping(value = "installWizard")
	public String install(Model info, @RequestParam(value = "code",required = false) String code
			,@RequestParam(value = "actionType",required = false) String actionType
			,@ModelAttribute @Valid InstallParameter installParams
			,HttpServletRequest request,HttpServletResponse response){
		if(GTilesContext.isInstalled())
			return INSTALL_PAGE_PATH + "installed.jsp";
		
		StepInfo currentStep = getCurrentStep(code);
		// An unknown page code or a missing action, as on a first visit, shows the welcome page
		// without touching the session.
		if(currentStep == null || actionType == null)
			return INSTALL_PAGE_PATH + stepInfo.pageCode() + ".jsp";
		
		HttpSession session = request.getSession();
		if(session.getAttribute(INSTALL_INFO_PARAMS_NAME)== null)//判断当前安装者的session中是否存在Parameter对象
			session.setAttribute(INSTALL_INFO_PARAMS_NAME, new InstallParameter());//如果不存在则创建对应的Parameter对象，并存储到session中
		InstallParameter parameter = (InstallParameter) session.getAttribute(INSTALL_INFO_PARAMS_NAME);

		// saveParameters runs before the provision check, so that check reads the parameter after
		// this request's values are applied.
		currentStep.saveParameters(parameter, request);
		if(currentStep.checkProvision() && !parameter.isAgreeProvision()){
			info.addAttribute(errorKeyName, "您没有接受安装条款，安装被终止。");
			return INSTALL_PAGE_PATH + "installResult.jsp";
		}
			
		info.addAttribute(infoKeyName, parameter);
		
		// When the current step has no previous step, the welcome page is shown.
		if(actionType.equals("previous")){
			StepInfo previousStepInfo = currentStep.previousStepInfo();
			if(previousStepInfo != null)
				return INSTALL_PAGE_PATH + previousStepInfo.pageCode() + ".jsp";
			else
				return INSTALL_PAGE_PATH + stepInfo.pageCode() + ".jsp";
		}else if(actionType.equals("next")){
			StepInfo nextStepInfo = currentStep.nextStepInfo();
			
			if(nextStepInfo != null)
				return INSTALL_PAGE_PATH + nextStepInfo.pageCode() + ".jsp";
			else{
				try {
					// A failure is shown on the result page. Because setInstalled is the last step
					// of doInstall, an earlier error leaves the system uninstalled and the wizard
					// open.
					doInstall(parameter);
				} catch (Exception e) {
					e.printStackTrace();
					info.addAttribute(errorKeyName, "安装失败：" + e.getMessage());
				}
				return INSTALL_PAGE_PATH + "installResult.jsp";
			}
		}else{
			// Any other action value redisplays the current step.
			return INSTALL_PAGE_PATH + currentStep.pageCode() + ".jsp";
		}		
	}
	
	private void doInstall(InstallParameter parameter) throws Exception{
		SupportedDatabase databaseType = GTilesContext.getDatabaseType();
		// The name joins version and lowercase database type, as in
		// 'script/gtiles_1.0.0_<type>.sql', resolved relative to InstallInfo's package. The
		// database type must already be set by startup.
		InputStream installScript = InstallInfo.class.getResourceAsStream("script/gtiles_" + GTilesContext.getVersion() + "_" + databaseType.name().toLowerCase() + ".sql");
		if(installScript != null){
			//安装脚本尚未执行，仅输出提示
			System.out.println("TODO 执行com.belvefen.gtiles.core.install下的安装脚本:" + "script/gtiles_" + GTilesContext.getVersion() + "_" + databaseType.name().toLowerCase() + ".sql");
			installScript.close();
		}
		
		//重新设置数据库选项
		GTilesContext.setDatabaseType(Enum.valueOf(SupportedDatabase.class, resourceBundle.getString("databaseName").toUpperCase()));
		
		ModuleContext moduleContext = GTilesContext.getModuleContext();
		GTilesContext.setModuleContext(moduleContext);
		
		InstallInfoManager installInfoManager = new InstallInfoManager();
		InstallInfo installInfo = new InstallInfo();
		
		// Without an InstallSignGenerator bean, a UuidInstallSignGenerator is created once and
		// kept in the field.
		if(installSignGenerator == null)
			installSignGenerator = new UuidInstallSignGenerator();
		//生成安装信息：唯一标识
		installInfo.setSignature(installSignGenerator.generate());
		
		installInfo.setRunningDate(new Date());
		// This is the same lock file GTilesSpringListener checks at startup, so the next start
		// finds the system installed.
		File lockFile = new File(GTilesContext.getWebRoot() + GTilesContext.INSTALL_LOCK_FILE_PATH + GTilesContext.INSTALL_LOCK_FILE);
		
		//初始化上下文
		moduleContext.initContext();
		
		//将本地模块的信息记录下来
		installInfo.setLastLoadedModules(moduleContext.getAllLocalModules());
		
		// The file is written before the context is updated, so a write failure leaves
		// GTilesContext marked not installed.
		installInfoManager.writeInstallInfo(installInfo, lockFile);
		
		//安装文件写入后，创建installInfo对象至GTilesContext并标记为已安装
		GTilesContext.setInstallInfo(installInfo);
		GTilesContext.setInstalled(true);
	}
	
	/**
	 * 根据页面编码获取当前stepInfo，找不到时返回null
	 */
	private StepInfo getCurrentStep(String code){
		// Walks from the welcome step along nextStepInfo until a step's page code equals code. A
		// null code never matches, so null is returned.
		StepInfo currentStep = stepInfo;
		if(currentStep != null && currentStep.pageCode().equals(code))
			return currentStep;
		while((currentStep = currentStep.nextStepInfo()) != null){
			if(currentStep != null && currentStep.pageCode().equals(code))
				return currentStep;
		}
		return null;
	}
}
