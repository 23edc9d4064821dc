/*
 * Only forwards the context and config to its superclass constructor and adds no state or
 * behaviour.
 */
package dorbevex.core;

import android.content.Context;

import api.Sdk;

/**
 * The SDK instance under the name its listeners use.
 */
public class DorbeVexSdk extends SdkCore {

    public DorbeVexSdk(Context context, Sdk.Config config) {
        super(context, config);
    }
}
