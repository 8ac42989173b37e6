/*
 * Checks how TypedArrayHelper reads attributes from a set built with Robolectric. Values written
 * in the XML come back as colours and colour state lists. Absent ones fall back to the default
 * given, and a theme reference left unresolved is refused. Each call passes both the styled
 * TypedArray and the same set as an XmlPullParser, with the attribute's name and its index in
 * ATTRS.
 */
package app.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypedArrayHelperTest {
    // Sorted by id, as obtainAttributes wants them.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.textColorHint,
            android.R.attr.minHeight, android.R.attr.maxLines};

    @Test
    public void readsOnlyAttributesWrittenInTheXml() {
        Resources.Theme theme = RuntimeEnvironment.getApplication().getTheme();
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ff00ff00")
                .addAttribute(android.R.attr.textColorHint, "@android:color/primary_text_dark")
                .addAttribute(android.R.attr.minHeight, "?android:attr/listPreferredItemHeight")
                .build();
        // Robolectric's built set also implements XmlPullParser, which the helpers take alongside
        // the TypedArray.
        XmlPullParser parser = (XmlPullParser) set;
        // maxLines is left out of the set, so the calls on index 3 below see an attribute that is
        // absent.
        TypedArray a = TypedArrayHelper.obtainStyledAttributes(theme.getResources(), null, set, ATTRS);

        assertEquals(0xff00ff00, TypedArrayHelper.getColorAttribute(a, parser, "textColor", 0, 0));
        assertEquals(0xff00ff00, TypedArrayHelper.getColorStateListAttribute(a, parser, null, "textColor", 0).getDefaultColor());
        assertEquals(0xff00ff00, TypedArrayHelper.getComplexColorAttribute(a, parser, null, "textColor", 0, 0).getColor());
        // textColorHint is at index 1 and refers to a colour resource; with the theme given, the
        // helper returns a stateful list for it.
        assertTrue(TypedArrayHelper.getColorStateListAttribute(a, parser, theme, "textColorHint", 1).isStateful());
        assertTrue(TypedArrayHelper.getComplexColorAttribute(a, parser, theme, "textColorHint", 1, 0).isStateful());
        // For the absent maxLines each getter gives back its default: the colour 0xff0000ff, the
        // int 7, and null for a colour state list.
        assertEquals(0xff0000ff, TypedArrayHelper.getComplexColorAttribute(a, parser, null, "maxLines", 3, 0xff0000ff).getColor());
        assertEquals(7, TypedArrayHelper.getIntAttribute(a, parser, "maxLines", 3, 7));
        assertNull(TypedArrayHelper.getColorStateListAttribute(a, parser, null, "maxLines", 3));
    }

    @Test
    public void unresolvedThemeReferenceIsRejected() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.minHeight, "?android:attr/listPreferredItemHeight").build();
        // Plain resources are used here and no theme is passed to the getter, so the ?attr
        // reference at index 2 stays unresolved.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TypedArray a = TypedArrayHelper.obtainStyledAttributes(res, null, set, ATTRS);
        assertThrows(UnsupportedOperationException.class,
                () -> TypedArrayHelper.getColorStateListAttribute(a, (XmlPullParser) set, null, "minHeight", 2));
    }
}
