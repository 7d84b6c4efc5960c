/*
 * Two-call contract for showing and hiding a loading placeholder.
 */
package com.huawei.vassistant.platform.ui.common.skeleton;

public interface SkeletonWidget {
    void showSkeleton();

    void hideSkeleton();
}
