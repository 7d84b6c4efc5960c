/*
 * Resolves layout tags and binding ids for the data binding library from two lookup tables. It
 * also lists three other mappers the library can consult. Both getDataBinder overloads only
 * enforce the tag rule and then return null.
 */
package com.huawei.vassistant;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, so only a layout mapped to a positive value
    // requires a tagged view. For such a layout, a missing tag throws.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if (view == null || view.length == 0){
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one absent from layoutIds, maps to 0. Nothing here adds entries to layoutIds,
    // so every tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; any other id returns null from SparseArray.get.
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
    result.add(new com.huawei.vassistant.voiceui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    public InnerLayoutIdLookup() {}
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(2);

    static {
      brNames.put(0, "_all");
    }

    public InnerBrLookup() {}
  }
}
