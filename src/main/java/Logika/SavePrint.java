/*
 * Writes an invoice and its line items to the database, and prints an invoice or fills its
 * template. The constructor keeps a header map (`podaci`) and a list of line-item maps
 * (`artikli`). `stampaj` passes both, with this object, to the printing code. `memorisi` turns
 * every key starting with "db" into a column name, then inserts or updates the "fakture" row and
 * rewrites the item rows in "racuni". `popuniFakturu2` puts the text of firma.txt into a template.
 */
package Logika;

import IO.DbBroker;

import IxviVel.PrintTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;

public class SavePrint {

    Map<String, String> podaci;
    List<Map> artikli;

    public SavePrint(Map<String, String> podaci, List<Map> artikli) {
        this.podaci = podaci;
        this.artikli = artikli;
    }

    public void stampaj() {
        PrintTest.stampaj3(this, podaci, artikli);
    }

    /**
     * Returns "OK" or a duplicate message. Keys become columns by dropping "db" and lowercasing,
     * e.g. "dbTipnaziv" becomes "tipnaziv". Keys without the "db" prefix are not written.
     */
    public String memorisi() {
        String status = "OK";
        Map<String, String> zaBazu = new HashMap<>();
        for (Map.Entry<String, String> unos : podaci.entrySet()) {
            String vred = unos.getValue();
            String key = unos.getKey();
            if (key.startsWith("db")) {
                key = key.replace("db", "").toLowerCase();
                zaBazu.put(key, vred);
            }
        }
        String id = podaci.get("dbKupacid");
        String tip = podaci.get("dbTip");
        String sifraFak = podaci.get("dbPrefiks") + podaci.get("dbRbr") + podaci.get("dbSufiks");
        boolean duplo = false;
        // Only a new invoice (dbKupacid "0") is checked for a duplicate code. An edited invoice
        // keeps its own row.
        if (id.equals("0")) {
            duplo = proveriDuplo(sifraFak, tip);
        }
        if (id.equals("0") && zaBazu.size() > 0 && !duplo) {
            DbBroker.memorisiMap(zaBazu, "fakture");
        }
        if (!id.equals("0") && zaBazu.size() > 0) {
            DbBroker.updateMap(zaBazu, "fakture", id);
        }
        if (duplo) {
            status = podaci.get("dbTipnaziv") + " sa šifrom " + sifraFak + " već postoji! Promenite broj, prefisk ili sufiks.";
        }
        // pri izmeni postojece fakture brisu se stare stavke iz racuna pre upisa novih
        if (!duplo && status.equals("OK") && !id.equals("0")) {
            // Old items are deleted under the code the invoice had before the edit, so items stay
            // matched even when prefix, number or suffix changed.
            String sifraDel = podaci.get("sifrafakOld");
            String upit = "DELETE FROM racuni WHERE sifrafak='" + navodnici(sifraDel) + "' AND tip=" + broj(tip);
            System.out.println("Brisanje artikala iz racuna: " + upit);
            DbBroker.simpleQuery(upit, "racuni");
        }
        // On a duplicate, nothing has been written to either table, and only the message is
        // returned.
        if (status.equals("OK")) {
            for (int i = 0; i < artikli.size(); i++) {
                Map<String, String> linija = artikli.get(i);
                // The map is reused and cleared for each item, so header columns are not carried
                // into item rows.
                zaBazu.clear();
                // This changes the caller's item maps. Each item is linked to the header through
                // dbBrfak, with fakid and artid written as "0".
                linija.put("dbSifrafak", podaci.get("dbBrfak"));
                linija.put("dbFakid", "0");
                linija.put("dbArtid", "0");
                for (Map.Entry<String, String> unos : linija.entrySet()) {
                    String vred = unos.getValue();
                    String key = unos.getKey();
                    if (key.startsWith("db")) {
                        key = key.replace("db", "").toLowerCase();
                        zaBazu.put(key, vred);
                    }
                }
                if (zaBazu.size() > 0) {
                    DbBroker.memorisiMap(zaBazu, "racuni");
                }
            }
        }
        return status;
    }

    private boolean proveriDuplo(String sifraFak, String tip) {
        // Counts "fakture" rows whose brfak equals prefix+number+suffix with the same type. Any
        // count above zero is a duplicate.
        String upit = "SELECT COUNT (id) FROM fakture WHERE brfak='" + navodnici(sifraFak) + "' AND tip=" + broj(tip);
        int s = DbBroker.scalar(upit, "fakture");
        return s > 0;
    }

    // udvaja apostrofe da bi vrednost bila bezbedna unutar SQL stringa
    private static String navodnici(String vrednost) {
        return vrednost == null ? null : vrednost.replace("'", "''");
    }

    // celobrojna vrednost za SQL; ako vrednost nije ceo broj vraca NULL
    private static String broj(String vrednost) {
        if (vrednost == null) {
            return "NULL";
        }
        try {
            // Trimming and reparsing gives digits only, e.g. " 12 " becomes "12", while "1.5"
            // gives "NULL".
            return String.valueOf(Long.parseLong(vrednost.trim()));
        } catch (NumberFormatException ex) {
            return "NULL";
        }
    }

    /**
     * If firma.txt is missing from the working directory, the template is returned unchanged. If
     * reading fails, the placeholder gets whatever text the pane holds.
     */
    public String popuniFakturu2(String obrazac){
        String popunjeno = obrazac;
        JEditorPane text = new JEditorPane();
        File fajl = new File("firma.txt");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fajl);
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen "+ex.toString());
        }
        if (fis == null) {
            return popunjeno;
        }
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufrdr = new BufferedReader(isr);
        // Try-with-resources closes the reader, and with it the underlying file stream.
        try (bufrdr) {
            text.read(bufrdr, "-");
        } catch (IOException ex) {
            System.err.println("Greška kod otvaranja fajla "+ex.toString());
        }
         
        text.repaint();
        popunjeno=popunjeno.replace("%podacifirma%",text.getText());
        return popunjeno;
    }
}
