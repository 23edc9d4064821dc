/*
 * Checks that the drawable provider finds a resource from an image name as written in the config,
 * whatever the name's case or file extension, including under a Turkish default locale.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContextDrawableProviderTest {

    @Test
    public void configImageNameFindsTheDrawableResourceWhateverItsCaseAndExtension() {
        ContextDrawableProvider provider = new ContextDrawableProvider(RuntimeEnvironment.getApplication());

        assertEquals(GradientDrawable.class, provider.getDrawableByName("Barcode.png").getClass());
        // A capital I stays an ASCII i on a device set to Turkish.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(BitmapDrawable.class, provider.getDrawableByName("NAV_WISH_ACTIVE.png").getClass());
        } finally {
            // Restored in finally so that a failure does not leave the locale set for later tests.
            Locale.setDefault(before);
        }
    }
}
