/*
 * Forwards skeleton show and hide calls to the wrapped widget, which must be assigned before
 * either call.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import com.huawei.vassistant.platform.ui.common.skeleton.SkeletonWidget;

public class OperationSkeletonViewHelper implements SkeletonWidget {

    public SkeletonWidget skeleton;

    @Override
    public void hideSkeleton() {
        skeleton.hideSkeleton();
    }

    @Override
    public void showSkeleton() {
        skeleton.showSkeleton();
    }
}
