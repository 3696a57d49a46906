/*
 * Lists three operating systems; currentType matches the lower-cased os.name against them in order
 * and throws RalvitiaException for any other system.
 */
package com.ralvitia.core.io;

import com.ralvitia.core.exception.RalvitiaException;

public enum OperateSystemType {

	WINDOWS,LINUX,MAC;
	
	
	public static OperateSystemType currentType(){
		String osn = System.getProperty("os.name").toLowerCase();
		if(osn.indexOf("windows") > -1){
			return OperateSystemType.WINDOWS;
		}else if(osn.indexOf("linux") > -1){
			return OperateSystemType.LINUX;
		}else if(osn.indexOf("mac") > -1){
			return OperateSystemType.MAC;
		}
		throw new RalvitiaException(" is not support operate system '"+osn+"'! ");
	}
	
}
