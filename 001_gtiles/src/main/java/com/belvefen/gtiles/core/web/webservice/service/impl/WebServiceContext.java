/*
 * Keeps one static list of service states for the whole class, which callers append to and count;
 * the class is abstract and its constructor private, so it is never instantiated.
 */
package com.belvefen.gtiles.core.web.webservice.service.impl;

import com.belvefen.gtiles.core.web.webservice.ServiceState;

import java.util.ArrayList;
import java.util.List;

public abstract class WebServiceContext {

    private static List<ServiceState> serviceStateList = new ArrayList<ServiceState>();

    private WebServiceContext() {
    }

    public static void addServiceState(ServiceState serviceState) {
        serviceStateList.add(serviceState);
    }

    public static int getServiceSize() {
        return serviceStateList.size();
    }
}
