/*
 * Carries one parsed reply. data holds whatever the request's parser set, such as a VO, a
 * List<MessageVO>, a JSONObject or a String, and stays null when the reply had no data.
 */
package com.pellatra.merry.http.base;

/**
 * Parsed reply handed to the screens: the data object and, for lists, the paging fields.
 */
public class UIResponse
{
	private Object data;
	/**
	 * The paging fields stay 0 unless a list parser such as MessageListRequest sets them.
	 */
	private int pageNo;
	private int pageSize;
	private int totalCount;
	private int totalPages;

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public int getPageNo()
	{
		return pageNo;
	}

	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}

	public int getTotalPages()
	{
		return totalPages;
	}

	public void setTotalPages(int totalPages)
	{
		this.totalPages = totalPages;
	}
}
