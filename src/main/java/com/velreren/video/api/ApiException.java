/*
 * Carries an error message plus context (code, HTTP code, URL, exception class name) fixed by the
 * constructors, while detail message, request times, parse time and a second code are filled in
 * later through setters. String fields start empty, so their getters return "" rather than null
 * until set.
 */
package com.velreren.video.api;

import java.util.ArrayList;
import java.util.List;

public class ApiException extends Exception
{
	private String code = "";
	private String httpCode = "";
	private String url = "";
	private String exceptionClassName = "";
	/**
	 * Kept apart from the Throwable message: no constructor sets it, so getDetailMessage returns
	 * "" until setDetailMessage is called.
	 */
	private String detailMessage = "";
	/**
	 * Stays null until setRequestTimes receives a non-empty list.
	 */
	private List<Integer> requestTimes;
	private int parseTime = 0;
	private String code2 = "";
	
	public ApiException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public ApiException(String detailMessage, String code)
	{
		super(detailMessage);
		this.code = code;
	}
	
	public ApiException(String detailMessage, String code, String httpCode, String url)
	{
		super(detailMessage);
		this.code = code;
		this.httpCode = httpCode;
		this.url = url;
	}
	
	public ApiException(String detailMessage, String code, String httpCode, String url, String exceptionClassName)
	{
		super(detailMessage);
		this.code = code;
		this.httpCode = httpCode;
		this.url = url;
		this.exceptionClassName = exceptionClassName;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getHttpCode()
	{
		return this.httpCode;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public String getExceptionClassName()
	{
		return this.exceptionClassName;
	}
	
	public void setDetailMessage(String detailMessage)
	{
		this.detailMessage = detailMessage;
	}
	
	public String getDetailMessage()
	{
		return this.detailMessage;
	}
	
	public void setRequestTimes(List<Integer> timeList)
	{
		// A null or empty list is ignored and leaves any earlier list in place; otherwise the
		// values are copied into a new list.
		if(null!=timeList && timeList.size()>0)
		{
			int size = timeList.size();
			requestTimes = new ArrayList<Integer>(size);
			for(int time : timeList)
				requestTimes.add(time);
		}
	}
	
	public List<Integer> getRequestTimes()
	{
		return requestTimes;
	}
	
	public void setParseTime(int parseTime)
	{
		this.parseTime = parseTime;
	}
	
	public int getParseTime()
	{
		return parseTime;
	}
	
	public void setCode2(String code2)
	{
		this.code2 = code2;
	}
	
	public String getCode2()
	{
		return this.code2;
	}
}
