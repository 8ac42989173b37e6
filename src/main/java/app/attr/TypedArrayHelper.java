/*
 * Reads styled attribute values for an XML-inflated element, falling back to a caller default, or
 * to null, whenever the parser's current tag lacks the attribute in the Android namespace. Callers
 * get a TypedArray through obtainStyledAttributes, then pass it to a getter along with the parser
 * still on the same tag, the attribute name and the attribute's index in the attrs array. A value
 * that comes only from a theme or style is therefore ignored unless the tag itself names the
 * attribute.
 */
package app.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.ComplexColorCompat;
import androidx.core.content.res.TypedArrayUtils;

import org.xmlpull.v1.XmlPullParser;

public class TypedArrayHelper {
   /**
    * Looks only at the current tag and only in the android namespace, so an attribute declared
    * under another namespace reports false.
    */
   public static boolean hasAttribute(XmlPullParser parser, String attribute) {
      return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attribute) != null;
   }

   /**
    * With a null theme, theme attribute references in the set stay unresolved; otherwise the theme
    * resolves them, and the two zeros apply no default style attribute or style resource.
    */
   public static TypedArray obtainStyledAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
      return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
   }

   public static boolean getBooleanAttribute(TypedArray a, XmlPullParser parser, String attribute, int index, boolean defValue) {
      return !hasAttribute(parser, attribute) ? defValue : a.getBoolean(index, defValue);
   }

   public static int getColorAttribute(TypedArray a, XmlPullParser parser, String attribute, int index, int defValue) {
      return !hasAttribute(parser, attribute) ? defValue : a.getColor(index, defValue);
   }

   public static ColorStateList getColorStateListAttribute(TypedArray a, XmlPullParser parser, Resources.Theme theme, String attribute, int index) {
      if (hasAttribute(parser, attribute)) {
         TypedValue value = new TypedValue();
         a.getValue(index, value);
         // An unresolved theme attribute reference
         if (value.type == TypedValue.TYPE_ATTRIBUTE) {
            // Reached, for example, when the array came from obtainStyledAttributes with a null
            // theme, because nothing then resolved the reference.
            throw new UnsupportedOperationException("Failed to resolve attribute at index " + index + ": " + value);
         }

         // An inline color integer
         if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return toColorStateList(value);
         }

         // Any other value is taken as a color resource and inflated with the theme, and an absent
         // id is passed as 0.
         return ColorStateListInflaterCompat.inflate(a.getResources(), a.getResourceId(index, 0), theme);
      }

      return null;
   }

   private static ColorStateList toColorStateList(TypedValue value) {
      return ColorStateList.valueOf(value.data);
   }

   /**
    * Tries an inline color first, then a resource inflated as a complex color, then the library
    * reader with defValue, which also handles a tag without the attribute.
    */
   public static ComplexColorCompat getComplexColorAttribute(TypedArray a, XmlPullParser parser, Resources.Theme theme, String attribute, int index, int defValue) {
      if (hasAttribute(parser, attribute)) {
         TypedValue value = new TypedValue();
         a.getValue(index, value);
         // ComplexColorCompat makes a plain color only inside its package; the library's reader
         // returns one from the same inline value.
         if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return TypedArrayUtils.getNamedComplexColor(a, parser, theme, attribute, index, defValue);
         }

         ComplexColorCompat complexColor = ComplexColorCompat.inflate(a.getResources(), a.getResourceId(index, 0), theme);
         if (complexColor != null) {
            return complexColor;
         }
      }

      // Here the library's reader, like this method, falls back to defValue as a plain color.
      return TypedArrayUtils.getNamedComplexColor(a, parser, theme, attribute, index, defValue);
   }

   public static float getFloatAttribute(TypedArray a, XmlPullParser parser, String attribute, int index, float defValue) {
      return !hasAttribute(parser, attribute) ? defValue : a.getFloat(index, defValue);
   }

   public static int getIntAttribute(TypedArray a, XmlPullParser parser, String attribute, int index, int defValue) {
      return !hasAttribute(parser, attribute) ? defValue : a.getInt(index, defValue);
   }

   public static int getResourceIdAttribute(TypedArray a, XmlPullParser parser, String attribute, int index, int defValue) {
      return !hasAttribute(parser, attribute) ? defValue : a.getResourceId(index, defValue);
   }

   public static String getStringAttribute(TypedArray a, XmlPullParser parser, String attribute, int index) {
      return !hasAttribute(parser, attribute) ? null : a.getString(index);
   }

   public static TypedValue peekAttributeValue(TypedArray a, XmlPullParser parser, String attribute, int index) {
      // Gives back the raw TypedValue so callers can check its type before choosing a getter, or
      // null when the tag lacks the attribute.
      return !hasAttribute(parser, attribute) ? null : a.peekValue(index);
   }
}
