/*
 * Shows the roba rows of one kind (1 articles, 2 services) in a read-only table and opens
 * UnosArtikala to add or edit them. The constructor lists kind 1, and the Artikli and Usluge
 * buttons relist through popunaTabele. popunaTabele also stores the kind in izbor, so Novi and
 * Izmena later open the form for whichever kind is on screen. main must create the table files
 * before the first Start is built, because the constructor already runs its query.
 */
package GUI;

import Bramebex.Progressbar;
import IO.DbBroker;

import Logika.Settings;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * Glavni prozor: spisak artikala ili usluga iz roba, i ulaz u formu za unos i izmenu.
 */
public class Start extends javax.swing.JFrame {

    /**
     * 1 for articles, 2 for services, as in UnosArtikala.
     */
    private int izbor = 1;

    /**
     * initComponents must run first, because popunaTabele reads jTable1's model, which is null
     * until then.
     */
    public Start() {
        initComponents();
        popunaTabele(izbor);
    }

    /**
     * Lists the roba rows whose tip is izbor, with the progress window open while the table
     * fills.
     */
    public void popunaTabele(int izbor) {
        // The kind is stored before anything else, so Novi and Izmena open the form for the kind
        // now listed even when the query below fails.
        this.izbor = izbor;
        // The table name comes from the Settings map keyed by the kind number and is spliced into
        // the SQL text; the kind itself goes in as the one "?" parameter.
        String tabela = new Settings().bazeIOpcije().get(izbor);
        // The six columns come back in the order of the model's six headers, so each String[] row
        // fits addRow as it is, with the id in column 0 where Izmena reads it.
        String upit = "SELECT id, sifra, naziv, jmere, pstopa, mpcena FROM " + tabela + " WHERE tip=?";
        // "" + izbor turns 1 into "1", the text that tip holds, since DbBroker makes every roba
        // column TEXT. On a database error getArr returns an empty list, so the table just ends up
        // empty.
        ArrayList<String[]> lista = DbBroker.getArr(upit, tabela, "" + izbor);
        Progressbar pbar = new Progressbar();
        // The row count is the bar's end, and setPos(i + 1) after each row makes the last position
        // equal to it. With no rows the bar gets 0 and is stopped at once.
        pbar.setDim(lista.size());
        pbar.setVisible(true);
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        // This clears the previous listing; without it, switching between Artikli and Usluge would
        // append one list to the other.
        model.setRowCount(0);
        for (int i = 0; i < lista.size(); i++) {
            model.addRow(lista.get(i));
            pbar.setPos(i + 1);
        }
        pbar.stop();
        // Any value other than 1 gives the Usluge title.
        if (izbor == 1)
            setTitle("Artikli");
        else
            setTitle("Usluge");
    }

    /**
     * Builds the window's components and layout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        btnArtikli = new javax.swing.JButton();
        btnUsluge = new javax.swing.JButton();
        btnNovi = new javax.swing.JButton();
        btnIzmena = new javax.swing.JButton();

        // Closing this window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setPreferredSize(new java.awt.Dimension(900, 500));

        jTable1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The anonymous model turns off editing for every cell, so the table only shows rows and
        // changes go through the form.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {},
            new String [] {
                "Id", "Šifra", "Naziv", "Jed. mere", "P. stopa", "MP cena"
            }
        ) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        jTable1.setRowHeight(28);
        // Izmena reads its id from the single selected row.
        jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jTable1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        btnArtikli.setText("Artikli");
        btnArtikli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnArtikliActionPerformed(evt);
            }
        });
        jPanel1.add(btnArtikli);

        btnUsluge.setText("Usluge");
        btnUsluge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUslugeActionPerformed(evt);
            }
        });
        jPanel1.add(btnUsluge);

        btnNovi.setText("Novi");
        btnNovi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNoviActionPerformed(evt);
            }
        });
        jPanel1.add(btnNovi);

        btnIzmena.setText("Izmena");
        btnIzmena.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIzmenaActionPerformed(evt);
            }
        });
        jPanel1.add(btnIzmena);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        pack();
    }// </editor-fold>

    private void btnArtikliActionPerformed(java.awt.event.ActionEvent evt) {
        popunaTabele(1);
    }

    private void btnUslugeActionPerformed(java.awt.event.ActionEvent evt) {
        popunaTabele(2);
    }

    private void btnNoviActionPerformed(java.awt.event.ActionEvent evt) {
        // Passes 0 in place of a row id, where Izmena passes the id of the selected row.
        new UnosArtikala(this, izbor, 0).setVisible(true);
    }

    /**
     * Opens the selected row for editing. Nothing happens when no row is selected.
     */
    private void btnIzmenaActionPerformed(java.awt.event.ActionEvent evt) {
        // getSelectedRow is -1 when nothing is selected; column 0 holds the id as the String that
        // getArr returned, parsed back to int.
        int red = jTable1.getSelectedRow();
        if (red >= 0)
            new UnosArtikala(this, izbor, Integer.parseInt(jTable1.getValueAt(red, 0).toString())).setVisible(true);
    }

    /**
     * Creates the baze folder and the table files, then shows the window.
     */
    public static void main(String args[]) {
        // Runs before the window is queued, so the table files exist when the constructor's first
        // query runs; the window itself is then built on the Swing event thread.
        new Settings().proveriBaze();
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Start().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnArtikli;
    private javax.swing.JButton btnIzmena;
    private javax.swing.JButton btnNovi;
    private javax.swing.JButton btnUsluge;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration
}
