/*
 * Builds localized permission texts for dialogs and prepares dialog windows.
 * buildPermissionSpannable styles each permission name, picks a string resource by list size, and
 * hands it with the content to formatPlaceholders, which swaps numbered %N$s markers for the
 * arguments while keeping their spans. formatPermissionList is a plain-string variant that goes
 * through String.format with the locale from getLocale. setupDialogWindow has to run on a dialog
 * before it is shown, since it requests a window feature and installs the show listener that later
 * clears a focus flag.
 */
package ohos.ohos.ohos.ohos.ohos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.ohos.localability.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class for permission dialog
 */
public class PermissionDialogUtils {
    /**
     * Matches markers such as %2$s: a percent sign, one or more decimal digits captured as group
     * 1, then $s. The digits are a one-based argument number.
     */
    public static final Pattern placeholderPattern = Pattern.compile("%([0-9]+)\\$s");

    /**
     * build the styled permission list text
     *
     * @param context Context
     * @param permissionList permission list
     * @param content contents
     * @param customSpan custom span
     * @param colorSpan color span
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder buildPermissionSpannable(Context context, List<String> permissionList,
                                                                  SpannableStringBuilder content,
                                                                  TypefaceSpan customSpan, ForegroundColorSpan colorSpan) {
        // A null list throws here. Lists longer than 11 have no matching resource and give null;
        // an empty list passes this check but gives null below, since no styled entries are built.
        int num = permissionList.size();
        if (num > 11) {
            return null;
        }

        List<SpannableStringBuilder> permissionSbList = new ArrayList<>();
        for (String permission : permissionList) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(permission);
            // Each entry gets its own wrapper, because one span object can only mark one region of
            // a Spanned; wrapping lets the same typeface and color spans style every entry. Flag
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge later does not take
            // the style.
            CharacterStyle wrapperSpan = CharacterStyle.wrap(customSpan);
            spannable.setSpan(wrapperSpan, 0, spannable.length(), 33);

            CharacterStyle colorWrapperSpan = CharacterStyle.wrap(colorSpan);
            spannable.setSpan(colorWrapperSpan, 0, spannable.length(), 33);
            permissionSbList.add(spannable);
        }

        if (permissionSbList.isEmpty()) {
            return null;
        }

        String formatStr;
        Object[] objects;
        // Case N loads resource permission_list_N and passes content as argument 1 and the N
        // styled names as arguments 2 to N+1, so the resource's %1$s marks where content goes.
        // Example: two permissions give {content, first, second} for %1$s, %2$s and %3$s.
        switch (num) {
            case 1:
                formatStr = context.getResources().getString(R.string.permission_list_1);
                objects = new Object[]{content, permissionSbList.get(0)};
                return formatPlaceholders(formatStr, objects);
            case 2:
                formatStr = context.getResources().getString(R.string.permission_list_2);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1)};
                return formatPlaceholders(formatStr, objects);
            case 3:
                formatStr = context.getResources().getString(R.string.permission_list_3);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1), permissionSbList.get(2)};
                return formatPlaceholders(formatStr, objects);
            case 4:
                formatStr = context.getResources().getString(R.string.permission_list_4);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3)};
                return formatPlaceholders(formatStr, objects);
            case 5:
                formatStr = context.getResources().getString(R.string.permission_list_5);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4)};
                return formatPlaceholders(formatStr, objects);
            case 6:
                formatStr = context.getResources().getString(R.string.permission_list_6);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5)};
                return formatPlaceholders(formatStr, objects);
            case 7:
                formatStr = context.getResources().getString(R.string.permission_list_7);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5),
                                       permissionSbList.get(6)};
                return formatPlaceholders(formatStr, objects);
            case 8:
                formatStr = context.getResources().getString(R.string.permission_list_8);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5),
                                       permissionSbList.get(6), permissionSbList.get(7)};
                return formatPlaceholders(formatStr, objects);
            case 9:
                formatStr = context.getResources().getString(R.string.permission_list_9);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5),
                                       permissionSbList.get(6), permissionSbList.get(7),
                                       permissionSbList.get(8)};
                return formatPlaceholders(formatStr, objects);
            case 10:
                formatStr = context.getResources().getString(R.string.permission_list_10);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5),
                                       permissionSbList.get(6), permissionSbList.get(7),
                                       permissionSbList.get(8), permissionSbList.get(9)};
                return formatPlaceholders(formatStr, objects);
            case 11:
                formatStr = context.getResources().getString(R.string.permission_list_11);
                objects = new Object[]{content, permissionSbList.get(0), permissionSbList.get(1),
                                       permissionSbList.get(2), permissionSbList.get(3),
                                       permissionSbList.get(4), permissionSbList.get(5),
                                       permissionSbList.get(6), permissionSbList.get(7),
                                       permissionSbList.get(8), permissionSbList.get(9),
                                       permissionSbList.get(10)};
                return formatPlaceholders(formatStr, objects);
            default:
                return null;
        }
    }

    /**
     * replace placeholders
     *
     * @param sourceString source string
     * @param args arguments
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder formatPlaceholders(CharSequence sourceString, Object... args) {
        int inc;
        // Works on a copy of the source so the caller's text is not changed; index is where the
        // next search starts.
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(sourceString);
        int index = 0;

        while (index < spanStringBuilder.length()) {
            // A new matcher is made on each pass because replace changes the text, and a matcher's
            // search range stays fixed at the length it saw when it was created.
            Matcher matcher = placeholderPattern.matcher(spanStringBuilder);
            if (!matcher.find(index)) {
                return spanStringBuilder;
            }
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            // Marker numbers are one-based, so %1$s takes args[0]. A number of 0 or above
            // args.length throws ArrayIndexOutOfBoundsException, one too large for an int makes
            // parseInt throw NumberFormatException, and an argument that is not a CharSequence
            // throws ClassCastException.
            int placeholderIndex = Integer.parseInt(matcher.group(1));
            Object arg = args[placeholderIndex - 1];
            CharSequence replacement = arg instanceof SpannableStringBuilder ? (SpannableStringBuilder) arg : (CharSequence) arg;
            // Replacing with a SpannableStringBuilder carries its spans into the result, so styled
            // permission names keep their typeface and color.
            spanStringBuilder.replace(matchStart, matchEnd, replacement);
            inc = replacement.length();
            // The next search starts right after the inserted text, so markers inside an argument
            // are never expanded. Example: "Allow %1$s to use %2$s" with ("App", "Camera")
            // replaces 6..10 with App, resumes at 9, finds %2$s at 17, replaces it, and resumes at
            // 23, which equals the length and ends the loop.
            index = inc + matchStart;
        }
        return spanStringBuilder;
    }

    /**
     * make permission list format
     *
     * @param context Context
     * @param permissionList permission list
     * @return String
     */
    public static String formatPermissionList(Context context, List<String> permissionList) {
        String destString;
        int size = permissionList.size();
        // More than five names give null, and an empty list also gives null through the default
        // case. Each phone_permission_list_N resource takes N format arguments in list order.
        if (size > 5) {
            return null;
        }

        // Context must not be null here even though getLocale accepts null, because every case
        // below calls getResources on it.
        Locale locale = getLocale(context);
        switch (size) {
            case 1:
                destString = context.getResources().getString(R.string.phone_permission_list_1);
                return String.format(locale, destString, permissionList.get(0));
            case 2:
                destString = context.getResources().getString(R.string.phone_permission_list_2);
                return String.format(locale, destString, permissionList.get(0), permissionList.get(1));
            case 3:
                destString = context.getResources().getString(R.string.phone_permission_list_3);
                return String.format(locale, destString, permissionList.get(0), permissionList.get(1), permissionList.get(2));
            case 4:
                destString = context.getResources().getString(R.string.phone_permission_list_4);
                return String.format(locale, destString, permissionList.get(0), permissionList.get(1)
                        , permissionList.get(2), permissionList.get(3));
            case 5:
                destString = context.getResources().getString(R.string.phone_permission_list_5);
                return String.format(locale, destString, permissionList.get(0), permissionList.get(1)
                        , permissionList.get(2), permissionList.get(3), permissionList.get(4));
            default:
                return null;
        }
    }

    /**
     * get locale
     *
     * @param context Context
     * @return Locale
     */
    public static Locale getLocale(Context context) {
        // A null context falls back to the JVM default locale. On API 24 and later the first entry
        // of the default locale list is used and the context is only checked for null; below that,
        // the locale of the context's resource configuration is used.
        return context != null
                   ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                       ? LocaleList.getDefault().get(0)
                       : context.getResources().getConfiguration().locale
                   : Locale.getDefault();
    }

    /**
     * set dialog window when dialog show
     *
     * @param dialog Dialog
     */
    public static void setupDialogWindow(Dialog dialog) {
        // A dialog without a window is left unchanged and gets no show listener.
        final Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        // requestFeature must run before the dialog's content is set, so this method has to be
        // called before the dialog is created or shown; a later call throws
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The window is non-focusable while it is being set up. The show listener below clears
        // this flag so the window can take focus once it is visible, while FLAG_ALT_FOCUSABLE_IM
        // stays set.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A dialog keeps only one show listener, so this replaces any earlier one. A listener set
        // after this call replaces this one, and then the focus flag is never cleared.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }
}
