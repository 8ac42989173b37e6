// Stand-in for the Android SDK's nullability-migration annotation (in android.jar only, not served here).
package androidx.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
