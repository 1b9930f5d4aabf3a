/*
 * Picks the generated binding class for an inflated row by its layout id, so DataBindingUtil can
 * hand CardItemBinding or ListItemBinding back to the adapter that inflated the row.
 */
package android.databinding;

import android.view.View;

import com.mivorio.dev23101.app22601.R;
import com.mivorio.dev23101.app22601.databinding.CardItemBinding;
import com.mivorio.dev23101.app22601.databinding.ListItemBinding;

/**
 * Maps the app's row layouts to their bindings for DataBindingUtil. The data binding compiler
 * writes this class for each app.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if(layoutId == R.layout.list_square_title_desc_date_01) {
            return new CardItemBinding(bindingComponent, view);
        } else if(layoutId == R.layout.list_title_desc_date_01) {
            return new ListItemBinding(bindingComponent, view);
        }
        // Any other layout id has no binding here, and the caller gets null.
        return null;
    }
}
