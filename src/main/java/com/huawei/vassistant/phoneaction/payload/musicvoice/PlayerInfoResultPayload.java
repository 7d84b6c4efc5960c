/*
 * Describes media players for one media type: a decision string plus a list of per-app capability
 * records, each naming an app, its package, its version and the capability strings it supports.
 * The lists start empty, and the setters replace them by reference.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoResultPayload extends Payload {
    public String mediaType;
    /**
     * A free-form string; nothing here restricts its values.
     */
    public String playerDecision;
    /**
     * Gson reads the JSON key playerCapability into this list, while QueryPlayerPayload binds the
     * same key to a boolean.
     */
    @SerializedName("playerCapability")
    public List<PlayerCapability> playerCapabilityList = new ArrayList();

    /**
     * One player app's entry; its capabilities are plain strings, and the list is empty until set.
     */
    public static class PlayerCapability {
        public String appName;
        public List<String> capabilities = new ArrayList();
        public String packageName;
        public String version;

        public String getAppName() { return this.appName; }

        public List<String> getCapabilities() { return this.capabilities; }

        public String getPackageName() { return this.packageName; }

        public String getVersion() { return this.version; }

        public void setAppName(String appName) { this.appName = appName; }

        public void setCapabilities(List<String> capabilities) { this.capabilities = capabilities; }

        public void setPackageName(String packageName) { this.packageName = packageName; }

        public void setVersion(String version) { this.version = version; }
    }

    public String getMediaType() { return this.mediaType; }

    public List<PlayerCapability> getPlayerCapabilityList() { return this.playerCapabilityList; }

    public String getPlayerDecision() { return this.playerDecision; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }

    public void setPlayerCapabilityList(List<PlayerCapability> playerCapabilityList) {
        this.playerCapabilityList = playerCapabilityList;
    }

    public void setPlayerDecision(String playerDecision) { this.playerDecision = playerDecision; }
}
