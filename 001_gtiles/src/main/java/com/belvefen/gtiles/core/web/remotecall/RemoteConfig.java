/*
 * Serializable description of a remote GTiles server: host, port, context path and a list of
 * service names. getHttpPrefix assembles the base URL, and getAliveCheckUrl appends the
 * health-check path to it. addService grows the service list. Equality compares host, port and
 * context name, ignoring services.
 */
package com.belvefen.gtiles.core.web.remotecall;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class RemoteConfig implements Serializable{

	private static final long serialVersionUID = -297264393078344992L;
	
	private String hostName;			//服务主机地址或域名
	private int port;					//服务主机端口
	private String contextName;			//GTiles项目名
	
	private String[] services;			//远程服务名

	public RemoteConfig() {
	}
	public RemoteConfig(String hostName, int port, String contextName) {
		this.hostName = hostName;
		this.port = port;
		this.contextName = contextName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String[] getServices() {
		return services;
	}

	public void setServices(String[] services) {
		this.services = services;
	}

	public String getHttpPrefix() {
		String prefix = hostName;
		if(!hostName.startsWith("http://") && !hostName.startsWith("https://")){
			prefix = "http://" + hostName;
		}
		
		String contextName_ = null;
		
		if(contextName == null){
			contextName_ = "/";
		}else{
			contextName_ = contextName.endsWith("/")?contextName:contextName +"/";
		}
		return prefix + ":" + port + contextName_;
	}
	
	/**
	 * The first call stores the given array itself. Later calls build a new array with the
	 * existing services first, then the new ones.
	 */
	public void addService(String[] services){
		if(this.services == null){
			setServices(services);
			return;
		}
		String[] newService = new String[services.length + this.services.length];
		System.arraycopy(this.services, 0, newService, 0, this.services.length);
		System.arraycopy(services, 0, newService, this.services.length, services.length);
		
		setServices(newService);
	}
	
	/**
	 * 获取当前远程服务的心跳探测地址
	 */
	public URL getAliveCheckUrl() {
		try {
			// On a malformed prefix the stack trace is printed and null is returned, so callers
			// must handle null.
			return new URL(getHttpPrefix()+"gtiles/healthCheck");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RemoteConfig){
			RemoteConfig remoteConfig = (RemoteConfig) obj;
			// hostName must be non-null on both sides, while contextName may be null; the
			// Objects.equals check handles that case.
			return remoteConfig.getHostName().equals(getHostName()) && remoteConfig.getPort() == getPort() && Objects.equals(remoteConfig.getContextName(), getContextName());
		}
		return false;
	}
	
	
}
