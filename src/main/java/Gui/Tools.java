package Gui;

import AppObject.Buono;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Vector;

/**
 * The list's file and the calculation of a buono's value.
 */
public class Tools
{

    /**
     * Yearly rate at which a buono grows.
     */
    public static final double  TASSO_ANNUO = 0.025;
    /**
     * Fixed rate of the lira to the euro.
     */
    public static final double  LIRE_PER_EURO = 1936.27;
    /**
     * Share of the interest taken as tax.
     */
    public static final double  ALIQUOTA_IMPOSTA = 0.125;

    /**
     * Reads back the list written by save. A file that does not exist yet gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static Vector<Buono> load(File file)
    {
        if (!file.exists())
            return new Vector<Buono>();
        try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file))))
        {
            return (Vector<Buono>) decoder.readObject();
        }
        catch (IOException ex)
        {
            throw new RuntimeException("Errore nella lettura di " + file, ex);
        }
    }

    public static void save(File file, Vector<Buono> listaBuoni)
    {
        try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file))))
        {
            encoder.writeObject(listaBuoni);
        }
        catch (IOException ex)
        {
            throw new RuntimeException("Errore nella scrittura di " + file, ex);
        }
    }

    /**
     * The date as dd/MM/yyyy, or an empty string for null.
     */
    public static String data2string(Calendar data)
    {
        if (data == null)
            return "";
        return new SimpleDateFormat("dd/MM/yyyy").format(data.getTime());
    }

    /**
     * Value of a buono at a date, in euro and rounded to the cent: {lordo, imposta, netto}.
     * divisa is "EUR" or "ITL"; a face value in lire is converted to euro. null when a date is
     * missing or data comes before dataEmissione.
     */
    public static double[] calcoloBuono(String divisa, Calendar dataEmissione, Calendar data, int valore)
    {
        if (dataEmissione == null || data == null)
            return null;
        ZoneId zona = ZoneId.systemDefault();
        long giorni = ChronoUnit.DAYS.between(dataEmissione.getTime().toInstant().atZone(zona).toLocalDate(),
                data.getTime().toInstant().atZone(zona).toLocalDate());
        if (giorni < 0)
            return null;

        double capitale = "ITL".equals(divisa) ? valore / LIRE_PER_EURO : valore;
        double lordo = arrotonda(capitale * Math.pow(1 + TASSO_ANNUO, giorni / 365.0));
        double imposta = arrotonda((lordo - capitale) * ALIQUOTA_IMPOSTA);
        return new double[] {lordo, imposta, arrotonda(lordo - imposta)};
    }

    private static double arrotonda(double importo)
    {
        return Math.round(importo * 100) / 100.0;
    }
}
