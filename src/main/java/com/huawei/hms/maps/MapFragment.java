package com.huawei.hms.maps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.feature.dynamic.DeferredLifecycleHelper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.feature.dynamic.OnDelegateCreatedListener;
import com.huawei.hms.maps.internal.HmsUtil;
import com.huawei.hms.maps.internal.mad;
import com.huawei.hms.maps.internal.maf;
import com.huawei.hms.maps.internal.maj;
import com.huawei.hms.maps.internal.maz;
import com.huawei.hms.maps.internal.mbs;
import com.huawei.hms.maps.internal.mbt;
import com.huawei.hms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * MapFragment is the {@link Fragment} wrapper for the Map.
 * Being a fragment, this component forwards the fragment lifecycle
 * interactions to the map and allows configuration of the map by
 * inflating a layout.
 */
@TargetApi(11)
public class MapFragment extends Fragment {

    public final DelegateHelper helper = new DelegateHelper(this);

    /**
     * Static, so it is shared by every MapFragment. It is true from any fragment's onCreate until
     * its onResume, and while it is true createDelegate returns without creating a delegate.
     */
    public static boolean creating = false;

    public static boolean isCreating() {
        return creating;
    }

    /**
     * Creates a Map Fragment.
     *
     * @return MapFragment created.
     */
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Creates a MapsFragment.
     *
     * @param huaweiMapOptions HuaweiMapOptions for configuring the Map.
     * @return MapFragment created.
     */
    public static MapFragment newInstance(final HuaweiMapOptions huaweiMapOptions) {
        final Bundle args = new Bundle();
        args.putParcelable("HuaweiMapOptions", huaweiMapOptions);
        final MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Retrieve map asynchronously.
     *
     * @param callback OnMapReadyCallback to get map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mat.b("MapFragment", "getMapAsync: ");

        helper.requestMap(callback);
    }

    /**
     * Sets arguments to fragment
     *
     * @param args Bundle with arguments
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Fragment callback at when Activity is created.
     *
     * @param savedInstanceState Bundle with Fragment's instance state.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle != null) {
            // The class loader is set so that parcelables such as HuaweiMapOptions in the restored
            // state unmarshal with the SDK's classes.
            bundle.setClassLoader(MapFragment.class.getClassLoader());
        }

        super.onActivityCreated(bundle);
    }

    /**
     * Fragment callback when attached to Activity.
     *
     * @param activity Activity instance that MapFragment is attached.
     */
    @Override
    public void onAttach(final Activity activity) {
        mat.b("MapFragment", "onAttach: ");

        super.onAttach(activity);
        helper.setActivity(activity);
    }

    /**
     * Fragment callback at when Fragment is created.
     *
     * @param savedInstanceState Bundle with Fragment's internal state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        mat.b("MapFragment", "onCreate: ");

        super.onCreate(savedInstanceState);
        // This is set before helper.onCreate, so a createDelegate reached from inside that call
        // returns at once.
        creating = true;
        mbs.c(getActivity());
        mbs.b(true);

        helper.onCreate(savedInstanceState);
    }

    /**
     * Fragment callback to create view with layout.
     *
     * @param inflater LayoutInflater used to inflater layout
     * @param container ViewGroup for container view
     * @param savedInstanceState Bundle with Fragment's internal state.
     * @return View created for Map Fragment
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mat.b("MapFragment", "onCreateView: ");

        // Only the first view creation records the time, unless onInflate has already set it.
        if (0L == MapClientIdentify.a()) {
            MapClientIdentify.a(System.currentTimeMillis());
        }

        final View view = helper.onCreateView(inflater, container, savedInstanceState);
        // A clickable root consumes touch events, so they do not fall through to views beneath the
        // map.
        view.setClickable(true);
        return view;
    }

    /**
     * Fragment callback at when Fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        mat.b("MapFragment", "onDestroy: ");

        helper.onDestroy();
        // The flag is set after the delegate is torn down and before the framework's own
        // onDestroy.
        HmsUtil.setRepeatFlag(true);
        super.onDestroy();
    }

    /**
     * Fragment callback to destroy view when mapView is destroyed.
     */
    @Override
    public void onDestroyView() {
        helper.onDestroyView();
        super.onDestroyView();
    }

    public final void onEnterAmbient(Bundle ambientDetails) {
        mat.b("MapFragment", "onEnterAmbient: ");
    }

    public final void onExitAmbient() {
        mat.b("MapFragment", "onExitAmbient: ");
    }

