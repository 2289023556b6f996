package jp.co.fenrovex.android.print.ij.agreement;

/**
 * Agreement related status values
 */
public class AgreementConfig {

    /**
     * All four values are set once in the constructor and never change after that.
     */
    private final boolean remoteUi;
    private final String pdr;
    private final String hri;
    private final String selfPliAgreement;

    /**
     * Constructor
     *
     * @param remoteUi_
     * @param selfPliAgreement_
     * @param pdr_
     * @param hri_
     */
    public AgreementConfig(boolean remoteUi_, String selfPliAgreement_, String pdr_, String hri_) {
        remoteUi = remoteUi_;
        selfPliAgreement = selfPliAgreement_;
        pdr = pdr_;
        hri = hri_;
    }

    /**
     * Return "remote_ui" status value
     *
     * @return current "remote_ui" status value
     */
    public boolean isRemoteUi() {
        return remoteUi;
    }

    /**
     * Return "pdr" status value
     *
     * @return current "pdr" status value
     */
    public String getPdr() {
        return pdr;
    }

    /**
     * Return "hri" status value
     *
     * @return hri current "hri" status value
     */
    public String getHri() {
        return hri;
    }

    /**
     * Return "pli_agreement" status value list
     *
     * @return current selfPLIagreement status value
     */
    public String[] getAgreements() {
        // A null value returns null rather than an empty array. Because split drops trailing empty
        // strings, "a,b," gives two entries, while an empty value gives one empty entry.
        if(selfPliAgreement == null)
            return null;
        else
            return selfPliAgreement.split(",");
    }

    @Override
    public String toString() {
        // Null fields print as the word "null", so the output always lists all four keys.
        String rtn = "";
        rtn += "remote_ui=" + isRemoteUi() + ", ";
        rtn += "selfPLIagreement=" + ((selfPliAgreement == null) ? "null" : selfPliAgreement) + ", ";
        rtn += "pdr=" + ((pdr == null) ? "null" : pdr) + ", ";
        rtn += "hri=" + ((hri == null) ? "null" : hri);
        return rtn;
    }
}
