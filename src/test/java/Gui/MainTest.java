/*
 * Before each test, writes two buoni to listaBuoni.xml in the working directory and opens a new
 * Main, whose table is then expected to list them; after each test the window is disposed. Each
 * interaction runs on the Swing event thread through EventQueue.invokeAndWait, so the click is
 * fully handled before the next check. Menu items that open a modal dialog are clicked with
 * invokeLater instead, and the dialog is then found by polling the open windows. Main's private
 * components are reached by reflection on their field names, so renaming one of those fields
 * breaks these tests at run time. Table and form contents are flattened into one string each, so a
 * whole state is checked in a single comparison.
 */
package Gui;

import AppObject.Buono;
import AppObject.Buono.Valuta;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.toedter.calendar.JDateChooser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drives the real window, under Xvfb, in a working directory holding a listaBuoni.xml of two buoni.
 */
public class MainTest
{

    /** Both buoni are issued on this day. */
    private static final Calendar EMISSIONE = new GregorianCalendar(2021, Calendar.JANUARY, 1);

    private Main main;

    @Before
    public void apri() throws Exception
    {
        Vector<Buono> lista = new Vector<Buono>();
        // The stored current value 110 and tax 1.25 are what the table and Totali show until a
        // recalculation replaces them.
        lista.add(buono("A1", Valuta.Euro, 100, 2031, 110, 1.25));
        // 3872540 lire at 1936.27 are exactly 2000 euro, so B2 gives the same round figures as
        // ToolsTest.
        lista.add(buono("B2", Valuta.Lire, 3872540, 2041, 50, 0.5));
        // Rewritten before every test, so a test that saves the list to the file cannot leak into
        // the next one.
        Tools.save(new File("listaBuoni.xml"), lista);
        main = nuovoMain();
    }

    @After
    public void chiudiMain() throws Exception
    {
        suEdt(new Runnable()
        {
            public void run()
            {
                // Also runs after salvaSuFileVieneRilettoAlProssimoAvvio, which calls this itself
                // and then opens a second Main; that second window is the one disposed here.
                main.dispose();
            }
        });
    }

    @Test(timeout = 20000)
    public void avvioMostraIBuoniDelFile() throws Exception
    {
        assertEquals("Gestione Buoni Postali", main.getTitle());
        // Columns are ID, expiry date, face value, current value and tax; the ID cell holds the
        // Buono and prints its id.
        assertEquals("A1 01/01/2031 100.0 110.0 1.25 | B2 01/01/2041 3872540.0 50.0 0.5", righe());
    }

    @Test(timeout = 20000)
    public void unaRigaSceltaRiempieIlModulo() throws Exception
    {
        seleziona(1);
        assertEquals("B2 Ordinario 3872540.0 Lire 01/01/2021 01/01/2041 50.0 0.5", modulo());
    }

    @Test(timeout = 20000)
    public void nuovoPulisceIlModulo() throws Exception
    {
        seleziona(1);
        clicca("MenuItemNuovo");
        String oggi = Tools.data2string(Calendar.getInstance());
        // After Nuovo both dates are today, so the expected text is built from the same formatter
        // the form check uses.
        assertEquals(" Ordinario 0.0 Euro " + oggi + " " + oggi + " 0.0 0.0", modulo());
    }

    @Test(timeout = 20000)
    public void salvaScriveIlBuonoScelto_OAggiungeQuelloNuovo() throws Exception
    {
        seleziona(0);
        testo("jTextFieldID").setText("A1bis");
        // With row 0 selected, MenuItemSaveBuono overwrites that row in place, so A1 becomes A1bis
        // and keeps its position. After ButtonNuovo, ButtonSalva appends C3 at the end, with
        // today's dates and zero computed values.
        clicca("MenuItemSaveBuono");
        clicca("ButtonNuovo");
        testo("jTextFieldID").setText("C3");
        testo("jTextFieldValore").setText("200");
        clicca("ButtonSalva");
        assertEquals("A1bis 01/01/2031 100.0 110.0 1.25 | B2 01/01/2041 3872540.0 50.0 0.5 | C3 "
                + Tools.data2string(Calendar.getInstance()) + " 200.0 0.0 0.0", righe());
    }

    @Test(timeout = 20000)
    public void eliminaToglieIlBuonoDallaTabella() throws Exception
    {
        seleziona(0);
        clicca("MenuItemCancella");
        assertEquals("B2 01/01/2041 3872540.0 50.0 0.5", righe());
    }

