/*
 * Base for the more-skills list screen. onCreate checks privacy and permissions and then only
 * calls loadData. initLayout picks one or two columns from the grid width, sets the layout and
 * column margins, and calls setupViews; this class runs it again on each configuration change. The
 * item decoration gives each inner edge half a gutter, choosing the side by column and layout
 * direction, so neighbouring items end up one gutter apart.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;

import java.util.Map;

/**
 * Base activity of the skill more page.
 *
 */
public class BaseSkillMoreActivity extends ToolBarBaseActivity {
    /**
     * Set to 2 when the grid has more than 4 columns and to 1 otherwise, by initLayout; the item
     * decoration reads it on each layout pass.
     */
    public int columnCount;
    public HwRecyclerView recyclerView;

    /**
     * Reports a click on an app entry with only its name and a fixed type.
     */
    public void reportSkillMoreClick(String appName) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("appName", appName);
        param.put("type", "3");
        ReportUtils.reportByTypeWithData(66093, param);
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        updateStateAndShowWhenLocked();
        // If the check fails, the activity finishes before loadData runs.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e("BaseSkillMoreActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // No layout is set here; in this class initLayout runs only from onConfigurationChanged.
        loadData();
    }

    public void initLayout() {
        columnCount = ScreenSizeUtil.getGridColumnCount(this) > 4 ? 2 : 1;
        VaLog.logIfEnabled("BaseSkillMoreActivity", "numColumns : {}", columnCount);
        // The content view is set again on every call, so the views found below, and recyclerView,
        // are the new ones.
        setContentView(R.layout.activity_skill_more);
        HwColumnLinearLayout cl = findViewById(R.id.skill_more_cll);
        // One column uses column type 3 on the layout directly; two columns instead take start and
        // end margins from a type-3 column system.
        if (columnCount == 1) {
            cl.setColumnType(3);
        } else {
            applyColumnMargins(cl);
        }
        recyclerView = findViewById(R.id.skill_more_lv);
        ActivityUtils.applyInsetsListener(findViewById(R.id.skill_more_ll), this);
        setupViews();
    }

    public final void applyColumnMargins(HwColumnLinearLayout columnLayout) {
        HwColumnSystem columnSystem = new HwColumnSystem(this, 3);
        int margin = columnSystem.getMargin();
        ViewGroup.LayoutParams layoutParams = columnLayout.getLayoutParams();
        // Margins are applied only when the layout params are LinearLayout params; any other kind
        // leaves the view unchanged.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            columnLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        VaLog.logIfEnabled("BaseSkillMoreActivity", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        // Rebuilds the whole layout for the new configuration, then lets subclasses refill it
        // through onLayoutRefreshed.
        initLayout();
        onLayoutRefreshed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void setupItemDecoration() {
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Each inner edge gets half a gutter, so two neighbours together sit a full gutter
                // apart, while outer edges get 0.
                int horizontalPaddingSpace = CardItemAdapterUtil.getGutterWidth(BaseSkillMoreActivity.this) / 2;
                // The direction is read on every pass from the root layout, so a change to
                // right-to-left is picked up without a new decoration.
                int currentScreenDirection = findViewById(R.id.skill_more_ll).getLayoutDirection();
                VaLog.logIfEnabled("BaseSkillMoreActivity", "currentScreenDirection : {}",
                    currentScreenDirection);
                if (currentScreenDirection == View.LAYOUT_DIRECTION_LTR) {
                    dispatchItemOffsets(BaseSkillMoreActivity.this, outRect, position, horizontalPaddingSpace, false);
                } else {
                    dispatchItemOffsets(BaseSkillMoreActivity.this, outRect, position, horizontalPaddingSpace, true);
                }
            }
        });
    }

    public static void dispatchItemOffsets(BaseSkillMoreActivity baseSkillMoreActivity, Rect outRect, int position,
            int horizontalPaddingSpace, boolean orientation) {
        // The boolean is passed on as isRtl.
        baseSkillMoreActivity.applyColumnOffsets(outRect, position, horizontalPaddingSpace, orientation);
    }

    public final void applyColumnOffsets(@NonNull Rect outRect, int position, int offset, boolean isRtl) {
        // Any count other than 2, including the 1 that initLayout sets for narrow grids, uses the
        // three-column pattern.
        if (columnCount == 2) {
            applyTwoColumnOffsets(outRect, position, offset, isRtl);
        } else {
            applyThreeColumnOffsets(outRect, position, offset, isRtl);
        }
    }

    public final void applyThreeColumnOffsets(@NonNull Rect outRect, int position, int offset, boolean isRtl) {
        // Maps the adapter position to column 1 to 3, so position 4 gives 4 % 3 + 1 = 2, the
        // middle. NO_POSITION (-1) gives 0.
        int columnIndex = position % 3 + 1;
        switch (columnIndex) {
            case 3:
                // In the last column the half gutter faces the middle column: on the left in LTR,
                // on the right in RTL.
                outRect.left = isRtl ? 0 : offset;
                outRect.right = isRtl ? offset : 0;
                break;
            case 1:
                // In the first column the half gutter also faces the middle column: on the right
                // in LTR, on the left in RTL.
                outRect.left = isRtl ? offset : 0;
                outRect.right = isRtl ? 0 : offset;
                break;
            default:
                // middle column, also used when the position is unknown
                outRect.left = offset;
                outRect.right = offset;
                break;
        }
    }

    public final void applyTwoColumnOffsets(@NonNull Rect outRect, int position, int offset, boolean isRtl) {
        // Position 3 gives column 2, and -1 gives 0, which falls to the first-column branch.
        int columnIndex = position % 2 + 1;
        if (columnIndex == 2) {
            // The second column puts its half gutter on the left in LTR and on the right in RTL.
            outRect.left = isRtl ? 0 : offset;
            outRect.right = isRtl ? offset : 0;
        } else {
            outRect.left = isRtl ? offset : 0;
            outRect.right = isRtl ? 0 : offset;
        }
    }

    /**
     * Hook called at the end of initLayout, once the content view is set and recyclerView is
     * found.
     */
    public void setupViews() {
    }

    /**
     * Hook called after initLayout whenever the configuration changes.
     */
    public void onLayoutRefreshed() {
    }

    /**
     * Hook called from onCreate, only after the privacy and permission check passes.
     */
    public void loadData() {
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onVoiceContextChanged() {
        // Recreates the activity, so onCreate and its checks run again under the new context.
        recreate();
    }
}
