package androidx.annotation;

/** Stand-in for the Android SDK's nullability-migration annotation (in android.jar only, not served here). */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
