/*
 * Eagerly built singleton that registers three monitoring models (application status, server
 * resource access, JVM) with a Registry as soon as the class is initialized. Each model is
 * registered in its own try block, so one failed registration is logged and the remaining ones
 * still run. Callers only need getInstance() to force the class to load.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.util;

import com.calmeto.g3.utils.management.core.Registry;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.Logger;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.LoggerFactory;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model.ApplicationStatusModel;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model.JVMModel;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model.ServerResourceAccessOperation;

public class InitializationHelper {

	private static final Logger logger = LoggerFactory
			.getLogger(InitializationHelper.class);

	/**
	 * Created during class initialization, so the registrations happen once per class loader, on
	 * the first getInstance() call.
	 */
	private static final InitializationHelper instance = new InitializationHelper();

	/**
	 * Errors are logged rather than thrown, so a failing init never stops the class from loading
	 * or getInstance() from returning.
	 */
	private InitializationHelper() {
		try {
			init();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static InitializationHelper getInstance() {
		return instance;
	}

	/**
	 * Order here is only the order of registration; the three steps do not depend on each other.
	 */
	private void init() {
		initAppStatusMonitor();
		initServerResourceAccessOperation();
		initJVMMonitor();
	}

	private void initAppStatusMonitor() {
		ApplicationStatusModel asm = new ApplicationStatusModel();
		try {
			Registry reg = new Registry(asm);
			reg.register(true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void initServerResourceAccessOperation() {
		ServerResourceAccessOperation srao = new ServerResourceAccessOperation();
		try {
			Registry reg = new Registry(srao);
			reg.register(true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	private void initJVMMonitor() {
		JVMModel jvmModel = new JVMModel();
		try {
			Registry reg = new Registry(jvmModel);
			reg.register(true);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

}
