/*
 * Holds display text for one SIM. The title is set only by the constructor, since it has no
 * setter, while displayName and secondaryName start null and are filled through setters.
 */
package com.huawei.vassistant.phoneaction.communication.sim;

public class SimCardShowResult {
    public String displayName;
    public String secondaryName;
    public String title;

    public SimCardShowResult(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }
}
