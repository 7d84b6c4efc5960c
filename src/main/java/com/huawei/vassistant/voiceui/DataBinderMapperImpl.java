/*
 * Answers the data binding library's lookups for this module: bindings for a layout id, layout ids
 * for tags, and names for binding variable ids. It also lists other mappers to consult. Its own
 * layout tables hold no entries, so getDataBinder always returns null, getLayoutId always returns
 * 0, and only variable ids resolve here. collectDependencies returns six further mappers from
 * other packages.
 */
package com.huawei.vassistant.voiceui;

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
  /**
   * Created with no entries and never filled, so get returns the default 0 for every layout id and
   * the tag checks below never throw.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only the first view's tag is checked, and only for a non-null, non-empty array.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
        && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or any tag, since the tag table is empty, gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 21 map to variable names; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
    result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
    result.add(new com.huawei.scenariova.DataBinderMapperImpl());
    result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "newCard");
      sKeys.put(2, "textStatus");
      sKeys.put(3, "mineCardType");
      sKeys.put(4, "mineCardLogo");
      sKeys.put(5, "executeStatus");
      sKeys.put(6, "dynamicText");
      sKeys.put(7, "mineCardTitle");
      sKeys.put(8, "mineCardToggle");
      sKeys.put(9, "showFlag");
      sKeys.put(10, "duration");
      sKeys.put(11, "cardInfo");
      sKeys.put(12, "data");
      sKeys.put(13, "lastModifiedDate");
      sKeys.put(14, "vm");
      sKeys.put(15, "record");
      sKeys.put(16, "name");
      sKeys.put(17, "progress");
      sKeys.put(18, "playing");
      sKeys.put(19, "time");
      sKeys.put(20, "selected");
      sKeys.put(21, "selectedBean");
    }

    public InnerBrLookup() {
    }
  }

  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

    public InnerLayoutIdLookup() {
    }
  }
}
