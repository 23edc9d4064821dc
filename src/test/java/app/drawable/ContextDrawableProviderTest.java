package app.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextDrawableProviderTest {

    @Test
    public void configImageNameFindsTheDrawableResourceWhateverItsCaseAndExtension() {
        ContextDrawableProvider provider = new ContextDrawableProvider(RuntimeEnvironment.getApplication());

        assertEquals(GradientDrawable.class, provider.getDrawableByName("Barcode.png").getClass());
    }
}
