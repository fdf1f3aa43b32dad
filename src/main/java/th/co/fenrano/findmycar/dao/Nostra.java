/*
 * Gson model of the GIS token response: a Status, a StatusMessage and the list of GISTokenListItem
 * under "GISTokenList".
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Nostra{

	@SerializedName("GISTokenList")
	private List<GISTokenListItem> gISTokenList;

	@SerializedName("Status")
	private String status;

	@SerializedName("StatusMessage")
	private String statusMessage;

	public String getStatus(){
		return status;
	}

	public List<GISTokenListItem> getGISTokenList(){
		return gISTokenList;
	}

	public String getStatusMessage(){
		return statusMessage;
	}
}
