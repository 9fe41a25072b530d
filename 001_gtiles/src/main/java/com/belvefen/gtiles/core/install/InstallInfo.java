/*
 * Serializable record of one installation: install date, previous and current run dates, modules
 * loaded last time, a startup counter and a signature byte array. setRunningDate shifts the
 * current run date into lastRunningDate before storing the new one. getLastLoadedModule looks a
 * module up by id in the stored array.
 */
package com.belvefen.gtiles.core.install;

import com.belvefen.gtiles.core.module.Module;

import java.io.Serializable;
import java.util.Date;

/**
 * 安装信息类
 */
public class InstallInfo implements Serializable {
	/** 序列ID */
	private static final long serialVersionUID = 1998903074600980756L;
	/** 安装时间 */
	private Date installDate;
	/** 上次运行时间（这是没启动一次就更新一次的）*/ 
	private Date lastRunningDate;
	//运行时间 （这是当前启动的时间）
	private Date runningDate;
	/** 已加载的模块列表 */
	private Module[] lastLoadedModules;
	/** 服务器启动次数 */
	private int startupNum = 0;
	
	/** 安装序列标记 */
	private byte[] signature;

	
	public Date getInstallDate() {
		return installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	/**
	 * 获取安装信息文件最后次运行的时间。
	 * */
	public Date getLastRunningDate() {
		return lastRunningDate;
	}

	/**
	 * 设置安装信息文件作为运行文件时候的时间。
	 * */
	public void setLastRunningDate(Date runningDate) {
		this.lastRunningDate = runningDate;
	}

	public Module[] getLastLoadedModules() {
		return lastLoadedModules;
	}
	
	/**
	 * Linear search by id; returns null when the array is unset or nothing matches, and needs each
	 * module's getId to be non-null.
	 */
	public Module getLastLoadedModule(String id) {
		if (this.lastLoadedModules == null)
			return null;
		for (Module m : this.lastLoadedModules) {
			if (m.getId().equals(id))
				return m;
		}
		return null;
	}

	public void setLastLoadedModules(Module[] lastLoadedModules) {
		this.lastLoadedModules = lastLoadedModules;
	}

	public Integer getStartupNum() {
		return startupNum;
	}


	/** 服务器启动次数  +1	*/
	public void increaseStartupNum() {
		this.startupNum++;
	}

	public Date getRunningDate() {
		return runningDate;
	}

	/**
	 * Example: a first call with D1 sets both dates to D1; a later call with D2 moves D1 into
	 * lastRunningDate and stores D2 as runningDate.
	 */
	public void setRunningDate(Date runningDate) {
		if(this.lastRunningDate==null){
			this.lastRunningDate = runningDate;
		}else{
			this.lastRunningDate = this.runningDate;
		}
		this.runningDate = runningDate;
	}

	/**
	 * 获取安装序列标记
	 * @return
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 设置安装序列标记
	 */
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	

}
