package com.huawei.vassistant.phoneservice.impl.hms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.hms.HmsAccountBean;
import com.huawei.vassistant.service.api.hms.HmsAccountListener;
import com.huawei.vassistant.service.api.hms.HmsService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's HMS (Huawei ID) account as the app sees it, with the listeners told of its changes.
 * Without HMS Core on the device no account signs in: the account stays logged out (-1).
 */
@Router(target = HmsService.class)
public class HmsServiceImpl implements HmsService {
    private static final String TAG = "HmsServiceImpl";

    private final List<HmsAccountListener> listeners = new CopyOnWriteArrayList<>();

    private volatile HmsAccountBean account = new HmsAccountBean();

    @NonNull
    @Override
    public HmsAccountBean getAccount() {
        return account;
    }

    @Override
    public void requestLogin(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(getStartLoginIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            VaLog.warn(TAG, "no login activity");
        }
    }

    @Override
    public void registerAccountListener(HmsAccountListener accountListener) {
        if (accountListener != null && !listeners.contains(accountListener)) {
            listeners.add(accountListener);
        }
    }

    @Override
    public void unregisterAccountListener(HmsAccountListener accountListener) {
        listeners.remove(accountListener);
    }

    /**
     * Reads the account again and tells the listeners when it changed.
     *
     * @return whether an account is signed in
     */
    @Override
    public boolean refreshAccount() {
        HmsAccountBean current = new HmsAccountBean();
        boolean isLogin = current.loginState == 0;
        if (!current.equals(account)) {
            account = current;
            for (HmsAccountListener listener : listeners) {
                listener.onAccountChange(current);
                listener.onLoginChange(isLogin);
            }
        }
        VaLog.info(TAG, "refreshAccount, login: " + isLogin);
        return isLogin;
    }

    /**
     * The system's add-account screen, where the user signs in.
     *
     * @return login intent
     */
    @Override
    public Intent getStartLoginIntent() {
        return new Intent(Settings.ACTION_ADD_ACCOUNT);
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
