/*
 * Swing window for entering or editing one row of the roba table, either an article (izbor 1) or a
 * service (izbor 2). Input components carry names such as "dbNabcena-dec": the text after "db" is
 * the column, and the suffix picks number handling, so loading and saving walk the panels by
 * component name rather than field by field. Loading gathers those names into polja, selects the
 * matching columns for id and writes the values back through podaci. Saving collects podaci from
 * the panels, converts it, and inserts when id is 0 or updates when it is above 0. Key handlers
 * move focus along a fixed Enter order and recompute purchase price, rabat, margin and tax shares
 * from one another, while the calling Start window stays disabled until this one closes.
 */
package GUI;

import IO.DbBroker;

import Logika.Settings;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UnosArtikala extends javax.swing.JFrame {

    /**
     * Values keyed by component name. popunaForme fills it with column values read from the
     * database before popunaPanela shows them; pripremaPodataka clears and refills it from the
     * panels before memorisi or memorisi2 turns it into a column map.
     */
    private Map<String, String> podaci = new HashMap<>();
    /**
     * Names starting with "db", in the order sakupiNazivePolja met them. popunaForme builds the
     * SELECT column list and reads the result row in this same order, so cell i of the row belongs
     * to the i-th name here.
     */
    private List<String> polja = new ArrayList<>();
    private String[][] artikli;
    private Settings sett;
    /**
     * Row being edited: 0 makes memorisi insert, above 0 makes it update that row. Set by the
     * constructor or pretragaPoBar, and put back to 0 after a successful save or the Počisti
     * button.
     */
    int id;

    /**
     * Caller window, disabled in the constructor and refreshed, re-enabled and shown again by
     * formWindowClosing. Null when the no-argument constructor was used, in which case closing
     * touches no other window.
     */
    private Start st;
    private boolean izmene;
    private boolean debag;
    /**
     * 1 for an article, 2 for a service. It decides which price and stock widgets are visible, the
     * Enter focus order, the dbUsluga and dbTip values saved, and which table Start refreshes on
     * close; chUslugaMouseClicked switches it.
     */
    private int izbor;

    
    /**
     * Standalone form with no caller: id and izbor keep their default 0, so it opens as a new
     * entry.
     */
    public UnosArtikala() {
        initForm();
    }

    /**
     * Opens the form over a Start window, with izb stored as izbor and id as the row to edit, 0
     * meaning a new one.
     */
    public UnosArtikala(Start s, int izb, int id) {
        this.st = s;
        // The caller stays disabled while this form is open; formWindowClosing is the only place
        // that enables it again.
        s.setEnabled(false);
        this.izbor = izb;
        this.id = id;
        // izbor and id are set before initForm because resetujFormu reads both for the title and
        // the visible widgets, and initForm loads the row only when id is above 0.
        initForm();
    }

    /**
     * Builds the widgets, then restores the last used unit and tax rate. resetujFormu clears the
     * other inputs but never txtJmere or jComboBox7, so those two restored values survive it.
     */
    private void initForm() {
        initComponents();
        sett=new Settings();
        sett.loadLastUsed();
        if(sett.lastUsed.get("jmereRoba")!=null)
          txtJmere.setText(sett.lastUsed.get("jmereRoba"));
        // The saved rate has no percent sign while the combo items do, so "20" selects "20%". A
        // value that is not an item leaves this non-editable combo box on its current selection.
        if(sett.lastUsed.get("pstopa")!=null)
          jComboBox7.setSelectedItem(sett.lastUsed.get("pstopa")+"%");
        debag=sett.debag;
        // The reset runs before popunaForme: it empties polja, which popunaForme then refills, and
        // it clears the inputs that the loaded row then overwrites.
        resetujFormu();
        System.out.println("id="+id);
        // Only an existing row is loaded; for id 0 the form stays empty apart from the restored
        // unit and rate.
        if (id>0)
            popunaForme();
        jTextField10.setVisible(true);
    }

    /**
     * Loads row id from roba into the inputs. All three panels are scanned because
     * sakupiNazivePolja looks only at direct children, and panNabcena and panMpcena sit inside
     * jPanel1 rather than beside it.
     */
    private void popunaForme() {
        sakupiNazivePolja(jPanel1);
        sakupiNazivePolja(panNabcena);
        sakupiNazivePolja(panMpcena);
        
        String potrebno="";
        int s=0;
        // Each name becomes a column by dropping "db", "-dec" and "-int" and lowercasing, so
        // "dbNabcena-dec" gives "nabcena" and "dbPopust-int" gives "popust". Every entry of polja
        // starts with "db", so the comma check yields a list with no trailing comma.
        for (int i = 0; i < polja.size(); i++) {
            if(polja.get(i).startsWith("db")){
            potrebno+=(polja.get(i).replace("db", "").replace("-dec", "").replace("-int","").toLowerCase());
            if(i<polja.size()-1)potrebno+=", ";}
        }
        // The column list follows polja order, so the cells of the first result row line up with
        // the db names one for one.
        String upit="SELECT "+potrebno +" FROM roba WHERE id='"+id+"'";
        ArrayList<String[]> podaci1=DbBroker.getArr(upit, "roba");
        System.out.println("Upit: "+upit);
        // s counts only db names, so it advances in step with the result columns. If the query
        // returns no row, get(0) on the empty list throws IndexOutOfBoundsException and nothing is
        // shown.
        for (int i = 0; i < polja.size(); i++) {
            if(polja.get(i).startsWith("db")){
            podaci.put(polja.get(i),podaci1.get(0)[s] );
            s++;
        
            }
        }
        
        
        // Only jPanel1 is passed because popunaPanela recurses into nested panels and so also
        // reaches the two price panels.
        popunaPanela(jPanel1);

    }
/**
 * Writes podaci back into every text field, check box and combo box of pan and of the panels
 * nested in it, matching each by its component name.
 */
private void popunaPanela(JPanel pan) {
        int elemenata = pan.getComponentCount();
        for (int i = 0; i < elemenata; i++) {
            Object o = pan.getComponent(i);
            // A nested panel is filled first; the same component then matches none of the later
            // type tests, so it is handled only once.
            if(o instanceof JPanel){
                JPanel tf = (JPanel) o;
                popunaPanela(tf);
            }
        
            // During loading podaci holds only db names, so a field with any other name, such as
            // the read-only "d" fields or jTextField10, gets null, and setText(null) empties it.
            if (o instanceof JTextField) {
                JTextField tf = (JTextField) o;
                String polje = tf.getName();
                String vred=podaci.get(polje);
                
                // Stored numbers may use a comma or a dot; the comma becomes a dot for parseDouble
                // and fmtBr shows the value with two decimals, so "1234.5" appears as "1.234,50".
                if(vred!=null&&!vred.isEmpty()&&polje.endsWith("-dec")){
                    vred=fmtBr(Double.parseDouble(vred.replace(",", ".")),"dec");
                    }
                 // Integer fields are shown with no decimals; fmtBr rounds with CEILING, so a
                 // stored "2.1" appears as "3".
                 if(vred!=null&&!vred.isEmpty()&&polje.endsWith("-int")){
                    vred=fmtBr(Double.parseDouble(vred.replace(",", ".")),"int");
                    }
                
                tf.setText(vred);}
            
             
            if (o instanceof JCheckBox) {
                JCheckBox tf = (JCheckBox) o;
                String polje = tf.getName();
                // Both "Y" and "D" count as ticked; any other value, or none, leaves the box
                // clear. setSelected fires no action event, so izbor and the visible widgets are
                // left as they were.
                tf.setSelected(podaci.get(polje)!=null&&(podaci.get(polje).equals("Y")||podaci.get(polje).equals("D")));
            }
            if( o  instanceof JComboBox){
                JComboBox tf = (JComboBox) o;
                String polje = tf.getName();
                
                // The column holds the rate without a percent sign, so "20" selects the item
                // "20%"; a value that is no item, null included, leaves the selection unchanged.
                tf.setSelectedItem(podaci.get(polje)+"%");
                
            }
        }
    }

    /**
     * Appends the names of direct children of pan that start with "db"; nested panels are not
     * entered, and labels and buttons are skipped. Calling it again without clearing polja would
     * list names twice, which resetujFormu prevents by clearing polja.
     */
    private void sakupiNazivePolja(JPanel pan) {
        int elemenata = pan.getComponentCount();
        for (int i = 0; i < elemenata; i++) {
            Object o = pan.getComponent(i);
            if (o instanceof JTextField) {
                JTextField tf = (JTextField) o;
                String polje = tf.getName();
                if(polje!=null&&(polje.startsWith("db"))){
                polja.add(polje);}
            }
            if( o  instanceof JComboBox){
                JComboBox tf = (JComboBox) o;
                String polje = tf.getName();
                
                if(polje!=null&&(polje.startsWith("db"))){
                polja.add(polje);}
                
            }
            // The check box is listed too, so the column usluga is selected and its value comes
            // back into podaci under "dbUsluga".
            if (o instanceof JCheckBox) {
                JCheckBox tf = (JCheckBox) o;
                String polje = tf.getName();
                if(polje!=null&&(polje.startsWith("db"))){
                polja.add(polje);}
                
            }
        }
    }
    public void setLoc(int x, int y) {
        setLocation(x, y);
    }

    /**
     * Save action: a blank name shows a message and saves nothing; otherwise the panels are
     * collected and stored, and on "OK" the form is cleared for the next entry. Any other status
     * text from memorisi is shown in a dialog and the inputs are kept.
     */
    private void memorisanjeArtikla() {
        String tmp1;
        tmp1 = txtNaziv.getText();
        
        // Only an empty name blocks saving; a name of spaces alone passes this check.
        if (!tmp1.isEmpty()) {
            pripremaPodataka();
            String status=memorisi();
            if(status.equals("OK")){
               resetujFormu();
               // Only a saved form starts a new entry; after a failure the retry saves the same row.
               id=0;}
            else
               JOptionPane.showMessageDialog(null, "Greška: " + status);
            
        } else {
            JOptionPane.showMessageDialog(null, "Niste uneli naziv");
        }
    }
    
    /**
     * Rebuilds podaci from scratch, so no value from the loaded row or an earlier save survives.
     * The two price panels are collected by separate calls because sakupiPodatke does not descend
     * into nested panels.
     */
    private void pripremaPodataka(){
        podaci.clear();
        sakupiPodatke(jPanel1);
        sakupiPodatke(panMpcena);
        sakupiPodatke(panNabcena);
        // sakupiPodatke skips check boxes, so the service flag is set here from izbor: "N" for an
        // article (izbor 1), "D" for any other izbor.
        if (izbor==1)
            podaci.put("dbUsluga", "N");
        else
            podaci.put("dbUsluga", "D");
 // dbTip stores izbor as text, for example "2" for a service.
 podaci.put("dbTip", ""+izbor);
        
    }

    /**
     * Puts every direct text field and combo box of pan into podaci under its name, whatever that
     * name is; memorisi later keeps only the "db" ones. The read-only fields share the name "d",
     * so each overwrites the entry of the previous one.
     */
    private void sakupiPodatke(JPanel pan) {
        int elemenata = pan.getComponentCount();
        String key = "";
        String vrednost = "";
        for (int i = 0; i < elemenata; i++) {
            Object o = pan.getComponent(i);
            if (o instanceof JTextField) {
                JTextField tf = (JTextField) o;
                key = tf.getName();
                vrednost = tf.getText();
                podaci.put(key, vrednost);
            }
            if( o instanceof JComboBox){
                JComboBox tf = (JComboBox) o;
                key = tf.getName();
                // The percent sign is removed so the stored rate is the bare number, "20%"
                // becoming "20".
                vrednost = tf.getSelectedItem().toString();
                vrednost=vrednost.replace("%", "");
                podaci.put(key, vrednost);}

        }
    }

    /**
     * Turns podaci into a column map for roba and writes it. Returns "OK" or an error text;
     * memorisanjeArtikla clears the form only on "OK".
     */
    private String memorisi() {
       String status="OK";
        Map<String, String> zaBazu = new HashMap<>();
        for (Map.Entry<String, String> unos : podaci.entrySet()) {
            String vred = unos.getValue();
            String key = unos.getKey();
            // Keys without the prefix, such as "d" and "hgh", are dropped. The prefix goes and the
            // rest is lowercased before the suffix checks; the suffixes are already lowercase, so
            // "dbSTanje-dec" becomes "stanje-dec" and then "stanje".
            if(key.startsWith("db")){
                key=key.replace("db", "").toLowerCase();
                
                // Decimal fields go through citajBr, so "1.234,50" is stored as "1234.50"; an
                // empty field is stored as "0".
                if(key.endsWith("-dec")){
                    key=key.replace("-dec", "");
                    if(vred != null && !vred.isEmpty())
                        vred=citajBr(vred);
                    else
                        vred="0";}
                // Integer fields only swap a comma for a dot, so "2,5" becomes "2.5"; dots are not
                // read as thousands separators here, and an empty field becomes "0".
                if(key.endsWith("-int")){
                    key=key.replace("-int", "");
                    if(vred != null && !vred.isEmpty())
                        vred=vred.replace(",", ".");
                    else
                        vred="0";}
            zaBazu.put(key, vred);System.out.println("Key = " + key + ", Value = " + vred);
            }
        }
        // With id 0 the map is inserted as a new row; with id above 0 the row with that id is
        // updated. A negative id matches neither branch, so nothing is written and "OK" is
        // returned.
        if(id==0){
         if(!DbBroker.memorisiMap(zaBazu, "roba"))
             status="Greška kod memorisanja artikala/usluga!";
        }
        if(id>0){
            if(!DbBroker.updateMap(zaBazu,"roba", ""+id))
             status="Greška kod memorisanja artikala/usluga!";
        }
    return status;
    }
    
    /**
     * Writes podaci to the kupci table under the same "db" prefix rule as memorisi, but with
     * values exactly as collected, with no number conversion. Here any id other than 0, negative
     * ones included, leads to an update.
     */
    public String memorisi2() {
        String status="OK";
        Map<String, String> zaBazu = new HashMap<>();
        for (Map.Entry<String, String> unos : podaci.entrySet()) {
            String vred = unos.getValue();
            String key = unos.getKey();
            if(key.startsWith("db")){
                key=key.replace("db", "").toLowerCase();
  zaBazu.put(key, vred);
            }
        }
        if(id==0){
         if(!DbBroker.memorisiMap(zaBazu, "kupci"))
             status="Greška kod memorisanja kupca!";
        }
        else{ 
            if(!DbBroker.updateMap(zaBazu,"kupci", ""+id))
             status="Greška kod memorisanja kupca!";
        }
        return status;
    }
 
    
    /**
     * Formats a number for display with '.' between thousands and ',' before decimals. form "dec"
     * gives exactly two decimals, "int" none and "mix" up to two; 1234.5 as "dec" gives
     * "1.234,50".
     */
    private String fmtBr(Double d, String form ){
        DecimalFormatSymbols simb = new DecimalFormatSymbols(Locale.GERMANY);
        DecimalFormat df2 = new DecimalFormat();
        simb.setDecimalSeparator(',');
        simb.setGroupingSeparator('.');
        df2.setGroupingUsed(true);
        df2.setGroupingSize(3);
        // CEILING rounds toward positive infinity rather than to the nearest value: 12.341 as
        // "dec" shows "12,35", 2.1 as "int" shows "3", and -2.1 as "int" shows "-2".
        df2.setRoundingMode(RoundingMode.CEILING);
        df2.setDecimalFormatSymbols(simb);
        // The checks use contains and run in this order, so a form text naming several kinds ends
        // with the fraction digits of the last kind it names.
        if(form.toLowerCase().contains("dec")){  
        df2.setDecimalSeparatorAlwaysShown(true);
        df2.setMaximumFractionDigits(2);
        df2.setMinimumFractionDigits(2);}
        if(form.toLowerCase().contains("int")){ 
        df2.setMaximumFractionDigits(0);
        df2.setMinimumFractionDigits(0);}
        if(form.toLowerCase().contains("mix")){ 
        df2.setMaximumFractionDigits(2);
        df2.setMinimumFractionDigits(0);}
        String br=df2.format(d);
        return br;
    }

    /**
     * Reads a number as fmtBr shows it: with a comma the dots are thousands separators, so
     * "1.234,50" gives "1234.50". A text with no comma, such as "96.00", stays as it is, and an
     * empty one gives "0", as the calculations count an empty field.
     */
    private String citajBr(String vred) {
        if (vred.isEmpty())
            return "0";
        // A comma marks the comma style, so "12,5" becomes "12.5". A dot-only text like "1.234" is
        // left alone and therefore parses as 1.234, not 1234.
        if (vred.contains(","))
            vred = vred.replace(".", "").replace(",", ".");
        return vred;
    }

 

    /**
     * Splits each price into base and tax at the rate chosen in jComboBox7: sett.getTax maps the
     * combo index to a rate and sett.nadjiPorez turns it into the number the formulas below use as
     * a percentage. Results are written as raw double text with a dot, such as "100.0".
     */
    private void racunPdvIOsnovica() {
        String stopa = sett.getTax(jComboBox7.getSelectedIndex());
        double pdv = sett.nadjiPorez(stopa);
                                // Both prices are read through citajBr, so an empty one, such as
                                // the hidden MP cena of a service, counts as 0.
                                double mpcena=  Double.parseDouble(citajBr(txtMpcena.getText()));
                                // The expression reduces to mpcena * 100 / (100 + pdv): at pdv 20,
                                // a price of 120 gives 5 / 6 * 120 = 100.
                                double mpOsnovica =(100d) / pdv /  ((100d+pdv)/pdv) * mpcena;
                                jTextField18.setText(""+mpOsnovica);
                               // At pdv 0 the formula divides 100 by 0 twice and Infinity /
                               // Infinity yields NaN, so the base is replaced by the price text as
                               // typed.
                               if (pdv==0)jTextField18.setText(txtMpcena.getText());  
        // Tax share of a gross price: 120 * 20 / 120 = 20 at pdv 20, and 0 at pdv 0, so this line
        // needs no special case.
        double mpPdv=( mpcena  * pdv ) / (100d + pdv);
        jTextField19.setText(""+mpPdv);
                                
                                
                               
                                
                                // The purchase price is split the same way into panNabcena. A
                                // price text that is no number, such as "12a", throws
                                // NumberFormatException and stops the update part way.
                                double vpcena= Double.parseDouble(citajBr(txtNabcena.getText()));
                                double vpOsnovica =(100d) / pdv / ((100d+pdv)/pdv) * vpcena;
                                jTextField23.setText(""+vpOsnovica);
                               if (pdv==0)jTextField23.setText(txtNabcena.getText());  
        double vpPdv=( vpcena  * pdv ) / (100d + pdv);
        jTextField24.setText(""+vpPdv);
  
    }

    /**
     * Derives the margin percent from the rabat percent, writes it with two decimals to txtMarza
     * and paints that field red. The result depends on txtRabat only.
     */
    private void racunMarza() {
        String tmp1 = txtNabcena.getText();
        String tmp2 = txtMpcena.getText();
        String tmp3 = txtRabat.getText();

        // citajBr turns an empty field into "0" and never returns an empty text, so each value is
        // parsed; text that is not a number throws NumberFormatException.
        tmp1 = citajBr(tmp1);
        tmp2 = citajBr(tmp2);
        tmp3 = citajBr(tmp3);
        double vrednost1 = 0;
        double vrednost2 = 0;
        double vrednost3 = 0;

        if (!tmp1.isEmpty()) {
            vrednost1 = Double.parseDouble(tmp1);
        }

        if (!tmp2.isEmpty()) {
            vrednost2 = Double.parseDouble(tmp2);
        }
        if (!tmp3.isEmpty()) {
            vrednost3 = Double.parseDouble(tmp3);
        }
        double marza = vrednost2 - vrednost1;
        double rab = 0;
        double mar = 0;
        double marzaproc = 0;
        
        rab = vrednost3;
        // racunRabat makes rabat a share of the sale price, and this gives the margin as a share
        // of the cost: m = 100r / (100 - r). With sale 120 and purchase 96, rabat 20 gives 2000 /
        // 80 = 25, the same as 24 / 96. A rabat of 100 makes the value infinite, and new
        // BigDecimal then throws NumberFormatException.
        mar = (100 * rab) / (100 - rab);
        marzaproc = mar;

        BigDecimal marr = new BigDecimal(mar);
        // The double is converted exactly and rounded half-even to two places: 25 shows as
        // "25.00", and a rabat of 16.67 gives 20.0048... shown as "20.00", with a dot as
        // BigDecimal prints it.
        marr = marr.setScale(2, RoundingMode.HALF_EVEN);
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        dfDecimal.format(marzaproc);
        txtMarza.setText("" + marr);
        // Each computed field is painted red; the Enter handler that started the computation
        // paints its own field blue.
        txtMarza.setBackground(Color.red);
    }

    /**
     * Computes rabat as the gap between sale and purchase price in percent of the sale price and
     * writes it to txtRabat with a comma. Sale 120 and purchase 100 give 20 * 100 / 120 =
     * 16.666..., shown as "16,67".
     */
    private void racunRabat() {
        String tmp1 = txtNabcena.getText();
        String tmp2 = txtMpcena.getText();

        tmp1 = citajBr(tmp1);
        tmp2 = citajBr(tmp2);
        double vrednost1 = 0d;
        double vrednost2 = 0d;

        if (!tmp1.isEmpty()) {
            vrednost1 = Double.parseDouble(tmp1);
        }

        if (!tmp2.isEmpty()) {
            vrednost2 = Double.parseDouble(tmp2);
        }
        double marza = vrednost2 - vrednost1;
        double marzaproc=0d;
        
        // A sale price of 0, an empty field included, leaves the result at 0, shown as "0,0",
        // instead of dividing by zero.
        if(vrednost2!=0d){
        marzaproc = (marza * 100) / vrednost2;}
        

        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        // Pattern "#0.0#" keeps one or two decimals with half-even rounding, and grouping adds a
        // dot every three digits, so 1234.5 shows as "1.234,5".
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        String marzaStr = dfDecimal.format(marzaproc);
        txtRabat.setText("" + marzaStr);
        txtRabat.setBackground(Color.red);
    }

    /**
     * Derives the purchase price from the sale price and rabat and writes it to txtNabcena. Empty
     * fields count as 0. BigDecimal accepts only '.', which is why the text goes through citajBr.
     */
    private void racunVpCena() {
        String tmp1 = txtRabat.getText();
        String tmp2 = txtMpcena.getText();

        tmp1 = citajBr(tmp1);
        tmp2 = citajBr(tmp2);

        BigDecimal mpcena = new BigDecimal(0);
        BigDecimal rabat = new BigDecimal(0);

        if (!tmp1.isEmpty()) {
            // BigDecimal parses only plain numbers with a dot; a text such as "abc" throws
            // NumberFormatException here.
            rabat = new BigDecimal(tmp1);
        }

        if (!tmp2.isEmpty()) {
            mpcena = new BigDecimal(tmp2);
        }
        BigDecimal mpcbezpdv = new BigDecimal(0);
        BigDecimal vpCena = new BigDecimal(0);
        BigDecimal pdv=new BigDecimal(0);
        
          // Multiplying by 5 and dividing by 6 removes a 20 percent tax from the sale price, 120
          // giving 100.00; this rate is fixed and does not follow jComboBox7.
          mpcbezpdv = mpcena.multiply(new BigDecimal(5));
          mpcbezpdv=mpcbezpdv.divide(new BigDecimal(6), 2, RoundingMode.HALF_UP);
        
       

        // Dividing by 100 always has an exact decimal result, so divide without a scale cannot
        // throw here; rabat 20 gives 0.8.
        BigDecimal temp = new BigDecimal(100);
        temp = temp.subtract(rabat);
        temp = temp.divide(new BigDecimal(100));
        vpCena = mpcbezpdv.multiply(temp);
        // The discounted base is rounded to cents before the tax is added back: 100.00 * 0.8 =
        // 80.000, kept as 80.00.
        vpCena = vpCena.setScale(2, RoundingMode.HALF_EVEN);
         // One fifth of the net is 20 percent of it, so 80.00 becomes 80.00 + 16.00 = 96.00,
         // written with a dot as BigDecimal prints it.
         pdv = vpCena.divide(new BigDecimal(5), 2, RoundingMode.HALF_UP);
        vpCena = vpCena.add(pdv);
        
        
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        txtNabcena.setText("" + vpCena);
        txtNabcena.setBackground(Color.red);
    }

   

    /**
     * Inverse of racunMarza: rabat = 100m / (100 + m), so a margin of 25 gives 100 / 125 * 25 =
     * 20, shown as "20.00" and painted red.
     */
    private void racunRabatFromMarza() {
        String tmp1 = txtMarza.getText();

        tmp1 = citajBr(tmp1);

        BigDecimal marza = new BigDecimal(0);

        if (!tmp1.isEmpty()) {
            marza = new BigDecimal(tmp1);
        }

        BigDecimal rabat = new BigDecimal(0);
        BigDecimal br=new BigDecimal(4);
        rabat=marza.multiply(br);
         br=new BigDecimal(5);
        rabat=rabat.divide(br);
        
        
        // The result is computed in double; a margin of -100 divides by zero, and the infinite
        // value makes new BigDecimal throw NumberFormatException.
        double mar=marza.doubleValue();
        double rab=(100d/(100d+mar))*mar;
        
        rabat = new BigDecimal(rab);
        
        
        // Rounded half-even to two places; the BigDecimal text keeps the dot, which citajBr reads
        // back unchanged when racunVpCena runs next.
        rabat = rabat.setScale(2, RoundingMode.HALF_EVEN);
        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);

        txtRabat.setText("" + rabat.doubleValue());
        txtRabat.setText("" + rabat);
        txtRabat.setBackground(Color.red);
    }

    /**
     * Empties the inputs for a new entry and sets the title and the visible widgets from id and
     * izbor. txtJmere and jComboBox7 are left as they are, so unit and tax rate carry over to the
     * next entry.
     */
    private void resetujFormu() {
        String rec1;
        String rec2 = null;
        // polja is emptied so a later popunaForme does not append a second copy of the names.
        polja.clear();
        if (id>0)
            rec1 = "Izmena ";
        else
            rec1 = "Unos ";
        // For izbor 1 the box is cleared first, so the service branch below can run only for izbor
        // 2 or a box ticked under another izbor.
        if (izbor == 1) {
            rec2 = "artikala";
            panMpcena.setVisible(true);
            
            txtMarza.setVisible(true);
            txtRabat.setVisible(true);
            lMarza.setVisible(true);
            lRabat.setVisible(true);
            lStanje.setVisible(true);
            txtStanje.setVisible(true);
            
            chUsluga.setSelected(false);
        }
        // Service mode ticks the box and hides the sale price panel, margin, rabat and stock,
        // matching what chUslugaMouseClicked does for a ticked box.
        if (izbor == 2 || chUsluga.isSelected()) {
            rec2 = "usluge";
           chUsluga.setSelected(true);
            panMpcena.setVisible(false);
            txtMarza.setVisible(false);
            txtRabat.setVisible(false);
            lMarza.setVisible(false);
            lRabat.setVisible(false);
            lStanje.setVisible(false);
            txtStanje.setVisible(false);
        }
        setTitle(rec1 + rec2);
        txtNaziv.setText("");
        txtSifra.setText("");
        txtStanje.setText("");
        txtMpcena.setText("");

        txtNabcena.setText("");
        txtRabat.setText("");
        txtMarza.setText("");
        txtPopust.setText("");
        // jTextField10 restarts at "0", the same as its initial text.
        jTextField10.setText("0" );
        txtOpis.setText("");
        txtNapomena.setText("");

        String lastNo = "";
            
        txtSifra.setText(lastNo);
        // Focus goes to the name, the first step of the Enter chain.
        txtNaziv.grabFocus();
        
    }

    /**
     * Same purchase price formula as racunVpCena but in double with no rounding to cents: sale 120
     * with rabat 20 gives 100, then 80, then 80 * 1.2 = 96, written as raw double text such as
     * "96.0".
     */
    private void racunVpCena1() {
        String tmp1 = txtRabat.getText();
        String tmp2 = txtMpcena.getText();

        tmp1 = citajBr(tmp1);
        tmp2 = citajBr(tmp2);
double pdv = 1.2d;
        double mpcena = 0d;
        double rabat = 0d;

        if (!tmp1.isEmpty()) {
            rabat = Double.parseDouble(tmp1);
        }

        if (!tmp2.isEmpty()) {
            mpcena = Double.parseDouble(tmp2);
        }
        double pdvIznos = (mpcena * 100d) / 20d;
        double vpCena = (mpcena * 5d) / 6d;
        vpCena = (vpCena * (100d - rabat)) / 100d;


        // The factor 1.2 adds back the 20 percent tax that the 5 / 6 step removed.
        vpCena= vpCena * pdv;

        DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        DecimalFormat dfDecimal = new DecimalFormat("#0.0#");
        customSymbol.setDecimalSeparator(',');
        customSymbol.setGroupingSeparator('.');
        dfDecimal.setDecimalFormatSymbols(customSymbol);
        dfDecimal.setGroupingSize(3);
        dfDecimal.setGroupingUsed(true);
        txtNabcena.setText("" + vpCena);
        txtNabcena.setBackground(Color.red);
        txtRabat.setBackground(Color.blue);
    }

    
    

    /**
     * Looks up a code in the four barcode columns of lager and, on a match, takes the first row's
     * id as the id to edit. Texts of length 0 or 1 are ignored, and with no match id keeps its
     * value.
     */
    private void pretragaPoBar(String text) {
       
        if(text.length()>1){
             // single quotes are doubled so the code cannot break out of the SQL literal
             String kod=text.replace("'", "''");
             String upit="SELECT id FROM lager WHERE barcode1='"+kod+"' OR barcode2='"+kod+"' OR barcode3='"+kod+"' OR barcode4='"+kod+"'";
        ArrayList<String[]> lista=DbBroker.getArr(upit,"");
            if(lista.size()>0){
                // Several rows with the code put a warning in jLabel1, and the first row is still
                // used.
                if(lista.size()>1)jLabel1.setText("Pronađeno je više artikala sa ovim kodom!");
                // parseInt needs the returned id to be plain digits; any other text throws
                // NumberFormatException and id is left unchanged.
                id=Integer.parseInt(lista.get(0)[0]);
                
            }
            
            
        }
       
    }

    

    /**
     * Builds the form's components and layout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // The names set below drive loading and saving, so renaming a component changes which
        // column it maps to or drops it from the database altogether.
        jPanel1 = new javax.swing.JPanel();
        panNabcena = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        jTextField23 = new javax.swing.JTextField();
        jTextField24 = new javax.swing.JTextField();
        jLabel26 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        txtNabcena = new javax.swing.JTextField();
        panMpcena = new javax.swing.JPanel();
        txtMpcena = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        jTextField18 = new javax.swing.JTextField();
        jTextField19 = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        txtNaziv = new javax.swing.JTextField();
        txtSifra = new javax.swing.JTextField();
        txtStanje = new javax.swing.JTextField();
        txtMarza = new javax.swing.JTextField();
        txtRabat = new javax.swing.JTextField();
        jTextField10 = new javax.swing.JTextField();
        txtJmere = new javax.swing.JTextField();
        txtOpis = new javax.swing.JTextField();
        txtNapomena = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        lStanje = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        lMarza = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        jLabel20 = new javax.swing.JLabel();
        chUsluga = new javax.swing.JCheckBox();
        jComboBox7 = new javax.swing.JComboBox<>();
        lRabat = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        txtPopust = new javax.swing.JTextField();
        lPopust = new javax.swing.JLabel();

        // Closing disposes only this window; the closing listener below hands control back to
        // Start.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Unos i izmena artikala");
        setMaximumSize(new java.awt.Dimension(3000, 3000));
        setPreferredSize(new java.awt.Dimension(1224, 450));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(220, 235, 255));
        jPanel1.setMinimumSize(new java.awt.Dimension(100, 100));
        jPanel1.setPreferredSize(new java.awt.Dimension(1224, 450));
        // AbsoluteLayout places each child at the fixed x, y, width and height given in its
        // AbsoluteConstraints.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        panNabcena.setBackground(new java.awt.Color(153, 204, 255));
        panNabcena.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cena bez PDV", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 18))); // NOI18N
        panNabcena.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N

        jLabel25.setBackground(new java.awt.Color(255, 255, 255));
        jLabel25.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel25.setForeground(new java.awt.Color(0, 0, 102));
        jLabel25.setText("Nabavna cena bez PDV");

        jTextField23.setEditable(false);
        jTextField23.setBackground(new java.awt.Color(255, 255, 255));
        jTextField23.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The name "d", shared by the four read-only result fields, has no "db" prefix, so these
        // fields are never loaded from or saved to the database.
        jTextField23.setName("d"); // NOI18N

        jTextField24.setEditable(false);
        jTextField24.setBackground(new java.awt.Color(255, 255, 255));
        jTextField24.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextField24.setName("d"); // NOI18N

        jLabel26.setBackground(new java.awt.Color(255, 255, 255));
        jLabel26.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel26.setForeground(new java.awt.Color(0, 0, 102));
        jLabel26.setText("PDV");

        jLabel27.setBackground(new java.awt.Color(255, 255, 255));
        jLabel27.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel27.setForeground(new java.awt.Color(0, 0, 102));
        jLabel27.setText("Osnovica");

        txtNabcena.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbNabcena-dec maps to the column nabcena, shown with two decimals and read through
        // citajBr on save.
        txtNabcena.setName("dbNabcena-dec"); // NOI18N
        // Enter here reaches both keyPressed, which recalculates, and keyTyped as '\n', which
        // moves focus.
        txtNabcena.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNabcenaKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNabcenaKeyTyped(evt);
            }
        });

        javax.swing.GroupLayout panNabcenaLayout = new javax.swing.GroupLayout(panNabcena);
        panNabcena.setLayout(panNabcenaLayout);
        panNabcenaLayout.setHorizontalGroup(
            panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panNabcenaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel25)
                    .addGroup(panNabcenaLayout.createSequentialGroup()
                        .addGroup(panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextField23, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel27))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel26)
                            .addComponent(jTextField24, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(txtNabcena, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panNabcenaLayout.setVerticalGroup(
            panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panNabcenaLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtNabcena, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel25)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField23, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField24, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panNabcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel26)
                    .addComponent(jLabel27))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // panNabcena sits inside jPanel1: popunaPanela reaches it by recursion, while saving and
        // name gathering need a separate call for it.
        jPanel1.add(panNabcena, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 240, 190));

        panMpcena.setBackground(new java.awt.Color(153, 204, 255));
        panMpcena.setBorder(javax.swing.BorderFactory.createTitledBorder(null, " Prodajna cena ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 18))); // NOI18N

        txtMpcena.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbMpcena-dec maps to the column mpcena, shown with two decimals.
        txtMpcena.setName("dbMpcena-dec"); // NOI18N
        txtMpcena.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMpcenaKeyPressed(evt);
            }
        });

        jLabel14.setBackground(new java.awt.Color(255, 255, 255));
        jLabel14.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel14.setForeground(new java.awt.Color(0, 0, 102));
        jLabel14.setText("MP Cena");

        jTextField18.setEditable(false);
        jTextField18.setBackground(new java.awt.Color(255, 255, 255));
        jTextField18.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextField18.setName("d"); // NOI18N

        jTextField19.setEditable(false);
        jTextField19.setBackground(new java.awt.Color(255, 255, 255));
        jTextField19.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jTextField19.setName("d"); // NOI18N

        jLabel22.setBackground(new java.awt.Color(255, 255, 255));
        jLabel22.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel22.setForeground(new java.awt.Color(0, 0, 102));
        jLabel22.setText("PDV");

        jLabel21.setBackground(new java.awt.Color(255, 255, 255));
        jLabel21.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel21.setForeground(new java.awt.Color(0, 0, 102));
        jLabel21.setText("Osnovica");

        javax.swing.GroupLayout panMpcenaLayout = new javax.swing.GroupLayout(panMpcena);
        panMpcena.setLayout(panMpcenaLayout);
        panMpcenaLayout.setHorizontalGroup(
            panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panMpcenaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtMpcena, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addGroup(panMpcenaLayout.createSequentialGroup()
                        .addGroup(panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextField18, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel22)
                            .addComponent(jTextField19, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panMpcenaLayout.setVerticalGroup(
            panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panMpcenaLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtMpcena, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel14)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField18, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField19, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panMpcenaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(jLabel21))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(panMpcena, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 210, 240, 190));

        txtNaziv.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbNaziv maps to the column naziv and is saved as typed; a non-empty value is required to
        // save at all.
        txtNaziv.setName("dbNaziv"); // NOI18N
        txtNaziv.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNazivKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNazivKeyTyped(evt);
            }
        });
        jPanel1.add(txtNaziv, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 470, 48));

        txtSifra.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        txtSifra.setName("dbSifra"); // NOI18N
        txtSifra.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtSifraKeyTyped(evt);
            }
        });
        jPanel1.add(txtSifra, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 40, 152, 48));

        txtStanje.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // Both saving and loading lowercase the name, so the capital T is lost and the column is
        // stanje.
        txtStanje.setName("dbSTanje-dec"); // NOI18N
        txtStanje.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtStanjeKeyTyped(evt);
            }
        });
        jPanel1.add(txtStanje, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 130, 151, 48));

        txtMarza.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbMarza-dec maps to the column marza; typing here recalculates rabat and purchase price.
        txtMarza.setName("dbMarza-dec"); // NOI18N
        txtMarza.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMarzaKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtMarzaKeyTyped(evt);
            }
        });
        jPanel1.add(txtMarza, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 340, 113, 48));

        txtRabat.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbRabat-dec maps to the column rabat; Enter here recalculates purchase price and margin.
        txtRabat.setName("dbRabat-dec"); // NOI18N
        txtRabat.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRabatKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtRabatKeyTyped(evt);
            }
        });
        jPanel1.add(txtRabat, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 240, 113, 48));

        jTextField10.setBackground(new java.awt.Color(186, 245, 255));
        jTextField10.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jTextField10.setText("0");
        // The name "hgh" has no "db" prefix, so this field is neither loaded nor saved; typing in
        // it only triggers racunPdvIOsnovica.
        jTextField10.setName("hgh"); // NOI18N
        jTextField10.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField10KeyTyped(evt);
            }
        });
        jPanel1.add(jTextField10, new org.netbeans.lib.awtextra.AbsoluteConstraints(1030, 140, 80, 40));

        txtJmere.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        txtJmere.setName("dbJmere"); // NOI18N
        txtJmere.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtJmereKeyTyped(evt);
            }
        });
        jPanel1.add(txtJmere, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 40, 123, 48));

        txtOpis.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        txtOpis.setName("dbOpis"); // NOI18N
        txtOpis.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtOpisKeyTyped(evt);
            }
        });
        jPanel1.add(txtOpis, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 320, 48));

        txtNapomena.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        txtNapomena.setName("dbNapomena"); // NOI18N
        txtNapomena.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNapomenaKeyTyped(evt);
            }
        });
        jPanel1.add(txtNapomena, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 130, 280, 50));

        jButton1.setBackground(new java.awt.Color(102, 0, 51));
        jButton1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jButton1.setForeground(new java.awt.Color(255, 255, 255));
        jButton1.setText("Počisti");
        jButton1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButton1.setFocusable(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 220, 180, 60));

        jLabel4.setBackground(new java.awt.Color(255, 255, 255));
        jLabel4.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(0, 0, 102));
        jLabel4.setText("Šifra");
        jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 10, -1, -1));

        lStanje.setBackground(new java.awt.Color(255, 255, 255));
        lStanje.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lStanje.setForeground(new java.awt.Color(0, 0, 102));
        lStanje.setText("Stanje");
        jPanel1.add(lStanje, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 100, -1, -1));

        jLabel13.setBackground(new java.awt.Color(255, 255, 255));
        jLabel13.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel13.setForeground(new java.awt.Color(0, 0, 102));
        jLabel13.setText("Naziv artikla");
        jPanel1.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 470, -1));

        lMarza.setBackground(new java.awt.Color(255, 255, 255));
        lMarza.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lMarza.setForeground(new java.awt.Color(0, 0, 102));
        lMarza.setText("Marža (%)");
        jPanel1.add(lMarza, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 310, -1, -1));

        jLabel17.setBackground(new java.awt.Color(255, 255, 255));
        jLabel17.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel17.setForeground(new java.awt.Color(0, 0, 102));
        jLabel17.setText("P. stopa");
        jPanel1.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 10, -1, -1));

        jLabel18.setBackground(new java.awt.Color(255, 255, 255));
        jLabel18.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel18.setForeground(new java.awt.Color(0, 0, 102));
        jLabel18.setText("Jed. mere");
        jPanel1.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 10, -1, -1));

        jLabel19.setBackground(new java.awt.Color(255, 255, 255));
        jLabel19.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel19.setForeground(new java.awt.Color(0, 0, 102));
        jLabel19.setText("Opis");
        jPanel1.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 56, -1));

        jButton3.setBackground(new java.awt.Color(18, 11, 160));
        jButton3.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jButton3.setForeground(new java.awt.Color(255, 255, 255));
        jButton3.setText("Memoriši");
        jButton3.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 300, 180, 90));

        jLabel20.setBackground(new java.awt.Color(255, 255, 255));
        jLabel20.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel20.setForeground(new java.awt.Color(0, 0, 102));
        jLabel20.setText("Napomena");
        jPanel1.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 100, -1, -1));

        chUsluga.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        chUsluga.setForeground(new java.awt.Color(0, 0, 102));
        chUsluga.setText("Usluga");
        // The box is listed by name for loading, but saving takes the service flag from izbor in
        // pripremaPodataka.
        chUsluga.setName("dbUsluga"); // NOI18N
        // A click toggles the box and fires both the action listener and this mouse listener, so
        // chUslugaMouseClicked runs twice with the same result, since both runs read the same
        // isSelected state.
        chUsluga.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chUslugaMouseClicked(evt);
            }
        });
        chUsluga.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chUslugaActionPerformed(evt);
            }
        });
        jPanel1.add(chUsluga, new org.netbeans.lib.awtextra.AbsoluteConstraints(1030, 50, -1, -1));

        jComboBox7.setBackground(new java.awt.Color(1, 42, 147));
        jComboBox7.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jComboBox7.setForeground(new java.awt.Color(255, 255, 153));
        jComboBox7.setMaximumRowCount(20);
        // Items carry a percent sign that sakupiPodatke strips on save and popunaPanela adds on
        // load; their index 0, 1 or 2 is what racunPdvIOsnovica passes to sett.getTax.
        jComboBox7.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "0%", "10%", "20%" }));
        jComboBox7.setToolTipText("Grupa poreske stope");
        jComboBox7.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jComboBox7.setMaximumSize(new java.awt.Dimension(185, 40));
        jComboBox7.setMinimumSize(new java.awt.Dimension(185, 40));
        // dbPstopa maps to the column pstopa, stored as the rate without the percent sign.
        jComboBox7.setName("dbPstopa"); // NOI18N
        jComboBox7.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jComboBox7KeyTyped(evt);
            }
        });
        jPanel1.add(jComboBox7, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 40, 150, 50));

        lRabat.setBackground(new java.awt.Color(255, 255, 255));
        lRabat.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lRabat.setForeground(new java.awt.Color(0, 0, 102));
        lRabat.setText("Rabat (%)");
        jPanel1.add(lRabat, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 210, -1, -1));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // This text stays until pretragaPoBar replaces it with a warning.
        jLabel1.setText("jLabel1");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 190, 430, -1));

        txtPopust.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // dbPopust-int maps to the column popust, shown without decimals and saved with any comma
        // turned into a dot.
        txtPopust.setName("dbPopust-int"); // NOI18N
        txtPopust.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtPopustKeyTyped(evt);
            }
        });
        jPanel1.add(txtPopust, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 130, 151, 48));

        lPopust.setBackground(new java.awt.Color(255, 255, 255));
        lPopust.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lPopust.setForeground(new java.awt.Color(0, 0, 102));
        lPopust.setText("Popust");
        jPanel1.add(lPopust, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 100, -1, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 1151, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // pack sizes the window from the preferred sizes set above.
        pack();
    }// </editor-fold>                        

    /**
     * Počisti drops the current entry, so the next save inserts a new row; resetujFormu runs while
     * id still holds its old value and sets the title from it.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        izmene=false;
        resetujFormu();
        id=0;
    }                                        

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        memorisanjeArtikla();
    }                                        

    /**
     * Enter is consumed so the field does not act on it, and focus moves on to the code;
     * txtNazivKeyTyped also handles the typed Enter.
     */
    private void txtNazivKeyPressed(java.awt.event.KeyEvent evt) {                                    
        if (evt.getKeyCode() == evt.VK_ENTER) {
            evt.consume();
            txtSifra.requestFocus();
        }
        if (evt.getKeyChar() == 'A') {
            evt.consume();
        }
    }                                   

    private void formComponentShown(java.awt.event.ComponentEvent evt) {                                    
    }                                   

    /**
     * Enter recomputes the purchase price from the new sale price and the current rabat, then
     * selects it so typing replaces it: 120 with rabat 20 gives 96.00.
     */
    private void txtMpcenaKeyPressed(java.awt.event.KeyEvent evt) {                                     
        if (evt.getKeyCode() == evt.VK_ENTER) {
            
            racunVpCena();
            
            txtNabcena.grabFocus();
            txtNabcena.selectAll();
        }
    }                                    

    /**
     * racunRabat writes txtRabat and racunMarza then reads it, so the order matters: sale 120 and
     * purchase 100 give rabat "16,67" and then margin "20.00".
     */
    private void txtNabcenaKeyPressed(java.awt.event.KeyEvent evt) {                                      
        if (evt.getKeyCode() == evt.VK_ENTER) {
            racunRabat();
            racunMarza();
            jTextField10.grabFocus();
            jTextField10.selectAll();
        // Blue marks the field the calculation started from; the fields it computed stay red.
        txtNabcena.setBackground(Color.blue);    
        }
    }                                     

    /**
     * Runs on a close request; the refresh uses izbor as it stands at closing, which the check box
     * may have changed since the form opened.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {      
        if (st!=null){
        st.popunaTabele(izbor);
        st.setEnabled(true);
        st.setVisible(true);
        }
    }                                  

    /**
     * racunVpCena runs first and racunMarza second, and both read the rabat just entered: rabat 20
     * with sale 120 gives purchase 96.00 and margin 25.00.
     */
    private void txtRabatKeyPressed(java.awt.event.KeyEvent evt) {                                     
        if (evt.getKeyCode() == evt.VK_ENTER) {
            racunVpCena();
            racunMarza();
            jTextField10.grabFocus();
            jTextField10.selectAll();
            txtRabat.setBackground(Color.blue);
        }
    }                                    

    private void chUslugaActionPerformed(java.awt.event.ActionEvent evt) {                                         
      // A key toggles the box without a mouse click, so the form follows it from here too.
      chUslugaMouseClicked(null);
      if (!chUsluga.isSelected()){
                   
        txtStanje.setEnabled(true);
        txtStanje.setEnabled(true);
      }
    }                                        

    /**
     * Runs on every key press, not only Enter, and before the typed character reaches the field,
     * so each step computes from the text as it stood. racunVpCena must follow racunRabatFromMarza
     * because it reads the rabat written there: margin 25 with sale 120 gives rabat 20.00, then
     * purchase 96.00.
     */
    private void txtMarzaKeyPressed(java.awt.event.KeyEvent evt) {                                    
        racunRabatFromMarza();
        racunVpCena();
        txtMarza.setBackground(Color.blue);
    }                                   

    /**
     * Each key typed here refreshes the base and tax split of both prices; the field's own text is
     * not read.
     */
    private void jTextField10KeyTyped(java.awt.event.KeyEvent evt) {                                      
        racunPdvIOsnovica();
    }                                     

    /**
     * Handles mouse clicks, and keys through chUslugaActionPerformed. When either fires the box
     * has already toggled, so isSelected is the new state. The izbor set here drives the dbUsluga
     * and dbTip values and the Enter order.
     */
    private void chUslugaMouseClicked(java.awt.event.MouseEvent evt) {                                      
      String rec2;
        String rec1=null;
        // The title prefix follows id in the same way as in resetujFormu.
        if (id>0)
            rec1 = "Izmena ";
        else
            rec1 = "Unos ";
      // Unticked means article (izbor 1) and shows the sale price, margin, rabat and stock
      // widgets; ticked means service (izbor 2) and hides them. Values already typed stay in the
      // fields either way.
      if (!chUsluga.isSelected()){
      
       izbor=1;
            rec2 = "artikala";
            panMpcena.setVisible(true);
            txtMarza.setVisible(true);
            txtRabat.setVisible(true);
            lMarza.setVisible(true);
            lRabat.setVisible(true);
            lStanje.setVisible(true);
            txtStanje.setVisible(true);
       }
      else{   
       
            izbor=2;
            rec2 = "usluge";
            panMpcena.setVisible(false);
            txtMarza.setVisible(false);
            txtRabat.setVisible(false);
            lMarza.setVisible(false);
            lRabat.setVisible(false);
            lStanje.setVisible(false);
            txtStanje.setVisible(false);
      }
            
      setTitle(rec1 + rec2);
      
        
    }                                     

    /**
     * Enter path through the form: name, code, unit, rate, description, note, discount, then stock
     * and purchase price for articles or straight to the purchase price for services, then rabat,
     * margin and the save button.
     */
    private void txtNazivKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtSifra.requestFocus();    
        }
            
    }                                 

    private void txtSifraKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtJmere.requestFocus();    
        }
    }                                 

    private void txtJmereKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          jComboBox7.requestFocus();    
        }
    }                                 

    private void jComboBox7KeyTyped(java.awt.event.KeyEvent evt) {                                    
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtOpis.requestFocus();    
        }
    }                                   

    private void txtOpisKeyTyped(java.awt.event.KeyEvent evt) {                                 
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtNapomena.requestFocus();    
        }
    }                                

    private void txtNapomenaKeyTyped(java.awt.event.KeyEvent evt) {                                     
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtPopust.requestFocus();    
        }
    }                                    

    /**
     * Stock is hidden for services, so only izbor 1 visits it; any other izbor jumps to the
     * purchase price.
     */
    private void txtPopustKeyTyped(java.awt.event.KeyEvent evt) {                                   
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          if (izbor==1)txtStanje.requestFocus();  
          else txtNabcena.requestFocus();
        }
    }                                  

    /**
     * For articles Enter goes on to rabat; for any other izbor the hidden rabat and margin are
     * skipped and the save button takes focus.
     */
    private void txtNabcenaKeyTyped(java.awt.event.KeyEvent evt) {                                    
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          if (izbor==1) txtRabat.requestFocus();
          else jButton3.requestFocus();
        }
    }                                   

    private void txtRabatKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtMarza.requestFocus();    
        }
    }                                 

    private void txtMarzaKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          jButton3.requestFocus();    
        }
    }                                 

    /**
     * Stock is followed by the purchase price.
     */
    private void txtStanjeKeyTyped(java.awt.event.KeyEvent evt) {                                  
        if (evt.getKeyChar()=='\n'){
          evt.consume();
          txtNabcena.requestFocus();    
        }
    }                                 

    // Variables declaration
    private javax.swing.JCheckBox chUsluga;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    /**
     * Tax rate picker, declared with the raw JComboBox type and holding String items.
     */
    private javax.swing.JComboBox jComboBox7;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    /**
     * Typing here triggers racunPdvIOsnovica; the field itself is not saved.
     */
    private javax.swing.JTextField jTextField10;
    /**
     * jTextField18 and jTextField19 show base and tax of the sale price, written by
     * racunPdvIOsnovica.
     */
    private javax.swing.JTextField jTextField18;
    private javax.swing.JTextField jTextField19;
    /**
     * jTextField23 and jTextField24 show base and tax of the purchase price, written by
     * racunPdvIOsnovica.
     */
    private javax.swing.JTextField jTextField23;
    private javax.swing.JTextField jTextField24;
    private javax.swing.JLabel lMarza;
    private javax.swing.JLabel lRabat;
    private javax.swing.JLabel lStanje;
    private javax.swing.JLabel lPopust;
    /**
     * Sale price panel, hidden for services together with margin, rabat and stock.
     */
    private javax.swing.JPanel panMpcena;
    private javax.swing.JPanel panNabcena;
    private javax.swing.JTextField txtJmere;
    private javax.swing.JTextField txtMarza;
    private javax.swing.JTextField txtMpcena;
    private javax.swing.JTextField txtNabcena;
    private javax.swing.JTextField txtNapomena;
    private javax.swing.JTextField txtNaziv;
    private javax.swing.JTextField txtOpis;
    private javax.swing.JTextField txtPopust;
    private javax.swing.JTextField txtRabat;
    private javax.swing.JTextField txtSifra;
    private javax.swing.JTextField txtStanje;
    // End of variables declaration
}
