package android.databinding;

import com.telmero.ai.R;

/**
 * The app's binder mapper, as the data-binding compiler writes it: DataBindingUtil asks it for the
 * binding class of each binding layout, by layout id or by the root view's tag.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;
    /** BR's ids by value: the hit layouts declare no variables, so only _all exists. */
    private static final String[] BR_KEYS = {"_all"};

    public DataBinderMapper() {
    }

    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case R.layout.hits_algolia_rc:
                return com.telmero.ai.databinding.HitsAlgoliaRcBinding.bind(view, bindingComponent);
            case R.layout.hits_algolia_sheet:
                return com.telmero.ai.databinding.HitsAlgoliaSheetBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** Only layouts with a merge root bind several views; none of the app's has one. */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/hits_algolia_rc_0":
                return R.layout.hits_algolia_rc;
            case "layout/hits_algolia_sheet_0":
                return R.layout.hits_algolia_sheet;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
