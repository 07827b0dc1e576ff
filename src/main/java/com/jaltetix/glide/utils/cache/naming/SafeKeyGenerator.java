package com.jaltetix.glide.utils.cache.naming;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.EngineKey;

/**
 * File names for disk cache entries. The name comes from the image url alone (the key's id), not
 * the requested size, so an image downloaded at one size is found again at any other.
 */
public class SafeKeyGenerator {
    private final FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();

    public String getSafeKey(Key key) {
        return fileNameGenerator.generate(((EngineKey) key).getId());
    }
}
