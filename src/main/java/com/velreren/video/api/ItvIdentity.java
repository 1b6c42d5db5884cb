/*
 * Holds one process-wide device ID and prefix, both empty by default, and joins them, e.g. "A" and
 * "42" give "A_ITV_42".
 */
package com.velreren.video.api;

public final class ItvIdentity
{
	private static final ItvIdentity instance = new ItvIdentity();
	private String deviceId = "";
	private String prefix = "";
	
	private ItvIdentity()
	{	
	}
	
	public static ItvIdentity getInstance()
	{
		return instance;
	}
	
	public final void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
	
	public final void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public final String buildIdentifier()
	{
		return prefix + "_ITV_" + deviceId;
	}
}
