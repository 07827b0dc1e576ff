// Stand-in for the modified Glide's public EngineKey: the key of one load, made of the fetcher's
// id (the image url) and the requested size. getId() names the source, whatever the size.
package com.bumptech.glide.load.engine;

import com.bumptech.glide.load.Key;

public class EngineKey implements Key {
    private final String id;
    private final int width;
    private final int height;

    public EngineKey(String id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EngineKey)) {
            return false;
        }
        EngineKey other = (EngineKey) o;
        return id.equals(other.id) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return (id.hashCode() * 31 + width) * 31 + height;
    }
}
