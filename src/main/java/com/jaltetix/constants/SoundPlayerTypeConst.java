/*
 * Two codes for sound player kinds, 1 and 2, with a source-only annotation the compiler discards.
 */
package com.jaltetix.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SoundPlayerTypeConst {
    public static final int SOUND_CLOUD = 1;
    public static final int SOUND_PLAYER = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SoundPlayerType {
    }
}
