package ci.warranty.warrantyreminder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
