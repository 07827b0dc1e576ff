package com.jaltetix.glide.utils.cache.naming;

/**
 * Generates names for files at disk cache
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // Names can start with a minus sign, since hashCode may be negative.
        return String.valueOf(imageUri.hashCode());
    }

}
