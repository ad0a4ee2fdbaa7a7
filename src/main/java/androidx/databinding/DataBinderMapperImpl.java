package androidx.databinding;

/** The merged mapper that DataBindingUtil loads by name: the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.apps.just4laughs.DataBinderMapperImpl());
  }
}
