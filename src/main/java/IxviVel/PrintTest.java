/*
 * Fills an HTML invoice template with customer data, totals and one row per item, then prints it.
 * stampaj3 stores the caller, the invoice map and the item list in static fields. ucitajUzorak
 * then loads the row template and the page template. izdajFakturu builds the rows with
 * napraviLinijuRacuna_HTML, splices them and the company text into the page, fills the form fields
 * through zameniSvaPoljaForme and reads the footer. All of this state is static, so each print
 * overwrites the last, and izdajFakturu needs the fields and templates already set. A second group
 * of instance methods builds DefaultStyledDocument.ElementSpec sequences for a table of given rows
 * and column widths.
 */
package IxviVel;

import Logika.SavePrint;
import Logika.Settings;

import java.awt.Font;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

public class PrintTest {
    static MessageFormat head = new MessageFormat("");
    static MessageFormat foot= new MessageFormat("");
    
    /**
     * Holds one filled HTML row per item; izdajFakturu clears it first so repeated calls do not
     * pile up rows.
     */
    static ArrayList<String> linije=new ArrayList<>();
    /**
     * Invoice-level values keyed by names such as dbNazivKup; zameniSvaPoljaForme reads them.
     */
    private static Map<String,String> podaci;
    /**
     * Each entry is cast to HashMap<String,String> when its row is built.
     */
    private static List<Map> artikli; 
    static SavePrint pozivalac2;
    /**
     * Row template from artikliHTML.txt, with every square bracket removed.
     */
    static String uzorakLinije;
    /**
     * Page template from a_cir.html, turned step by step into the finished HTML; it stays empty
     * when either template file is missing.
     */
    static String matrica ="";
    /**
     * HTML text of footer.html, set at the end of izdajFakturu.
     */
    static String reklama ="";
    static String brf;

    public static void mainn(String[] args) throws Exception {
    }
    
    public static void stampaj() {    
          
    }
    
    /**
     * Entry point for printing: the arguments become the shared static state read by every later
     * step, so they must be set before the templates are filled.
     */
    public static void stampaj3(SavePrint poziv,Map<String,String> pod,List<Map> art)   {
            brf="0";
            artikli=art; 
            podaci=pod;
            pozivalac2=poziv;
            Settings sett=new Settings();
            PrinterJob pj = PrinterJob.getPrinterJob();
         
            // Must come before izdajFakturu, which replaces placeholders inside matrica and copies
            // uzorakLinije for each row.
            ucitajUzorak();
            izdajFakturu();
            
            // matrica is empty when artikliHTML.txt or a_cir.html was missing, because
            // ucitajUzorak resets it and fills it only after reading both; replacing text in an
            // empty string keeps it empty.
            if(matrica.isEmpty()){
                 System.err.println("Štampanje završeno neuspešno (prazan string za štampu jer nedostaju fajlovi)!");
            }else{
                // printDialog returns false when the user cancels, and then nothing is printed.
                if(pj.printDialog()==true){
                    JEditorPane text = new JEditorPane ("text/html", "text");
                    text.setContentType("text/html;charset=UTF-8");
                    // With the HTML content type set, setText parses matrica as markup rather than
                    // showing its tags.
                    text.setText(matrica);
                    text.repaint();
                    JEditorPane tx = new JEditorPane ("text/html", "text");
                    tx.setText("<p style=\"font-size: 5px;\">Reklama za softver<p><br/>");
                    tx.repaint();
                    // Quoted, so that braces and apostrophes in the footer stay plain text.
                    MessageFormat headerFormat = new MessageFormat("'" + reklama.replace("'", "''") + "'");

                    // Null header and footer formats give pages with only the pane's content; the
                    // printer is the one chosen in the dialog.
                    pj.setPrintable(text.getPrintable(null, null));

                        try {
                        pj.print();
                    System.out.println("Završeno uspešno!");
                        } catch (PrinterException ex) {
                            System.err.println("Greška kod štampanja! "+ex.toString());
                            ex.printStackTrace();
                        }
                }
            }
    }
    
    
    private JTextComponent textComponentToPrint;
    private MessageFormat headerFormat;
    private MessageFormat footerFormat;

