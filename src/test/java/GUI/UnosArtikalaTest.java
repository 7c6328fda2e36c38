/*
 * Drives UnosArtikala through Start as a user does, by component names and button texts, and
 * checks what lands in roba and what the form shows. Every test starts from empty tables and a
 * fresh Start and ends with all windows disposed. nova opens an empty form for the kind Start
 * lists, and izmena saves a row first and opens it through Izmena. The price tests type values,
 * then fire a key on one field to start the recalculation, so each expected figure follows from
 * the values typed.
 */
package GUI;

import static GUI.Forma.*;
import static org.junit.Assert.*;

import IO.DbBroker;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UnosArtikalaTest {

    private Start start;

    @Before
    public void otvori() throws Exception {
        prazneBaze();
        // Built on the event thread; Start's constructor already lists kind 1.
        start = naEdt(() -> new Start());
    }

    @After
    public void pospremi() throws Exception {
        // Without this, a form left open would be what prozor finds in the next test.
        zatvoriSve();
    }

    private UnosArtikala nova() throws Exception {
        klik(start, "Novi");
        return prozor(UnosArtikala.class);
    }

    /**
     * Saves the row, then opens it from Start's list as the user does.
     */
    private UnosArtikala izmena(Map<String, String> red) throws Exception {
        // The table is empty from otvori, so the saved row is the only one and row 0 is that row;
        // Artikli reloads the list so the row appears.
        DbBroker.memorisiMap(red, "roba");
        klik(start, "Artikli");
        JTable tabela = (JTable) nadji(start, k -> k instanceof JTable);
        naEdt(() -> {
            tabela.setRowSelectionInterval(0, 0);
            return null;
        });
        klik(start, "Izmena");
        return prozor(UnosArtikala.class);
    }

    private ArrayList<String[]> roba() {
        // Columns follow roba's order without id, so index 11 is mpcena, 12 usluga and 13 tip.
        return DbBroker.getArr("SELECT naziv, sifra, jmere, pstopa, opis, napomena, popust, stanje, nabcena, rabat, marza, mpcena, usluga, tip FROM roba", "roba");
    }

    private static String tekst(UnosArtikala f, String ime) {
        return ((JTextField) poImenu(f, ime)).getText();
    }

    @Test
    public void noviArtikal() throws Exception {
        UnosArtikala f = nova();
        upisi(f, "dbNaziv", "Mleko");
        upisi(f, "dbSifra", "M01");
        upisi(f, "dbJmere", "kom");
        izaberi(f, "dbPstopa", "20%");
        upisi(f, "dbOpis", "litar");
        upisi(f, "dbNapomena", "hladno");
        upisi(f, "dbPopust-int", "5");
        upisi(f, "dbSTanje-dec", "12,5");
        upisi(f, "dbNabcena-dec", "80");
        upisi(f, "dbRabat-dec", "20,0");
        upisi(f, "dbMarza-dec", "25.00");
        upisi(f, "dbMpcena-dec", "100");
        klik(f, "Memoriši");

        ArrayList<String[]> redovi = roba();
        assertEquals(1, redovi.size());
        // Decimal commas are stored as points ("12,5" as "12.5") and "20%" as "20", while values
        // typed with a point stay as typed. A new article gets usluga "N" and tip "1".
        assertArrayEquals(new String[]{"Mleko", "M01", "kom", "20", "litar", "hladno", "5", "12.5", "80", "20.0", "25.00", "100", "N", "1"}, redovi.get(0));
        // After saving, the form empties itself for the next entry.
        assertEquals("", tekst(f, "dbNaziv"));
        zatvori(f);
        JTable tabela = (JTable) nadji(start, k -> k instanceof JTable);
        // After the form closes, Start's table holds the new row and Start is enabled.
        assertEquals("Mleko", tabela.getValueAt(0, 2));
        assertTrue(start.isEnabled());
    }

    @Test
    public void novaUsluga() throws Exception {
        klik(start, "Usluge");
        UnosArtikala f = nova();
        assertEquals("Unos usluge", f.getTitle());
        assertFalse(poImenu(f, "dbSTanje-dec").isVisible());
        assertFalse(poImenu(f, "dbMarza-dec").isVisible());
        upisi(f, "dbNaziv", "Prevoz");
        klik(f, "Memoriši");
        String[] red = roba().get(0);
        assertEquals("Prevoz", red[0]);
        // A service is saved with usluga "D" and tip "2", the kind Start was listing.
        assertEquals("D", red[12]);
        assertEquals("2", red[13]);
    }

    @Test
    public void bezNazivaNistaNeCuva() throws Exception {
        UnosArtikala f = nova();
        upisi(f, "dbSifra", "M01");
        // the message is modal, so the click must not wait for it
        SwingUtilities.invokeLater(dugme(f, "Memoriši")::doClick);
        JDialog poruka = prozor(JDialog.class);
        assertEquals("Niste uneli naziv", ((JOptionPane) nadji(poruka, k -> k instanceof JOptionPane)).getMessage());
        naEdt(() -> {
            poruka.dispose();
            return null;
        });
        // Closing the message leaves roba without rows.
        assertEquals(0, roba().size());
    }

    @Test
    public void izmenaArtikla() throws Exception {
        Map<String, String> red = new HashMap<>();
        red.put("naziv", "Mleko");
        red.put("pstopa", "20");
        red.put("mpcena", "1234.5");
        red.put("usluga", "N");
        red.put("tip", "1");
        UnosArtikala f = izmena(red);

        assertEquals("Mleko", tekst(f, "dbNaziv"));
        // The stored "1234.5" comes back with a point between thousands and a decimal comma, and
        // pstopa "20" comes back as the list item "20%".
        assertEquals("1.234,50", tekst(f, "dbMpcena-dec"));
        assertEquals("20%", ((JComboBox) poImenu(f, "dbPstopa")).getSelectedItem());
        assertFalse(((JCheckBox) poImenu(f, "dbUsluga")).isSelected());
        upisi(f, "dbNaziv", "Mleko 1l");
        klik(f, "Memoriši");
        ArrayList<String[]> redovi = roba();
        assertEquals(1, redovi.size());
        assertEquals("Mleko 1l", redovi.get(0)[0]);
        // There is still one row, so saving an opened row updates it; mpcena is written back as
        // "1234.50".
        assertEquals("1234.50", redovi.get(0)[11]);
    }

    @Test
    public void racunCena() throws Exception {
        UnosArtikala f = nova();
        upisi(f, "dbMpcena-dec", "100");
        upisi(f, "dbNabcena-dec", "80");
        // With MP cena 100 and purchase price 80, rabat is (100 − 80) / 100 = 20 % and marza is
        // (100 − 80) / 80 = 25 %.
        tipka(f, "dbNabcena-dec", KeyEvent.VK_ENTER, '\n');
        assertEquals("20,0", tekst(f, "dbRabat-dec"));
        assertEquals("25.00", tekst(f, "dbMarza-dec"));

        upisi(f, "dbMpcena-dec", "120");
        upisi(f, "dbRabat-dec", "10");
        // Enter on MP cena derives the purchase price from it and the rabat: 120 × (1 − 0.10) =
        // 108.
        tipka(f, "dbMpcena-dec", KeyEvent.VK_ENTER, '\n');
        assertEquals("108.00", tekst(f, "dbNabcena-dec"));

        upisi(f, "dbNabcena-dec", "");
        // The empty purchase price is filled in again from MP cena and rabat as 108, and marza
        // becomes (120 − 108) / 108 ≈ 11.11 %.
        tipka(f, "dbRabat-dec", KeyEvent.VK_ENTER, '\n');
        assertEquals("108.00", tekst(f, "dbNabcena-dec"));
        assertEquals("11.11", tekst(f, "dbMarza-dec"));

        upisi(f, "dbMarza-dec", "25");
        // Any key, here '0', starts the count, and the field keeps the 25 set above because tipka
        // does not change the text. Marza 25 gives 120 / 1.25 = 96 and rabat (120 − 96) / 120 = 20
        // %.
        tipka(f, "dbMarza-dec", KeyEvent.VK_0, '0');
        assertEquals("20.00", tekst(f, "dbRabat-dec"));
        assertEquals("96.00", tekst(f, "dbNabcena-dec"));
    }

    @Test
    public void pdvIOsnovica() throws Exception {
        UnosArtikala f = nova();
        izaberi(f, "dbPstopa", "20%");
        upisi(f, "dbMpcena-dec", "120");
        upisi(f, "dbNabcena-dec", "60");
        // A key on the field named hgh starts the VAT count. At 20 %, 60 / 1.2 = 50 base with 10
        // VAT, and 120 / 1.2 = 100 with 20.
        tipka(f, "hgh", KeyEvent.VK_1, '1');
        ArrayList<String> izracunato = izracunato(f);
        assertEquals(4, izracunato.size());
        assertEquals(50.0, Double.parseDouble(izracunato.get(0)), 1e-9);
        assertEquals(10.0, Double.parseDouble(izracunato.get(1)), 1e-9);
        assertEquals(100.0, Double.parseDouble(izracunato.get(2)), 1e-9);
        assertEquals(20.0, Double.parseDouble(izracunato.get(3)), 1e-9);

        // a service has no MP cena: its empty field counts as 0
        upisi(f, "dbMpcena-dec", "");
        upisi(f, "dbNabcena-dec", "240");
        tipka(f, "hgh", KeyEvent.VK_1, '1');
        // 240 / 1.2 = 200 base with 40 VAT.
        assertEquals(200.0, Double.parseDouble(izracunato(f).get(0)), 1e-9);
        assertEquals(40.0, Double.parseDouble(izracunato(f).get(1)), 1e-9);
    }

    /**
     * "d" fields in component order: base and VAT of the purchase price, then of MP cena.
     */
    private static ArrayList<String> izracunato(UnosArtikala f) {
        ArrayList<String> izracunato = new ArrayList<>();
        // The predicate never matches, so nadji walks the whole tree and the list gets every "d"
        // field in order.
        nadji(f, k -> {
            if ("d".equals(k.getName())) {
                izracunato.add(((JTextField) k).getText());
            }
            return false;
        });
        return izracunato;
    }

    @Test
    public void racunNaUcitanomArtiklu() throws Exception {
        Map<String, String> red = new HashMap<>();
        red.put("naziv", "Mleko");
        red.put("pstopa", "20");
        red.put("mpcena", "1234.5");
        red.put("tip", "1");
        UnosArtikala f = izmena(red);
        upisi(f, "dbRabat-dec", "10");
        tipka(f, "dbRabat-dec", KeyEvent.VK_ENTER, '\n');
        assertEquals("1111.06", tekst(f, "dbNabcena-dec"));
        // Marza is (1234.5 − 1111.06) / 1111.06 ≈ 11.11 %.
        assertEquals("11.11", tekst(f, "dbMarza-dec"));
        tipka(f, "hgh", KeyEvent.VK_1, '1');
        // The loaded MP cena, shown as "1.234,50", counts as 1234.5: 1234.5 / 1.2 = 1028.75 base
        // and 205.75 VAT.
        assertEquals(1028.75, Double.parseDouble(izracunato(f).get(2)), 1e-9);
        assertEquals(205.75, Double.parseDouble(izracunato(f).get(3)), 1e-9);
    }

    @Test
    public void poslednjeKorisceneVrednosti() throws Exception {
        UnosArtikala f = nova();
        upisi(f, "dbNaziv", "Brasno");
        upisi(f, "dbJmere", "kg");
        izaberi(f, "dbPstopa", "10%");
        klik(f, "Memoriši");
        zatvori(f);
        UnosArtikala druga = nova();
        // The unit and rate of the last saved row are preset in the next new form.
        assertEquals("kg", tekst(druga, "dbJmere"));
        assertEquals("10%", ((JComboBox) poImenu(druga, "dbPstopa")).getSelectedItem());
    }

    @Test
    public void pocistiPaNoviUnos() throws Exception {
        Map<String, String> red = new HashMap<>();
        red.put("naziv", "Mleko");
        red.put("tip", "1");
        UnosArtikala f = izmena(red);
        klik(f, "Počisti");
        assertEquals("", tekst(f, "dbNaziv"));
        upisi(f, "dbNaziv", "Jogurt");
        klik(f, "Memoriši");
        ArrayList<String[]> redovi = roba();
        // After Počisti, saving adds a new row instead of changing the one that was opened.
        assertEquals(2, redovi.size());
        assertEquals("Mleko", redovi.get(0)[0]);
        assertEquals("Jogurt", redovi.get(1)[0]);
    }
}
