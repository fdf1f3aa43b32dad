/*
 * One entry in a list of map service results, filled by Gson from JSON keys and, unlike the other
 * response classes here, also writable through setters, so code can build or alter entries without
 * parsing. Every field except dependMap is a String, including values that look numeric such as
 * levels, zoom, sort index and the env bounds. Callers therefore parse before doing arithmetic or
 * ordering. An absent key leaves its field null.
 */
package th.co.fenrano.findmycar.dao.nostra;

import com.google.gson.annotations.SerializedName;

public class ResultsItem {

    /**
     * maxLevel, minLevel and defaultLevel are strings, so compare them as numbers: compared as
     * strings, "10" sorts before "9".
     */
    @SerializedName("maxLevel")
    private String maxLevel;

    @SerializedName("layerType")
    private String layerType;

    @SerializedName("defaultZoom")
    private String defaultZoom;

    /**
     * The JSON key ends in _E and the Java name drops the underscore; the annotation, not the
     * field name, ties the two together.
     */
    @SerializedName("serviceToken_E")
    private String serviceTokenE;

    /**
     * sortIndex is a string, so sorting entries by it directly puts "10" before "2"; parse it to
     * an integer first.
     */
    @SerializedName("sortIndex")
    private String sortIndex;

    @SerializedName("defaultLevel")
    private String defaultLevel;

    /**
     * The four env values (envXMin, envXMax, envYMin, envYMax) arrive as strings, and a null one
     * must be handled before parsing.
     */
    @SerializedName("envYMax")
    private String envYMax;

    @SerializedName("envXMax")
    private String envXMax;

    @SerializedName("serviceName")
    private String serviceName;

    @SerializedName("minLevel")
    private String minLevel;

    /**
     * Typed Object, so Gson builds whatever the JSON holds: a map for an object, a list for an
     * array, a Double for a number, a String or a Boolean.
     */
    @SerializedName("dependMap")
    private Object dependMap;

    @SerializedName("envYMin")
    private String envYMin;

    @SerializedName("envXMin")
    private String envXMin;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("mapServiceType")
    private String mapServiceType;

    @SerializedName("graphicType")
    private String graphicType;

    /**
     * Paired with serviceURL_L and the two token fields; each JSON key has an underscore suffix
     * that the Java names drop.
     */
    @SerializedName("serviceURL_E")
    private String serviceURLE;

    @SerializedName("serviceID")
    private String serviceID;

    @SerializedName("serviceURL_L")
    private String serviceURLL;

    @SerializedName("serviceToken_L")
    private String serviceTokenL;

    /**
     * Each setter only assigns its field; none checks or converts the value, so a caller can store
     * null or a non-numeric string.
     */
    public void setMaxLevel(String maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getMaxLevel() {
        return maxLevel;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public String getLayerType() {
        return layerType;
    }

    public void setDefaultZoom(String defaultZoom) {
        this.defaultZoom = defaultZoom;
    }

    public String getDefaultZoom() {
        return defaultZoom;
    }

    public void setServiceTokenE(String serviceTokenE) {
        this.serviceTokenE = serviceTokenE;
    }

    public String getServiceTokenE() {
        return serviceTokenE;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setDefaultLevel(String defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public String getDefaultLevel() {
        return defaultLevel;
    }

    public void setEnvYMax(String envYMax) {
        this.envYMax = envYMax;
    }

    public String getEnvYMax() {
        return envYMax;
    }

    public void setEnvXMax(String envXMax) {
        this.envXMax = envXMax;
    }

    public String getEnvXMax() {
        return envXMax;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setMinLevel(String minLevel) {
        this.minLevel = minLevel;
    }

    public String getMinLevel() {
        return minLevel;
    }

    public void setDependMap(Object dependMap) {
        this.dependMap = dependMap;
    }

    public Object getDependMap() {
        return dependMap;
    }

    public void setEnvYMin(String envYMin) {
        this.envYMin = envYMin;
    }

    public String getEnvYMin() {
        return envYMin;
    }

    public void setEnvXMin(String envXMin) {
        this.envXMin = envXMin;
    }

    public String getEnvXMin() {
        return envXMin;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setMapServiceType(String mapServiceType) {
        this.mapServiceType = mapServiceType;
    }

    public String getMapServiceType() {
        return mapServiceType;
    }

    public void setGraphicType(String graphicType) {
        this.graphicType = graphicType;
    }

    public String getGraphicType() {
        return graphicType;
    }

    public void setServiceURLE(String serviceURLE) {
        this.serviceURLE = serviceURLE;
    }

    public String getServiceURLE() {
        return serviceURLE;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceURLL(String serviceURLL) {
        this.serviceURLL = serviceURLL;
    }

    public String getServiceURLL() {
        return serviceURLL;
    }

    public void setServiceTokenL(String serviceTokenL) {
        this.serviceTokenL = serviceTokenL;
    }

    public String getServiceTokenL() {
        return serviceTokenL;
    }
}
