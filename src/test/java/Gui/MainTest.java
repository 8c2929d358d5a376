package Gui;

import AppObject.Buono;
import AppObject.Buono.Valuta;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Drives the real window, under Xvfb, in a working directory holding a listaBuoni.xml of two buoni.
 */
public class MainTest
{

    private Main main;

    @Before
    public void apri() throws Exception
    {
        Vector<Buono> lista = new Vector<Buono>();
        lista.add(buono("A1", Valuta.Euro, 100, 2031, 110, 1.25));
        lista.add(buono("B2", Valuta.Lire, 3872540, 2041, 50, 0.5));
        Tools.save(new File("listaBuoni.xml"), lista);
        main = nuovoMain();
    }

    @After
    public void chiudi() throws Exception
    {
        suEdt(new Runnable()
        {
            public void run()
            {
                main.dispose();
            }
        });
    }

    @Test(timeout = 20000)
    public void avvioMostraIBuoniDelFile() throws Exception
    {
        assertEquals("Gestione Buoni Postali", main.getTitle());
        assertEquals("A1 01/01/2031 100.0 110.0 1.25 | B2 01/01/2041 3872540.0 50.0 0.5", righe());
    }

    private static Buono buono(String id, Valuta valuta, double valore, int scadenza, double attuale, double imposta)
    {
        Buono b = new Buono();
        b.setId(id);
        b.setValuta(valuta);
        b.setTipoBuono(Buono.TipoBuono.Ordinario);
        b.setValore(valore);
        b.setDataEmissione(new GregorianCalendar(2021, Calendar.JANUARY, 1));
        b.setDataScadenza(new GregorianCalendar(scadenza, Calendar.JANUARY, 1));
        b.setValoreAttuale(attuale);
        b.setImposta(imposta);
        return b;
    }

    private static Main nuovoMain() throws Exception
    {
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
        EventQueue.invokeAndWait(azione);
    }

    private Object campo(String nome) throws Exception
    {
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
