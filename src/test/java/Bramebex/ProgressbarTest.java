/*
 * Checks Progressbar from outside: its bar and label after setDim and setPos, the value after
 * start, disposal by stop, and that run does not hold the Swing event thread.
 */
package Bramebex;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProgressbarTest {

    @Test
    public void polozajIKraj() throws Exception {
        Progressbar pbar = new Progressbar();
        SwingUtilities.invokeAndWait(() -> pbar.setVisible(true));
        JProgressBar traka = null;
        JLabel natpis = null;
        for (Component k : pbar.getContentPane().getComponents()) {
            if (k instanceof JProgressBar) {
                traka = (JProgressBar) k;
            }
            if (k instanceof JLabel) {
                natpis = (JLabel) k;
            }
        }
        pbar.setDim(250);
        assertTrue(pbar.setPos(125));
        // Position 125 of 250 puts the bar at half.
        assertEquals(0.5, traka.getPercentComplete(), 1e-9);
        assertEquals("učitavanje artikala 125", natpis.getText());
        pbar.start();
        assertEquals(100, traka.getValue());
        pbar.stop();
        // stop must leave the window undisplayable, as dispose does.
        assertFalse(pbar.isDisplayable());
    }

    @Test
    public void runNeZaustavljaSwingNit() throws Exception {
        new Progressbar().run();
        long pocetak = System.currentTimeMillis();
        // An empty task queued after run must get through within a second, which it cannot if run
        // keeps the event thread busy.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(System.currentTimeMillis() - pocetak < 1000);
    }
}
