package IO;

import Logika.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rad sa bazom: SQLite, jedan fajl po tabeli, dbFolder+"baze/"+tabela+".db".
 * Upiti koje pozivaoci predaju izvrsavaju se kako su napisani, a vrednosti u upitima koje
 * DbBroker sam sastavlja idu kao parametri.
 */
public class DbBroker {

    private static String dbFolder;
    /**
     * Columns of each table besides id, all TEXT, so values come back as they were stored. A
     * table that is not listed here (stm, opt) gets the id alone.
     */
    private static final Map<String, String> kolone = new HashMap<>();

    static {
        kolone.put("roba", "naziv sifra jmere pstopa opis napomena popust stanje nabcena rabat marza mpcena usluga tip");
        kolone.put("fakture", "kupacid tip tipnaziv prefiks rbr sufiks brfak nazivkup adresa postbr mesto pib mb datumfak datval datprom poznabr predao napomena1 povezdoc");
        kolone.put("racuni", "sifrafak fakid artid tip artikal artsif jmere kolicina cena porez popust osnovica");
        kolone.put("kupci", "naziv adresa postbr mesto pib mb updv");
    }

    public static void settings() {
        dbFolder = new Settings().dbFolder;
    }

    private static Connection konekcija(String tabela) throws SQLException {
        if (dbFolder == null) {
            settings();
        }
        return DriverManager.getConnection("jdbc:sqlite:" + dbFolder + "baze/" + tabela + ".db");
    }

    public static void createTable(String tabela) {
        String upit = "CREATE TABLE IF NOT EXISTS " + tabela + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + kolone.getOrDefault(tabela, "").replaceAll("(\\w+)", ", $1 TEXT") + ")";
        izvrsi(upit, tabela, Collections.emptyList());
    }

    /**
     * One String a column, null kept. The parametri fill the upit's "?" in order. An error gives
     * an empty list.
     */
    public static ArrayList<String[]> getArr(String upit, String tabela, String... parametri) {
        ArrayList<String[]> lista = new ArrayList<>();
        try (Connection con = konekcija(tabela); PreparedStatement ps = con.prepareStatement(upit)) {
            for (int i = 0; i < parametri.length; i++) {
                ps.setString(i + 1, parametri[i]);
            }
            ResultSet rs = ps.executeQuery();
            int kolona = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] red = new String[kolona];
                for (int i = 0; i < kolona; i++) {
                    red[i] = rs.getString(i + 1);
                }
                lista.add(red);
            }
        } catch (SQLException ex) {
            System.err.println("Greška kod čitanja iz baze " + tabela + ": " + ex.getMessage());
            lista.clear();
        }
        return lista;
    }

    /**
     * The first column of the first row, 0 when there is none.
     */
    public static int scalar(String upit, String tabela) {
        ArrayList<String[]> lista = getArr(upit, tabela);
        if (lista.isEmpty() || lista.get(0)[0] == null) {
            return 0;
        }
        return Integer.parseInt(lista.get(0)[0]);
    }

    public static void simpleQuery(String upit, String tabela) {
        izvrsi(upit, tabela, Collections.emptyList());
    }

    /**
     * Inserts one row, the map's keys as columns.
     */
    public static boolean memorisiMap(Map<String, String> m, String tabela) {
        List<String> kljucevi = new ArrayList<>(m.keySet());
        String upit = "INSERT INTO " + tabela + " (" + String.join(", ", kljucevi) + ") VALUES ("
                + String.join(", ", Collections.nCopies(kljucevi.size(), "?")) + ")";
        return izvrsi(upit, tabela, vrednosti(m, kljucevi)) > 0;
    }

    /**
     * Updates the row with this id. False when it fails or finds no such row.
     */
    public static boolean updateMap(Map<String, String> m, String tabela, String id) {
        List<String> kljucevi = new ArrayList<>(m.keySet());
        String upit = "UPDATE " + tabela + " SET " + String.join("=?, ", kljucevi) + "=? WHERE id=?";
        List<String> vrednosti = vrednosti(m, kljucevi);
        vrednosti.add(id);
        return izvrsi(upit, tabela, vrednosti) > 0;
    }

    private static List<String> vrednosti(Map<String, String> m, List<String> kljucevi) {
        List<String> vrednosti = new ArrayList<>();
        for (String kljuc : kljucevi) {
            vrednosti.add(m.get(kljuc));
        }
        return vrednosti;
    }

    /**
     * Runs one statement and returns how many rows it changed, -1 on error.
     */
    private static int izvrsi(String upit, String tabela, List<String> vrednosti) {
        try (Connection con = konekcija(tabela); PreparedStatement ps = con.prepareStatement(upit)) {
            for (int i = 0; i < vrednosti.size(); i++) {
                ps.setString(i + 1, vrednosti.get(i));
            }
            return ps.executeUpdate();
        } catch (SQLException ex) {
            System.err.println("Greška kod upisa u bazu " + tabela + ": " + ex.getMessage());
            return -1;
        }
    }
}
