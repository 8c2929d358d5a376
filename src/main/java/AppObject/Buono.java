/*
 * Holds the data of one buono as plain properties: issuer, up to two beneficiaries, issue and
 * expiry dates, type, currency, face value, and the stored current value and tax. Each property
 * has a getter and setter with no checks, and the class has only the implicit no-argument
 * constructor. Tools.save and Tools.load depend on these pairs to write each property and rebuild
 * it. A property left null or zero is kept as it is, as ToolsTest shows with an empty Buono.
 */
package AppObject;

import java.util.Calendar;

/**
 * One buono postale. A JavaBean, so that Tools can write the list with XMLEncoder and read it back.
 */
public class Buono
{

    public enum TipoBuono
    {
        Ordinario
    }

    public enum Valuta
    {
        /**
         * Tells how to read valore: with Lire it is a face value in lire, which Tools.calcoloBuono
         * converts only when it is passed "ITL"; for example 3872540 becomes 2000 euro.
         */
        Euro, Lire
    }

    private String      id;
    private String      emessoDa;
    private String      beneficiario1;
    private String      beneficiario2;
    private Calendar    dataEmissione;
    private Calendar    dataScadenza;
    private TipoBuono   tipoBuono;
    private Valuta      valuta;
    /**
     * Face value in the buono's own valuta, never converted here; calcoloBuono always returns
     * euro, so these two may be in different currencies for a Lire buono.
     */
    private double      valore;
    /**
     * Stored figure shown in the table until a recalculation replaces it; MainTest's Totali sums
     * this field as stored.
     */
    private double      valoreAttuale;
    private double      imposta;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getEmessoDa()
    {
        return emessoDa;
    }

    public void setEmessoDa(String emessoDa)
    {
        this.emessoDa = emessoDa;
    }

    public String getBeneficiario1()
    {
        return beneficiario1;
    }

    public void setBeneficiario1(String beneficiario1)
    {
        this.beneficiario1 = beneficiario1;
    }

    public String getBeneficiario2()
    {
        return beneficiario2;
    }

    public void setBeneficiario2(String beneficiario2)
    {
        this.beneficiario2 = beneficiario2;
    }

    public Calendar getDataEmissione()
    {
        return dataEmissione;
    }

    public void setDataEmissione(Calendar dataEmissione)
    {
        this.dataEmissione = dataEmissione;
    }

    public Calendar getDataScadenza()
    {
        return dataScadenza;
    }

    public void setDataScadenza(Calendar dataScadenza)
    {
        this.dataScadenza = dataScadenza;
    }

    public TipoBuono getTipoBuono()
    {
        return tipoBuono;
    }

    public void setTipoBuono(TipoBuono tipoBuono)
    {
        this.tipoBuono = tipoBuono;
    }

    public Valuta getValuta()
    {
        return valuta;
    }

    public void setValuta(Valuta valuta)
    {
        this.valuta = valuta;
    }

    public double getValore()
    {
        return valore;
    }

    public void setValore(double valore)
    {
        this.valore = valore;
    }

    public double getValoreAttuale()
    {
        return valoreAttuale;
    }

    public void setValoreAttuale(double valoreAttuale)
    {
        this.valoreAttuale = valoreAttuale;
    }

    public double getImposta()
    {
        return imposta;
    }

    public void setImposta(double imposta)
    {
        this.imposta = imposta;
    }

    /**
     * The table's ID column holds the Buono itself, and shows this text.
     */
    @Override
    public String toString()
    {
        // Null for a Buono whose id was never set, such as a freshly built one.
        return id;
    }
}