    /**
     * Stores the component and both formats in the instance fields above.
     */
    private void TextComponentPrintable(JTextComponent textComponent, MessageFormat headerFormat, MessageFormat footerFormat) {
        this.textComponentToPrint = textComponent;
        this.headerFormat = headerFormat;
        this.footerFormat = footerFormat;
        final float HEADER_FONT_SIZE = 5;
        textComponent.getFont().deriveFont(Font.BOLD, HEADER_FONT_SIZE);
        final float FOOTER_FONT_SIZE = 5;
        textComponent.getFont().deriveFont(Font.PLAIN, FOOTER_FONT_SIZE);
    }
   
   /**
    * Resets both templates to empty, then reads artikliHTML.txt and, only if that exists,
    * a_cir.html, each from the working directory.
    */
   private static void ucitajUzorak() {
            JEditorPane text = new JEditorPane ("text", "text");
            File fajl=new File("artikliHTML.txt");
            
            matrica = "";
            uzorakLinije = "";
            FileInputStream fis = null;
            
            // A missing row template shows a dialog and leaves both templates empty, so stampaj3
            // stops before printing.
            if (!fajl.exists()) {
                JOptionPane.showMessageDialog(null, "Fajl 'artikliHTML.txt' nije pronađen!");
           }
            else{

                    try {
                        fis = new FileInputStream(fajl);               
                        InputStreamReader isr = new InputStreamReader(fis);
                        BufferedReader bufrdr = new BufferedReader(isr);
                        try {
                            // A read failure here is only logged, and the method goes on with
                            // whatever text the pane holds.
                            text.read( bufrdr, "" );
                        } catch (IOException ex) {
                            System.err.println("Greška kod učitavanja uzoraka za štampanje! "+ex.getMessage());
                        }

                        uzorakLinije=text.getText();
                        uzorakLinije=uzorakLinije.replace("\uFEFF","");  //brisanje prvog karaktera u fajlu - iz nepoznatih razloga se pojavljuje
                        
                        // izdajFakturu strips every square bracket from the page template too, so
                        // templates cannot carry literal brackets.
                        uzorakLinije=uzorakLinije.replace("[","");
                        uzorakLinije=uzorakLinije.replace("]","");
                        
                        JEditorPane text1 = new JEditorPane ("text", "text");
                        text1.removeAll();
                        text1.setContentType("text;charset=UTF-8");
                        fajl=new File("a_cir.html");
            
                            if (!fajl.exists()) {
                                 JOptionPane.showMessageDialog(null, "Fajl 'a_cir.html' nije pronađen!");
                            }else{
                                // The first stream is closed before fis is reused for the second
                                // file; the finally block then closes the second one.
                                fis.close();
                                fis=new FileInputStream(fajl);         
                                isr = new InputStreamReader(fis);
                                bufrdr = new BufferedReader(isr);
                                text1.read( bufrdr, "" );
                                matrica=text1.getText().replace("\uFEFF",""); 
                            }
                        
                    
                        } catch (FileNotFoundException ex) {
                            System.err.println("Greška kod učitavanja uzoraka za štampanje - fajl nije nađen! "+ex.getMessage());
                        } catch (IOException ex) {
                            System.err.println("Greška kod učitavanja uzoraka za štampanje! "+ex.getMessage());
                        }   finally {
                            try {
                                if (fis != null)
                                fis.close();
                            } catch (IOException ex) {
                                System.err.println("Greška kod zatvaranja fajla uzorka za štampu! "+ex.getMessage());
                            }
                        }
            }
    }
    
