package com.veldemex.bedspawnward;

/**
 * Static constants for the Bed Spawn Ward mod.
 */
public class Tags {
    /**
     * Also the registry namespace and translation-key prefix of the lantern block.
     */
    public static final String MOD_ID = "bedspawnward";
    public static final String MOD_NAME = "Bed Spawn Ward";
    public static final String VERSION = "1.1.0";

    private Tags() {
        // Utility class; not instantiated.
    }
}