    /**
     * Fragment callback to extract values from Activity's attribute set.
     *
     * @param activity Activity that our Fragment is attached.
     * @param attrs AttributeSet that are included in Activity's layout.
     * @param savedInstanceState Activity's layout Bundle with Fragment's internal
     *                           state.
     */
    @Override
    @SuppressLint("NewApi")
    public void onInflate(final Activity activity, AttributeSet attrs, final Bundle savedInstanceState) {
        mat.b("MapFragment", "onInflate: ");
        // The timestamp is overwritten on every inflate. onCreateView only sets it when it is
        // still 0.
        MapClientIdentify.a(System.currentTimeMillis());

        // The thread policy is relaxed while layout attributes are parsed and handed to the map,
        // then restored in finally.
        StrictMode.ThreadPolicy originalPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy permissiveStrictMode = new StrictMode.ThreadPolicy.Builder(originalPolicy)
                .permitAll().build();
        StrictMode.setThreadPolicy(permissiveStrictMode);
        try {
            final HuaweiMapOptions huaweiMapOptions = HuaweiMapOptions.createFromAttributes(activity, attrs);
            super.onInflate(activity, attrs, savedInstanceState);
            final Bundle newSavedInstanceState = new Bundle();
            newSavedInstanceState.putParcelable("HuaweiMapOptions", huaweiMapOptions);
            // Arguments from newInstance(HuaweiMapOptions) take precedence over layout attributes.
            // The layout options still reach helper.onInflate below.
            if (null == getArguments()) {
                setArguments(newSavedInstanceState);
            }

            helper.setActivity(activity);
            helper.onInflate(activity, newSavedInstanceState, savedInstanceState);
        } finally {
            StrictMode.setThreadPolicy(originalPolicy);
        }
    }

