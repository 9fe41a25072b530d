/*
 * Reads and writes an InstallInfo as a single Java-serialized object in a file. If the stored
 * classes can no longer be resolved, reading returns a fresh InstallInfo with a new signature
 * instead of failing. Writing first increments the startup count whenever the target file already
 * exists, then saves.
 */
package com.belvefen.gtiles.core.install;

import com.belvefen.gtiles.core.module.install.InstallSignGenerator;
import com.belvefen.gtiles.core.module.install.impl.UuidInstallSignGenerator;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 需要序列化到安装文件中的bean的辅助类，用来读取和保存安装文件
 */
public class InstallInfoManager {
	private final Log logger = LogFactory.getLog(getClass());
	public InstallInfoManager() {

	}
	
	/** 读取安装配置信息	*/
	public InstallInfo readInstallInfo(File configFile) {
		if(!configFile.exists()||configFile.isDirectory())
			throw new RuntimeException("文件不存在或为一个目录："+configFile.getPath());

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		InstallInfo installInfo = null;
		try {
			fis = new FileInputStream(configFile);
			ois = new ObjectInputStream(fis);
			try {
				// ClassNotFoundException means the stored object names a class that is no longer
				// on the classpath; a new InstallInfo holding only a signature is returned in its
				// place.
				installInfo = (InstallInfo) ois.readObject();
			} catch (ClassNotFoundException e) {
				logger.warn("安装信息不正确，可能自上次运行后，有功能模块的删减。系统将重置安装文件。"+e);
				//没有签名生成器Bean时使用UUID生成安装序列标记
				InstallSignGenerator installSignGenerator;
				try{
					// A Spring bean of type InstallSignGenerator is preferred; the UUID generator
					// is the fallback when no such bean is defined.
					installSignGenerator = SpringBeanUtils.getBean(InstallSignGenerator.class);
				}catch(NoSuchBeanDefinitionException e1){
					installSignGenerator = new UuidInstallSignGenerator();
				}
				
				installInfo = new InstallInfo();
				installInfo.setSignature(installSignGenerator.generate());
				
				//返回重置后的安装信息
				return installInfo;
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException("读取安装信息文件错误，文件不存在："+configFile.getPath(), e);
		} catch (IOException e) {
			throw new RuntimeException("读取安装信息文件发生I/O错误："+configFile.getPath(), e);
		}finally{
			// Closing the object stream also closes the file stream, so the file stream is closed
			// on its own only when the ObjectInputStream constructor failed on the header; close
			// errors are ignored.
			try {
				if(ois != null)
					ois.close();
				else if(fis != null)//文件头无法读取时
					fis.close();
			} catch (IOException e) {}
		}
		
		return installInfo;
	}
	
	
	/**
	 * 保存安装信息
	 */
	public void writeInstallInfo(InstallInfo configFile,File target) {
		if(target.isDirectory())
			throw new RuntimeException("安装信息保存失败，安装位置必须指定到一个文件："+target.getPath());
		
		//安装文件已存在时累加服务器启动次数
		if(target.exists())
			configFile.increaseStartupNum();
		
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates any existing file, so the previous content is replaced
			// entirely.
			oos = new ObjectOutputStream(new FileOutputStream(target));
			oos.writeObject(configFile);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("保存安装信息文件错误，文件不存在："+target.getPath(), e);
		} catch (IOException e) {
			throw new RuntimeException("保存安装信息文件发生I/O错误："+target.getPath(), e);
		}finally{
			try {
				if(oos != null)
					oos.close();
			} catch (IOException e) {}
		}
	}

}
