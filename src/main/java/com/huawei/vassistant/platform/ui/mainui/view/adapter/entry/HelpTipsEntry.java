/*
 * Data holder for a help-tips list row with adapter view type 32. It carries lists of strings and
 * OperateChips plus an int help type, each stored and returned by reference with no copying or
 * null checks. An OnActionListener receives the tapped OperateChips together with the entry it
 * came from.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import com.huawei.vassistant.phonebase.bean.common.OperateChips;

import java.util.List;

public class HelpTipsEntry extends ViewEntry {
    public static final int VIEW_TYPE = 32;
    /**
     * All fields are public, so callers can bypass the accessors, and each getter returns the same
     * list instance that was set.
     */
    public List<String> actionList;
    public List<OperateChips> commandStrings;
    public int helpType;
    public List<String> imgUriList;
    public List<OperateChips> needShowStrings;
    public OnActionListener onActionListener;
    public List<String> targetList;

    /**
     * The second argument identifies which entry the tapped chip belongs to.
     */
    public interface OnActionListener {
        void onItemClick(OperateChips operateChips, ViewEntry viewEntry);
    }

    public HelpTipsEntry() {
        super(32);
    }

    public List<String> getActionList() {
        return this.actionList;
    }

    public void setActionList(List<String> list) {
        this.actionList = list;
    }

    /**
     * The name is singular, but it returns the whole commandStrings list, which is null until set.
     */
    public List<OperateChips> getCommandString() {
        return this.commandStrings;
    }

    public void setCommandString(List<OperateChips> list) {
        this.commandStrings = list;
    }

    public int getHelpType() {
        return this.helpType;
    }

    public void setHelpType(int helpType) {
        this.helpType = helpType;
    }

    public List<String> getImgUriList() {
        return this.imgUriList;
    }

    public void setImgUriList(List<String> list) {
        this.imgUriList = list;
    }

    public List<OperateChips> getNeedShowString() {
        return this.needShowStrings;
    }

    public void setNeedShowString(List<OperateChips> list) {
        this.needShowStrings = list;
    }

    public OnActionListener getOnActionListener() {
        return this.onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public List<String> getTargetList() {
        return this.targetList;
    }

    public void setTargetList(List<String> list) {
        this.targetList = list;
    }
}
