/*
 * Tests how DimensionWardData reads a compound, binds it to a ward and writes it back. The
 * compounds are hand-built with a version, a homes list and a lanterns list; each home holds a
 * position, id, residence and members. A refused compound binds to no ward and is written back
 * equal to what was read. A usable one keeps records it cannot use, so they survive the next save.
 */
package com.veldemex.bedspawnward.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.ward.DimensionWard;

import java.io.File;
import java.util.UUID;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.storage.MapStorage;

import org.junit.After;
import org.junit.Test;

public class DimensionWardDataTest {

    @After
    public void restore() {
        TestConfig.restore();
    }

    private static NBTTagCompound position(int x, int y, int z) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("x", x);
        tag.func_74768_a("y", y);
        tag.func_74768_a("z", z);
        return tag;
    }

    private static NBTTagCompound home(UUID id, long residence, NBTTagCompound... members) {
        // Every home built here sits at 0, 64, 0; only id, residence and member tags differ.
        NBTTagCompound tag = position(0, 64, 0);
        tag.func_186854_a("id", id);
        tag.func_74772_a("residence", residence);
        NBTTagList list = new NBTTagList();
        for (NBTTagCompound member : members) {
            list.func_74742_a(member);
        }
        tag.func_74782_a("members", list);
        return tag;
    }

    private static NBTTagCompound file(NBTBase homes, NBTBase lanterns) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a("version", 1);
        nbt.func_74782_a("homes", homes);
        nbt.func_74782_a("lanterns", lanterns);
        return nbt;
    }

    private static DimensionWardData read(NBTTagCompound nbt) {
        DimensionWardData data = new DimensionWardData(DimensionWardData.NAME);
        data.func_76184_a(nbt);
        return data;
    }

    @Test
    public void aFileThatCantBeTrustedIsRefusedAndWrittenBackUnchanged() {
        NBTTagCompound noVersion = new NBTTagCompound();
        noVersion.func_74782_a("homes", new NBTTagList());
        NBTTagCompound newer = file(new NBTTagList(), new NBTTagList());
        newer.func_74768_a("version", 2);
        NBTTagList numbers = new NBTTagList();
        numbers.func_74742_a(newer.func_74781_a("version"));
        // Refused are: no version, version 2, and a homes or lanterns list holding the version
        // number instead of compounds. A homes entry that is a compound rather than a list is
        // refused too.
        NBTTagCompound[] refused = {
            noVersion, newer, file(numbers, new NBTTagList()), file(new NBTTagList(), numbers),
            file(new NBTTagCompound(), new NBTTagList()) };
        for (NBTTagCompound nbt : refused) {
            DimensionWardData data = read((NBTTagCompound) nbt.func_74737_b());
            assertNotNull(data.unusableReason());
            assertNull(data.bind(0));
            assertFalse(data.func_76188_b());
            // Writing back must give a compound equal to the one read.
            assertEquals(nbt, data.func_189551_b(new NBTTagCompound()));
        }
    }

    @Test
    public void unreadableAndRepeatedRecordsAreKeptAndMembersWithoutIdsDropped() {
        UUID id = UUID.randomUUID();
        UUID member = UUID.randomUUID();
        NBTTagCompound withId = new NBTTagCompound();
        withId.func_186854_a("id", member);
        NBTTagCompound unreadable = home(UUID.randomUUID(), 5);
        unreadable.func_74782_a("x", new NBTTagList());
        NBTTagList homes = new NBTTagList();
        // The member tag without an id is dropped; the one with an id is kept.
        homes.func_74742_a(home(id, 10, withId, new NBTTagCompound()));
        // A list where x should be makes this home unreadable.
        homes.func_74742_a(unreadable);
        // Repeats the first home's id; the first record wins, so residence stays 10, not 99.
        homes.func_74742_a(home(id, 99));
        NBTTagList lanterns = new NBTTagList();
        lanterns.func_74742_a(position(5, 64, 5));
        // An empty lantern tag has no position, so only one lantern is bound.
        lanterns.func_74742_a(new NBTTagCompound());

        DimensionWardData data = read(file(homes, lanterns));
        DimensionWard ward = data.bind(0);
        assertEquals(1, ward.homeCount());
        HomeView home = ward.home(id);
        assertEquals(10L, home.residenceTicks());
        assertEquals(1, home.members().size());
        assertEquals(1, ward.lanternCount());

        NBTTagCompound written = data.func_189551_b(new NBTTagCompound());
        NBTTagList writtenHomes = written.func_150295_c("homes", 10);
        // All three home records come back, the unreadable one unchanged at index 1. Both lantern
        // tags come back too.
        assertEquals(3, writtenHomes.func_74745_c());
        assertEquals(unreadable, writtenHomes.func_150305_b(1));
        // The first home is written from the ward, so only its one member with an id remains.
        assertEquals(1, writtenHomes.func_150305_b(0).func_150295_c("members", 10).func_74745_c());
        assertEquals(2, written.func_150295_c("lanterns", 10).func_74745_c());
    }

    @Test
    public void aReadThatThrewMarksTheDataUnusable() {
        DimensionWardData data = new DimensionWardData(DimensionWardData.NAME);
        try {
            // A null compound makes the read throw, as a damaged file would.
            data.func_76184_a(null);
        } catch (NullPointerException threw) {
            // As a read of a damaged file would.
        }
        MapStorage storage = new MapStorage(new File("unused"));
        storage.func_75745_a(DimensionWardData.NAME, data);
        // The data is handed to the storage under NAME, and forStorage then reports it as
        // unparsable; an empty storage gives data with no unusable reason.
        assertEquals("the file could not be parsed",
                DimensionWardData.forStorage(storage, "data/bedspawnward.dat").unusableReason());
        assertNull(DimensionWardData.forStorage(new MapStorage(new File("unused")), "x").unusableReason());
    }
}
