/*
 * Shows a switchable list of apps and saves which ones are picked. onViewCreated builds the
 * presenter, the m4_2 helper and an AppsAdapter over the shared apps list, wires the back button,
 * the all-apps switch and each row's switch, then starts AppListLoader on an IO coroutine scope.
 * Every user toggle edits the isChecked flags in apps and calls setState. setState warns when
 * nothing is checked and launches SaveStateTask on IO, which refreshes the all-apps switch and
 * counter on the main thread through UpdateSwitchTask and SwitchStateUpdater, then writes the
 * shorter of the checked or unchecked package lists to the presenter's preferences.
 */
package allowedapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.tools.next.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;

import presenter.AllowedAppsPresenter;

import app.ui.AppUtilsKt;

import kotlinx.coroutines.Dispatchers;

import x5.m4_2;

public final class AllowedAppsFrag extends BaseFragment {

    /**
     * Created in onViewCreated; SaveStateTask writes through its preferences and throws
     * UninitializedPropertyAccessException if it is still null.
     */
    public AllowedAppsPresenter presenter;
    public m4_2 helper;
    /**
     * Created in onViewCreated over the very same apps list object, so edits to apps show in the
     * rows after a notifyDataSetChanged.
     */
    public AppsAdapter adapter;
    /**
     * Shared mutable state: the adapter, both switch listeners and SaveStateTask all read or flip
     * the isChecked flags of these same entries.
     */
    public final List<AppEntry> apps = new ArrayList<>();
    /**
     * Views by id, filled by findCachedViewById and emptied in clearFindViewByIdCache and onDestroyView.
     */
    public HashMap viewCache;

    /**
     * Empties the cache but keeps the map, so later lookups refill it.
     */
    @Override
    public void clearFindViewByIdCache() {
        HashMap cachedViews = viewCache;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    public AllowedAppsFrag() {
        super(R.layout.fragment_allowed_apps);
    }

    @Override
    public void onDestroyView() {
        // Cached views belong to the destroyed view tree, so the cache is cleared to stop
        // findCachedViewById from returning them for a new view.
        super.onDestroyView();
        HashMap cachedViews = viewCache;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Context context = getContext();
        // Throws NullPointerException when the fragment has no context; the same check repeats
        // before each object below is built.
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        presenter = new AllowedAppsPresenter(context);

        Context helperContext = getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNull(helperContext);
        helper = new m4_2(helperContext, 2);

        Context adapterContext = getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNull(adapterContext);
        // Built before the listeners below, which throw if adapter is still unset when they fire.
        adapter = new AppsAdapter(adapterContext, apps);
        ((ImageView) findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Goes back by popping the back stack; with no FragmentManager the click does
                // nothing.
                FragmentManager fragmentManager = AllowedAppsFrag.this.getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
            }
        });

