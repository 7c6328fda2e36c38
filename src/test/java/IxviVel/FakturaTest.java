/*
 * Checks SavePrint, which takes an invoice header map and a list of item maps. Header keys carry a
 * db prefix before the stored column name, plus formatted totals, and each item holds raw db
 * values and their *FMT display forms. memorisi must write one fakture row and one racuni row per
 * item and return "OK". It must refuse a second invoice with the same number, and on an edit
 * marked by sifrafakOld it must update the header in place and replace its items. Printing is
 * driven through the print dialog from another thread, and the filled page is checked for item
 * rows, header data and leftover %name% placeholders.
 */
package IxviVel;

import static org.junit.Assert.*;

import IO.DbBroker;

import Logika.SavePrint;
import Logika.Settings;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class FakturaTest {

    private Map<String, String> podaci;
    private List<Map> stavke;

    private static HashMap<String, String> mapa(String... parovi) {
        HashMap<String, String> m = new HashMap<>();
        // Reads key, value pairs; an odd number of arguments throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < parovi.length; i += 2) {
            m.put(parovi[i], parovi[i + 1]);
        }
        return m;
    }

    private static HashMap<String, String> stavka(String rbr, String artikal) {
        // Each item is 1 × 100 at 20 % VAT, giving 100 base, 20 VAT and 120 to pay. The code is
        // "S" + rbr so each printed row can be told apart.
        return mapa("rbr", rbr, "dbArtikal", artikal, "dbArtSif", "S" + rbr, "dbJmere", "kom", "dbTip", "1",
                "dbKolicina", "1", "dbCena", "100", "dbPopust", "0", "dbPorez", "20", "dbOsnovica", "100",
                "KolicinaFMT", "1", "CenaFMT", "100,00", "PopustFMT", "0", "pomPopustFMT", "0,00",
                "OsnovicaFMT", "100,00", "PorezFMT", "20", "pomPorezFMT", "20,00", "zaplacanjeFMT", "120,00");
    }

    @Before
    public void novaFaktura() {
        // Both tables are emptied, since memorisi writes the header to fakture and the items to
        // racuni.
        new Settings().proveriBaze();
        DbBroker.simpleQuery("DELETE FROM fakture", "fakture");
        DbBroker.simpleQuery("DELETE FROM racuni", "racuni");
        // The totals match the two items: 2 × 100 = 200 base, 2 × 20 = 40 VAT, 240 to pay.
        podaci = mapa("dbKupacid", "0", "dbTip", "1", "dbTipnaziv", "Račun", "dbPrefiks", "R-", "dbRbr", "1",
                "dbSufiks", "/26", "dbBrfak", "R-1/26", "dbNazivKup", "Kupac d.o.o.", "dbAdresa", "Glavna 5",
                "dbPostbr", "21000", "dbMesto", "Novi Sad", "dbPib", "100200300", "dbMb", "08765432",
                "dbDatumfak", "17.12.2026", "dbDatval", "25.12.2026", "dbDatprom", "17.12.2026",
                "dbPoznabr", "97 1-26", "dbPredao", "Petar", "dbNapomena1", "prva\ndruga", "dbPovezdoc", "P-7",
                "osnovica", "200,00", "popust", "0,00", "porez", "40,00", "suma", "240,00", "zauplatu", "240,00");
        stavke = new ArrayList<>();
        stavke.add(stavka("1", "Mleko"));
        stavke.add(stavka("2", "Hleb"));
    }

    private ArrayList<String[]> racuni() {
        return DbBroker.getArr("SELECT sifrafak, artikal, tip FROM racuni ORDER BY id", "racuni");
    }

    @Test
    public void memorisiNovuFakturu() {
        assertEquals("OK", new SavePrint(podaci, stavke).memorisi());
        ArrayList<String[]> fakture = DbBroker.getArr("SELECT brfak, nazivkup, tip, datumfak FROM fakture", "fakture");
        assertEquals(1, fakture.size());
        assertArrayEquals(new String[]{"R-1/26", "Kupac d.o.o.", "1", "17.12.2026"}, fakture.get(0));
        ArrayList<String[]> linije = racuni();
        assertEquals(2, linije.size());
        // Each racuni row carries the invoice number in sifrafak and keeps the item order, read
        // here by id.
        assertArrayEquals(new String[]{"R-1/26", "Mleko", "1"}, linije.get(0));
        assertEquals("Hleb", linije.get(1)[1]);
    }

    @Test
    public void istaSifraSeOdbija() {
        new SavePrint(podaci, stavke).memorisi();
        String status = new SavePrint(podaci, stavke).memorisi();
        // The second save is refused with this message and writes nothing, leaving one header and
        // two items.
        assertEquals("Račun sa šifrom R-1/26 već postoji! Promenite broj, prefisk ili sufiks.", status);
        assertEquals(1, DbBroker.scalar("SELECT COUNT(id) FROM fakture", "fakture"));
        assertEquals(2, racuni().size());
    }

    @Test
    public void izmenaMenjaZaglavljeIStavke() {
        new SavePrint(podaci, stavke).memorisi();
        String id = DbBroker.getArr("SELECT id FROM fakture", "fakture").get(0)[0];
        // The edit reuses the stored id and names the old number in sifrafakOld, while the number
        // changes and one item is dropped.
        podaci.put("dbKupacid", id);
        podaci.put("sifrafakOld", "R-1/26");
        podaci.put("dbRbr", "2");
        podaci.put("dbBrfak", "R-2/26");
        stavke.remove(1);
        assertEquals("OK", new SavePrint(podaci, stavke).memorisi());
        ArrayList<String[]> fakture = DbBroker.getArr("SELECT id, brfak FROM fakture", "fakture");
        assertEquals(1, fakture.size());
        // The id is the same and the number is new, so the header was updated, not added.
        assertArrayEquals(new String[]{id, "R-2/26"}, fakture.get(0));
        ArrayList<String[]> linije = racuni();
        assertEquals(1, linije.size());
        // The old items are gone, and the remaining one is saved under the new number.
        assertArrayEquals(new String[]{"R-2/26", "Mleko", "1"}, linije.get(0));
    }

    /**
     * Prints to the first printer (CUPS-PDF in .ci/run): "Print" in the dialog, as the user does.
     */
    @Test
    public void stampajPuniObrasce() throws Exception {
        AtomicReference<Throwable> greska = new AtomicReference<>();
        // stampaj runs on its own thread so that this thread stays free to answer the dialog it
        // opens.
        Thread stampa = new Thread(() -> {
            try {
                new SavePrint(podaci, stavke).stampaj();
            } catch (Throwable t) {
                greska.set(t);
            }
        });
        stampa.start();
        JDialog dijalog = null;
        // Waits up to 100 × 100 ms = 10 s for a showing dialog; if none comes, stampac is null and
        // the click below fails the test.
        for (int i = 0; i < 100 && dijalog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dijalog = (JDialog) w;
                }
            }
        }
        JDialog stampac = dijalog;
        // Pressing the dialog's default button on the event thread confirms the print.
        SwingUtilities.invokeAndWait(() -> stampac.getRootPane().getDefaultButton().doClick());
        // Waits at most 30 s; anything stampaj throws is kept in greska and fails the assertion
        // below.
        stampa.join(30000);
        assertNull(greska.get());
        String strana = PrintTest.matrica;
        assertTrue(strana.contains("<tr class=artikli><td>1</td><td>S1</td><td>Mleko</td>"));
        assertTrue(strana.contains("<tr class=artikli><td>2</td><td>S2</td><td>Hleb</td>"));
        // The item rows must not be separated by ", " as in a list's printed form.
        assertFalse(strana.contains("</tr>\n, "));
        assertTrue(strana.contains("Prodavnica Primer d.o.o."));
        assertTrue(strana.contains("Glavna 5, 21000 Novi Sad"));
        assertTrue(strana.contains("prva<br/>druga"));
        assertTrue(strana.contains("R-1/26"));
        // No %name% placeholder may be left unfilled, and the failure message shows the whole page
        // if one is.
        assertFalse(strana, strana.matches("(?s).*%\\w+%.*"));
        assertTrue(PrintTest.reklama.contains("Hvala na poverenju."));
    }

    @Test
    public void popuniFakturu2UpisujePodatkeFirme() {
        // Fills just this one template string, without printing or saving: %podacifirma% becomes
        // the firm data, beginning with its name in bold.
        String popunjeno = new SavePrint(podaci, stavke).popuniFakturu2("<p>%podacifirma%</p>");
        assertTrue(popunjeno.startsWith("<p><b>Prodavnica Primer d.o.o.</b><br/>"));
        assertFalse(popunjeno.contains("%podacifirma%"));
    }
}
