/*
 * Keeps presenters alive across activity recreation in a process-wide map keyed by string ids.
 * getViewModel reuses the presenter whose id was saved in the bundle, or creates one through its
 * public no-arg constructor, registers it and attaches it. saveViewModelState writes the id back
 * for the next restore. clearViewModel detaches the presenter and drops it, after which saving it
 * throws.
 */
package com.zentafen.libs.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zentafen.libs.definition.ActivityPresenter;
import com.zentafen.libs.utils.IntentUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ViewModelManager {

    private static final ViewModelManager INSTANCE = new ViewModelManager();

    @NonNull public static ViewModelManager getInstance() {
        return INSTANCE;
    }

    private Map<String, ActivityPresenter> viewModels = new HashMap<>();

    public <T extends ActivityPresenter> T getViewModel(@NonNull Context context,
        @NonNull Class<T> viewModelClass, @Nullable Bundle savedInstanceState) {
        // Without saved state a fresh UUID is used, so a first launch never matches an existing
        // entry and always creates a presenter.
        final String viewModelId = resolveViewModelId(savedInstanceState);
        final ActivityPresenter viewModel = viewModels.get(viewModelId);
        if (viewModel == null) {
            // The cast is unchecked; asking with a different class for a restored id returns the
            // stored object as it is.
            return (T) createViewModel(context, viewModelClass, savedInstanceState, viewModelId);
        } else {
            return (T) viewModel;
        }
    }

    public void clearViewModel(@NonNull ActivityPresenter viewModelToClear) {
        // Detaches first, then removes every entry whose value equals this presenter, including
        // duplicates under other ids.
        viewModelToClear.detach();

        Iterator<Map.Entry<String, ActivityPresenter>> iterator = viewModels.entrySet().iterator();
        while (iterator.hasNext()) {
            if (viewModelToClear.equals(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }

    public void saveViewModelState(@NonNull ActivityPresenter viewModel, @NonNull Bundle outState) {
        // Throws if the presenter was already cleared or never registered, so save must happen
        // before clear.
        outState.putString("view_model_id", findViewModelId(viewModel));
        Bundle viewModelState = new Bundle();
        // An empty bundle goes under "view_model_state", the key createViewModel reads back and
        // passes to attach on restore.
        outState.putBundle("view_model_state", viewModelState);
    }

    private <T extends ActivityPresenter> ActivityPresenter createViewModel(@NonNull Context context,
        @NonNull Class<T> viewModelClass, @Nullable Bundle savedInstanceState, @NonNull String viewModelId) {
        ActivityPresenter viewModel;
        try {
            // Needs a public no-arg constructor; each reflective failure is rethrown as a
            // RuntimeException.
            viewModel = viewModelClass.getConstructor().newInstance();

        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        // Registered under its id before attach runs, so findViewModelId can locate it from inside
        // attach.
        viewModels.put(viewModelId, viewModel);
        Bundle viewModelState = IntentUtils.getNestedBundle(savedInstanceState, "view_model_state");
        viewModel.attach(context, viewModelState);

        return viewModel;
    }

    private String resolveViewModelId(@Nullable Bundle savedInstanceState) {
        return (savedInstanceState != null) ? savedInstanceState.getString("view_model_id")
            : UUID.randomUUID().toString();
    }

    /**
     * Linear scan returning the first key whose value equals the presenter.
     */
    private String findViewModelId(@NonNull ActivityPresenter viewModel) {
        for (Map.Entry<String, ActivityPresenter> entry : viewModels.entrySet()) {
            if (viewModel.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        throw new RuntimeException("Cannot find view model in map!");
    }
}
