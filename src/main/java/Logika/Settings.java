/*
 * Holds the program's paths, operating-system defaults and lookup helpers. The constructor sets
 * defaults from the running location and OS, then reads settings.xml from appFolder, which can
 * override only dbFolder. `loadLastUsed` fills `lastUsed` with values from the newest rows of four
 * tables. `proveriBaze` prepares the database folder and tables. The tax methods convert between a
 * tax index, a tax code and a rate.
 */
package Logika;

import IO.DbBroker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Podesavanja programa: direktorijum programa, direktorijum baze podataka,
 * default serijski port i default port za POS
 */

public class Settings {
    /**
     * appFolder, homeFolder and dbFolder end with a separator, because file names are appended to
     * them directly.
     */
    public String appFolder;
    public String homeFolder;
    public String dbFolder = "";
    public String sistem;
    public String dbPass;
    public int artPoLiniji;
    public String serialPort;
    public String serialPortPOS;
    public boolean debag=true;
    private Map<String,String> baze;
    public Map<String,String> lastUsed;
    
    public Settings(){
        defaultSett();
        loadSettings();        
    }
    
    /**
     * `defaultSett` must run first, since appFolder is read here. Always returns true, even when
     * the file is missing.
     */
    private boolean loadSettings(){
        File fajlSett = new File(appFolder+"settings.xml");
        if (fajlSett.exists()){
        load(fajlSett);
        } else {
            System.err.println("Fajl sa podesavanjima nije nadjen, koristim default vrednosti");
        }
        return true;
    }
    
    private void load(File fajlSett){
        try {
            BufferedReader br = new BufferedReader(new FileReader(fajlSett));
            String line;
            while ((line = br.readLine()) != null) {
                // The tag must sit on one line, and a later `<dbPath>` line overrides an earlier
                // one. Lowercasing comes before trimming, e.g. " /Home/Db " becomes "/home/db/".
                if (line.contains("<dbPath>")) {
                    dbFolder = line.replace("<dbPath>", "").replace("</dbPath>", "").toLowerCase().trim()+"/";
                }
            }
            br.close();
        } catch (FileNotFoundException ex) {
            System.err.println("Greška kod učitavanja settingsa - fajl nije nađen.");
        } catch (IOException ex){
            System.err.println("Greška kod učitavanja settingsa "+ex.getMessage()); 
        }
    }

/**
 * Each query reads the row with the largest id. A null column becomes "", and an empty table gives
 * "" for all its keys. The one exception is a null jmere in "roba", which gives a single space.
 */
public void loadLastUsed(){
    lastUsed = new HashMap<>();
    lastUsed.clear();
    String upit = "SELECT prefiks, sufiks, predao FROM fakture WHERE id=(SELECT max(id) FROM fakture);";
    ArrayList<String[]> linija = DbBroker.getArr(upit, "fakture");
    if (linija.size()>0) {
        if (linija.get(0)[0] != null) {
            lastUsed.put("prefiks", linija.get(0)[0]);
        } else {
            lastUsed.put("prefiks", "");
        }
        if (linija.get(0)[1] != null) {
            lastUsed.put("sufiks", linija.get(0)[1]);
        } else {
            lastUsed.put("sufiks", "");
        }
        if (linija.get(0)[2] != null) {
            lastUsed.put("operater", linija.get(0)[2]);
        } else {
            lastUsed.put("operater", "");
        }
    } else {
        lastUsed.put("prefiks", "");
        lastUsed.put("sufiks", "");
        lastUsed.put("operater", "");
    }
    upit = "SELECT jmere, porez FROM racuni WHERE id=(SELECT max(id) FROM racuni);";
    linija = DbBroker.getArr(upit, "racuni");
    if (linija.size()>0) {
        if (linija.get(0)[0] != null) {
            lastUsed.put("jmereRac", linija.get(0)[0]);
        } else {
            lastUsed.put("jmereRac", "");
        }
        if (linija.get(0)[1] != null) {
            // The decimal point becomes a comma, e.g. "20.0" becomes "20,0".
            lastUsed.put("pdv", linija.get(0)[1].replace(".", ","));
        } else {
            lastUsed.put("pdv", "");
        }
    }else {
        lastUsed.put("jmereRac", "");
        lastUsed.put("pdv", "");
    }
    upit = "SELECT jmere, pstopa FROM roba WHERE id=(SELECT max(id) FROM roba);";
    linija = DbBroker.getArr(upit, "roba");
    if (linija.size()>0) {
        if (linija.get(0)[0] != null) {
            lastUsed.put("jmereRoba", linija.get(0)[0]);
        } else {
            lastUsed.put("jmereRoba", " ");
        }
        if (linija.get(0)[1] != null) {
            lastUsed.put("pstopa", linija.get(0)[1]);
        } else {
            lastUsed.put("pstopa", "");
        }
    }else {
        lastUsed.put("jmereRoba", "");
        lastUsed.put("pstopa", "");
    }
    upit = "SELECT updv FROM kupci WHERE id=(SELECT max(id) FROM kupci);";
    linija = DbBroker.getArr(upit, "kupci");
    if (linija.size()>0) {
        if (linija.get(0)[0] != null) {
            lastUsed.put("updv", linija.get(0)[0]);
        } else {
            lastUsed.put("updv", "");
        }        
    }else {
        lastUsed.put("updv", "");
    }
}
    