    @Test(timeout = 20000)
    public void salvaSenzaRigaScelta_ODopoEliminaAggiungeIlModulo() throws Exception
    {
        testo("jTextFieldID").setText("C3");
        clicca("ButtonSalva");
        seleziona(0);
        clicca("ButtonElimina");
        // Elimina leaves A1's fields in the form and no row selected, so this save appends a row
        // with A1's dates and values under the new id.
        testo("jTextFieldID").setText("A1bis");
        clicca("ButtonSalva");
        assertEquals("B2 01/01/2041 3872540.0 50.0 0.5 | C3 " + Tools.data2string(Calendar.getInstance())
                + " 0.0 0.0 0.0 | A1bis 01/01/2031 100.0 110.0 1.25", righe());
    }

    @Test(timeout = 20000)
    public void salvaSuFileVieneRilettoAlProssimoAvvio() throws Exception
    {
        seleziona(0);
        clicca("ButtonElimina");
        clicca("MenuItemSalva");
        // Called directly so that the reload below reads only what MenuItemSalva wrote to
        // listaBuoni.xml.
        chiudiMain();
        main = nuovoMain();
        assertEquals("B2 01/01/2041 3872540.0 50.0 0.5", righe());
    }

    @Test(timeout = 20000)
    public void esciChiudeLaFinestra() throws Exception
    {
        clicca("MenuItemEsci");
        // A disposed window is no longer displayable, which tells Esci apart from merely hiding
        // the frame.
        assertFalse(main.isDisplayable());
    }

    @Test(timeout = 20000)
    public void aggiornaMostraValoreEImpostaDiOggi() throws Exception
    {
        seleziona(1);
        clicca("ButtonAggiorna");
        // Computed with today's date, as the button does; B2 is in lire, hence "ITL". The form is
        // expected to show the net value dv[2] and the tax dv[1].
        double[] dv = Tools.calcoloBuono("ITL", EMISSIONE, Calendar.getInstance(), 3872540);
        assertEquals(dv[2] + " " + dv[1], testo("jTextFieldValoreAttuale").getText() + " "
                + testo("jTextFieldImposta").getText());
        // Checks that any wait window opened during the update has been closed again once the
        // click returns.
        for (Window w : Window.getWindows())
            assertFalse(w instanceof WaitWindow && w.isShowing());
    }

    @Test(timeout = 20000)
    public void aggiornaDopoNuovoNonHaNullaDaCalcolare() throws Exception
    {
        clicca("ButtonNuovo");
        clicca("ButtonAggiorna");
        // After Nuovo the face value is 0, so any result has to read 0.0 and 0.0.
        assertEquals("0.0 0.0", testo("jTextFieldValoreAttuale").getText() + " " + testo("jTextFieldImposta").getText());
    }

    @Test(timeout = 20000)
    public void aggiornaTuttiRicalcolaValoreEImposta() throws Exception
    {
        clicca("MenuItemRefreshAll");
        // Each buono is paired with the currency code of its valuta; only the last two columns
        // change, and face values stay as stored.
        double[] a = Tools.calcoloBuono("EUR", EMISSIONE, Calendar.getInstance(), 100);
        double[] b = Tools.calcoloBuono("ITL", EMISSIONE, Calendar.getInstance(), 3872540);
        assertEquals("A1 01/01/2031 100.0 " + a[2] + " " + a[1] + " | B2 01/01/2041 3872540.0 " + b[2] + " " + b[1],
                righe());
    }

    @Test(timeout = 20000)
    public void totaliSommaIValoriSalvati() throws Exception
    {
        cliccaSenzaAttendere("MenuItemTotali");
        // 110 + 50 and 1.25 + 0.5, the stored values rather than freshly computed ones.
        assertEquals("Totale: 160.0\nImposta: 1.75", chiudi(dialogo()));
    }

    @Test(timeout = 20000)
    public void riscossioneProgrammataSommaIValoriAllaDataScelta() throws Exception
    {
        cliccaSenzaAttendere("MenuItemRiscoss");
        // The first dialog asks for a date; its message is the JDateChooser itself.
        final JOptionPane scelta = dialogo();
        suEdt(new Runnable()
        {
            public void run()
            {
                ((JDateChooser) scelta.getMessage()).setCalendar(new GregorianCalendar(2023, Calendar.JANUARY, 1));
            }
        });
        // The second dialog shows the totals at 1 January 2023; the expected text is built from
        // double additions, so it carries whatever digits those sums produce.
        chiudi(scelta);
        // The values of ToolsTest at the same dates.
        assertEquals("Totale: " + (104.43 + 2088.59) + "\nImposta: " + (0.63 + 12.66), chiudi(dialogo()));
    }

