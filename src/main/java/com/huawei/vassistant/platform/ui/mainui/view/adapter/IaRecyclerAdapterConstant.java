package com.huawei.vassistant.platform.ui.mainui.view.adapter;

/**
 * RecyclerView Adapter Constant
 *
 */
public class IaRecyclerAdapterConstant {
}
