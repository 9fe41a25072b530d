/*
 * Holds a module version of three integer parts (major, minor, revision), which defaults to 0.0.0.
 * It renders the version as dotted text, packs it into one integer for comparison, and parse fills
 * the same instance from dotted text.
 */
package com.belvefen.gtiles.core.module.infofield;

import java.io.Serializable;

/**
 * 模块的版本信息<br>
 * 版本号格式是：主版本号.次版本号.修订版本号<br>
 * 主版本号：产品方向改变，或者大规模架构或大功能调整，并且现有的架构以不能以（微小的局部改变）方式进行改变。<br>
 * 次版本号：功能有一定的增加或调整<br>
 * 修订版本号：主要是修复一些错误 提升用户体验<br>
 * 默认版本号为：0.0.0
 *
 */
public class Version implements Serializable {

	private static final long serialVersionUID = -141579693125387525L;

	private int major;
	
	private int minor;
	
	private int revision;
	
	
	public Version(){
		
	}
	
	public Version(int major, int minor, int revision){
		this.major=major;
		this.minor=minor;
		this.revision=revision;
	}
	
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	public final String getVersion(){
		return major+"."+minor+"."+revision;
	}
	
	/**
	 * 版本号的数值，用于比较版本：次版本号和修订版本号各占三位，如1.10.0为1010000
	 */
	public final Integer getVersionAsNumber(){
		// Example: 1.10.3 gives 1*1000000 + 10*1000 + 3 = 1010003. Ordering by this number holds
		// only while minor and revision stay below 1000.
		return major * 1000000 + minor * 1000 + revision;
	}
	
	public Version parse(String version){
		String[] versionFragments=version.split("[.]");
		if(versionFragments.length < 3){
			throw new RuntimeException("版本格式不满足要求");
		}
		try{
			this.major=Integer.parseInt(versionFragments[0]);
			this.minor=Integer.parseInt(versionFragments[1]);
			this.revision=Integer.parseInt(versionFragments[2]);			
		}catch(NumberFormatException e){
			throw new RuntimeException("版本信息分片数据类型格式错误: "+version,e);
		}
		return this;
	}
	
	@Override
	public String toString() {
		return getVersion();
	}
}