    /**
     * Needs artikli, podaci and both templates set beforehand. It returns "???" on every path, and
     * stampaj3 ignores the result.
     */
    public static String izdajFakturu(){
        Settings sett=new Settings();
        String putanja=sett.appFolder;
        String greska="???";
        int brartikala = artikli.size();
        linije.clear();
        for (int i = 0; i < brartikala; i++){
            // The raw Map is cast to HashMap, so any other Map implementation throws
            // ClassCastException here.
            linije.add(napraviLinijuRacuna_HTML((HashMap) artikli.get(i) ));
        }
        
       // The template's own brackets are dropped first, so the rows keep theirs. The rows are
       // joined as "row1, row2". The ", " is removed only when the next row starts with three tabs
       // and <tr class=artikli>, so the row template must begin exactly that way.
       matrica=matrica.replace("[","");
       matrica=matrica.replace("]","");
       // For rows "A" and "B" the placeholder becomes "A, B"; an empty item list leaves an empty
       // string.
       matrica=matrica.replace("%spisakartikala%",String.join(", ", linije));
       System.out.println("Spisak artikala:");
        System.out.println(linije.toString());
       matrica=matrica.replace(", \t\t\t<tr class=artikli>","  \t\t\t<tr class=artikli>");
       
        JEditorPane text = new JEditorPane ();
        File fajl=null;
        // Read from the working directory; a missing file is logged and %podacifirma% becomes the
        // pane's empty text.
        fajl=new File("firma.txt");
        FileInputStream fis = null;
        try {
            fis=new FileInputStream(fajl);
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl sa podacima o firmi (firma.txt) nije pronadjen "+ex.toString());
        }
        
        if (fis != null) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufrdr = new BufferedReader(isr);
            // Try-with-resources closes the reader and, through it, the file stream.
            try (bufrdr) {
                // The default JEditorPane treats the file as plain text, so getText gives back its
                // contents as text.
                text.read( bufrdr, "-" );
            } catch (IOException ex) {
                System.err.println("Greška kod otvaranja fajla "+ex.toString());
            }
        }
        text.repaint();
        
        matrica=matrica.replace("%podacifirma%",text.getText());
      
        //matematika se odnosi na pun broj, a FMT na konačno oblikovanje
        
        zameniSvaPoljaForme();
         
        File fajl2=null;
        fajl2=new File("footer.html");
        FileInputStream fis2 = null;
        try {
            fis2 = new FileInputStream(fajl2);
        } catch (FileNotFoundException ex) {
            System.err.println("Fajl za footer (footer.html) nije pronadjen "+ex.toString());
        }
        
        // With the HTML content type, getText later returns the markup as the HTML editor kit
        // writes it back, not the file's raw bytes.
        JEditorPane tex2 = new JEditorPane ("text/html", "text");
       
        if (fis2 != null) {
            InputStreamReader isr2 = new InputStreamReader(fis2);
            BufferedReader bufrdr2 = new BufferedReader(isr2);
            try (bufrdr2) {
                tex2.read( bufrdr2, "-" );
            } catch (IOException ex) {
                System.err.println("Greška kod otvaranja fajla "+ex.toString());
            }
        }
        tex2.repaint();
        reklama=tex2.getText();
        
