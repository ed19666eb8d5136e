/*
 * Serializable record of one offline H5 package: its id, download and fallback URLs, version,
 * network rule, type, sync flag, virtual domain and JS API permissions. toJSON writes nine of the
 * twelve fields; h5pkg_Type, source_Url and jsApiPermission are left out of that JSON.
 */
package com.wellebex.servicegmu;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线包实体类定义
 */
public class OfflinePackBean implements Serializable {

    private String h5AppId;
    private String url;
    private String version;// 版本号
    private String network;
    private String type;
    private String failbackUrl;
    private boolean isSync;
    private String virtualDomain;
    private String recentVer;
    private String h5pkg_Type;
    private String source_Url;
    /**
     * The setter stores the list reference it is given, so later changes to that list show through
     * the getter.
     */
    private List<String> jsApiPermission;


    public String getH5AppId() {
        return h5AppId;
    }

    public void setH5AppId(String h5AppId) {
        this.h5AppId = h5AppId;
    }

    public String getVirtualDomain() {
        return virtualDomain;
    }

    public void setVirtualDomain(String virtualDomain) {
        this.virtualDomain = virtualDomain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFailbackUrl() {
        return failbackUrl;
    }

    public void setFailbackUrl(String failbackUrl) {
        this.failbackUrl = failbackUrl;
    }

    /**
     * The getter and setter use the bean names isSync/setSync for the isSync field.
     */
    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getRecentVer() {
        return recentVer;
    }

    public void setRecentVer(String recentVer) {
        this.recentVer = recentVer;
    }

    /**
     * Writes the nine fields under their field names. With org.json, putting a null value removes
     * the key, so null fields are simply absent. "isSync" is always present as a boolean. If put
     * throws, the exception is printed and the object built so far is returned.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5AppId", h5AppId);
            jsonObject.put("url", url);
            jsonObject.put("version", version);
            jsonObject.put("network", network);
            jsonObject.put("type", type);
            jsonObject.put("failbackUrl", failbackUrl);
            jsonObject.put("isSync", isSync);
            jsonObject.put("virtualDomain", virtualDomain);
            jsonObject.put("recentVer", recentVer);
        }catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject;
    }

    public String getH5pkg_Type() {
        return h5pkg_Type;
    }

    public void setH5pkg_Type(String h5pkg_Type) {
        this.h5pkg_Type = h5pkg_Type;
    }

    public List<String> getJsApiPermission() {
        return jsApiPermission;
    }

    public void setJsApiPermission(List<String> jsApiPermission) {
        this.jsApiPermission = jsApiPermission;
    }

    public String getSource_Url() {
        return source_Url;
    }

    public void setSource_Url(String source_Url) {
        this.source_Url = source_Url;
    }
}
