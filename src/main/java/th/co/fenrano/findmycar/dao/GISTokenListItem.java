/*
 * Gson model of one entry in Nostra's GISTokenList: a service token, name, id, URL and default
 * extent, each read from a capitalized JSON key.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class GISTokenListItem {

	@SerializedName("ServiceToken")
	private String serviceToken;

	@SerializedName("DefaultExtent")
	private String defaultExtent;

	@SerializedName("ServiceName")
	private String serviceName;

	/**
	 * Typed as Object, so Gson fills it with whatever JSON shape arrives: null, a string, a number
	 * or a parsed map.
	 */
	@SerializedName("Referer")
	private Object referer;

	@SerializedName("ServiceURL")
	private String serviceURL;

	@SerializedName("ServiceId")
	private String serviceId;

	public String getServiceToken(){
		return serviceToken;
	}

	public String getDefaultExtent(){
		return defaultExtent;
	}

	public String getServiceName(){
		return serviceName;
	}

	public Object getReferer(){
		return referer;
	}

	public String getServiceURL(){
		return serviceURL;
	}

	public String getServiceId(){
		return serviceId;
	}
}
