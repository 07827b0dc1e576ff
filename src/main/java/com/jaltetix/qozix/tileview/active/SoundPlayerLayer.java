/*
 * Declares a class with no fields, no explicit constructors and no methods.
 */
package com.jaltetix.qozix.tileview.active;

public class SoundPlayerLayer
{
}
