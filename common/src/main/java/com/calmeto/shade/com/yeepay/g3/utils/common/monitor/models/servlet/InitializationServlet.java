/*
 * Servlet whose only job is to trigger JMX monitor setup when the container initializes it: asking
 * for the InitializationHelper singleton loads that class, whose construction registers the
 * monitoring models, bracketed by start and completion log lines.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.servlet;

import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.util.InitializationHelper;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public class InitializationServlet extends HttpServlet {

    private static final long serialVersionUID = 119350222612349351L;


    private static Logger logger = Logger.getLogger(InitializationServlet.class);
    public void init() throws ServletException {
        logger.info("start jmx monitor init...");
        InitializationHelper.getInstance();
        logger.info("jmx monitor init completed!");
    }
}
