/*
 * Starts a module context with the local loader only. The test checks that exactly the login
 * plug-in is found, named and started. It also checks that module resources were registered for
 * its login controller and for the framework's safety-key controller.
 */
package com.belvefen.gtiles.plugins.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.ModuleState;
import com.belvefen.gtiles.core.module.loader.impl.LocalModuleLoader;
import com.belvefen.gtiles.core.module.protectedoperate.ProtectedResourceContext;

import org.junit.Test;

public class ModuleLoadingTest {

	@Test
	public void localModuleLoaderFindsTheLoginPluginAndTheModuleResources() {
		ModuleContext moduleContext = new ModuleContext();
		moduleContext.addModuleLoader(new LocalModuleLoader());
		// Runs the added loader; every check below depends on this call.
		moduleContext.initContext();

		Module[] modules = moduleContext.getAllLocalModules();
		assertEquals(1, modules.length);
		assertEquals("com.belvefen.gtiles.plugins.login", modules[0].getId());
		assertEquals("登陆插件", modules[0].getDescription().name());
		assertEquals(ModuleState.STARTED, modules[0].getModuleState());

		// Resources are looked up by the controller's fully qualified class name.
		assertNotNull(ProtectedResourceContext.getModuleResource("com.belvefen.gtiles.plugins.payment.web.LoginController"));
		assertNotNull(ProtectedResourceContext.getModuleResource("com.belvefen.gtiles.core.safetykey.web.SafetyKeyInHttpSessionController"));
	}
}
