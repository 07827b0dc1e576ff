package com.jaltetix.glide.utils.cache.naming;

/**
 * Generates names for files at disk cache
 */
public interface FileNameGenerator {

    String generate(String imageUri);
}
