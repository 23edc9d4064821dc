/*
 * Adds nothing beyond passing the context and config to the superclass constructor, so it behaves
 * exactly like its parent.
 */
package core;

import android.content.Context;

import api.Sdk;
import dorbevex.core.DorbeVexSdk;

/**
 * The SDK instance as the public facade ({@link sdk.Analytics#sdk}) sees it. The SDK is created
 * as this class, so the facade, the listeners and the core share one instance.
 */
public class SdkCore extends DorbeVexSdk {

    public SdkCore(Context context, Sdk.Config config) {
        super(context, config);
    }
}
