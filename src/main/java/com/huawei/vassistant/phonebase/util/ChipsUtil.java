/*
 * Keeps a process-wide flag of chip taps and helps fetch and show chips. A tap sets the flag, and
 * consumeChipsClicked reads and clears it. String resource names are turned into display text
 * through the app's resources. A chip request goes to the cloud as a text recognition request.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.report.constant.ReportConstants;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remembers that the user tapped a chip, until the next dialogue context reports it once.
 */
public class ChipsUtil {
    private static final String RECOMMENDATION_PATH = "guide/recommendation.json";

    /**
     * Static and atomic, so taps and reads on different threads share one flag.
     */
    private static final AtomicBoolean CHIPS_CLICKED = new AtomicBoolean(false);

    /**
     * 记录用户点击了推荐语
     */
    public static void onChipsClick() {
        CHIPS_CLICKED.set(true);
    }

    /**
     * 读取并清除推荐语点击标记
     *
     * @return 上次读取后是否点击过推荐语
     */
    public static boolean consumeChipsClicked() {
        // Reading and clearing happen in one step, so two racing callers cannot both see true. For
        // example, after two taps the first call returns true and the second returns false; taps
        // are not counted.
        return CHIPS_CLICKED.getAndSet(false);
    }

    /**
     * Asset file of the guide recommendations (tips by app category).
     *
     * @return asset path
     */
    public static String getRecommendationPath() {
        return RECOMMENDATION_PATH;
    }

    /**
     * 将推荐语的字符串资源名转换为显示文本，找不到的资源名被跳过
     *
     * @param resourceNames 字符串资源名
     * @return 显示文本
     */
    public static Set<String> resolveStringResources(Set<String> resourceNames) {
        Set<String> texts = new LinkedHashSet<>();
        Context context = AppConfig.getAppContext();
        // Returns an empty set rather than null when there are no names or no context.
        if (resourceNames == null || context == null) {
            return texts;
        }
        for (String name : resourceNames) {
            int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // getIdentifier gives 0 for an unknown name. The LinkedHashSet keeps input order and
            // keeps a single entry when two names resolve to the same text.
            if (resId != 0) {
                texts.add(context.getString(resId));
            }
        }
        return texts;
    }

    /**
     * 向云侧请求推荐语：以文本识别请求发出，结果作为推荐语（UserInteraction.Chips）返回
     */
    public static void requestChips() {
        Intent intent = BaseDialogContextUtil.getRecognizeContextPara(new Intent());
        intent.putExtra("requestType", "chips");
        // The statistic is reported before the request is sent, so it counts every request,
        // whatever the recognition later returns.
        ReportUtils.reportEvent(ReportConstants.CHIPS_REQUEST_STATISTIC, "from", "floatWindow");
        AppManager.SDK.recognizeText(intent);
    }
}
