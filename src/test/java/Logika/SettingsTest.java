/*
 * Unit tests for Settings and Datumi: where the database folder comes from, how tax codes map to
 * rate indexes and percentages, and February's length in a leap year.
 */
package Logika;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void dbFolderIzRadnogFolderaIliIzSettingsXml() throws Exception {
        // Expects no settings.xml in the working folder yet, so the default applies.
        assertEquals("./", new Settings().dbFolder);
        File fajl = new File("settings.xml");
        try (FileWriter w = new FileWriter(fajl)) {
            w.write("<settings>\n<dbPath> /Data/Baze </dbPath>\n</settings>\n");
        }
        try {
            // The dbPath value " /Data/Baze " comes back trimmed, lowercased and with a trailing
            // slash.
            assertEquals("/data/baze/", new Settings().dbFolder);
        } finally {
            // Deleting the file restores the default for later tests.
            fajl.delete();
        }
    }

    @Test
    public void poreskeGrupe() {
        Settings s = new Settings();
        assertArrayEquals(new String[]{"1", "4", "3"}, new String[]{s.getTax(0), s.getTax(1), s.getTax(2)});
        // Codes "1", "4", "3" map to indexes "0", "1", "2"; an empty code gives "".
        assertArrayEquals(new String[]{"0", "1", "2", ""}, new String[]{s.nadjiStopu("1"), s.nadjiStopu("4"), s.nadjiStopu("3"), s.nadjiStopu("")});
        assertArrayEquals(new int[]{0, 10, 20}, new int[]{s.nadjiPorez("1"), s.nadjiPorez("4"), s.nadjiPorez("3")});
    }

    @Test
    public void prestupnaGodina() {
        Datumi.loadKalendar(2024);
        // The month array is indexed from 1, and 2024 is a leap year.
        assertEquals(29, Datumi.meseci[2]);
        assertEquals(31, Datumi.meseci[12]);
    }
}