        return greska;
    }
    
     /**
      * Every key read here except dbNapomena1 must be present: String.replace throws
      * NullPointerException on a null replacement, and isEmpty fails on a null value.
      */
     private static void zameniSvaPoljaForme(){
         String adresa=podaci.get("dbAdresa");
         
         // For address "Main 1", postal code "25000" and place "Town", adresa becomes "Main 1,
         // 25000 Town"; empty parts add nothing.
         if(!podaci.get("dbPostbr").isEmpty()) adresa+=", "+podaci.get("dbPostbr");         
         if(!podaci.get("dbMesto").isEmpty())  adresa+=" "+podaci.get("dbMesto");
         matrica= matrica.replace("%kupacnaziv%",podaci.get("dbNazivKup"));
         matrica= matrica.replace("%kupacid%",podaci.get("dbKupacid"));
         matrica= matrica.replace("%kupacadr%",adresa );
         matrica= matrica.replace("%kupacpib%",podaci.get("dbPib"));
         matrica= matrica.replace("%kupacmb%",podaci.get("dbMb"));
         matrica= matrica.replace("%brFakt%",podaci.get("dbBrfak"));
        
       matrica= matrica.replace("%ukupno%",podaci.get("suma")  );
        
         matrica= matrica.replace("%pdvizn%",podaci.get("porez"));
         matrica= matrica.replace("%popustsum%",podaci.get("popust") );
         matrica= matrica.replace("%osnovica%",podaci.get("osnovica") );
         matrica= matrica.replace("%zauplatu%",podaci.get("zauplatu") );
       
         matrica= matrica.replace("%datizdavanja%",podaci.get("dbDatumfak"));
         matrica= matrica.replace("%datvalute%",podaci.get("dbDatval"));
         matrica= matrica.replace("%datprom%",podaci.get("dbDatprom"));
         // The place of issue is a fixed literal, not taken from podaci.
         matrica= matrica.replace("%mestoizdav%","Sombor");
         matrica= matrica.replace("%poznabr%",podaci.get("dbPoznabr"));
         matrica= matrica.replace("%tipracuna%",podaci.get("dbTipnaziv"));
         matrica= matrica.replace("%izdao%",podaci.get("dbPredao"));
         String napomena=podaci.get("dbNapomena1");
         if(napomena ==null)napomena="";
         
         // With "\r\n" line endings, each \r stays in front of its <br/>.
         napomena=napomena.replace("\n","<br/>");
         
         matrica= matrica.replace("%napom1%",napomena);
         matrica= matrica.replace("%povezPredr%",podaci.get("dbPovezdoc"));
         matrica= matrica.replace("%autor%",getAutor());    
     }
     
     /**
      * Puts one <br/> in front of the credit line for each item short of twenty, so the line sits
      * lower on short invoices. With 5 items there are 15 breaks; with 20 or more the loop does
      * not run.
      */
     private static String getAutor(){
      String crta="__________________________________________";
      String autor=crta+"<br/>";
      autor+="Dokument izrađen ProgramX programom - programx.example"; 
      int artikala=artikli.size();
      for (int i=0;i<(20-artikala);i++)
      {
          autor="<br/>"+autor;
      }
      return autor;
     }     
  
    /**
     * Copies the row template and fills each %r...% placeholder from the item's map. A missing key
     * gives null and makes replace throw. Each placeholder ends in %, so %rpop% does not match
     * inside %rpopust%.
     */
    private static String napraviLinijuRacuna_HTML(HashMap<String,String> ar){
               
               String linija=uzorakLinije;
               
               linija=linija.replace("%rredbr%",ar.get("rbr"));
               linija=linija.replace("%rartikal%",ar.get("dbArtikal"));
               linija=linija.replace("%rjedinica%",ar.get("dbJmere"));
                
               linija=linija.replace("%rkol%",ar.get("KolicinaFMT"));
               linija=linija.replace("%rcena%",ar.get("CenaFMT"));
               linija=linija.replace("%rzaplacanje%",ar.get("zaplacanjeFMT"));
              linija=linija.replace("%rsifra%",ar.get("dbArtSif") );
               
                             
               linija=linija.replace("%rpdv%",ar.get("PorezFMT"));
               linija=linija.replace("%rporez%",ar.get("pomPorezFMT"));
               linija=linija.replace("%rpop%",ar.get("PopustFMT"));
               linija=linija.replace("%rpopust%",ar.get("pomPopustFMT"));
               linija=linija.replace("%rosnovica%",ar.get("OsnovicaFMT"));

               return linija;
         }
   
    
        /**
         * Attribute values used as element names for the table, row and cell, and as the key under
         * which each cell's width is stored.
         */
        private Object ELEMENT_NAME_CELL;
        private Object PARAM_CELL_WIDTH;
        private Object ELEMENT_NAME_TABLE;
        private Object ELEMENT_NAME_ROW;
 
    /**
     * Builds the specs in this order: an end tag closing the paragraph at offset, the table start,
     * the rows, the table end, and a start tag reopening a paragraph after it. For 2 rows of 3
     * columns, each cell adds 5 specs and each row 17, so the array holds 34 + 4 = 38 specs.
     */
    protected void insertTable(int offset, int rowCount, int[] colWidths) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        ArrayList tableSpecs = new ArrayList();
        tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs,
                DefaultStyledDocument.ElementSpec.EndTagType));
        SimpleAttributeSet tableAttrs = new SimpleAttributeSet();
        tableAttrs.addAttribute("$ename", ELEMENT_NAME_TABLE);
        DefaultStyledDocument.ElementSpec tableStart = new DefaultStyledDocument.ElementSpec(
                tableAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
        tableSpecs.add(tableStart);
        fillRowSpecs(tableSpecs, rowCount, colWidths);
        DefaultStyledDocument.ElementSpec tableEnd = new DefaultStyledDocument.ElementSpec(
                tableAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
        tableSpecs.add(tableEnd);
        tableSpecs.add(new DefaultStyledDocument.ElementSpec(attrs,
                DefaultStyledDocument.ElementSpec.StartTagType));
        DefaultStyledDocument.ElementSpec[] spec = new DefaultStyledDocument.ElementSpec[tableSpecs.size()];
        tableSpecs.toArray(spec);
        insert(offset, spec);
        
    }
 
    /**
     * Each row is wrapped in start and end tags carrying the row element name; a rowCount of zero
     * yields a table with no rows.
     */
    protected void fillRowSpecs(ArrayList tableSpecs, int rowCount, int[] colWidths) {
        SimpleAttributeSet rowAttrs = new SimpleAttributeSet();
        rowAttrs.addAttribute("$ename", ELEMENT_NAME_ROW);
 
        for (int i = 0; i < rowCount; i++) {
            DefaultStyledDocument.ElementSpec rowStart = new DefaultStyledDocument.ElementSpec(
                    rowAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
            tableSpecs.add(rowStart);
            fillCellSpecs(tableSpecs, colWidths);
            DefaultStyledDocument.ElementSpec rowEnd = new DefaultStyledDocument.ElementSpec(
                    rowAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(rowEnd);
        }
    }
 
    /**
     * Each cell holds one paragraph whose content is a single newline, so every cell has a
     * paragraph with text. The width is stored under PARAM_CELL_WIDTH as a boxed Integer.
     */
    protected void fillCellSpecs(ArrayList tableSpecs, int[] colWidths) {
        for (int i = 0; i < colWidths.length; i++) {
            SimpleAttributeSet cellAttrs = new SimpleAttributeSet();
            cellAttrs.addAttribute("$ename", ELEMENT_NAME_CELL);
            cellAttrs.addAttribute(PARAM_CELL_WIDTH, colWidths[i]);
 
            DefaultStyledDocument.ElementSpec cellStart = new DefaultStyledDocument.ElementSpec(
                    cellAttrs, DefaultStyledDocument.ElementSpec.StartTagType);
            tableSpecs.add(cellStart);
 
            DefaultStyledDocument.ElementSpec parStart = new DefaultStyledDocument.ElementSpec(
                    new SimpleAttributeSet(),
                    DefaultStyledDocument.ElementSpec.StartTagType);
            tableSpecs.add(parStart);
 
            DefaultStyledDocument.ElementSpec parContent = new DefaultStyledDocument.ElementSpec(
                    new SimpleAttributeSet(),
                    DefaultStyledDocument.ElementSpec.ContentType,
                    "\n".toCharArray(), 0, 1);
            tableSpecs.add(parContent);
 
            DefaultStyledDocument.ElementSpec parEnd = new DefaultStyledDocument.ElementSpec(
                    new SimpleAttributeSet(),
                    DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(parEnd);
 
            DefaultStyledDocument.ElementSpec cellEnd = new DefaultStyledDocument.ElementSpec(
                    cellAttrs, DefaultStyledDocument.ElementSpec.EndTagType);
            tableSpecs.add(cellEnd);
        }
    }
 
    private void insert(int offset, DefaultStyledDocument.ElementSpec[] spec) {
       
    }
}
