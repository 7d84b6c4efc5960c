/*
 * Holds three strings that identify a caller app: an instance id, a package name and a task name.
 * Each one is a public field with a getter.
 */
package com.huawei.hiassistant.platform.base.bean.decision;

public class DsEventCallerAppinfo {

    public String instanceId;

    public String packageName;

    public String taskName;

    public String getInstanceId() {
        return instanceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * DsEventCallerAppinfo().setPackageName(p).setTaskName(t).
     */
    public DsEventCallerAppinfo setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public DsEventCallerAppinfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public DsEventCallerAppinfo setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }
}
