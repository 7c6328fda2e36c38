/*
 * Checks DbBroker on kupci: a row saved from a map, read back, updated and counted, and the false,
 * empty and zero results it gives on errors or when no row matches.
 */
package IO;

import static org.junit.Assert.*;

import Logika.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class DbBrokerTest {

    @Before
    public void prazno() {
        new Settings().proveriBaze();
        // Each test starts with kupci empty, so counts are known.
        DbBroker.simpleQuery("DELETE FROM kupci", "kupci");
    }

    @Test
    public void upisIzmenaICitanje() {
        Map<String, String> kupac = new HashMap<>();
        kupac.put("naziv", "Kupac d.o.o.");
        // An apostrophe goes in as a bound parameter, so it needs no quoting.
        kupac.put("mesto", "O'Neill");
        // A null value is stored as SQL NULL and read back as null.
        kupac.put("pib", null);
        assertTrue(DbBroker.memorisiMap(kupac, "kupci"));
        ArrayList<String[]> redovi = DbBroker.getArr("SELECT id, naziv, mesto, pib FROM kupci", "kupci");
        assertEquals(1, redovi.size());
        assertArrayEquals(new String[]{"Kupac d.o.o.", "O'Neill", null}, new String[]{redovi.get(0)[1], redovi.get(0)[2], redovi.get(0)[3]});

        String id = redovi.get(0)[0];
        kupac.clear();
        kupac.put("mesto", "Sombor");
        // Only mesto is in the map, so only that column changes.
        assertTrue(DbBroker.updateMap(kupac, "kupci", id));
        assertEquals("Sombor", DbBroker.getArr("SELECT mesto FROM kupci WHERE id=?", "kupci", id).get(0)[0]);
        assertEquals(1, DbBroker.scalar("SELECT COUNT(id) FROM kupci", "kupci"));
    }

    @Test
    public void greskaDajeFalseIliPraznuListu() {
        Map<String, String> los = new HashMap<>();
        los.put("nemakolone", "x");
        // An unknown column makes the statement fail, so izvrsi returns -1 and both calls give
        // false.
        assertFalse(DbBroker.memorisiMap(los, "kupci"));
        assertFalse(DbBroker.updateMap(los, "kupci", "1"));
        los.clear();
        los.put("naziv", "x");
        // No row has id 999, so the update changes 0 rows, which also gives false.
        assertFalse(DbBroker.updateMap(los, "kupci", "999"));
        assertTrue(DbBroker.getArr("SELECT nemakolone FROM kupci", "kupci").isEmpty());
        assertEquals(0, DbBroker.scalar("SELECT COUNT(id) FROM kupci", "kupci"));
    }
}
