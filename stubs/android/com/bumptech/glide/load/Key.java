// Stand-in for Glide's Key (the modified Glide 3.7 the app is built against is not served): what
// the DiskCache is keyed by. The engine only hands it EngineKeys.
package com.bumptech.glide.load;

public interface Key {
}