        ((SwitchCompat) findCachedViewById(R.id.allCheckSwitch))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton _view, boolean isChecked) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(_view, "_view");
                        // Only user presses count: SwitchStateUpdater calls setChecked on this
                        // switch after each save, and without this check that call would rerun the
                        // loop and start another save.
                        if (_view.isPressed()) {
                            // Example: turning the switch on with five apps marks all five
                            // checked; turning it off clears all five.
                            if (isChecked) {
                                Iterator<AppEntry> entries = apps.iterator();
                                while (entries.hasNext()) {
                                    (entries.next()).isChecked = true;
                                }
                            } else {
                                Iterator<AppEntry> entries = apps.iterator();
                                while (entries.hasNext()) {
                                    (entries.next()).isChecked = false;
                                }
                            }
                            RecyclerView.Adapter adapter = AllowedAppsFrag.this.adapter;
                            if (adapter != null) {
                                // Redraws every row before setState, so the list matches the new
                                // flags while the save runs in the background.
                                adapter.notifyDataSetChanged();
                                setState();
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                        }
                    }
                });

        AppsAdapter adapter = this.adapter;
        if (adapter != null) {
            // Same isPressed guard as the all-apps switch: onBindViewHolder calls setChecked
            // before replacing a reused row's listener, and the old listener firing then must not
            // change apps.
            adapter.listener = new AppsAdapter.OnItemCheckedListener() {
                @Override
                public void onItemChecked(View view, int position, boolean checked) {
                    if (view.isPressed()) {
                        // position is the row index from bind time and indexes the same apps list
                        // the adapter shows.
                        apps.get(position).isChecked = checked;
                        setState();
                    }
                }
            };
            Context layoutContext = getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(layoutContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.allowed_apps_recycler);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "allowed_apps_recycler");
            recyclerView.setLayoutManager(linearLayoutManager);
            AppsAdapter listAdapter = this.adapter;
            if (listAdapter != null) {
                recyclerView.setAdapter(listAdapter);
                // The app list is loaded on an IO coroutine only after the adapter is attached to
                // the RecyclerView; AppListLoader receives this fragment.
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppListLoader(this));
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Looks up a view by id once per view tree and caches it under the boxed id. Returns null
     * while the fragment has no view; an id that is not found caches null, so the next call
     * searches again.
     */
    public View findCachedViewById(final int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    public final void updateAppsCounter(int count) {
        TextView textView = (TextView) findCachedViewById(R.id.apps_counter);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "apps_counter");
        // Fills count into the apps_using_vpn resource string, e.g. count 3 becomes the number
        // shown in its placeholder.
        String string = getResources().getString(R.string.apps_using_vpn, count);
        textView.setText(string);
    }

    /**
     * Called after every user toggle. Warns when no app is checked, then starts the save on an IO
     * coroutine and returns before the save finishes.
     */
    public final void setState() {
        List<AppEntry> elements = apps;
        boolean noneChecked = true;
        // An empty list counts as none checked, so the warning also shows when there are no apps.
        if (!(elements instanceof Collection && ((Collection) elements).isEmpty())) {
            for (AppEntry it : elements) {
                if (it.isChecked) {
                    noneChecked = false;
                    break;
                }
            }
        }
        if (noneChecked) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            // The toast needs an activity, so it is skipped while detached.
            if (activity != null) {
                final String message = getString(R.string.all_apps_will_use_vpn);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.all_apps_will_use_vpn)");
                AppUtilsKt.showToast(activity, message, true);
            }
        }

        // Coroutine body that splits apps by isChecked, refreshes the all-apps switch and counter,
        // and stores the selection in preferences.
        @kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.tools.fragments.allowed_apps.AllowedAppsFrag$setState$1", f = "AllowedAppsFrag.kt", l = {}, m = "invokeSuspend")
        final class SaveStateTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

            SaveStateTask(kotlin.coroutines.Continuation completion) {
                super(2, completion);
            }

            @Override
            public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
                return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new SaveStateTask(completion);
            }

            @Override
            public final Object invoke(Object scope, Object completionObject) {
                kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) completionObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
                // Runs the body directly on a fresh task and always returns Unit, whatever
                // invokeSuspend returned.
                SaveStateTask saveStateTask = new SaveStateTask(completion);
                Unit unit = Unit.INSTANCE;
                saveStateTask.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure.
                kotlin.ResultKt.throwOnFailure(result);

                List<AppEntry> select = new ArrayList();
                List<AppEntry> deselect = new ArrayList();

                // The split uses the flags as they stand when this task runs.
                for (AppEntry item : apps) {
                    if (item.isChecked) {
                        select.add(item);
                    } else {
                        deselect.add(item);
                    }
                }

                // Also true for an empty apps list, since 0 equals 0.
                boolean allChecked = select.size() == apps.size();
                boolean isAllowed = false;

                BaseFragment fragment = AllowedAppsFrag.this;
                UpdateSwitchTask updateSwitchTask = new UpdateSwitchTask(AllowedAppsFrag.this, allChecked, select);

                // The UI refresh is skipped when isViewAvailable reports false, but the
                // preferences are still written.
                if (fragment.isViewAvailable()) {
                    updateSwitchTask.invoke();
                }

                // Store whichever list is shorter, together with whether it lists the allowed apps.
                List<AppEntry> toSave = select;
                // Ties go to the checked list. With 5 apps and 2 checked, the 2 checked names are
                // saved with isAllowed true; with 4 checked, the 1 unchecked name is saved with
                // isAllowed false; with none checked, an empty set is saved with isAllowed true.
                if (select.size() <= deselect.size()) {
                    isAllowed = true;
                } else {
                    toSave = deselect;
                }
                AllowedAppsPresenter presenter = AllowedAppsFrag.this.presenter;
                if (presenter == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                // Initial capacity is the size of toSave, or 10 if it were not a Collection.
                ArrayList<String> packageNames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(toSave, 10));
                for (AppEntry item : toSave) {
                    packageNames.add(item.packageName);
                }
                // A set drops any duplicate package names.
                HashSet packageSet = CollectionsKt.toHashSet(packageNames);
                SharedPreferences.Editor editor = presenter.preferences.edit();
                // With every app checked the apps key is removed instead of stored; isAllowed is
                // then false unless apps is empty.
                if (allChecked) {
                    editor.remove("apps");
                } else {
                    editor.putStringSet("apps", packageSet);
                }
                // apply commits all the edits to memory at once and to disk asynchronously.
                editor.putBoolean("isAllowed", isAllowed).apply();
                return Unit.INSTANCE;
            }
        }

        // Each call starts a new save in a new IO scope.
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SaveStateTask(null));
    }

    /** Refreshes the all-apps switch and the apps counter on the main thread. */
    static final class UpdateSwitchTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        final AllowedAppsFrag fragment;
        /**
         * Whether every app is checked; copied onto the all-apps switch.
         */
        final boolean allChecked;
        /**
         * The checked entries; only their count is used, for the counter.
         */
        final List<AppEntry> checkedApps;

        UpdateSwitchTask(AllowedAppsFrag fragment, boolean allChecked, List<AppEntry> checkedApps) {
            super(0);
            this.fragment = fragment;
            this.allChecked = allChecked;
            this.checkedApps = checkedApps;
        }

        @Override
        public Object invoke() {
            // Views must be changed on the main thread, while invoke can run on the IO thread, so
            // the update is handed to runOnMainThread.
            AppUtilsKt.runOnMainThread(new SwitchStateUpdater(this));
            return Unit.INSTANCE;
        }
    }
}
