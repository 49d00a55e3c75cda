package android.databinding;

/**
 * The mapper DataBindingUtil creates in its static initializer. It only merges the app's mapper,
 * which knows the binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixrelio.DataBinderMapperImpl());
    }
}
