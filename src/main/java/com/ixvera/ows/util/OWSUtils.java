/*
 * Null-tolerant helper that closes a ServiceMessage if one is given.
 */
package com.ixvera.ows.util;

import com.ixvera.ows.ServiceMessage;

public abstract class OWSUtils {
	public static void closeStream(ServiceMessage message){
		if(message != null){
			message.close();
		}
	}
}
