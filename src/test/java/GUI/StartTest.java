/*
 * Checks that main creates the table files and opens a window titled Artikli, and that the list
 * shows only the rows of the chosen kind.
 */
package GUI;

import static GUI.Forma.*;
import static org.junit.Assert.*;

import IO.DbBroker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

public class StartTest {

    @Test
    public void startPraviBazeIOtvaraProzor() throws Exception {
        // Emptying the folder first makes the check below prove that main creates the files
        // itself.
        File baze = new File("baze");
        File[] stare = baze.listFiles();
        if (stare != null) {
            for (File f : stare) {
                f.delete();
            }
        }
        Start.main(new String[0]);
        for (String tabela : new String[]{"fakture", "racuni", "kupci", "roba", "stm", "opt"}) {
            assertTrue(tabela, new File(baze, tabela + ".db").isFile());
        }
        // main queues the window for later, so prozor waits for it to show.
        assertEquals("Artikli", prozor(Start.class).getTitle());
    }

    @Test
    public void popunaTabeleDajeSamoIzabranuVrstu() throws Exception {
        prazneBaze();
        Map<String, String> red = new HashMap<>();
        red.put("naziv", "Mleko");
        red.put("tip", "1");
        assertTrue(DbBroker.memorisiMap(red, "roba"));
        // The same map is saved again with naziv and tip replaced, giving one row of each kind.
        red.put("naziv", "Prevoz");
        red.put("tip", "2");
        assertTrue(DbBroker.memorisiMap(red, "roba"));

        Start start = naEdt(() -> new Start());
        JTable tabela = (JTable) nadji(start, k -> k instanceof JTable);
        assertEquals(1, tabela.getRowCount());
        assertEquals("Mleko", tabela.getValueAt(0, 2));
        klik(start, "Usluge");
        assertEquals(1, tabela.getRowCount());
        assertEquals("Prevoz", tabela.getValueAt(0, 2));
    }
}