    @Test(timeout = 20000)
    public void aboutMostraLeInformazioni() throws Exception
    {
        cliccaSenzaAttendere("MenuItemInfo");
        // Only the first line is checked, so the rest of the about text can change freely.
        assertTrue(chiudi(dialogo()).startsWith("GBP - Gestione Buoni Postali\n"));
    }

    private static Buono buono(String id, Valuta valuta, double valore, int scadenza, double attuale, double imposta)
    {
        Buono b = new Buono();
        b.setId(id);
        b.setValuta(valuta);
        b.setTipoBuono(Buono.TipoBuono.Ordinario);
        b.setValore(valore);
        b.setDataEmissione(EMISSIONE);
        b.setDataScadenza(new GregorianCalendar(scadenza, Calendar.JANUARY, 1));
        b.setValoreAttuale(attuale);
        b.setImposta(imposta);
        return b;
    }

    private static Main nuovoMain() throws Exception
    {
        // Carries the new Main out of the Runnable; it is read only after invokeAndWait has
        // returned, so the assignment is complete.
        final Main[] creato = new Main[1];
        suEdt(new Runnable()
        {
            public void run()
            {
                creato[0] = new Main();
                creato[0].setVisible(true);
            }
        });
        return creato[0];
    }

    private static void suEdt(Runnable azione) throws Exception
    {
        // Blocks until the action has run on the event thread; JUnit calls this from its own
        // thread, where invokeAndWait is allowed.
        EventQueue.invokeAndWait(azione);
    }

    private void clicca(String nome) throws Exception
    {
        final AbstractButton bottone = (AbstractButton) campo(nome);
        suEdt(new Runnable()
        {
            public void run()
            {
                bottone.doClick();
            }
        });
    }

    /** For the items that open a modal dialog, which would hold up the caller until it closes. */
    private void cliccaSenzaAttendere(String nome) throws Exception
    {
        final AbstractButton bottone = (AbstractButton) campo(nome);
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                bottone.doClick();
            }
        });
    }

    private void seleziona(final int riga) throws Exception
    {
        final JTable tabella = (JTable) campo("jTable1");
        suEdt(new Runnable()
        {
            public void run()
            {
                // Selecting a row is what fills the form, as unaRigaSceltaRiempieIlModulo checks.
                tabella.setRowSelectionInterval(riga, riga);
            }
        });
    }

    /** Waits for the open message dialog. */
    private static JOptionPane dialogo() throws Exception
    {
        // There is no limit here; the 20000 ms test timeout is what ends a wait for a dialog that
        // never appears.
        while (true)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    for (Component c : ((JDialog) w).getContentPane().getComponents())
                        if (c instanceof JOptionPane)
                            return (JOptionPane) c;
            Thread.sleep(50);
        }
    }

    /** Clicks the dialog's OK and gives back its message. */
    private static String chiudi(final JOptionPane dialogo) throws Exception
    {
        suEdt(new Runnable()
        {
            public void run()
            {
                // Setting the value makes the pane close its dialog, as pressing OK would.
                dialogo.setValue(JOptionPane.OK_OPTION);
            }
        });
        // For the date dialog the message is the chooser, and its text is not used.
        return dialogo.getMessage().toString();
    }

    private JTextField testo(String nome) throws Exception
    {
        return (JTextField) campo(nome);
    }

    /** ID, Tipo, Valore, Valuta, the two dates, Valore alla data and Imposta, as the form shows them. */
    private String modulo() throws Exception
    {
        return testo("jTextFieldID").getText() + " " + ((JComboBox) campo("jComboTipo")).getSelectedItem() + " "
                + testo("jTextFieldValore").getText() + " " + ((JComboBox) campo("jComboValuta")).getSelectedItem()
                + " " + Tools.data2string(((JDateChooser) campo("jDateChooser")).getCalendar()) + " "
                + Tools.data2string(((JDateChooser) campo("jDateChooser2")).getCalendar()) + " "
                + testo("jTextFieldValoreAttuale").getText() + " " + testo("jTextFieldImposta").getText();
    }

    private Object campo(String nome) throws Exception
    {
        // Finds only fields declared in Main itself, and throws NoSuchFieldException when a name
        // no longer matches.
        Field f = Main.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(main);
    }

    /** The table's rows as the user reads them, cells split by spaces and rows by " | ". */
    private String righe() throws Exception
    {
        JTable tabella = (JTable) campo("jTable1");
        StringBuilder testo = new StringBuilder();
        for (int r = 0; r < tabella.getRowCount(); r++)
        {
            testo.append(r > 0 ? " | " : "");
            for (int c = 0; c < tabella.getColumnCount(); c++)
                testo.append(c > 0 ? " " : "").append(tabella.getValueAt(r, c));
        }
        return testo.toString();
    }
}
