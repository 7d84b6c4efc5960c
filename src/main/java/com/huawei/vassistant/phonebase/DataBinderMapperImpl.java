/*
 * Maps data-binding variable ids to their names and layout tags to layout ids for this module, and
 * lists five dependent library mappers that lookups can be delegated to. The module's own tables
 * hold no layouts, so both getDataBinder overloads return null. The one exception is a layout id
 * marked as tag-required whose view has no tag; in that case they throw.
 */
package com.huawei.vassistant.phonebase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapperImpl
 *
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so a layout id counts as tag-required only
     * when a positive value is stored for it. Nothing in this class adds entries.
     */
    public static final SparseIntArray tagRequiredLayoutIds = new SparseIntArray(0);

    /**
     * The nested holder classes are initialized only on first access, so brNames is filled the
     * first time convertBrIdToString runs, not when the mapper is built.
     */
    private static class InnerBrLookup {
        /**
         * Ids 0 to 21 are filled below, with 0 reserved for "_all"; any id outside that range is
         * absent.
         */
        public static final SparseArray<String> brNames = new SparseArray<>(23);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "newCard");
            brNames.put(2, "textStatus");
            brNames.put(3, "mineCardType");
            brNames.put(4, "mineCardLogo");
            brNames.put(5, "executeStatus");
            brNames.put(6, "dynamicText");
            brNames.put(7, "mineCardTitle");
            brNames.put(8, "mineCardToggle");
            brNames.put(9, "showFlag");
            brNames.put(10, "duration");
            brNames.put(11, "cardInfo");
            brNames.put(12, "data");
            brNames.put(13, "lastModifiedDate");
            brNames.put(14, "vm");
            brNames.put(15, "record");
            brNames.put(16, "name");
            brNames.put(17, "progress");
            brNames.put(18, "playing");
            brNames.put(19, "time");
            brNames.put(20, "selected");
            brNames.put(21, "selectedBean");
        }

        public InnerBrLookup() {
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Nothing here puts entries, so every tag resolves to 0 through getLayoutId.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);

        public InnerLayoutIdLookup() {
        }
    }

    /**
     * collectDependencies
     * @return List<DataBinderMapper>
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // List order is the order the dependent mappers are returned in; the capacity of 5 matches
        // the five entries added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
        result.add(new com.huawei.scenariova.DataBinderMapperImpl());
        return result;
    }

    /**
     * getDataBinder
     * @param dataBindingComponent DataBindingComponent
     * @param view View
     * @param i int
     * @return ViewDataBinding
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        // Example: for a layout id with no stored value, get returns 0, the check fails, and null
        // is returned without inspecting the view.
        if (tagRequiredLayoutIds.get(i) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * getDataBinder
     * @param dataBindingComponent DataBindingComponent
     * @param viewArr View[]
     * @param i int
     * @return ViewDataBinding
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        // The null and empty checks come first so viewArr[0] is never read from an empty array.
        // Only the first view's tag is checked, and the throw is reached only for a tag-required
        // id whose first view is untagged.
        if ((viewArr == null || viewArr.length == 0) || tagRequiredLayoutIds.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * getLayoutId
     * @param tag String
     * @return int
     */
    @Override
    public int getLayoutId(String tag) {
        Integer value;
        // The null check on the looked-up value prevents unboxing a missing entry; both a null tag
        // and an unknown tag yield 0.
        if (tag == null || (value = InnerLayoutIdLookup.layoutIds.get(tag)) == null) {
            return 0;
        }
        return value.intValue();
    }

    /**
     * convertBrIdToString
     * @param i int
     * @return String
     */
    @Override
    public String convertBrIdToString(int i) {
        // Returns null for any id without an entry, e.g. 22, while 14 gives "vm".
        return InnerBrLookup.brNames.get(i);
    }
}