    private void defaultSett(){
        // Example: "file:/C:/My%20App/prog.jar" becomes "C:/My App/prog.jar", then the jar name is
        // cut off, leaving "C:/My App/".
        String putanja = (this.getClass().getProtectionDomain().getCodeSource().getLocation().toString());
        putanja = putanja.replace("file:/","");
        putanja = putanja.replace("classes/","");
        putanja = putanja.replace("build/","");        
        putanja = putanja.replace("%20"," ");
        if (putanja.endsWith(".jar")){
            int slashPos = putanja.lastIndexOf("/");
            // Falls back to a backslash when no forward slash is found, or only one at position 0.
            if (slashPos <=0 ){
                slashPos=putanja.lastIndexOf("\\");
            }
            // Moving past the separator keeps it in the folder path.
            slashPos++;
            putanja = putanja.substring(0, slashPos);
        }
        appFolder = putanja;
        homeFolder = appFolder;
        dbFolder = appFolder;
        Properties prop = System.getProperties();
        String sist = prop.get("os.name").toString();
        // On any OS other than Windows, the computed path is dropped and all folders become "./".
        if (sist.contains("Windows")) {
            sistem = "windows";
            dbPass = "DB_PASSWORD";
            serialPort = "COM4";
            serialPortPOS="COM11";
            debag=false;
        } else {
            sistem = "linux";
            appFolder="./"; 
            homeFolder = appFolder;
            dbFolder = appFolder;
            dbPass = "DB_PASSWORD";
            serialPort = "/dev/ttyUSB0";
            serialPortPOS="/dev/ttyS1";
            debag=false;
        }    
    }
   
    // prevodi indeks poreske stope u oznaku poreza
    public String getTax(int indeks) {
        // Index 1 gives "4", index 2 gives "3", and any other index gives "1".
        String tax = "1";
        if (indeks == 1) {
            tax = "4";
        }
        if (indeks == 2) {
            tax = "3";
        }
        return tax;
    }

    /**
     * "1" and "2" swap to "2" and "1". Empty or any other input gives "0".
     */
    private String prevediPStopu(String porez) {
        String stopa = "0";
        if (porez.isEmpty()) {
            porez = "0";
        }
        if (porez.equals("0")) {
            stopa = "0";
        }
        if (porez.equals("1")) {
            stopa = "2";
        }
        if (porez.equals("2")) {
            stopa = "1";
        }
        return stopa;
    }

    /**
     * The reverse of `getTax`: "1" gives "0", "4" gives "1", "3" gives "2", so `getTax(2)` gives
     * "3", which maps back to "2". Other inputs come back unchanged, and empty stays empty because
     * `index` is set before the reassignment.
     */
    public String nadjiStopu(String por) {
        String index = por;
        if (por.isEmpty()) {
            por = "0";
        }
        if (por.equals("1")) {
            index = "0";
        }
        if (por.equals("3")) {
            index = "2";
        }
        if (por.equals("4")) {
            index = "1";
        }
        return index;
    }

    /**
     * "3" gives 20, "4" gives 10, and any other code gives 0.
     */
    public int nadjiPorez(String stopa) {
        int porez = 0;
        if (stopa.equals("1")) {
            porez = 0;
        }
        if (stopa.equals("3")) {
            porez = 20;
        }
        if (stopa.equals("4")) {
            porez = 10;
        }
        return porez;
    }
    
    /**
     * The folder is built from dbFolder, while the paths in `baze` use appFolder. Only the table
     * names (the keys) are passed to `createTable`, after `DbBroker.settings()`.
     */
    public void proveriBaze(){        
        spisakBaza();        
        DbBroker.settings();
        String putDoBaze = dbFolder+"baze/";
        File f = new File(putDoBaze);
        if (!f.exists()){
            f.mkdirs();
        }
        
        for (Map.Entry<String, String> unos : baze.entrySet()){
            String key = unos.getKey();
            DbBroker.createTable(key);
        }
    }
    
    private void spisakBaza(){
        baze = new HashMap<>();
        baze.put("fakture", appFolder+"baze/fakture.db");
        baze.put("racuni", appFolder+"baze/racuni.db");
        baze.put("kupci", appFolder+"baze/kupci.db");
        baze.put("roba", appFolder+"baze/roba.db");
        baze.put("stm", appFolder+"baze/stm.db");
        baze.put("opt", appFolder+"baze/opt.db");
        
    }
    
    /**
     * Returns a new map on each call, linking option numbers 1 to 8 to the table each option works
     * on.
     */
    public Map<Integer,String> bazeIOpcije(){
        Map<Integer,String> opcije = new HashMap<>();
        opcije.put(1, "roba");
        opcije.put(2, "roba");
        opcije.put(3, "kupci");
        opcije.put(4, "fakture");
        opcije.put(5, "fakture");
        opcije.put(6, "fakture");
        opcije.put(7, "fakture");
        opcije.put(8, "fakture");
        return opcije;
    }
}
