/*
 * Helpers that drive the program's windows as a user would. Each change to a component runs on the
 * Swing event thread through naEdt and returns only when done, while lookups walk the component
 * tree depth-first by a predicate, a name or a button text. prazneBaze gives each test tables with
 * no rows, and prozor waits for a window that opens later.
 */
package GUI;

import IO.DbBroker;

import Logika.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Pomoc testovima: prozori kako ih korisnik koristi, na Swing niti.
 */
class Forma {

    /**
     * Baze u radnom folderu testova (target/radni), sa praznim tabelama.
     */
    static void prazneBaze() {
        new Settings().proveriBaze();
        // Only these four tables are emptied. proveriBaze creates any files that are missing, and
        // DELETE keeps the tables themselves.
        for (String tabela : new String[]{"roba", "fakture", "racuni", "kupci"}) {
            DbBroker.simpleQuery("DELETE FROM " + tabela, tabela);
        }
    }

    static <T> T naEdt(Callable<T> posao) throws Exception {
        AtomicReference<T> rez = new AtomicReference<>();
        // invokeAndWait blocks until the task ends. A checked exception is wrapped because
        // Runnable cannot throw it, and invokeAndWait then rethrows it inside an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                rez.set(posao.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return rez.get();
    }

    /**
     * Each component is tested before its children, so the first match in that order wins; null
     * means no match anywhere below c.
     */
    static Component nadji(Container c, Predicate<Component> uslov) {
        for (Component k : c.getComponents()) {
            if (uslov.test(k)) {
                return k;
            }
            if (k instanceof Container) {
                Component u = nadji((Container) k, uslov);
                if (u != null) {
                    return u;
                }
            }
        }
        return null;
    }

    static <T extends Component> T poImenu(Container c, String ime) {
        // The cast is unchecked, so a component of another type shows up as a ClassCastException
        // at the caller; null comes back when no component has that name.
        return (T) nadji(c, k -> ime.equals(k.getName()));
    }

    static AbstractButton dugme(Container c, String tekst) {
        return (AbstractButton) nadji(c, k -> k instanceof AbstractButton && tekst.equals(((AbstractButton) k).getText()));
    }

    static void klik(Container c, String tekst) throws Exception {
        // The button is found off the event thread. doClick runs its listeners before naEdt
        // returns, so their effect is in place for the next assertion.
        AbstractButton dugme = dugme(c, tekst);
        naEdt(() -> {
            dugme.doClick();
            return null;
        });
    }

    static void upisi(Container c, String ime, String tekst) throws Exception {
        JTextField polje = poImenu(c, ime);
        naEdt(() -> {
            polje.setText(tekst);
            return null;
        });
    }

    static void izaberi(Container c, String ime, String stavka) throws Exception {
        JComboBox lista = poImenu(c, ime);
        naEdt(() -> {
            lista.setSelectedItem(stavka);
            return null;
        });
    }

    /**
     * Key pressed and typed, handed to the field's own key handlers.
     */
    static void tipka(Container c, String ime, int kod, char znak) throws Exception {
        Component polje = poImenu(c, ime);
        naEdt(() -> {
            for (KeyListener l : polje.getKeyListeners()) {
                // The events go straight to the listeners rather than through the event queue, so
                // key bindings are not involved and no key release is sent. A KEY_TYPED event must
                // carry VK_UNDEFINED, or the KeyEvent constructor throws.
                l.keyPressed(new KeyEvent(polje, KeyEvent.KEY_PRESSED, 0, 0, kod, znak));
                l.keyTyped(new KeyEvent(polje, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, znak));
            }
            return null;
        });
    }

    static void zatvoriSve() throws Exception {
        naEdt(() -> {
            // Disposes every window the program still has, hidden ones included.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Closes the window as its close button does.
     */
    static void zatvori(Window w) throws Exception {
        naEdt(() -> {
            // Unlike dispose, this runs the window's close operation and its window listeners.
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    /**
     * The open window of that class, waiting for it up to five seconds.
     */
    static <T extends Window> T prozor(Class<T> klasa) throws Exception {
        // Makes 50 tries 100 ms apart; isShowing skips windows that are hidden or disposed.
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (klasa.isInstance(w) && w.isShowing()) {
                    return klasa.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nije otvoren prozor " + klasa.getSimpleName());
    }
}
