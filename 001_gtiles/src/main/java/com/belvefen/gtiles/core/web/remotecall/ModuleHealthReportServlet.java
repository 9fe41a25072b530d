/*
 * Builds copies of the local modules and writes them as one Java-serialized object to the remote
 * instance that asked.
 */
package com.belvefen.gtiles.core.web.remotecall;

import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.SignedModule;
import com.belvefen.gtiles.core.web.GTilesContext;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 心跳报告：以Java序列化的SignedModule发送本实例的本地模块，每个模块标记为调用方访问本实例所用的主机。
 */
public class ModuleHealthReportServlet extends HealthReportServlet {

	private static final long serialVersionUID = -6702433126935329216L;

	@Override
	public void sendReport(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Module[] localModules = GTilesContext.getModuleContext().getAllLocalModules();
		Module[] modules = new Module[localModules.length];
		for (int i = 0; i < localModules.length; i++) {
			// Working on copies means setting the host below never changes the modules that
			// ModuleContext holds.
			modules[i] = new Module(localModules[i].getDescription());
			modules[i].setModuleState(localModules[i].getModuleState());
			// getServerName gives the host name the caller used to reach this server, so different
			// callers may see different values.
			modules[i].setHostName(req.getServerName());
		}
		resp.setContentType("application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
		out.writeObject(new SignedModule(modules));
		out.flush();
	}
}