    /**
     * Fragment callback at when system is running low on memory.
     */
    @Override
    public void onLowMemory() {
        mat.b("MapFragment", "onLowMemory: ");

        helper.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Fragment callback at when entering background mode.
     */
    @Override
    public void onPause() {
        mat.b("MapFragment", "onPause: ");

        helper.onPause();
        super.onPause();
    }

    /**
     * Fragment callback at when returning foreground mode.
     */
    @Override
    public void onResume() {
        // On the way up, the framework callback runs before the helper. On the way down, the
        // helper runs before super.
        super.onResume();
        // The flag is cleared before helper.onResume so that creation can go ahead during the
        // resume that follows.
        creating = false;

        helper.onResume();
    }

    /**
     * Fragment callback to save Fragment's instance state.
     *
     * @param outState Target Bundle in which our Fragment's instance state will be
     *                 populated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mat.b("MapFragment", "onSaveInstanceState: ");
        // A null bundle skips super as well as the helper, so nothing is saved.
        if (outState != null) {
            outState.setClassLoader(MapFragment.class.getClassLoader());
            super.onSaveInstanceState(outState);
            helper.onSaveInstanceState(outState);
        }
    }

    /**
     * Map Fragment callback when Fragment is being visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        helper.onStart();
    }

    /**
     * Map Fragment callback when Fragment is not visible.
     */
    @Override
    public void onStop() {
        helper.onStop();
        super.onStop();
    }

    /**
     * {@link FragmentDelegate} forwards the map lifecycle interactions of a
     * {@link MapFragment} to the remote map delegate.
     */
    static class FragmentDelegate implements MapLifecycleDelegate {
        public final maj delegate;
        public final Fragment fragment;
        public Activity activity;
        /**
         * This is set when onPause has already released shared state for a finishing activity.
         * onDestroy then skips a second release.
         */
        public boolean resourcesCleared = false;

        public FragmentDelegate(final Fragment fragment, final maj mapDelegate,
                                Activity activity) {
            this.delegate = Preconditions.checkNotNull(mapDelegate);
            this.fragment = Preconditions.checkNotNull(fragment);
            this.activity = activity;
        }

        /**
         * Retrieve map asynchronously.
         */
        @Override
        public final void getMapAsync(final OnMapReadyCallback callback) {
            try {
                delegate.a(new maz.maa() {
                    @Override
                    public void a(maf map) {
                        // Each map the delegate returns is wrapped in a new HuaweiMap before it is
                        // handed to the caller.
                        callback.onMapReady(new HuaweiMap(map));
                    }
                });
            } catch (RemoteException e) {
                // Binder failures are rethrown unchecked so that lifecycle overrides can propagate
                // them without declaring RemoteException.
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback at when Fragment is created.
         *
         * @param savedInstanceState Bundle with Fragment's internal state.
         */
        @Override
        public final void onCreate(final Bundle savedInstanceState) {
            try {
                Bundle bundleTmp = mbt.a(savedInstanceState);

                // Pass down the instance options to the map options.
                final Bundle args = fragment.getArguments();
                // Options passed through newInstance are copied into the state bundle so that the
                // delegate receives them on create.
                if (null != args && args.containsKey("HuaweiMapOptions")) {
                    mbt.a(bundleTmp, "HuaweiMapOptions",
                            args.getParcelable("HuaweiMapOptions"));
                }

                delegate.a(bundleTmp);
                mbt.a(savedInstanceState);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback to create view with layout.
         *
         * @param layoutInflater LayoutInflater used to inflater layout
         * @param viewGroup      ViewGroup for container view
         * @param bundle         Bundle with Fragment's internal state.
         */
        @Override
        public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
                                       final Bundle bundle) {
            return maa.a(activity, delegate, layoutInflater, viewGroup, bundle);
        }

        /**
         * Fragment callback at when Fragment is destroyed.
         */
        @Override
        public final void onDestroy() {
            try {
                // The delegate is always destroyed first, even when resources were already cleared
                // in onPause.
                delegate.d();
                if (resourcesCleared) {
                    return;
                }
                mat.b("MapFragment", "clearResource in onDestroy method");
                clearResources();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        private void clearResources() {
            // This resets static state shared by all maps, including the bitmap factory context,
            // which becomes null. It runs once per FragmentDelegate.
            MapsInitializer.initialize(null);
            MapClientIdentify.a((Context) null);
            mbs.a();
        }

        /**
         * Fragment callback to destroy view when mapView is destroyed.
         */
        @Override
        public final void onDestroyView() {
            try {
                delegate.c();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback to pass the inflated map options to the map.
         *
         * @param activity           Activity that our Fragment is attached.
         * @param attrs              Bundle holding the map options read from the layout.
         * @param savedInstanceState Activity's layout Bundle with Fragment's internal
         *                           state.
         */
        @Override
        public final void onInflate(final Activity activity, final Bundle attrs,
                                    final Bundle savedInstanceState) {
            // From MapFragment.onInflate this bundle is never null. The null branch only logs and
            // skips the delegate.
            if (null == attrs) {
                mat.e("MapFragment", "onInflate Bundle is null!");
            } else {
                final HuaweiMapOptions huaweiMapOptions = attrs.getParcelable("HuaweiMapOptions");
                try {
                    Bundle bundleTmp = mbt.a(savedInstanceState);
                    delegate.a(ObjectWrapper.wrap(activity), huaweiMapOptions, bundleTmp);
                    mbt.a(bundleTmp);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }

        /**
         * Fragment callback at when system is running low on memory.
         */
        @Override
        public final void onLowMemory() {
            try {
                delegate.e();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback at when entering background mode.
         */
        @Override
        public final void onPause() {
            try {
                delegate.b();
                // Shared state is released early only when the activity is finishing. A pause
                // caused by a configuration change or by going to the background keeps it.
                if (null != activity && activity.isFinishing()) {
                    mat.b("MapFragment", "clearResource in onPause method");
                    clearResources();
                    resourcesCleared = true;
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback at when returning foreground mode.
         */
        @Override
        public final void onResume() {
            try {
                delegate.a();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Fragment callback to save Fragment's instance state.
         *
         * @param bundle Target Bundle in which our Fragment's instance state will be
         *               populated.
         */
        @Override
        public final void onSaveInstanceState(Bundle bundle) {
            try {
                Bundle bundleTmp = mbt.a(bundle);
                delegate.b(bundleTmp);
                mbt.a(bundleTmp);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Map Fragment callback when Fragment is being visible.
         */
        @Override
        public final void onStart() {
            try {
                delegate.f();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Map Fragment callback when Fragment is not visible.
         */
        @Override
        public final void onStop() {
            try {
                delegate.g();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    static class DelegateHelper extends DeferredLifecycleHelper<FragmentDelegate> {
        public final Fragment fragment;
        public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
        public boolean initFlag = false;
        public OnDelegateCreatedListener<FragmentDelegate> delegateCreatedListener;
        public Activity activity;
        public int createAttempts = 0;
        public HuaweiMapOptions mapOptions;
        public boolean clientIdentified;
        public boolean alternateCreate;
        public boolean reserved = false;

        public DelegateHelper(final Fragment fragment) {
            this.fragment = fragment;
        }

        public DelegateHelper(final Fragment fragment, boolean alternateCreate) {
            this.fragment = fragment;
            this.alternateCreate = alternateCreate;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public final void requestMap(final OnMapReadyCallback callback) {
            if (null != getDelegate()) {
                getDelegate().getMapAsync(callback);
            } else {
                // With no delegate yet, the callback is held until tryCreateDelegate flushes the
                // queue. It never runs if creation never succeeds.
                pendingCallbacks.add(callback);
            }
        }

        @Override
        public final void createDelegate(final OnDelegateCreatedListener<FragmentDelegate> listener) {
            // While any MapFragment is between onCreate and onResume, delegate creation is
            // skipped. The delegate is then only built by a later call once the flag is cleared.
            if (MapFragment.isCreating()) {
                return;
            }

            delegateCreatedListener = listener;

            // Policy is relaxed so the work below can run on the calling thread under StrictMode.
            // The finally block restores the caller's policy even when an exception is thrown.
            StrictMode.ThreadPolicy originalPolicy = StrictMode.getThreadPolicy();
            StrictMode.ThreadPolicy permissiveStrictMode = new StrictMode.ThreadPolicy.Builder(originalPolicy)
                    .permitAll().build();
            StrictMode.setThreadPolicy(permissiveStrictMode);
            try {
                tryCreateDelegate();
            } finally {
                StrictMode.setThreadPolicy(originalPolicy);
            }
        }

        private boolean shouldSkipCreate() {
            // Creation needs an activity from onAttach or onInflate and a listener from
            // createDelegate. An existing delegate is never replaced.
            return null == activity
                    || null == delegateCreatedListener
                    || null != getDelegate();
        }

        private void tryCreateDelegate() {
            if (shouldSkipCreate()) {
                return;
            }

            com.huawei.hms.maps.common.util.maa.a(activity.getApplicationContext());

            try {
                MapsInitializer.initialize(activity);
                int hmsState = HmsUtil.isHmsAvailable(activity);
                // A failed availability check is only logged, and creation still continues.
                if (hmsState != 0) {
                    mat.e("MapFragment", "hmsState check failed: " + hmsState);
                }

                // Ensure api key and application id are set.
                if (TextUtils.isEmpty(MapClientIdentify.getApiKey())) {
                    MapClientIdentify.a(
                            com.huawei.hms.maps.common.util.maa.c(activity.getApplicationContext()));
                }
                if (TextUtils.isEmpty(MapClientIdentify.getAppId())) {
                    MapClientIdentify.b(
                            com.huawei.hms.maps.common.util.maa.b(activity.getApplicationContext()));
                }

                mad btd = mbs.a(activity);
                // If this returns null, creation stops without using up an attempt. The next
                // createDelegate call can retry.
                if (null == btd) {
                    return;
                }

                MapClientIdentify mapClientIdentify = new MapClientIdentify();
                Context remoteContext = mbs.b(activity);

                clientIdentified = mapClientIdentify.a(activity, btd);

                // Pass down the instance options to the map options.
                final Bundle args = fragment.getArguments();
                if (null != args && args.containsKey("HuaweiMapOptions")) {
                    mapOptions = args.getParcelable("HuaweiMapOptions");
                }

                maj delegateLocal = null;
                // At most two creation attempts are made per helper. A call with a null remote
                // context, or one that returns before this point, does not use up an attempt. Once
                // both attempts are spent, no delegate is made and queued callbacks stay queued.
                if (createAttempts < 2 && remoteContext != null) {
                    createAttempts++;
                    delegateLocal = createMapDelegate(btd, remoteContext, mapOptions);
                }

                if (null == delegateLocal) {
                    return;
                }

                // The activity is handed to the delegate before the listener is told about the
                // delegate and before queued callbacks run.
                delegateLocal.a(ObjectWrapper.wrap(activity));

                delegateCreatedListener.onDelegateCreated(
                        new FragmentDelegate(fragment, delegateLocal, activity));

                // Finish setup for queued calls
                for (OnMapReadyCallback callback : pendingCallbacks) {
                    getDelegate().getMapAsync(callback);
                }
                // The queue is cleared after the flush so that a later creation cannot deliver the
                // same callbacks twice.
                pendingCallbacks.clear();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        /**
         * Create map delegate through the given creator
         */
        public maj createMapDelegate(mad btd, Context remoteContext,
                                     HuaweiMapOptions huaweiMapOptions) {
            maj delegateLocal;
            try {
                // alternateCreate chooses which creator method builds the delegate. Only the
                // two-argument constructor sets it.
                if (alternateCreate) {
                    delegateLocal = btd.c(ObjectWrapper.wrap(remoteContext), huaweiMapOptions);
                } else {
                    delegateLocal = btd.a(ObjectWrapper.wrap(remoteContext), huaweiMapOptions);
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            return delegateLocal;
        }
    }
}
