/*
 * Checks Tools on its own, without a window: the value calculation at fixed dates, the null cases,
 * date formatting, and a save-and-load round trip through a file in the working directory. The two
 * fixed dates are 730 days apart (2021 and 2022 each have 365 days).
 */
package Gui;

import AppObject.Buono;
import AppObject.Buono.Valuta;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ToolsTest
{

    private static final Calendar EMISSIONE = new GregorianCalendar(2021, Calendar.JANUARY, 1);
    private static final Calendar DUE_ANNI_DOPO = new GregorianCalendar(2023, Calendar.JANUARY, 1);

    @Test
    public void calcoloBuonoInEuroEInLire()
    {
        // 730 days at 2.5% a year; the tax is 12.5% of the interest.
        assertArrayEquals(new double[] {105.06, 0.63, 104.43},
                Tools.calcoloBuono("EUR", EMISSIONE, DUE_ANNI_DOPO, 100), 0);
        // 3872540 lire are 2000 euro.
        assertArrayEquals(new double[] {2101.25, 12.66, 2088.59},
                Tools.calcoloBuono("ITL", EMISSIONE, DUE_ANNI_DOPO, 3872540), 0);
        // Zero days give a growth factor of 1, so there is no interest and no tax.
        assertArrayEquals(new double[] {100, 0, 100}, Tools.calcoloBuono("EUR", EMISSIONE, EMISSIONE, 100), 0);
    }

    @Test
    public void calcoloBuonoSenzaDateODataPrimaDellEmissione()
    {
        assertNull(Tools.calcoloBuono("EUR", null, DUE_ANNI_DOPO, 100));
        assertNull(Tools.calcoloBuono("EUR", EMISSIONE, null, 100));
        // Dates in reverse order give -730 days, which is rejected.
        assertNull(Tools.calcoloBuono("EUR", DUE_ANNI_DOPO, EMISSIONE, 100));
    }

    @Test
    public void data2string()
    {
        assertEquals("01/01/2023", Tools.data2string(DUE_ANNI_DOPO));
        assertEquals("", Tools.data2string(null));
    }

    @Test
    public void saveELoadRestituisconoGliStessiBuoni()
    {
        Buono b = new Buono();
        b.setId("X9");
        b.setEmessoDa("Ufficio");
        b.setBeneficiario1("Anna");
        b.setDataEmissione(EMISSIONE);
        b.setDataScadenza(DUE_ANNI_DOPO);
        b.setTipoBuono(Buono.TipoBuono.Ordinario);
        b.setValuta(Valuta.Lire);
        b.setValore(500000);
        b.setValoreAttuale(270.5);
        b.setImposta(1.2);
        Vector<Buono> lista = new Vector<Buono>();
        lista.add(b);
        // An empty Buono must survive the round trip as well, so the size check covers both
        // entries.
        lista.add(new Buono());
        File file = new File("prova-tools.xml");
        Tools.save(file, lista);

        Vector<Buono> letti = Tools.load(file);
        assertEquals(2, letti.size());
        Buono l = letti.get(0);
        assertEquals("X9 Ufficio Anna null Ordinario Lire 500000.0 270.5 1.2",
                l.getId() + " " + l.getEmessoDa() + " " + l.getBeneficiario1() + " " + l.getBeneficiario2() + " "
                + l.getTipoBuono() + " " + l.getValuta() + " " + l.getValore() + " " + l.getValoreAttuale() + " "
                + l.getImposta());
        // Compares instants rather than Calendar.equals, which also compares calendar settings
        // besides the time.
        assertEquals(EMISSIONE.getTimeInMillis(), l.getDataEmissione().getTimeInMillis());
        assertEquals(DUE_ANNI_DOPO.getTimeInMillis(), l.getDataScadenza().getTimeInMillis());
    }

    @Test
    public void unFileCheNonEsisteDaUnaListaVuota()
    {
        // load checks existence first, so no decoder is opened on a file that does not exist.
        assertTrue(Tools.load(new File("manca.xml")).isEmpty());
    }
}
