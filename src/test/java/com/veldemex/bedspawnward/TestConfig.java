/*
 * Puts every WardConfig field back to its shipped value, turns WardLog's debug flag off and stops
 * WardService. Tests call it afterwards so these statics cannot carry one test's changes into the
 * next.
 */
package com.veldemex.bedspawnward;

import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.config.WardConfigSpec;
import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.ward.WardService;

/** Puts the mod's static state back as shipped, after a test that changed it. */
public final class TestConfig {

    private TestConfig() {
    }

    public static void restore() {
        WardConfig.residenceMinutes = WardConfigSpec.RESIDENCE_MINUTES.defaultValue();
        WardConfig.residenceRadius = WardConfigSpec.RESIDENCE_RADIUS.defaultValue();
        WardConfig.bedProtectionRadius = WardConfigSpec.BED_PROTECTION_RADIUS.defaultValue();
        WardConfig.lanternProtectionRadius = WardConfigSpec.LANTERN_PROTECTION_RADIUS.defaultValue();
        WardConfig.relocationTolerance = WardConfigSpec.RELOCATION_TOLERANCE.defaultValue();
        WardConfig.enabledDimensions = new int[0];
        WardConfig.allowedEntities = new String[0];
        WardConfig.blockedEntities = WardConfigSpec.BLOCKED_ENTITIES.defaultEntries();
        WardConfig.establishmentMessageEnabled = true;
        WardConfig.allowStateCommands = false;
        WardConfig.debugLogging = false;
        // WardLog keeps its own flag, apart from WardConfig.debugLogging, so both are reset.
        WardLog.setDebugEnabled(false);
        WardService.stop();
    }
}
